// Stand-in for com.trad_inc.custom.MyImageView, a third-party view that is not available:
// a plain ImageView (the app only sets its image and click listener).
package com.trad_inc.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MyImageView extends ImageView {
    public MyImageView(Context context) {
        super(context);
    }

    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
