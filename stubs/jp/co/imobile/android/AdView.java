// Stand-in for the i-mobile SDK's banner view: a plain view that always reports "no ad".
package jp.co.imobile.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View {
    private c listener;

    /**
     * The ids are ignored, unlike in the SDK.
     */
    public AdView(Context context, String publisherId, String mediaId, String spotId) {
        super(context);
    }

    public void setOnRequestListener(c listener) {
        this.listener = listener;
    }

    public void start() {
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
