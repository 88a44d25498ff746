/*
 * Top screen: a clock updated every second, a photo swapped every ten seconds when photo change is
 * set to automatic, a scrolling marquee, and buttons to the other screens. The month view runs as
 * an embedded activity under the id "month". Its decor view replaces the top layout and it is
 * destroyed again on close. The timer and marquee thread start in onResume and stop in onPause.
 * Intents carrying intDay reopen the month on that day, and activity results are passed on to the
 * embedded MonthAct while it is open.
 */
package net.torvirix.applynxs.calendar.ishikawa_yumi;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;

/**
 * トップ画面。時計、写真、テロップ、各画面へのボタン。カレンダーは月表示(MonthAct)をこの中に埋め込む。
 */
public class TopViewActivity extends ActivityGroup implements View.OnClickListener {

    // 写真を替える間隔 (ms)
    private static final long REFRESH_INTERVAL = 10000L;

    /**
     * Both handlers are created in onCreate on the main thread, so runnables posted to them run
     * there, where views may be changed.
     */
    Handler tickHandler;
    Handler refreshHandler;
    /**
     * A cancelled Timer cannot schedule again, so onResume makes a new one each time and onPause
     * cancels it.
     */
    private Timer timer;

    private TextView clockText;
    private ImageView topImage;
    private MarqueeView marqueeView;
    private MarqueeScroller scroller;
    private View topLayout;
    private ViewGroup monthLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.top_view);
        AppSettings.loadPreferences(this);
        new AssetInstaller(this);
        // Starts the alarm service whenever this screen is created.
        startService(new Intent(this, AlarmService.class));

        tickHandler = new Handler();
        refreshHandler = new Handler();

        clockText = (TextView) findViewById(R.id.textViewClock);
        topImage = (ImageView) findViewById(R.id.imageViewTop);
        marqueeView = (MarqueeView) findViewById(R.id.marqueeView);
        topLayout = findViewById(R.id.linearLayoutTop);
        monthLayout = (ViewGroup) findViewById(R.id.frameLayoutMonth);

        findViewById(R.id.buttonCalendar).setOnClickListener(this);
        findViewById(R.id.buttonList).setOnClickListener(this);
        findViewById(R.id.buttonSetting).setOnClickListener(this);
        findViewById(R.id.buttonHelp).setOnClickListener(this);
        findViewById(R.id.buttonApps).setOnClickListener(this);
        findViewById(R.id.buttonPurchase).setOnClickListener(new OpenBillingListener(this));

        topImage.setImageDrawable(PhotoWallpaper.getCurrentDrawable(this));
        // Shows the time at once, because the first timer tick is a second away.
        updateClock();

        // 通知から開かれたときはその日の月を表示
        int intDay = getIntent().getIntExtra("intDay", 0);
        // getIntExtra returns 0 when the extra is absent, so 0 means the screen was not opened for
        // a day.
        if (intDay != 0) {
            openMonth(intDay);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateClock();
        timer = new Timer();
        // Clock tick every second after one second. Photo refresh every REFRESH_INTERVAL after the
        // first interval.
        timer.schedule(new TimerTickTask(this), 1000L, 1000L);
        timer.schedule(new TimerRefreshTask(this), REFRESH_INTERVAL, REFRESH_INTERVAL);

        // テロップのスクロールを開始
        scroller = new MarqueeScroller();
        scroller.marqueeView = marqueeView;
        scroller.running = true;
        // The marquee scrolls on its own thread until onPause sets running to false.
        new Thread(scroller).start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        timer.cancel();
        scroller.running = false;
    }

    /** 時計の表示 (毎秒) */
    final void updateClock() {
        // Formats in the default time zone, for example 09:05:03.
        clockText.setText(new SimpleDateFormat("HH:mm:ss").format(new Date()));
    }

    /** 自動切替なら次の写真を表示 */
    final void refresh() {
        if (AppSettings.photoChange == 0) {
            topImage.setImageDrawable(PhotoWallpaper.getCurrentDrawable(this));
        }
    }

    /** 月表示をこの画面の中に開く。intDay が 0 でなければその日を選択する。 */
    private void openMonth(int intDay) {
        Intent intent = new Intent(this, MonthAct.class);
        if (intDay != 0) {
            intent.putExtra("intDay", intDay);
        }
        // The embedded activity's decor view becomes the month area's only child.
        View v = getLocalActivityManager().startActivity("month", intent).getDecorView();
        monthLayout.removeAllViews();
        monthLayout.addView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        monthLayout.setVisibility(View.VISIBLE);
        // The top layout is hidden while the month is shown and shown again by closeMonth.
        topLayout.setVisibility(View.GONE);
    }

    private boolean isMonthOpen() {
        // getActivity returns null when no activity with the id "month" is running.
        return getLocalActivityManager().getActivity("month") != null;
    }

    /** 月表示を閉じて時計に戻る */
    private void closeMonth() {
        ((MonthAct) MonthAct.activity).clearAll();
        getLocalActivityManager().destroyActivity("month", true);
        monthLayout.removeAllViews();
        monthLayout.setVisibility(View.GONE);
        topLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A "monthClose" extra of "1" only closes the month; it is checked before intDay.
        if ("1".equals(intent.getStringExtra("monthClose"))) {
            if (isMonthOpen()) {
                closeMonth();
            }
        } else if (intent.getIntExtra("intDay", 0) != 0) {
            // MonthAct reads intDay only when it is created
            if (isMonthOpen()) {
                closeMonth();
            }
            // Recreating the month is what makes the new intDay take effect.
            openMonth(intent.getIntExtra("intDay", 0));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 201 is the request code onClick uses for the photo settings. The photo is reloaded even
        // when no month is open.
        if (requestCode == 201 && resultCode == RESULT_OK) {
            topImage.setImageDrawable(PhotoWallpaper.getCurrentDrawable(this));
        }
        if (!isMonthOpen()) {
            return;
        }
        MonthAct month = (MonthAct) MonthAct.activity;
        // Results go to the embedded MonthAct, and only while it is open.
        month.onActivityResult(requestCode, resultCode, data);
        // 登録・詳細画面から日付が返されたらその日を表示
        if (requestCode == 101 && resultCode == RESULT_OK && data != null
                && data.getIntExtra("toCalendar", 0) == 1) {
            Calendar cal = Calendar.getInstance();
            // A missing extra keeps today's value. toMonth is zero-based like Calendar.MONTH, so 0
            // is January. The time of day stays the current time.
            cal.set(data.getIntExtra("toYear", cal.get(Calendar.YEAR)),
                    data.getIntExtra("toMonth", cal.get(Calendar.MONTH)),
                    data.getIntExtra("toDate", cal.get(Calendar.DAY_OF_MONTH)));
            month.showMonth(cal);
        }
    }

    public void onClick(View v) {
        // The purchase button has its own listener, so it never reaches this switch.
        switch (v.getId()) {
            case R.id.buttonCalendar:
                openMonth(0);
                break;
            case R.id.buttonList:
                startActivity(new Intent(this, ScListAct.class));
                break;
            case R.id.buttonSetting:
                startActivityForResult(new Intent(this, PhotoSettingAct.class), 201);
                break;
            case R.id.buttonHelp:
                startActivity(new Intent(this, HelpMainAct.class));
                break;
            case R.id.buttonApps:
                startActivity(new Intent(this, AppListAct.class));
                break;
            default:
                break;
        }
    }
}
