package net.torvirix.applynxs.calendar.ishikawa_yumi;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads the photos that AssetInstaller copied from assets/resource into the app's files.
 */
public final class BitmapUtil {

    /** 写真番号 (top_photo_file_name と同じ並び) */
    static final int[] photoIds = {
            0, 1, 2, 3, 4, 5, 6,
            7, 8, 9, 10, 11, 12, 13, 14, 15, 16,
            17, 18, 19, 20, 21, 22, 23, 24, 25, 26,
            27, 28, 29, 30, 31, 32, 33, 34, 35, 36,
            37, 38, 39, 40, 41, 42, 43, 44, 45, 46 };

    /**
     * Returns the named photo file, or null when it cannot be read.
     */
    public static BitmapDrawable loadDrawable(String fileName, Context context) {
        // This reads from the app's private files, not from the assets.
        try {
            InputStream in = context.openFileInput(fileName);
            BitmapDrawable drawable = new BitmapDrawable(context.getResources(), BitmapFactory.decodeStream(in));
            in.close();
            return drawable;
        } catch (IOException e) {
            // A missing file throws FileNotFoundException, which is an IOException, so it also
            // ends here and returns null.
            return null;
        }
    }
}
