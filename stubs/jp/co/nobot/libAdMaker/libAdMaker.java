// Stand-in for the AdMaker (nobot) SDK's banner view: a plain view that always reports "no ad".
package jp.co.nobot.libAdMaker;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class libAdMaker extends View {
    private b_2 listener;

    /**
     * The ids are ignored, unlike in the SDK.
     */
    public libAdMaker(Context context, String siteId, String zoneId, String url) {
        super(context);
    }

    public void setAdMakerListener(b_2 listener) {
        this.listener = listener;
    }

    public void start() {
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
