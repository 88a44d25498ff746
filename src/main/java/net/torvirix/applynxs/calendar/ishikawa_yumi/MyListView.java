/*
 * A ListView whose vertical overscroll bounce is capped at a fixed pixel amount instead of the
 * value the framework passes in.
 */
package net.torvirix.applynxs.calendar.ishikawa_yumi;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class MyListView extends ListView {

    /**
     * Applies to every instance and has no setter, so changing the bounce means editing this
     * value.
     */
    private int maxOverScroll = 600;

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // overScrollBy のオーバーライド
    // 縦方向のバウンスの最大値（px単位）がmaxOverScrollから決まります。
    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY,
            int scrollRangeX,
            int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // Only maxOverScrollY is replaced; the horizontal limit and every other argument pass
        // through unchanged.
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX,
                scrollRangeY, maxOverScrollX, maxOverScroll, isTouchEvent);
    }

}
