/*
 * Shows one month as a 42-cell grid and lists the events of the selected day below it. The
 * constructor binds the grid cells, adds the list header and footer, registers a ChangeObserver on
 * the events URI and, for certain screen sizes, sets fixed calendar sizes. showMonth builds a
 * MonthModel, then loadMonthData fills days and eventMap, and populateDays paints every cell and
 * stores a ViewState tag on it. onClick, selectDay and highlightDay read that tag to refill the
 * list and header. Because of this, populateDays must have run before any selection, since it
 * creates listItems, scheduleAdapter and the tags; the locked flag suppresses both click handlers.
 */
package net.torvirix.applynxs.calendar.ishikawa_yumi;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.trad_inc.custom.AutoResizeTextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * カレンダーデータをViewに表示する。
 */
public final class CalendarController implements View.OnClickListener, AdapterView.OnItemClickListener {
    
    // 一日分のイベント一覧リストのアイテム一覧
    private ArrayList listItems;
    
    // イベント一覧リストに対するアダプタ
    private ScheduleAdapter scheduleAdapter;
    
    // カレンダーのデータ更新を監視するリスナ
    private ChangeObserver observer;
    
    // 祝日判定を行うオブジェクト
    private HolidayHelper holidayHelper;
    
    // コンテキスト
    Context context;
    // レイアウトインフレータ
    private LayoutInflater inflater;
    // コンテンツリゾルバ
    private ContentResolver contentResolver;
    // カレンダーがルート要素
    ViewGroup rootView = null;
    // クリック操作をブロックするフラグ
    boolean locked = false;
    
    // 一覧リスト
    private ListView listView;
    
    // 一覧リストのヘッダ部分のView
    private LinearLayout headerLayout;
    
    // テーブルの項目のID
    private int[] dayContainerIds = {R.id.linearLayoutDay11, R.id.linearLayoutDay12, R.id.linearLayoutDay13, R.id.linearLayoutDay14,
        R.id.linearLayoutDay15, R.id.linearLayoutDay16, R.id.linearLayoutDay17, R.id.linearLayoutDay21, R.id.linearLayoutDay22,
        R.id.linearLayoutDay23, R.id.linearLayoutDay24, R.id.linearLayoutDay25, R.id.linearLayoutDay26, R.id.linearLayoutDay27,
        R.id.linearLayoutDay31, R.id.linearLayoutDay32, R.id.linearLayoutDay33, R.id.linearLayoutDay34, R.id.linearLayoutDay35,
        R.id.linearLayoutDay36, R.id.linearLayoutDay37, R.id.linearLayoutDay41, R.id.linearLayoutDay42, R.id.linearLayoutDay43,
        R.id.linearLayoutDay44, R.id.linearLayoutDay45, R.id.linearLayoutDay46, R.id.linearLayoutDay47, R.id.linearLayoutDay51,
        R.id.linearLayoutDay52, R.id.linearLayoutDay53, R.id.linearLayoutDay54, R.id.linearLayoutDay55, R.id.linearLayoutDay56,
        R.id.linearLayoutDay57, R.id.linearLayoutDay61, R.id.linearLayoutDay62, R.id.linearLayoutDay63, R.id.linearLayoutDay64,
        R.id.linearLayoutDay65, R.id.linearLayoutDay66, R.id.linearLayoutDay67};
    
    // 日付の表示部分のID
    private int[] dayTextIds = {R.id.textViewDay11, R.id.textViewDay12, R.id.textViewDay13, R.id.textViewDay14, R.id.textViewDay15,
        R.id.textViewDay16, R.id.textViewDay17, R.id.textViewDay21, R.id.textViewDay22, R.id.textViewDay23, R.id.textViewDay24,
        R.id.textViewDay25, R.id.textViewDay26, R.id.textViewDay27, R.id.textViewDay31, R.id.textViewDay32, R.id.textViewDay33,
        R.id.textViewDay34, R.id.textViewDay35, R.id.textViewDay36, R.id.textViewDay37, R.id.textViewDay41, R.id.textViewDay42,
        R.id.textViewDay43, R.id.textViewDay44, R.id.textViewDay45, R.id.textViewDay46, R.id.textViewDay47, R.id.textViewDay51,
        R.id.textViewDay52, R.id.textViewDay53, R.id.textViewDay54, R.id.textViewDay55, R.id.textViewDay56, R.id.textViewDay57,
        R.id.textViewDay61, R.id.textViewDay62, R.id.textViewDay63, R.id.textViewDay64, R.id.textViewDay65, R.id.textViewDay66,
        R.id.textViewDay67};
    
    // スケジュールのアイコン
    private int[] dayIconIds = {R.id.ImageView111, R.id.ImageView121, R.id.ImageView131, R.id.ImageView141, R.id.ImageView151,
        R.id.ImageView161, R.id.ImageView171, R.id.ImageView211, R.id.ImageView221, R.id.ImageView231, R.id.ImageView241,
        R.id.ImageView251, R.id.ImageView261, R.id.ImageView271, R.id.ImageView311, R.id.ImageView321, R.id.ImageView331,
        R.id.ImageView341, R.id.ImageView351, R.id.ImageView361, R.id.ImageView371, R.id.ImageView411, R.id.ImageView421,
        R.id.ImageView431, R.id.ImageView441, R.id.ImageView451, R.id.ImageView461, R.id.ImageView471, R.id.ImageView511,
        R.id.ImageView521, R.id.ImageView531, R.id.ImageView541, R.id.ImageView551, R.id.ImageView561, R.id.ImageView571,
        R.id.ImageView611, R.id.ImageView621, R.id.ImageView631, R.id.ImageView641, R.id.ImageView651, R.id.ImageView661,
        R.id.ImageView671};
    
    // スケジュール2のアイコン
    private int[] dayIcon2Ids = {R.id.ImageView112, R.id.ImageView122, R.id.ImageView132, R.id.ImageView142, R.id.ImageView152,
        R.id.ImageView162, R.id.ImageView172, R.id.ImageView212, R.id.ImageView222, R.id.ImageView232, R.id.ImageView242,
        R.id.ImageView252, R.id.ImageView262, R.id.ImageView272, R.id.ImageView312, R.id.ImageView322, R.id.ImageView332,
        R.id.ImageView342, R.id.ImageView352, R.id.ImageView362, R.id.ImageView372, R.id.ImageView412, R.id.ImageView422,
        R.id.ImageView432, R.id.ImageView442, R.id.ImageView452, R.id.ImageView462, R.id.ImageView472, R.id.ImageView512,
        R.id.ImageView522, R.id.ImageView532, R.id.ImageView542, R.id.ImageView552, R.id.ImageView562, R.id.ImageView572,
        R.id.ImageView612, R.id.ImageView622, R.id.ImageView632, R.id.ImageView642, R.id.ImageView652, R.id.ImageView662,
        R.id.ImageView672};
    
    // 祝日の表示部分のID
    private int[] holidayTextIds = {R.id.textViewHoliday11, R.id.textViewHoliday12, R.id.textViewHoliday13, R.id.textViewHoliday14,
        R.id.textViewHoliday15, R.id.textViewHoliday16, R.id.textViewHoliday17, R.id.textViewHoliday21, R.id.textViewHoliday22,
        R.id.textViewHoliday23, R.id.textViewHoliday24, R.id.textViewHoliday25, R.id.textViewHoliday26, R.id.textViewHoliday27,
        R.id.textViewHoliday31, R.id.textViewHoliday32, R.id.textViewHoliday33, R.id.textViewHoliday34, R.id.textViewHoliday35,
        R.id.textViewHoliday36, R.id.textViewHoliday37, R.id.textViewHoliday41, R.id.textViewHoliday42, R.id.textViewHoliday43,
        R.id.textViewHoliday44, R.id.textViewHoliday45, R.id.textViewHoliday46, R.id.textViewHoliday47, R.id.textViewHoliday51,
        R.id.textViewHoliday52, R.id.textViewHoliday53, R.id.textViewHoliday54, R.id.textViewHoliday55, R.id.textViewHoliday56,
        R.id.textViewHoliday57, R.id.textViewHoliday61, R.id.textViewHoliday62, R.id.textViewHoliday63, R.id.textViewHoliday64,
        R.id.textViewHoliday65, R.id.textViewHoliday66, R.id.textViewHoliday67};
    
    // テーブルの各項目のViewの配列
    ViewGroup[] dayViews = new ViewGroup[42];
    /**
     * Day-of-month text of each cell, indexed like dayViews.
     */
    private TextView[] dayNumbers = new TextView[42];
    
    /**
     * Shows the mark of the first event that falls on the cell's day.
     */
    private ImageView[] primaryIcons = new ImageView[42];
    /**
     * Shows the mark of the second event of the day; any further events get no icon.
     */
    private ImageView[] secondaryIcons = new ImageView[42];
    /**
     * Holiday name per cell, visible only for in-month holidays.
     */
    private TextView[] holidayLabels = new TextView[42];
    
    // ヘッダ表示用の変数
    private String titleText;
    /**
     * Weekday part of the header, filled into AppSettings.eventWebFormat together with titleText
     * and the two colors.
     */
    private String subtitleText;
    /**
     * Color string of the date part of the header; always "#101010" as set in updateHeader.
     */
    private String textColor;
    /**
     * Color string of the weekday part: red for holidays and Sundays, blue for Saturdays,
     * otherwise the same dark gray as textColor.
     */
    private String highlightColor;
    
    // 日曜日の色
    private int sundayColor;
    // 土曜日の色
    private int saturdayColor;
    // 平日
    private int weekdayColor;
    
    // カレンダー、ある月のデータ
    MonthModel month = null;
    
    // 一覧リストのフッタ部分のView
    private LinearLayout footerLayout;
    
    /**
     * Header text built from HTML in updateHeader.
     */
    private TextView dateText;
    /**
     * Holiday name in the list header, shown only when the selected day is a holiday.
     */
    private AutoResizeTextView holidayText;
    /**
     * Background photo behind the grid, redrawn by setPhotoBackground.
     */
    private ImageView photoView;
    
    /**
     * Its gravity is left when a holiday name is shown and centered otherwise.
     */
    private LinearLayout titleLayout;
    /**
     * Events of the selected cell, also read by onItemClick, where list position p maps to index p
     * - 1 because the header takes position 0.
     */
    private ArrayList eventsOfDay;
    
    // 選択している日
    int selectedDay = -1;
    
    // 選択中の項目の位置
    int dayIndex = 0;
    
    // アイコンのリソースを解決する
    private IconResolver iconResolver;
    
    // 表示月の日付データ
    ArrayList days;
    
    // イベントマップ
    AlarmQueue eventMap = null;
    
    /**
     * UI-thread handler, shared with ChangeObserver and with RefreshTask, which posts its redraw
     * through it.
     */
    Handler handler;
    
    /**
     * False while showMonth is loading and painting; set to true only after the initial cell has
     * been selected.
     */
    boolean ready = false;
    
    /**
     * Only stored here; no method in this class reads it.
     */
    private int shownMonth;
    
    /**
     * The context must be an Activity, since it is cast to one for display metrics and for
     * starting activities through its parent, and rootView must contain every id used below.
     */
    CalendarController(Context context, Handler handler, ViewGroup rootView) {
        this.context = context;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.handler = handler;
        this.contentResolver = this.context.getContentResolver();
        this.observer = new ChangeObserver(this, handler);
        // Observes the events URI and its descendants; the registration lasts until
        // unregisterObserver is called.
        this.contentResolver.registerContentObserver(Uri.parse(CalendarUriProvider.getEventsUri()), true, observer);
        this.rootView = rootView;
        
        // リスト設定
        this.listView = (ListView) rootView.findViewById(R.id.listView1);
        
        // ヘッダのビュー設定
        this.headerLayout = (LinearLayout) this.inflater.inflate(R.layout.list_header, null);
        // The title row whose gravity updateHeader switches between left and centered.
        this.titleLayout = (LinearLayout) this.headerLayout.findViewById(R.id.linearLayoutTitle);
        this.dateText = (TextView) this.headerLayout.findViewById(R.id.textViewDate);
        this.holidayText = (AutoResizeTextView) this.headerLayout.findViewById(R.id.textViewHoliday);
        this.photoView = (ImageView) rootView.findViewById(R.id.imageViewPhoto);
        // Header and footer are added here, before populateDays calls setAdapter, the order older
        // ListView versions require.
        this.listView.addHeaderView(this.headerLayout);
        
        // フッターをセット
        this.footerLayout = (LinearLayout) this.inflater.inflate(R.layout.day_sc_list_row_footer, null);
        // The footer button opens new-event registration for the selected cell through
        // NewEventClickListener.
        Button newEventButton = (Button) this.footerLayout.findViewById(R.id.buttonScNewReg);
        
        this.listView.addFooterView(this.footerLayout);
        
        // テーブル上の新規イベントクリック
        newEventButton.setOnClickListener(new NewEventClickListener(this));
        
        // 色の初期値をセット
        this.sundayColor = this.context.getResources().getColor(R.color.color_sunday);
        // These colors are cached, but populateDays reads the Sunday and Saturday colors from
        // resources again; only weekdayColor and sundayColor are used from the cache.
        this.saturdayColor = this.context.getResources().getColor(R.color.color_satday);
        this.weekdayColor = this.context.getResources().getColor(R.color.color_day1);
        
        // All five id arrays must keep 42 entries in the same cell order, because index i ties the
        // container, day number, icons and holiday label of one grid cell together.
        for (int i = 0; i < 42; i++) {
            // Each cell container is looked up in rootView, and its child views are searched only
            // inside that container.
            this.dayViews[i] = (LinearLayout) rootView.findViewById(this.dayContainerIds[i]);
            this.dayNumbers[i] = (TextView) this.dayViews[i].findViewById(this.dayTextIds[i]);
            this.primaryIcons[i] = (ImageView) this.dayViews[i].findViewById(this.dayIconIds[i]);
            this.secondaryIcons[i] = (ImageView) this.dayViews[i].findViewById(this.dayIcon2Ids[i]);
            this.holidayLabels[i] = (TextView) this.dayViews[i].findViewById(this.holidayTextIds[i]);
        }
        
        // アイコンのリソースを解決する
        iconResolver = new IconResolver(this.context);
        
        // Raw display size in pixels, compared below against exact resolutions.
        Display d = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int mWidth = d.getWidth();
        int mHeight = d.getHeight();
        
        // 何密度か
        DisplayMetrics dm = new DisplayMetrics();
        
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        
        // 1.5
        if (dm.density == 1.5) {
            
            // Sizes are fixed pixel heights for each exact resolution, for example 480x854 and
            // 480x800 both get 400.
            if (mWidth == 480 && mHeight == 854) {
                
                View v = rootView.findViewById(R.id.relativeLayoutCalendar);
                LayoutParams lp = v.getLayoutParams();
                
                lp.height = 400;
                
            }
            else if (mWidth == 480 && mHeight == 800) {
                
                View v = rootView.findViewById(R.id.relativeLayoutCalendar);
                LayoutParams lp = v.getLayoutParams();
                lp.height = 400;
            }
            else if (mWidth == 540 && mHeight == 960) {
                
                View v = rootView.findViewById(R.id.relativeLayoutCalendar);
                LayoutParams lp = v.getLayoutParams();
                lp.height = 450;
            }
        }
        // 2.0
        else if (dm.density == 2) {
            
            if (mWidth == 640 && mHeight == 960) {
                
                View v = rootView.findViewById(R.id.imageViewPhoto);
                LayoutParams lp = v.getLayoutParams();
                
                // On 640x960 the photo is also narrowed to 540 px, besides the 450 px calendar
                // height.
                lp.width = 540;
                
                v = rootView.findViewById(R.id.relativeLayoutCalendar);
                lp = v.getLayoutParams();
                lp.height = 450;
            }
            else if (mWidth == 720 && mHeight == 1280) {
                
                View v = rootView.findViewById(R.id.relativeLayoutCalendar);
                LayoutParams lp = v.getLayoutParams();
                lp.height = 600;
            }
            else if (mWidth == 720 && mHeight == 1184) {
                
                View v = rootView.findViewById(R.id.relativeLayoutCalendar);
                LayoutParams lp = v.getLayoutParams();
                lp.height = 600;
            }
        }
        // 1.0
        else if (dm.density == 1) {
            
            // OR means any screen 320 wide or 480 high takes this branch, even if the other
            // dimension is larger.
            if (mHeight == 480 || mWidth == 320) {
                
                View v = rootView.findViewById(R.id.imageViewPhoto);
                LayoutParams lp = v.getLayoutParams();
                
                lp.width = 288;
                
                v = rootView.findViewById(R.id.relativeLayoutCalendar);
                lp = v.getLayoutParams();
                
                lp.height = 240;
                
            } else if (mHeight >= 800 || mWidth >= 480) {
                
                View v = rootView.findViewById(R.id.relativeLayoutCalendar);
                LayoutParams lp = v.getLayoutParams();
                
                // The height scales inversely with width from 400 px at 480 wide: width 480 gives
                // 480/480*400 = 400, and width 800 gives 0.6*400 = 240, truncated to int.
                float lBase = 480f;
                int lBeforeLength = 400;
                float lCount = (lBase / mWidth) * lBeforeLength;
                
                lp.height = (int) lCount;
            }
        }
    }
    
    /**
     * ヘッダ要素を更新する。
     */
    private void updateHeader(DayInfo di, boolean needShowHoliday) {
        // Fills the list header from a DayInfo; the holiday flag decides layout and colors.
        titleText = di.getDateText();
        subtitleText = di.getWeekdayText();
        textColor = "#101010";
        
        // For a holiday the Sunday/red colors are used whatever the weekday, and the name is
        // looked up from the date int.
        if (needShowHoliday) {
            this.titleLayout.setGravity(Gravity.LEFT);
            highlightColor = "#FF0000";
            holidayText.setText(HolidayHelper.getHolidayName(di.getDateInt()));
            holidayText.setVisibility(View.VISIBLE);
            holidayText.setTextColor(sundayColor);
        } else {
            this.titleLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            // INVISIBLE rather than GONE keeps the holiday label's space in the header layout.
            holidayText.setVisibility(View.INVISIBLE);
            if (di.getDayOfWeek() == Calendar.SUNDAY) {
                highlightColor = "#FF0000";
            } else if (di.getDayOfWeek() == Calendar.SATURDAY) {
                highlightColor = "#0000FF";
            } else {
                highlightColor = "#101010";
            }
        }
        
        // eventWebFormat takes four arguments in the order text color, date text, highlight color
        // and weekday text, and the result is parsed as HTML.
        dateText.setText(Html.fromHtml(String.format(AppSettings.eventWebFormat, textColor, titleText, highlightColor, subtitleText)));
    }
    
    /**
     * Alpha 80 of 255 fades the default photo behind the grid; it is called both from showMonth
     * and from populateDays.
     */
    final void setPhotoBackground() {
        Drawable d = PhotoWallpaper.getDefaultDrawable(this.context);
        d.setAlpha(80);
        photoView.setBackgroundDrawable(d);
    }
    
    /**
     * 選択されている日付。
     * 
     * @param day
     */
    final void selectDay(int day) {
        
        // Finds the cell whose date int equals day and selects it; if no cell matches, the state
        // is unchanged.
        month.getDate();
        
        Date date = new Date();
        
        // Index i in days is also the cell index in dayViews, because populateDays paints days in
        // order.
        for (int i = 0; i < this.days.size(); i++) {
            DayInfo di = (DayInfo) this.days.get(i);
            
            // 選択日があれば
            if (di.getDateInt() == day) {
                
                // Re-enables the previous selection before the full sweep below, which would also
                // catch it.
                if (selectedDay >= 0) {
                    // 今まで選択されていた日を選択可能に戻す
                    dayViews[selectedDay].setEnabled(true);
                }
                
                // A disabled cell marks the selection, so every cell is first re-enabled and then
                // only the matched cell is disabled.
                selectedDay = i;
                
                // 一旦非選択状態に
                for (int j = 0; j < this.dayViews.length; j++) {
                    if (!dayViews[j].isEnabled()) {
                        dayViews[j].setEnabled(true);
                    }
                }
                
                // 選択を表示する
                dayViews[i].setEnabled(false);
                
                // The tag comes from populateDays, so this relies on the grid having been painted
                // for the current days.
                ViewState vs = (ViewState) dayViews[i].getTag();
                
                DayInfo dayInfo = vs.day;
                dayIndex = vs.position;
                
                // とりあえず全てのイベントが入ってる
                eventsOfDay = vs.events;
                boolean isHoliday = vs.holiday;
                
                // 表示日が未来ならフッタのラインを非表示
                if (System.currentTimeMillis() < dayInfo.getStartTime()) {
                    this.footerLayout.findViewById(R.id.linearLayoutLine).setVisibility(View.GONE);
                } else {
                    this.footerLayout.findViewById(R.id.linearLayoutLine).setVisibility(View.VISIBLE);
                }
                
                // listItems and the adapter are emptied before the day's events are added, so the
                // list never mixes two days.
                this.listItems.clear();
                this.scheduleAdapter.clear();
                
                this.scheduleAdapter.setDayInfo(dayInfo);
                this.listItems.addAll(eventsOfDay);
                this.scheduleAdapter.notifyDataSetInvalidated();
                
                // Here this equals i, because ViewState.position was set to the same index.
                selectedDay = vs.position;
                updateHeader(dayInfo, isHoliday);
                
                return;
            }
            
        }
        
    }
    
    /**
     * 指定月を表示する。
     * 
     * @param year 表示する年
     * @param month 表示する月
     */
    final void showMonth(int year, int month) {
        // Stored only; the month used for loading comes from the MonthModel.
        this.shownMonth = month;
        
        this.month = new MonthModel();
        this.month.setMonth(year, month);
        
        // ready stays false until the cell selected below is shown, so isReady reports false
        // during this rebuild.
        this.ready = false;
        
        // Order matters: loadMonthData sets days and eventMap, which populateDays reads.
        loadMonthData();
        setPhotoBackground();
        populateDays(days, eventMap);
        
        // 選択位置の日をクリック扱いで表示
        onClick(dayViews[dayIndex]);
        
        this.ready = true;
        
    }
    
    /**
     * カレンダーのグリッドを表示させる。
     * 
     * @param days ある月のカレンダーの日付
     * @param alarms アラームデータ、表示月の分
     */
    final void populateDays(ArrayList days, AlarmQueue alarms) {
        
        // Rebuilds the list adapter, month title and all 42 cells for the given days and alarms.
        setPhotoBackground();
        
        // 選択してないことにする
        this.selectedDay = -1;
        
        // 一覧リスト設定
        this.listItems = new ArrayList();
        // A fresh list and adapter on each call replace the ones that selectDay, highlightDay and
        // onClick fill.
        scheduleAdapter = new ScheduleAdapter(context, listItems);
        listView.setAdapter(scheduleAdapter);
        listView.setOnItemClickListener(this);
        scheduleAdapter.notifyDataSetInvalidated();
        
        // 表示月を更新
        TextView tv = (TextView) rootView.findViewById(R.id.textViewMonth);
        // Month title formatted from the MonthModel date.
        tv.setText(DateUtil.formatMonth(month.getDate()));
        
        // 一旦全アイコンを非表示に
        for (int i = 0; i < 42; i++) {
            if (this.primaryIcons[i].getVisibility() == View.VISIBLE) {
                this.primaryIcons[i].setVisibility(View.INVISIBLE);
            }
            
            if (this.secondaryIcons[i].getVisibility() == View.VISIBLE) {
                this.secondaryIcons[i].setVisibility(View.INVISIBLE);
            }
            
            this.dayNumbers[i].setTextColor(weekdayColor);
            this.holidayLabels[i].setVisibility(View.INVISIBLE);
        }
        
        // データセット
        for (int i = 0; i < days.size(); i++) {
            
            // 祝日判定
            boolean isHoliday = HolidayHelper.isHoliday(((DayInfo) days.get(i)).getDateInt());
            
            // Within the month, the Sunday color is set first, then the Saturday color, and a
            // holiday then overrides both with the Sunday color and shows its name; days outside
            // the month get color_day2 and no holiday label.
            if (((DayInfo) days.get(i)).isInMonth()) {
                
                // 日曜日
                if (((DayInfo) days.get(i)).getDayOfWeek() == Calendar.SUNDAY) {
                    this.dayNumbers[i].setTextColor(context.getResources().getColor(R.color.color_sunday));
                }
                
                // 土曜日
                if (((DayInfo) days.get(i)).getDayOfWeek() == Calendar.SATURDAY) {
                    this.dayNumbers[i].setTextColor(context.getResources().getColor(R.color.color_satday));
                }
                
                // 祝日判定：祝日なら色とかつける
                if (isHoliday) {
                    this.dayNumbers[i].setTextColor(context.getResources().getColor(R.color.color_sunday));
                    this.holidayLabels[i].setText(HolidayHelper.getHolidayName(((DayInfo) days.get(i)).getDateInt()));
                    this.holidayLabels[i].setVisibility(View.VISIBLE);
                }
            } else {
                dayNumbers[i].setTextColor(context.getResources().getColor(R.color.color_day2));
            }
            
            ArrayList eventList;
            
            // イベントデータの表示対応
            // 表示月の日ならイベントを取得
            if (((DayInfo) days.get(i)).isInMonth()) {
                // Only in-month days get events, those between the day's start and end time;
                // outside days get an empty list and no icons.
                eventList = alarms.getAlarmsBetween(((DayInfo) days.get(i)).getStartTime(), ((DayInfo) days.get(i)).getEndTime());
            }
            // それ以外は空リスト
            else {
                eventList = new ArrayList();
            }
            
            // イベントがあれば
            if (eventList.size() > 0) {
                
                // count picks the icon slot: with three events, the first event's mark goes to the
                // primary icon, the second's to the secondary, and the third is ignored.
                int count = 0;
                
                for (int k = 0; k < eventList.size(); k++) {
                    
                    count++;
                    
                    // 2まで
                    if (count <= 2) {
                        
                        // primary
                        if (count == 1) {
                            // A null event or null mark falls back to AppSettings.defaultMark.
                            if (((AlarmEntry) eventList.get(k)).event != null && ((AlarmEntry) eventList.get(k)).event.getMark() != null) {
                                this.primaryIcons[i].setImageResource(iconResolver.getIconResource(((AlarmEntry) eventList.get(k)).event.getMark()));
                                this.primaryIcons[i].setVisibility(View.VISIBLE);
                            } else {
                                // マーク未設定ならデフォルトのマーク
                                this.primaryIcons[i].setImageResource(iconResolver.getIconResource(AppSettings.defaultMark));
                                this.primaryIcons[i].setVisibility(View.VISIBLE);
                            }
                        }
                        // secondary
                        else {
                            if (((AlarmEntry) eventList.get(k)).event != null && ((AlarmEntry) eventList.get(k)).event.getMark() != null) {
                                this.secondaryIcons[i].setImageResource(iconResolver.getIconResource(((AlarmEntry) eventList.get(k)).event.getMark()));
                                this.secondaryIcons[i].setVisibility(View.VISIBLE);
                            } else {
                                // マーク未設定ならデフォルトのマーク
                                this.secondaryIcons[i].setImageResource(iconResolver.getIconResource(AppSettings.defaultMark));
                                this.secondaryIcons[i].setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            }
            
            // The tag carries the cell position, day, events and holiday flag read by the click
            // handlers and by NewEventClickListener.
            ViewState viewState = new ViewState(this);
            viewState.position = i;
            viewState.day = (DayInfo) days.get(i);
            viewState.events = eventList;
            viewState.holiday = isHoliday;
            
            // タグにセットして・・・
            this.dayViews[i].setTag(viewState);
            
            // リスナセット
            this.dayViews[i].setOnClickListener(this);
            
            // 日付の表示
            this.dayNumbers[i].setText(String.valueOf(((DayInfo) days.get(i)).getDayOfMonth()));
            
        }
        
    }
    
    /**
     * クリック操作のロックを設定する。
     * 
     * @param locked
     */
    public final void setLocked(boolean locked) {
        // While true, onClick, onItemClick and the new-event button ignore input.
        this.locked = locked;
    }
    
    /**
     * リソース解放用。
     */
    public final void unregisterObserver() {
        // Ends the registration made in the constructor; call it once when the controller is
        // discarded.
        this.contentResolver.unregisterContentObserver(this.observer);
    }
    
    /**
     * 選択している日の表示をさせる。
     */
    final void highlightDay(int selectedDay) {
        
        // Takes a cell index from 0 to 41, not a date int like selectDay, and needs that cell to
        // carry a ViewState tag.
        this.selectedDay = selectedDay;
        
        // 一旦非選択状態に
        for (int i = 0; i < dayViews.length; i++) {
            // Clears any previous selection so only one cell stays disabled.
            if (!dayViews[i].isEnabled()) {
                this.dayViews[i].setEnabled(true);
            }
        }
        
        // 選択している日を表示
        dayViews[this.selectedDay].setEnabled(false);
        ViewState vs = (ViewState) dayViews[this.selectedDay].getTag();
        DayInfo dayInfo = vs.day;
        dayIndex = vs.position;
        
        // とりあえず全てのイベントが入ってる
        eventsOfDay = vs.events;
        boolean isHoliday = vs.holiday;
        
        // 表示日が未来ならフッタのラインを非表示
        if (System.currentTimeMillis() < dayInfo.getStartTime()) {
            this.footerLayout.findViewById(R.id.linearLayoutLine).setVisibility(View.GONE);
        } else {
            this.footerLayout.findViewById(R.id.linearLayoutLine).setVisibility(View.VISIBLE);
        }
        
        // Refills the list with the chosen cell's events, replacing the previous day's.
        this.listItems.clear();
        this.scheduleAdapter.clear();
        
        this.scheduleAdapter.setDayInfo(dayInfo);
        this.listItems.addAll(eventsOfDay);
        this.scheduleAdapter.notifyDataSetInvalidated();
        
        // vs.position equals the index passed in, so selectedDay stays the same.
        this.selectedDay = vs.position;
        updateHeader(dayInfo, isHoliday);
    }
    
    public final void refreshInBackground() {
        // loadMonthData runs on a new thread and replaces days and eventMap there; RefreshTask
        // then posts the redraw to handler.
        new Thread(new RefreshTask(this)).start();
    }
    
    /**
     * 月のカレンダーの年月をもとに、DBからデータをロードする。
     */
    final void loadMonthData() {
        
        // 設定データのロード
        AppSettings.getCache(context).load();
        
        // 祝日判定
        holidayHelper = AppSettings.getHolidayHelper(context);
        
        // 表示日付データ
        days = month.getDays();
        
        // イベントデータ
        ArrayList events = new ArrayList();
        
        // Events in the month's display range are added into the events list passed in.
        new EventQuery(context).queryEvents(events, month.getRangeStart(), month.getRangeEnd());
        
        // アラームデータ
        ArrayList alarms = AlarmQuery.query(contentResolver, month.getRangeStart(), month.getRangeEnd());
        // Alarms for the same range are merged with the events, then wrapped in eventMap, which
        // populateDays queries per day.
        AlarmMerger.merge(alarms, events);
        eventMap = new AlarmQueueImpl(alarms);
    }
    
    /**
     * 表示月が今月なら今日を選択する。
     */
    final void selectToday() {
        // Compares year and month by the deprecated Date getters in the default time zone.
        Date shown = month.getDate();
        Date now = new Date();
        
        if (now.getYear() == shown.getYear() && now.getMonth() == shown.getMonth()) {
            
            // Converts now into the date int form that DayInfo.getDateInt uses; selectDay does
            // nothing if that day is not among the cells.
            selectDay(DateUtil.toLocalDateInt(now.getTime(), TimeZone.getDefault().getID(), TimeZone.getDefault().getID()));
        }
    }
    
    /**
     * 選択日。
     */
    public final int getSelectedDay() {
        // Returns a cell index, not a day of month, or -1 when no cell is selected.
        return this.selectedDay;
    }
    
    /**
     * 選択日。
     */
    final Date getSelectedDate() {
        // With no selection the current time is returned; otherwise the selected day with the
        // current hour and minute, e.g. a day starting at 00:00 and now 14:35 gives that day at
        // 14:35.
        Date date = new Date();
        
        if (this.selectedDay >= 0) {
            Date now = new Date();
            date.setTime(((DayInfo) days.get(this.selectedDay)).getStartTime());
            date.setHours(now.getHours());
            date.setMinutes(now.getMinutes());
        }
        
        return date;
    }
    
    /**
     * カレンダー初期化完了済かどうか
     */
    public final boolean isReady() {
        return ready;
    }
    
    // //////////////////
    // リスナー
    // ///////////////////
    
    public final void onClick(View v) {
        
        // A cell click selects that cell and shows its events and header, unless locked.
        if (!locked) {
            // Only views with a ViewState tag reach here: the grid cells, or the cell showMonth
            // passes in.
            ViewState vs = (ViewState) v.getTag();
            DayInfo dayInfo = vs.day;
            dayIndex = vs.position;
            
            // とりあえず全てのイベントが入ってる
            eventsOfDay = vs.events;
            boolean isHoliday = vs.holiday;
            
            // 表示日が未来ならフッタのラインを非表示
            if (System.currentTimeMillis() < dayInfo.getStartTime()) {
                this.footerLayout.findViewById(R.id.linearLayoutLine).setVisibility(View.GONE);
            } else {
                this.footerLayout.findViewById(R.id.linearLayoutLine).setVisibility(View.VISIBLE);
            }
            
            // Disables only the clicked cell and re-enables any other disabled cell, keeping one
            // selection.
            for (int i = 0; i < this.dayViews.length; i++) {
                if (vs.position == i) {
                    this.dayViews[i].setEnabled(false);
                } else if (!dayViews[i].isEnabled()) {
                    this.dayViews[i].setEnabled(true);
                }
            }
            
            // Replaces the list contents with this cell's events and repaints the adapter.
            this.listItems.clear();
            this.scheduleAdapter.clear();
            
            this.scheduleAdapter.setDayInfo(dayInfo);
            this.listItems.addAll(eventsOfDay);
            this.scheduleAdapter.notifyDataSetInvalidated();
            
            selectedDay = vs.position;
            updateHeader(dayInfo, isHoliday);
        }
    }
    
    /**
     * Opens the detail screen for the tapped event of the selected day.
     */
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // Position 0 is the header, so list positions are shifted by one into eventsOfDay; the
        // footer comes after the last event.
        if (locked || position == 0 || position > this.eventsOfDay.size()) {
            // Header and footer taps do nothing.
            return;
        }
        
        // ヘッダ分を引く
        AlarmEntry entry = (AlarmEntry) this.eventsOfDay.get(position - 1);
        
        // The detail screen gets op 2, the event's start time, the selected date and the entry
        // itself, and is started through the parent activity with request code 101, the same code
        // the new-event button uses.
        Intent intent = new Intent(this.context, ScDetail.class);
        intent.putExtra("op", 2);
        intent.putExtra("dateLong", entry.startTime);
        intent.putExtra("date", getSelectedDate());
        
        intent.putExtra("event", entry);
        
        ((Activity) context).getParent().startActivityForResult(intent, 101);
    }
}
