/*
 * Backs the app list screen with AppLink items. Each row layout is inflated once and then reused
 * through convertView, and is refilled with the item's icon resource and title on every call.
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

/**
 * Shows one app per row: its icon and title.
 */
final class AppListAdapter extends ArrayAdapter {
    final AppListAct activity;
	private LayoutInflater inflater;

	AppListAdapter(AppListAct activity, Context context, ArrayList source) {
		// Resource id 0 is passed because getView is overridden and inflates its own row layout.
		super(context, 0, source);
		this.activity = activity;
		this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

    /**
     * A recycled row still shows the previous item, so both the icon and the title are set on
     * every call, not only after inflating.
     */
    public final View getView(int position, View convertView, ViewGroup parent) {
    	AppLink item = (AppLink)getItem(position);

        View view = convertView;
        if (view == null) {
        	view = this.inflater.inflate(R.layout.app_list_row, null);
        }

        ((ImageView)view.findViewById(R.id.imageViewIcon)).setImageResource(item.iconId);
        ((TextView)view.findViewById(R.id.textViewAppTitle)).setText(item.title);

        return view;
    }
}
