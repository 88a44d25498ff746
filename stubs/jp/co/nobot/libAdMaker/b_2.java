// Stand-in for the AdMaker (nobot) SDK listener, obfuscated name: a() = no ad, b() = ad received.
package jp.co.nobot.libAdMaker;

public interface b_2 {
    void a();

    void b();
}
