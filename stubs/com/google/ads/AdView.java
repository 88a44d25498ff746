// Stand-in for the AdMob SDK's banner view: a plain view that always reports "no ad".
package com.google.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View {
    private b_2 listener;

    /**
     * The ad unit id is ignored, unlike in the SDK.
     */
    public AdView(Activity activity, String adUnitId) {
        super(activity);
    }

    public void setAdListener(b_2 listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.a();
                }
            }
        });
    }
}
