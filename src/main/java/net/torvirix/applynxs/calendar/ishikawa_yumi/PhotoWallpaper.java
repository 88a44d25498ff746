/*
 * Keeps the top-screen photo and a default calendar photo as static state shared across callers.
 * getCurrentDrawable loads AppSettings.photoTop when photoChange is 1, and otherwise steps forward
 * through a rotation list; either way it records the chosen name in currentName. pickDrawable
 * builds that list from the leading entries of top_photo_file_name, limited by purchase flags, and
 * moves from currentName with wrap-around. findCurrentIndex maps currentName back to an entry of
 * BitmapUtil.photoIds.
 */
package net.torvirix.applynxs.calendar.ishikawa_yumi;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

public final class PhotoWallpaper {
    protected static Drawable currentDrawable;
    protected static Drawable defaultDrawable;
    protected static String currentName;
    protected static long changeTime;

    public static Drawable getCurrentDrawable(Context context) {
    	Drawable drawable;

        if (AppSettings.photoChange == 1) {
            currentName = AppSettings.photoTop;
            drawable = BitmapUtil.loadDrawable(AppSettings.photoTop, context);
            currentDrawable = drawable;
        } else {
        	drawable = pickDrawable(context, true);
        }

        return drawable;
    }

    static Drawable pickDrawable(Context context, boolean forward) {

        String[] fileNames = context.getResources().getStringArray(
                R.array.top_photo_file_name);
        ArrayList photoList = new ArrayList();

        int count = 0;

        // The highest matching flag value sets how many leading array entries are offered: 16 or 8
        // gives 47, 4 gives 37, 2 gives 27, 1 gives 17, and no flag gives 7. The loop below also
        // caps the count at the array length.
        if ((AppSettings.buyFlags & 16) == 16
                || (AppSettings.buyFlags & 8) == 8) {
            count = 47;
        } else if ((AppSettings.buyFlags & 4) == 4) {
            count = 37;
        } else if ((AppSettings.buyFlags & 2) == 2) {
            count = 27;
        } else if ((AppSettings.buyFlags & 1) == 1) {
            count = 17;
        } else {
            count = 7;
        }

        for (int i = 0; i < count && i < fileNames.length; i++) {
            photoList.add(fileNames[i]);
        }

        // If the current name is missing, the index stays -1, so forward lands on 0 and backward
        // wraps to the last photo.
        int currentIndex = -1;
        if (currentName != null) {
            // This loop has no break, so if a name appears twice the later index is used.
            for (int i = 0; i < photoList.size(); i++) {
                if (currentName.equals(photoList.get(i))) {
                    currentIndex = i;
                }
            }
        }

        // With 7 photos, forward from index 6 wraps to 0 and backward from 0 goes to 6. If the
        // list is empty, get throws IndexOutOfBoundsException.
        if (forward) {
            currentIndex++;
            if (currentIndex >= photoList.size()) {
                currentIndex = 0;
            }
        } else {
            currentIndex--;
            if (currentIndex < 0) {
                currentIndex = photoList.size() - 1;
            }
        }

        currentName = (String) photoList.get(currentIndex);
        Drawable drawable = BitmapUtil.loadDrawable(currentName, context);
        currentDrawable = drawable;
        return drawable;
    }

    public static void setCurrentDrawable(Drawable drawable) {
        currentDrawable = drawable;
    }

    /**
     * The default photo is loaded on first use and cached; later calls return the cached drawable
     * until setDefaultDrawable replaces it.
     */
    public static Drawable getDefaultDrawable(Context context) {
        if (defaultDrawable == null) {
            defaultDrawable = BitmapUtil.loadDrawable(
                    AppSettings.photoCalendar, context);
        }
        return defaultDrawable;
    }

    public static void setDefaultDrawable(Drawable drawable) {
        defaultDrawable = drawable;
    }

    /**
     * Searches the whole array regardless of purchase flags and stops at the first match. It
     * returns the photoIds entry at that position, or 0 when currentName is null or not found.
     */
    static int findCurrentIndex(Context context) {
        int photoId = 0;
        String currentFile = currentName;
        String[] fileNames = context.getResources().getStringArray(
                R.array.top_photo_file_name);
        int position = -1;
        for (int i = 0; i < fileNames.length; i++) {
            if (fileNames[i].equals(currentFile)) {
                position = i;
                break;
            }
        }
        if (position >= 0) {
            photoId = BitmapUtil.photoIds[position];
        }
        return photoId;
    }
}
