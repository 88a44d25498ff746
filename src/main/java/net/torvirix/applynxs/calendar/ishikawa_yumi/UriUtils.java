package net.torvirix.applynxs.calendar.ishikawa_yumi;

import android.net.Uri;

public final class UriUtils {
    public static Uri appendId(Uri uri, long id) {
        return uri.buildUpon().appendEncodedPath(String.valueOf(id)).build();
    }
}
