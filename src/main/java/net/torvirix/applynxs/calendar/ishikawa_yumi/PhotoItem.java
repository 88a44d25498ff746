/*
 * Holds one photo-picker row as two tag and bitmap pairs; a null tag2 tells PhotoAdapter to hide
 * the second slot.
 */
package net.torvirix.applynxs.calendar.ishikawa_yumi;

import android.graphics.drawable.BitmapDrawable;

final class PhotoItem {
    final PhotoSelectAct activity;
    String tag1;
    String tag2;
    BitmapDrawable bitmap1;
    BitmapDrawable bitmap2;
	PhotoItem(PhotoSelectAct activity) {
		this.activity = activity;
		tag1 = null;
		tag2 = null;
		bitmap1 = null;
		bitmap2 = null;
	}
}
