// Stand-in for the InMobi SDK ad listener, obfuscated name: a() = ad received, b() = no ad.
package com.inmobi.androidsdk;

public interface b_2 {
    void a();

    void b();
}
