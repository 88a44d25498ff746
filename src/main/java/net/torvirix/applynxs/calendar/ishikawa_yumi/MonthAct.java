/*
 * Shows a month calendar that pages between months with a ViewFlipper, using three inflated month
 * layouts, each driven by its own CalendarController. slotOrder maps currentSlot to the indices of
 * the previous, current and next page, so moving a month only rotates currentSlot instead of
 * rebuilding views. A tap on the left or right label, or a horizontal fling, changes calendar by
 * one month. It then calls addPage to pick and select the new current page, starts the slide
 * animation and calls startLoading, while the flipping and loading flags block touches and clicks.
 * onCreate must run first, since it builds the page arrays, calendar and pages list that addPage
 * uses.
 */
package net.torvirix.applynxs.calendar.ishikawa_yumi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class MonthAct extends Activity implements Animation.AnimationListener, GestureDetector.OnGestureListener, View.OnClickListener {

    // ------------------------------
    // メンバー変数
    // ------------------------------
    public static Context appContext;
    private ViewGroup[] pageViews;
    private CalendarController[] monthPages;
    /**
     * Row i lists the page indices used as previous, current and next when currentSlot is i; for
     * example row 1 makes page 1 previous, page 2 current and page 0 next.
     */
    private int[][] slotOrder;
    private int currentSlot;

    private ViewFlipper flipper;
    Handler handler;
    private LayoutInflater inflater;
    private GestureDetector gestureDetector;
    /**
     * Holds the views added to the flipper; addPage keeps it in step with the flipper's children
     * and at no more than two entries, the page being left and the page being shown.
     */
    private ArrayList pages;

    /**
     * flipping runs from the start of a flip until onAnimationEnd, and loading is set when a month
     * load starts; while either is true, dispatchTouchEvent and onClick ignore input.
     */
    boolean flipping = false;
    boolean loading = false;
    /**
     * 1 after a move to the previous month and 2 after a move to the next one; addPage reads it to
     * decide which way currentSlot turns.
     */
    int direction = 0;

    static Activity activity;

    private static Animation slideInLeftAnim, slideInRightAnim,
            slideOutLeftAnim, slideOutRightAnim;

    Calendar calendar;
    private Long lastSwipeTime;

    /**
     * Day requested through the "intDay" extra, packed as year*10000 + month*100 + day; it is
     * non-zero only until addPage selects it once.
     */
    private int startDate = 0;

    // ------------------------------
    // コンストラクタ
    // ------------------------------
    public MonthAct() {
        slotOrder = new int[][] {
                {
                        0, 1, 2
                }, {
                        1, 2, 0
                }, {
                        2, 0, 1
                }
        };

        currentSlot = 0;
        pageViews = new ViewGroup[3];
        monthPages = new CalendarController[3];
    }

    /**
     * On the first call the current page is not ready, so it loads calendar's month and a load
     * starts without rotating. Later calls rotate currentSlot so a prepared neighbour becomes
     * current. Direction 1 moves slot 0 to 2, 2 to 1 and 1 to 0, which turns the old previous page
     * into the current one, and direction 2 does the reverse for the next page.
     */
    private void addPage() {
        int prevDay = -1;
        if (!this.getCurrentPage().isReady()) {
            this.getCurrentPage().showMonth(calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH));
            startLoading();
        } else {
            // The grid cell selected on the page being left is carried over so the same grid cell
            // stays selected in the new month.
            prevDay = this.getCurrentPage().getSelectedDay();
            if (direction == 1) {
                if (currentSlot == 0) {
                    currentSlot = 2;
                } else {
                    currentSlot--;
                }
            } else {
                if (currentSlot == 2) {
                    currentSlot = 0;
                } else {
                    currentSlot++;
                }
            }
        }

        // Removing the oldest view keeps both the flipper and pages at two children at most: the
        // outgoing page and the incoming one.
        if (pages.size() == 2) {
            pages.remove(0);
            flipper.removeViewAt(0);
        }
        // Selection priority: a pending startDate is used once and reset, then the cell carried
        // from the page being left, and otherwise today.
        if (startDate != 0) {
            this.getCurrentPage().selectDay(startDate);
            startDate = 0;
        } else if (prevDay != -1)
            this.getCurrentPage().highlightDay(prevDay);
        else
            // 本日が選択されるようにする。
            this.getCurrentPage().selectToday();

        pages.add(this.getCurrentView());
        flipper.addView(this.getCurrentView());

        // リスナの追加。
        TextView tv = (TextView) this.getCurrentView().findViewById(R.id.textViewLeft);
        tv.setOnClickListener(this);
        tv = (TextView) this.getCurrentView().findViewById(R.id.textViewRight);
        tv.setOnClickListener(this);

        Button bt = (Button) this.getCurrentView().findViewById(R.id.buttonClock);
        bt.setOnClickListener(this);
        bt = (Button) this.getCurrentView().findViewById(R.id.buttonToday);
        bt.setOnClickListener(this);
    }

    private void startLoading() {
        // The task receives this activity; loading is set before the new thread starts so no input
        // slips in between.
        final MonthWaitTask task = new MonthWaitTask(this);
        loading = true;
        new Thread(task).start();
    }

    // ------------------------------
    // 1ヶ月前を表示する
    // ------------------------------
    private void showPrevMonth() {
        flipping = true;
        loading = true;
        // Locking happens before addPage rotates currentSlot, so it applies to the page being
        // left; onAnimationEnd unlocks the page that becomes current.
        this.getCurrentPage().setLocked(true);
        direction = 1;
        // Calendar is lenient by default, so January minus one rolls back to December of the
        // previous year. calendar is kept on day 1 by onCreate and showMonth, so changing the
        // month never spills into another month.
        calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) - 1);
        addPage();
        System.gc();
        // Only the slide-in animations have this activity as listener, so onAnimationEnd fires
        // when the incoming page finishes sliding.
        flipper.setInAnimation(slideInLeftAnim);
        flipper.setOutAnimation(slideOutRightAnim);
        flipper.showNext();
        startLoading();
    }

    // ------------------------------
    // 1ヶ月後を表示する。
    // ------------------------------
    private void showNextMonth() {
        flipping = true;
        loading = true;
        this.getCurrentPage().setLocked(true);
        direction = 2;
        // Mirrors showPrevMonth with the opposite direction and animations; December plus one
        // rolls into January of the next year.
        calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) + 1);
        addPage();
        System.gc();
        flipper.setInAnimation(slideInRightAnim);
        flipper.setOutAnimation(slideOutLeftAnim);
        flipper.showNext();
        startLoading();
    }

    // ------------------------------
    // アクセサ
    // ------------------------------
    private ViewGroup getCurrentView() {
        // Uses the same slotOrder column as getCurrentPage, and onCreate built each controller on
        // the view of the same index, so the returned view and controller belong together.
        return pageViews[slotOrder[currentSlot][1]];
    }

    final CalendarController getPrevPage() {
        return monthPages[slotOrder[currentSlot][0]];
    }

    final CalendarController getNextPage() {
        return monthPages[slotOrder[currentSlot][2]];
    }

    /**
     * Unregisters each controller's observer and empties the flipper, the pages list and every
     * page view; afterwards both arrays hold only nulls, so getCurrentPage and getCurrentView
     * return null until they are refilled.
     */
    public final void clearAll() {
        // 各ページのオブザーバーを解除する。
        int idx;
        for (idx = 0; idx < monthPages.length; idx++) {
            if (monthPages[idx] != null) {
                monthPages[idx].unregisterObserver();
            }
            monthPages[idx] = null;
        }

        // 現在のarraylistもクリアする。
        pages.clear();

        // viewflipperのビューをリムーブする。
        flipper.removeAllViews();

        // 各ビューをいったん削除する。
        for (idx = 0; idx < pageViews.length; idx++) {
            if (pageViews[idx] != null) {
                pageViews[idx].removeAllViews();
            }
            pageViews[idx] = null;
        }
    }

    final void showMonth(Calendar cal) {
        // With sync on and cal in the month already shown, only the day is selected and the
        // neighbouring pages are left as they are.
        if (AppSettings.syncEnabled != 0) {
            if (calendar.get(Calendar.YEAR) == cal.get(Calendar.YEAR) &&
                    calendar.get(Calendar.MONTH) == cal.get(Calendar.MONTH)) {
                // Packs the date as year*10000 + (month index + 1)*100 + day; month index 2 with
                // day 5 gives year*10000 + 305.
                int ymd = (cal.get(Calendar.YEAR) * 10000)
                        + (((cal.get(Calendar.MONTH) + 1) * 100)) +
                        cal.get(Calendar.DAY_OF_MONTH);
                this.getCurrentPage().selectDay(ymd);
                return;
            }
        }
        this.getCurrentPage().showMonth(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH));
        int ymd = (cal.get(Calendar.YEAR) * 10000)
                + (((cal.get(Calendar.MONTH) + 1) * 100)) +
                cal.get(Calendar.DAY_OF_MONTH);
        this.getCurrentPage().selectDay(ymd);
        // The caller's cal is changed too: it moves to day 1 of the next month and then of the
        // previous one, and ends there.
        calendar.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), 1);
        // Setting day 1 with each move keeps a 31st from overflowing into a later month; the later
        // -2 undoes this +1 and steps one further back.
        cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, 1);
        this.getNextPage().showMonth(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH));
        cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) - 2, 1);
        this.getPrevPage().showMonth(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH));
    }

    // 画面を再描写する。
    public final void refreshPages() {
        int idx;
        for (idx = 0; idx < monthPages.length; idx++) {
            if (monthPages[idx] != null) {
                monthPages[idx].refreshInBackground();
            }
        }
    }

    // ------------------------------
    // 現在表示しているカレンダーコントローラーを取得する。
    // ------------------------------
    final CalendarController getCurrentPage() {
        return monthPages[slotOrder[currentSlot][1]];
    }

    // ------------------------------
    // タッチスクリーン制御
    // ------------------------------
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // During a flip or load the event is consumed without reaching any view; otherwise views
        // get it first and the gesture detector's result is returned.
        if (!flipping && !loading) {
            super.dispatchTouchEvent(motionEvent);
            return gestureDetector.onTouchEvent(motionEvent);
        }
        return true;
    }

    // ------------------------------
    // リザルトの受取
    // ------------------------------
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            // Codes 201 and 202 reload the photo backgrounds of all three pages; any other code
            // refreshes them only when AppSettings.syncEnabled is 0. All three controllers must
            // still exist here.
            if (requestCode == 201) {
                this.monthPages[0].setPhotoBackground();
                this.monthPages[1].setPhotoBackground();
                this.monthPages[2].setPhotoBackground();
            } else if (requestCode == 202) {
                this.monthPages[0].setPhotoBackground();
                this.monthPages[1].setPhotoBackground();
                this.monthPages[2].setPhotoBackground();
            }
            else {
                if (AppSettings.syncEnabled == 0) {
                    this.monthPages[0].refreshInBackground();
                    this.monthPages[1].refreshInBackground();
                    this.monthPages[2].refreshInBackground();
                }
            }
        }
    }

    // ------------------------------
    // アニメーション終了、開始時のリスナー
    // ------------------------------
    public void onAnimationEnd(Animation animation) {
        // Only flipping is cleared here, not loading, and the page now current is unlocked.
        flipper.clearAnimation();
        flipping = false;
        System.gc();
        this.getCurrentPage().setLocked(false);
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationStart(Animation animation) {
        flipping = true;
    }

    public void onBackPressed() {
        // Back does not go through super; it brings TopViewActivity forward with
        // FLAG_ACTIVITY_SINGLE_TOP and the "monthClose" extra, the same as the clock button.
        Intent intent = new Intent(MonthAct.appContext, TopViewActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("monthClose", "1");
        appContext.startActivity(intent);
    }

    // ------------------------------
    // クリックリスナ
    // ------------------------------
    public void onClick(View v) {
        // Clicks that arrive during a flip or load are dropped.
        if (flipping || loading) {
            return;
        }
        switch (v.getId()) {
            case R.id.textViewLeft:
                showPrevMonth();
                break;
            case R.id.textViewRight:
                // Forward navigation stops at December 2029.
                if (calendar.get(Calendar.YEAR) < 2029 || calendar.get(Calendar.MONTH) < Calendar.DECEMBER) {
                    showNextMonth();
                }
                break;
            case R.id.buttonClock:
                Intent intent = new Intent(MonthAct.appContext, TopViewActivity.class);
                intent.putExtra("monthClose", "1");
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                appContext.startActivity(intent);
                break;
            case R.id.buttonToday:
                // Jumps to today's month through showMonth, which also refills the neighbouring
                // pages.
                showMonth(Calendar.getInstance());
                break;
            default:
                break;
        }
    }

    // ------------------------------
    // oncreate
    // ------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.filpper);
        AppSettings.loadPreferences(this);

        activity = this;

        Bundle bundle = this.getIntent().getExtras();

        if (bundle != null) {
            startDate = bundle.getInt("intDay", 0);
        }
        appContext = this;
        handler = new Handler();
        gestureDetector = new GestureDetector(this, this);
        flipper = (ViewFlipper) findViewById(R.id.layoutswitcher);

        inflater = (LayoutInflater) appContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // All three pages use the same layout; slotOrder alone decides which one is previous,
        // current or next.
        pageViews[0] = (LinearLayout) inflater.inflate(R.layout.month2, null);
        pageViews[1] = (LinearLayout) inflater.inflate(R.layout.month2, null);
        pageViews[2] = (LinearLayout) inflater.inflate(R.layout.month2, null);

        // With currentSlot 0, this builds the current controller on page 1, the next on page 2 and
        // the previous on page 0.
        monthPages[slotOrder[currentSlot][1]] = new CalendarController(
                appContext, handler, getCurrentView());
        monthPages[slotOrder[currentSlot][2]] = new CalendarController(
                appContext, handler, pageViews[slotOrder[currentSlot][2]]);
        monthPages[slotOrder[currentSlot][0]] = new CalendarController(
                appContext, handler, pageViews[slotOrder[currentSlot][0]]);
        slideInLeftAnim = AnimationUtils.loadAnimation(this, R.anim.slide_in_left);
        slideInRightAnim = AnimationUtils.loadAnimation(this, R.anim.slide_in_right);
        slideOutLeftAnim = AnimationUtils.loadAnimation(this, R.anim.slide_out_left);
        slideOutRightAnim = AnimationUtils.loadAnimation(this, R.anim.slide_out_right);
        slideInLeftAnim.setAnimationListener(this);
        slideInRightAnim.setAnimationListener(this);
        calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        if (startDate != 0) {
            // An "intDay" of year*10000 + 715 gives month 7, stored as month index 6 on day 1; the
            // day part is selected later by addPage.
            int year = startDate / 10000;
            int month = (startDate - (year * 10000)) / 100;
            calendar.set(year, month - 1, 1);
        }
        // pages must exist before addPage, which adds the first view to it and to the flipper.
        pages = new ArrayList();
        addPage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // pages left by a destroy without clearAll stop watching the calendar
        for (int idx = 0; idx < monthPages.length; idx++) {
            if (monthPages[idx] != null) {
                monthPages[idx].unregisterObserver();
            }
        }
        MonthAct.activity = null;
        appContext = null;
    }

    // ------------------------------
    // gesture listener
    // ------------------------------
    @Override
    public boolean onDown(MotionEvent e) {
        // Returning true makes the detector report the down event as handled, and
        // dispatchTouchEvent returns that result.
        return true;
    }

    public boolean onFling(MotionEvent e1, MotionEvent e2,
            float velocityX, float velocityY) {
        // diffX is start minus end, so a finger moving right gives a negative value and shows the
        // previous month.
        float diffX = e1.getX() - e2.getX();
        float diffY = e1.getY() - e2.getY();
        // The fling counts as horizontal only when |diffX| is over 1.1 times |diffY|. For example,
        // 150 px right and 40 px up gives 3.75, and at least 100 px of sideways travel is also
        // needed. With diffY 0 and diffX non-zero the float ratio is infinity and passes; with
        // both 0 it is NaN and fails.
        if (Math.abs(diffX) / Math.abs(diffY) > 1.1f) {
            if (diffX < -100.0f) {
                lastSwipeTime = new Date().getTime();
                showPrevMonth();
                return false;
            } else if (diffX > 100.0f) {
                if (calendar.get(Calendar.YEAR) < 2029 || calendar.get(Calendar.MONTH) < Calendar.DECEMBER) {
                    lastSwipeTime = new Date().getTime();
                    showNextMonth();
                }
                return false;
            }
        }
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    // ------------------------------
    // onresume
    // ------------------------------
    @Override
    protected void onResume() {
        super.onResume();
        // Theme entry 0 colours the toolbar, entry 1 the toolbar image and entry 3 the label and
        // button text; all three pages are themed so hidden ones match when flipped in.
        int[] themeResources = ThemeHelper.getThemeResources(appContext);
        for (int idx = 0; idx < pageViews.length; idx++) {
            pageViews[idx].findViewById(R.id.linearLayoutToolbar).setBackgroundResource(themeResources[0]);
            pageViews[idx].findViewById(R.id.imageViewToolbar2).setBackgroundResource(themeResources[1]);
            pageViews[idx].findViewById(R.id.imageViewToolbar2).setBackgroundResource(themeResources[1]);
            TextView tv = (TextView) pageViews[idx].findViewById(R.id.textViewLeft);
            tv.setTextColor(getResources().getColor(themeResources[3]));
            tv = (TextView) pageViews[idx].findViewById(R.id.textViewMonth);
            tv.setTextColor(getResources().getColor(themeResources[3]));
            tv = (TextView) pageViews[idx].findViewById(R.id.textViewRight);
            tv.setTextColor(getResources().getColor(themeResources[3]));

            Button bt = (Button) pageViews[idx].findViewById(R.id.buttonClock);
            bt.setTextColor(getResources().getColor(themeResources[3]));
            bt = (Button) pageViews[idx].findViewById(R.id.buttonToday);
            bt.setTextColor(getResources().getColor(themeResources[3]));
        }
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
            float distanceY) {
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return true;
    }
}
