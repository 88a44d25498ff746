package net.torvirix.applynxs.calendar.ishikawa_yumi;

/**
 * One row of the app list: icon, title and the link a tap opens.
 */
final class AppLink {
    final AppListAct activity;
    /**
     * A drawable resource id, passed to setImageResource by AppListAdapter.
     */
    int iconId;
    String title;
    String link;
	AppLink(AppListAct activity) {
		this.activity = activity;
	}
}
