/*
 * Maps mark names to drawable icons by position in two parallel arrays, and offers a dialog that
 * lists each mark with its icon. A pick stores that mark on the event and shows its icon in the
 * given image view. The context passed to the constructor builds both the adapter and the dialog.
 */
package net.torvirix.applynxs.calendar.ishikawa_yumi;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.SimpleAdapter;

import com.trad_inc.custom.MyImageView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * イベントのマーク名とアイコンのリソースを対応させる。
 */
public final class IconResolver {

    // マーク名。MARKS[0] がデフォルトのマーク
    public static final String[] MARKS = {
            "red", "orange", "yellow", "green", "blue", "purple", "pink", "gray"
    };

    // MARKS と同じ並びのアイコン
    private static final int[] ICONS = {
            R.drawable.mark_red, R.drawable.mark_orange, R.drawable.mark_yellow, R.drawable.mark_green,
            R.drawable.mark_blue, R.drawable.mark_purple, R.drawable.mark_pink, R.drawable.mark_gray
    };

    private Context context;

    public IconResolver(Context context) {
        this.context = context;
    }

    /**
     * An unknown or empty mark gets the first mark's icon.
     */
    public int getIconResource(String mark) {
        // Calling equals on the array element makes a null mark safe: it matches nothing and falls
        // through to ICONS[0]. For example, "blue" matches index 4 and returns mark_blue.
        for (int i = 0; i < MARKS.length; i++) {
            if (MARKS[i].equals(mark)) {
                return ICONS[i];
            }
        }
        return ICONS[0];
    }

    /**
     * マークの選択ダイアログ。選んだマークを event の mark (timeZone) に入れ、画像を替える。
     */
    public void showIconPicker(final MyImageView image, final CalendarEvent event) {
        // Rows are built in MARKS order, with "icon" and "name" bound to the row layout's image
        // and text views.
        ArrayList<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
        for (int i = 0; i < MARKS.length; i++) {
            HashMap<String, Object> row = new HashMap<String, Object>();
            row.put("icon", ICONS[i]);
            row.put("name", MARKS[i]);
            rows.add(row);
        }
        SimpleAdapter adapter = new SimpleAdapter(context, rows, R.layout.mark_picker_row,
                new String[] {"icon", "name"}, new int[] {R.id.imageViewPickerMark, R.id.textViewPickerName});

        new AlertDialog.Builder(context)
                .setTitle(R.string.mark_title)
                .setAdapter(adapter, new DialogInterface.OnClickListener() {
                    // which is the tapped row's position, so it indexes MARKS and ICONS directly,
                    // since the rows follow the same order.
                    public void onClick(DialogInterface dialog, int which) {
                        event.setMark(MARKS[which]);
                        image.setImageResource(ICONS[which]);
                    }
                })
                .show();
    }
}
