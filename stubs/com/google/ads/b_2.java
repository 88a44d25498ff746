// Stand-in for the AdMob SDK (4.x) ad listener, obfuscated name: a() = no ad, b() = ad received.
package com.google.ads;

public interface b_2 {
    void a();

    void b();
}
