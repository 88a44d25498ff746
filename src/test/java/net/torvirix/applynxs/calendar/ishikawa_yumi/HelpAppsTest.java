/*
 * Robolectric tests that drive the help and app-list screens from the top screen's buttons. Each
 * test clicks a button and reads the Intent the click recorded on the activity's shadow. It then
 * starts the next activity itself with that Intent through TestDevice and checks the texts shown
 * or the Intent a further tap fires. TestDevice is set up before each test and torn down after it.
 */
package net.torvirix.applynxs.calendar.ishikawa_yumi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpAppsTest {
    @Before
    public void setUp() {
        TestDevice.setUp();
    }

    @After
    public void tearDown() {
        TestDevice.tearDown();
    }

    /** Help → the fourth row's page, and the version page. */
    @Test
    public void helpPagesFromTopScreen() {
        Activity top = TestDevice.start(TopViewActivity.class, null).get();
        top.findViewById(R.id.buttonHelp).performClick();
        // Robolectric only records the Intent a click starts, so the test launches HelpMainAct
        // with that recorded Intent and keeps every extra the top screen put on it.
        HelpMainAct help = TestDevice.start(HelpMainAct.class, shadowOf(top).getNextStartedActivity()).get();

        // The subtitle and detail must match the help_use5 strings, so this row's Intent selects
        // that page of HelpSubAct.
        help.findViewById(R.id.vgHelp5).performClick();
        Activity page = TestDevice.start(HelpSubAct.class, shadowOf(help).getNextStartedActivity()).get();
        assertEquals(help.getString(R.string.help_use), text(page, R.id.textViewTitle));
        assertEquals(help.getString(R.string.help_use5), text(page, R.id.textViewSubTitle));
        assertEquals(help.getString(R.string.help_use5_detail), text(page, R.id.textViewDetail));

        help.findViewById(R.id.vgHelpOther1).performClick();
        // The version page is the same HelpSubAct class; only the extras in the recorded Intent
        // make it show the version layout instead of a help page.
        Activity version = TestDevice.start(HelpSubAct.class, shadowOf(help).getNextStartedActivity()).get();
        assertEquals("1.0", text(version, R.id.textViewVersion));
        version.findViewById(R.id.linearLayoutVersion).performClick();
        // Uri.equals compares the full string forms, so the link string must match exactly once
        // parsed.
        assertEquals(Uri.parse(help.getString(R.string.version_website_link)), shadowOf(version).getNextStartedActivity().getData());
    }

    /** Apps → one row per title; a tap opens that row's link. */
    @Test
    public void appListFromTopScreen() {
        Activity top = TestDevice.start(TopViewActivity.class, null).get();
        top.findViewById(R.id.buttonApps).performClick();
        Activity apps = TestDevice.start(AppListAct.class, shadowOf(top).getNextStartedActivity()).get();
        ListView list = (ListView) apps.findViewById(R.id.listView1);
        // The adapter count must equal the number of titles, so the list has no header or footer
        // rows.
        assertEquals(apps.getResources().getStringArray(R.array.app_titles).length, list.getAdapter().getCount());

        // Position 2 must open app_links[2], so list positions and array indices line up one to
        // one.
        shadowOf(list).performItemClick(2);
        Intent view = shadowOf(apps).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse(apps.getResources().getStringArray(R.array.app_links)[2]), view.getData());
    }

    /**
     * Throws a NullPointerException if the activity has no view with this id, and a
     * ClassCastException if the view is not a TextView.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
