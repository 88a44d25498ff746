/*
 * Draws one line of text at a horizontal offset, textOffset, so that other code can move it across
 * the view. The constructor reads the text, size, colours, speed and scroll step from the
 * MarqueeView styled attributes, falling back to fixed defaults. onMeasure sizes the view to the
 * text and records the ascent that onDraw needs for the baseline. computeStartOffset and
 * getScrollEnd give the offsets where the text starts and where it has left the view, and restart
 * puts it back at the start.
 */
package net.torvirix.applynxs.calendar.ishikawa_yumi;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

public class MarqueeView extends View {
	
    private MarqueeScroller scroller;
    /**
     * restart reads scroller only while this is non-null.
     */
    private Thread thread = null;

    /**
     * Added to the left padding to give the x position in onDraw; negative values shift the text
     * left.
     */
    int textOffset;
    private int textAscent;

    private float density;

    Paint paint;
    /**
     * Always at least 1, because setSpeed replaces zero or negative values with 1.
     */
    int speed;
    String text;
    
    int scrollStep;
    int roundCount;
    ScrollCallback callback;

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);

        final DisplayMetrics metrics = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        density = metrics.density;

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(16 * density);
        paint.setColor(Color.WHITE);
        
        // Defaults set before the styled attributes are read; a text size or scroll step that is
        // not positive keeps its default, a speed of 0 or less becomes 1 (setSpeed), and the
        // colours are applied as given.
        scrollStep = 5;
        roundCount = 0;

        setSpeed(5);
        setText("");

        setPadding(0, 0, 0, 0);
        setBackgroundColor(Color.TRANSPARENT);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MarqueeView);

        CharSequence s = ta.getString(R.styleable.MarqueeView_marqueeText);
        if (s != null) setText(s.toString());

        int textSize = ta.getDimensionPixelOffset(R.styleable.MarqueeView_marqueeTextSize, 0);
        if (textSize > 0) {
            paint.setTextSize(textSize);
            requestLayout();
            invalidate();
        }

        int textColor = ta.getColor(R.styleable.MarqueeView_marqueeTextColor, Color.WHITE);
        paint.setColor(textColor);
        invalidate();

        int backgroundColor = ta.getColor(R.styleable.MarqueeView_marqueeBackground, Color.TRANSPARENT);
        setBackgroundColor(backgroundColor);

        setSpeed(ta.getInteger(R.styleable.MarqueeView_marqueeSpeed, 5));
        
        // A local of the same name shadows the field, which is why the field is written through
        // this.
        int scrollStep = ta.getInteger(R.styleable.MarqueeView_marqueeScrollStep, 5);
        if (scrollStep > 0) {
        	this.scrollStep = scrollStep;
        }

        ta.recycle();
    }

    /** Offset at which the text has fully scrolled out of view. */
    static int getScrollEnd(MarqueeView view) {
        final WindowManager wm = (WindowManager) view.getContext().getSystemService(Context.WINDOW_SERVICE);
        final Display d = wm.getDefaultDisplay();
        int w = (int) view.paint.measureText(view.text);
        int viewWidth = view.getMeasuredWidth();
        // Example with a 720-pixel display: text 300 wide in a 480-wide view gives -480, since the
        // text fits both; text 900 wide gives -900, its own width.
        return w < d.getWidth() && viewWidth > w ? -viewWidth : -w;
    }

    private void setSpeed(int speed) {
        if (speed > 0) {
            this.speed = speed;
        } else {
            this.speed = 1;
        }
    }

    private void setText(String text) {
        this.text = text;
        requestLayout();
        invalidate();
    }

    /** Starting offset of the text, limited to the display width. */
    final int computeStartOffset() {    	
        final WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        final Display d = wm.getDefaultDisplay();
    	int w = (int) paint.measureText(text);
    	int viewWidth = getMeasuredWidth();
    
    	// This adjustment applies only when the view width differs from the display width. Example
    	// with display 720 and view 480: text 900 gives 720, text 600 gives 600, and text 300
    	// gives 480.
    	if (d.getWidth() != viewWidth) {
    		if (w > d.getWidth()) {
    			viewWidth = d.getWidth();
    		} else if (viewWidth <= w) {
    			viewWidth = w;
    		}
    	}
        return viewWidth;
    }

    /**
     * Puts the text back at its starting offset and resets roundCount; any running scroller is
     * told to stop and the thread reference is dropped.
     */
    public final void restart() {
    	// Uses getMeasuredWidth, so the result is only meaningful after the view has been
    	// measured.
    	textOffset = computeStartOffset();

    	roundCount = 0;

    	if (thread != null) {
    		scroller.running = false;
    		thread = null;
    	}
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int x = getPaddingLeft() + textOffset;
        // paint.ascent() is negative, so subtracting it puts the baseline one ascent below the top
        // padding. textAscent stays 0 until onMeasure has run.
        int y = getPaddingTop() - textAscent;

        canvas.drawText(text, x, y, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // EXACTLY keeps the given width. AT_MOST takes the smaller of that width and the text plus
        // padding, and UNSPECIFIED takes the text plus padding.
        if (widthMode != MeasureSpec.EXACTLY) {
            int w = (int) paint.measureText(text) + getPaddingLeft() + getPaddingRight();
            if (widthMode == MeasureSpec.AT_MOST) {
                width = Math.min(w, width);
            } else {
                width = w;
            }
        }

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        textAscent = (int) paint.ascent();
        if (heightMode != MeasureSpec.EXACTLY) {
            // Line height is the ascent magnitude plus the descent plus vertical padding, applied
            // with the same three modes as the width.
            int h = (int) (-textAscent + paint.descent()) + getPaddingTop() + getPaddingBottom();
            if (heightMode == MeasureSpec.AT_MOST) {
                height = Math.min(h, height);
            } else {
                height = h;
            }
        }

        setMeasuredDimension(width, height);
    }
}
