/*
 * A list adapter for the photo picker in which each row shows up to two thumbnails taken from a
 * PhotoItem. getView binds both slots, hides the second slot when tag2 is null, and disables the
 * button whose tag matches activity.selectedIndex. A click stores that button's tag as the new
 * selectedIndex and asks activity.adapter to redraw, which re-runs the enable logic for every
 * visible row.
 */
package net.torvirix.applynxs.calendar.ishikawa_yumi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;

import java.util.ArrayList;

final class PhotoAdapter extends ArrayAdapter implements View.OnClickListener{
    final PhotoSelectAct activity;
	private LayoutInflater inflater;

	PhotoAdapter(PhotoSelectAct activity, Context context, ArrayList source) {
		super(context, 0, source);
		this.activity = activity;
		this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

    public final View getView(int position, View convertView, ViewGroup parent) {
    	PhotoItem item = (PhotoItem)getItem(position);

        View view = convertView;
        if (view == null) {
        	view = this.inflater.inflate(R.layout.photo, null);
        }

        // Rows are recycled, so each call resets the image, tag, listener and enabled state
        // instead of relying on the previous binding.
        ImageButton button = (ImageButton)view.findViewById(R.id.imageButtonFrame1);
        ImageView image = (ImageView)view.findViewById(R.id.imageViewPhoto1);
        image.setImageBitmap(item.bitmap1.getBitmap());

        button.setTag(item.tag1);
        button.setOnClickListener(this);
        // Integer.valueOf parses the tag as a decimal number, so tag "3" disables its button when
        // selectedIndex is 3.
        if (activity.selectedIndex == Integer.valueOf(item.tag1)) {
            button.setEnabled(false);
        } else {
            button.setEnabled(true);
        }

        if (item.tag2 == null) {
        	// INVISIBLE keeps the second slot's space in the row, while VISIBLE restores a slot
        	// that a recycled view had hidden.
        	view.findViewById(R.id.linearLayoutPhoto2).setVisibility(View.INVISIBLE);
        } else {
        	view.findViewById(R.id.linearLayoutPhoto2).setVisibility(View.VISIBLE);
            button = (ImageButton)view.findViewById(R.id.imageButtonFrame2);
            image = (ImageView)view.findViewById(R.id.imageViewPhoto2);
            image.setImageBitmap(item.bitmap2.getBitmap());

            button.setTag(item.tag2);
            button.setOnClickListener(this);

            if (activity.selectedIndex == Integer.valueOf(item.tag2)) {
                button.setEnabled(false);
            } else {
                button.setEnabled(true);
            }
        }

        return view;
    }

	// 選択された場合
	@Override
	public void onClick(View view) {
		// The tag set in getView is read back here; a tag that is not a number would make valueOf
		// throw NumberFormatException.
		String key = (String) view.getTag();
		activity.selectedIndex = Integer.valueOf(key);
		activity.adapter.notifyDataSetChanged();
	}

}
