// Stand-in for the InMobi SDK's banner view: a plain view whose load, a(), always reports "no ad".
package com.inmobi.androidsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class IMAdView extends View {
    private b_2 listener;

    /**
     * The app id is ignored, unlike in the SDK.
     */
    public IMAdView(Context context, String appId) {
        super(context);
    }

    public void setIMAdListener(b_2 listener) {
        this.listener = listener;
    }

    /** Loads an ad. */
    public void a() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.b();
                }
            }
        });
    }
}
