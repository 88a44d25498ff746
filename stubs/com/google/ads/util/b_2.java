// Stand-in for the AdMob SDK's internal logger (obfuscated name).
package com.google.ads.util;

import android.util.Log;

public final class b_2 {
    public static void a(String message) {
        Log.d("Ads", message);
    }
}
