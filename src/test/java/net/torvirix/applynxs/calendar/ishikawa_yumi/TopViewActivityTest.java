/*
 * Robolectric tests of the top screen. Each test starts with a fresh TestDevice (calendar
 * provider, billing service, ad server) and a started TopViewActivity, which tearDown destroys
 * again. The tests cover the ticking clock and scrolling ticker, the month embedded in place of
 * the clock, the month's clock button that brings the clock back, the screen each button starts,
 * and the copying of photo assets.
 */
package net.torvirix.applynxs.calendar.ishikawa_yumi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class TopViewActivityTest {
    private ActivityController<TopViewActivity> controller;
    private TopViewActivity top;

    @Before
    public void setUp() {
        TestDevice.setUp();
        controller = TestDevice.start(TopViewActivity.class, null);
        top = controller.get();
    }

    @After
    public void tearDown() {
        TestDevice.tearDown();
    }

    @Test
    public void showsClockAndEmbedsTodaysMonth() {
        String clock = ((TextView) top.findViewById(R.id.textViewClock)).getText().toString();
        // The clock text must be a 24-hour HH:MM:SS time, for example 09:05:41; the text itself is
        // passed as the failure message.
        assertTrue(clock, clock.matches("\\d\\d:\\d\\d:\\d\\d"));
        assertNotNull(((ImageView) top.findViewById(R.id.imageViewTop)).getDrawable());
        // the clock ticks (Timer thread) and the ticker scrolls (MarqueeScroller thread)
        MarqueeView marquee = (MarqueeView) top.findViewById(R.id.marqueeView);
        // The ticker offset is saved before waiting, so the check below sees real movement and not
        // the starting value.
        int offset = marquee.textOffset;
        TextView clockView = (TextView) top.findViewById(R.id.textViewClock);
        // Both conditions must hold at once. The clock text must differ, which takes at least one
        // second of real time, and the marquee offset must have moved; waitFor fails after 10 s.
        TestDevice.waitFor(() -> !clock.equals(clockView.getText().toString()) && offset != marquee.textOffset);

        top.findViewById(R.id.buttonCalendar).performClick();
        waitLoaded();

        MonthAct month = (MonthAct) MonthAct.activity;
        // The month activity runs as a child whose parent is the top activity itself, not a
        // separate screen.
        assertSame(top, month.getParent());
        TextView title = (TextView) month.getCurrentPage().rootView.findViewById(R.id.textViewMonth);
        assertEquals(DateUtil.formatMonth(new Date()), title.getText().toString());
        // the month is shown inside the top screen, in place of the clock
        assertTrue(title.isShown());
        assertEquals(View.GONE, top.findViewById(R.id.linearLayoutTop).getVisibility());
    }

    @Test
    public void buttonsOpenTheirScreens() {
        ShadowActivity shadow = shadowOf(top);
        int[] ids = {R.id.buttonList, R.id.buttonHelp, R.id.buttonApps, R.id.buttonPurchase};
        Class<?>[] screens = {ScListAct.class, HelpMainAct.class, AppListAct.class, BillingAct.class};
        for (int i = 0; i < ids.length; i++) {
            top.findViewById(ids[i]).performClick();
            // getNextStartedActivity takes intents off the queue one at a time, so each click is
            // matched with its own screen, in the same order as the two arrays.
            assertEquals(screens[i].getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        }
        top.findViewById(R.id.buttonSetting).performClick();
        ShadowActivity.IntentForResult settings = shadow.getNextStartedActivityForResult();
        assertEquals(PhotoSettingAct.class.getName(), settings.intent.getComponent().getClassName());
        // The settings screen is the only one started for a result, and its request code must be
        // 201.
        assertEquals(201, settings.requestCode);
    }

    @Test
    public void clockButtonOfTheMonthReturnsToTheClock() {
        top.findViewById(R.id.buttonCalendar).performClick();
        waitLoaded();

        ((MonthAct) MonthAct.activity).getCurrentPage().rootView.findViewById(R.id.buttonClock).performClick();
        Intent back = shadowOf(top).getNextStartedActivity();
        assertEquals("1", back.getStringExtra("monthClose"));
        // The intent carrying monthClose "1" is given to the top activity with
        // controller.newIntent, which then has to clear MonthAct.activity and show the clock
        // layout again.
        controller.newIntent(back);

        assertNull(MonthAct.activity);
        assertEquals(View.VISIBLE, top.findViewById(R.id.linearLayoutTop).getVisibility());
        assertEquals(View.GONE, top.findViewById(R.id.frameLayoutMonth).getVisibility());
    }

    @Test
    public void photosAreCopiedWhereWorldReadableFilesAreRefused() {
        // from API 24 on, a world-readable file throws
        top.getApplicationInfo().targetSdkVersion = 24;
        // With the copy and the stored setup version both removed first, the assertion passes only
        // if this AssetInstaller run writes top01.png itself.
        top.deleteFile("top01.png");
        top.getSharedPreferences("setup", 0).edit().remove("version").commit();
        new AssetInstaller(top);
        assertTrue(top.getFileStreamPath("top01.png").exists());
    }

    // the month's first load runs on a worker thread (MonthWaitTask) that posts back
    static void waitLoaded() {
        MonthAct month = (MonthAct) MonthAct.activity;
        // Polls until the month is neither loading nor flipping, running the main looper between
        // checks so the worker's posted result is applied.
        TestDevice.waitFor(() -> !month.loading && !month.flipping);
    }
}
