/*
 * A Gallery whose flings step exactly one item by sending a D-pad key press instead of scrolling
 * with momentum, and which ignores touches unless touchEnabled is set.
 */
package net.torvirix.applynxs.calendar.ishikawa_yumi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

public class MyGallery extends Gallery {
    /**
     * Package-visible and false by default, so a new gallery takes no touch input until other code
     * sets it.
     */
    boolean touchEnabled = false;

    public MyGallery(Context context, AttributeSet attrs) {
        // Passes the platform's galleryStyle attribute as the default style, matching what a plain
        // Gallery uses.
        super(context, attrs, android.R.attr.galleryStyle);
    }

    public MyGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
            float velocityY) {
        // A velocityX of 0 or less (a leftward fling) sends DPAD_RIGHT to move to the next item,
        // and a rightward fling sends DPAD_LEFT. Each fling sends one down/up pair and reports the
        // event as handled.
        if (velocityX <= 0) {
            this.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT,
                    new KeyEvent(KeyEvent.ACTION_DOWN,
                            KeyEvent.KEYCODE_DPAD_RIGHT));
            this.onKeyUp(KeyEvent.KEYCODE_DPAD_RIGHT,
                    new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT));
        } else {
            this.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN,
                    KeyEvent.KEYCODE_DPAD_LEFT));
            this.onKeyUp(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_UP,
                    KeyEvent.KEYCODE_DPAD_LEFT));
        }
        return true;
    }

    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
            float distanceY) {
        return super.onScroll(e1, e2, distanceX, distanceY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When touchEnabled is false every touch is swallowed; the gallery handles touches only
        // while it is true.
        return touchEnabled ? super.onTouchEvent(event) : true;
    }
}
