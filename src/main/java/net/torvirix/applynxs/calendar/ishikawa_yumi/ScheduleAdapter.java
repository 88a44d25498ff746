/*
 * Adapter that draws one day's AlarmEntry rows, each with a time span, a title and a mark icon.
 * getView reads the DayInfo given by setDayInfo for every row that is not all-day, so setDayInfo
 * must be called before such a row is drawn.
 */
package net.torvirix.applynxs.calendar.ishikawa_yumi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;

/**
 * 一日分のイベント一覧のアダプタ。項目は AlarmEntry。ヘッダとフッタは ListView の側で付ける。
 */
final class ScheduleAdapter extends ArrayAdapter {

    private LayoutInflater inflater;
    private IconResolver iconResolver;

    // 表示中の日
    private DayInfo dayInfo;

    ScheduleAdapter(Context context, ArrayList items) {
        super(context, 0, items);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        iconResolver = new IconResolver(context);
    }

    /** 時刻をこの日の範囲に切り詰めて表示するための日。 */
    final void setDayInfo(DayInfo dayInfo) {
        this.dayInfo = dayInfo;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            // Every row uses the same layout, so a recycled view is reused as it is and only its
            // texts and icon are set again.
            v = inflater.inflate(R.layout.day_sc_list_row, null);
        }
        AlarmEntry entry = (AlarmEntry) getItem(position);

        // 終日、または前日から/翌日へ続く分はこの日の始まり/終わりで表示
        String time;
        if (entry.allDay == 1) {
            time = getContext().getString(R.string.all_day);
        } else {
            // An entry that began on an earlier day starts at this day's start time. One that runs
            // past this day's end gets an empty end, so its text ends in " - ".
            long start = Math.max(entry.startTime, dayInfo.getStartTime());
            String end = entry.endTime > dayInfo.getEndTime() ? "" : DateUtil.formatClockTimeOf(new Date(entry.endTime));
            time = DateUtil.formatClockTimeOf(new Date(start)) + " - " + end;
        }
        ((TextView) v.findViewById(R.id.textViewRowTime)).setText(time);
        ((TextView) v.findViewById(R.id.textViewRowTitle)).setText(entry.title);

        // Rows with no linked app event show the default mark.
        String mark = entry.event != null ? entry.event.getMark() : AppSettings.defaultMark;
        ((ImageView) v.findViewById(R.id.imageViewRowMark)).setImageResource(iconResolver.getIconResource(mark));
        return v;
    }
}
