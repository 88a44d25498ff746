package net.torvirix.applynxs.calendar.ishikawa_yumi;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Schedule list: the days that have events, one header row per day, loading two more months
 * whenever either end of the list is reached.
 */
public class ScListAct extends Activity {

    Handler handler;
    Context context;
    AlarmQueue listData;
    ArrayList<AlarmEntry> events;
    HolidayHelper holidayHelper;
    int todayKey;
    boolean seekingToday, pendingRefresh, appendRows, jumpToToday, loadPending;
    int todayPosition;
    ListView listView;
    ArrayList<EventItem> items;
    ArrayAdapter<EventItem> adapter;
    // loaded range, and the range the scroll listener asks for next (ms)
    long minTime, maxTime;
    long startTime, endTime;
    TextView headerText, footerText;
    private CalendarChangeObserver observer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sc_list);
        AppSettings.loadPreferences(this);
        context = this;
        handler = new Handler();

        findViewById(R.id.buttonReturn).setOnClickListener(new BackButtonListener(this));

        items = new ArrayList<EventItem>();
        adapter = new EventAdapter(this, items);
        listView = (ListView) findViewById(R.id.listViewSchedule);
        // The edge rows are inflated against the list so they get list layout params. They are not
        // attached here; addHeaderView and addFooterView attach them.
        headerText = (TextView) getLayoutInflater().inflate(R.layout.sc_list_edge, listView, false);
        footerText = (TextView) getLayoutInflater().inflate(R.layout.sc_list_edge, listView, false);
        // These are added before setAdapter, as older Android versions require. Because of the
        // header, list positions run one ahead of the indices in items.
        listView.addHeaderView(headerText, null, false);
        listView.addFooterView(footerText, null, false);
        listView.setAdapter(adapter);

        // reloads the loaded range when the device calendar's events change
        observer = new CalendarChangeObserver(this, handler);
        // The true flag also reports changes to single event URIs below the events URI. The
        // observer is unregistered in onDestroy.
        getContentResolver().registerContentObserver(
                Uri.parse(CalendarUriProvider.getEventsUri()), true, observer);

        String tz = TimeZone.getDefault().getID();
        // This is the day key of now in the device zone, which is passed as both zone arguments.
        todayKey = DateUtil.toLocalDateInt(System.currentTimeMillis(), tz, tz);

        // First range: from the first of last month to the end of next month.
        Calendar calendar = Calendar.getInstance();
        // set() leaves the milliseconds as they were, so they are cleared next to put minTime
        // exactly on midnight of the 1st.
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 1, 0, 0, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.MONTH, -1);
        minTime = calendar.getTimeInMillis();
        // Adding three months from the start makes maxTime the 1st of the month after next, so the
        // range holds last, this and next month whole.
        calendar.add(Calendar.MONTH, 3);
        maxTime = calendar.getTimeInMillis();

        // The first build appends, then selects the first day from today on.
        loadPending = true;
        seekingToday = true;
        jumpToToday = true;
        appendRows = true;
        // registering calls onScroll at once, so it waits until the first range and loadPending are set
        listView.setOnScrollListener(new ScrollLoadListener(this));
        loadRange(minTime, maxTime);
    }

    @Override
    protected void onResume() {
        super.onResume();
        int[] clrs = ThemeHelper.getThemeResources(this);
        findViewById(R.id.relativeLayoutToolbar).setBackgroundResource(clrs[0]);
        ((TextView) findViewById(R.id.textViewTitle)).setTextColor(getResources().getColor(clrs[3]));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getContentResolver().unregisterContentObserver(observer);
    }

    /**
     * Widens the loaded range and loads [start, end) on a worker thread.
     */
    final void loadRange(long start, long end) {
        // The bounds are widened before the thread starts, so the worker's loadEvents already
        // reads the new minTime and maxTime.
        if (start < minTime)
            minTime = start;
        if (end > maxTime)
            maxTime = end;
        // Each call starts its own thread.
        new Thread(new LoadEventsTask(this, start, end)).start();
    }

    /**
     * Runs on the worker thread: reads both stores for the whole loaded range, as the month view
     * does for its grid.
     */
    final void loadEvents() {
        AppSettings.getCache(context).load();
        holidayHelper = AppSettings.getHolidayHelper(context);

        ArrayList localEvents = new ArrayList();
        EventQuery eventQuery = new EventQuery(context);
        eventQuery.queryEvents(localEvents, minTime, maxTime);

        ArrayList alarms = AlarmQuery.query(getContentResolver(), minTime, maxTime);
        // Both lists are complete before merging. listData is replaced in one assignment rather
        // than filled in place.
        AlarmMerger.merge(alarms, localEvents);
        listData = new AlarmQueueImpl(alarms);
    }

    /**
     * Shows the list once its rows are in place.
     */
    final void onListBuilt(ScListAct activity) {
        activity.listView.setVisibility(View.VISIBLE);
    }

    /**
     * Rows of the list: a day header (dayHeader) with that day's first event, or a further event.
     */
    static final class EventAdapter extends ArrayAdapter<EventItem> {

        private final LayoutInflater inflater;
        private final IconResolver iconResolver;

        EventAdapter(Context context, ArrayList<EventItem> items) {
            super(context, 0, items);
            inflater = LayoutInflater.from(context);
            iconResolver = new IconResolver(context);
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // Headers and plain rows use different layouts. The two view types keep a recycled
            // view from going to the other kind, so inflating only on null is enough.
            return getItem(position).dayHeader ? 0 : 1;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            EventItem item = getItem(position);
            if (view == null) {
                view = inflater.inflate(item.dayHeader ? R.layout.sc_list_day : R.layout.sc_list_row,
                        parent, false);
            }
            // A header row also shows that day's first event, so both layouts must carry the time,
            // title and mark views used below.
            if (item.dayHeader) {
                // red on Sunday or a holiday, blue on Saturday
                int color = Color.BLACK;
                // A holiday takes the Sunday color even when it falls on a Saturday.
                if (item.dayOfWeek == Calendar.SUNDAY || item.holiday) {
                    color = getContext().getResources().getColor(R.color.color_sunday);
                } else if (item.dayOfWeek == Calendar.SATURDAY) {
                    color = getContext().getResources().getColor(R.color.color_satday);
                }
                TextView tv = (TextView) view.findViewById(R.id.textViewDate);
                tv.setText(item.title);
                tv.setTextColor(color);
                tv = (TextView) view.findViewById(R.id.textViewWeek);
                tv.setText(item.weekdayText);
                tv.setTextColor(color);
            }
            AlarmEntry alarm = item.alarm;
            TextView time = (TextView) view.findViewById(R.id.textViewTime);
            // Timed events show their start time only.
            if (alarm.allDay == 1) {
                time.setText(R.string.list_all_day);
            } else {
                time.setText(DateUtil.formatClockTimeOf(new Date(alarm.startTime)));
            }
            ((TextView) view.findViewById(R.id.textViewTitle)).setText(alarm.title);
            // the default mark for events without a linked app row
            String mark = alarm.event != null ? alarm.event.getMark() : AppSettings.defaultMark;
            ((ImageView) view.findViewById(R.id.imageViewMark))
                    .setImageResource(iconResolver.getIconResource(mark));
            return view;
        }
    }
}
