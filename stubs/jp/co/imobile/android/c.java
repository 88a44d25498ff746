// Stand-in for the i-mobile SDK request listener, obfuscated name: a() = ad received, b() = no ad.
package jp.co.imobile.android;

public interface c {
    void a();

    void b();
}
