package net.torvirix.applynxs.calendar.ishikawa_yumi;

import static net.torvirix.applynxs.calendar.ishikawa_yumi.TestDevice.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.ads.server.AdServerStub;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The ad banner at the foot of the help screen, against the ad server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AdBannerTest {
    /**
     * This is the path prefix of ad requests, as counted by server.count.
     */
    private static final String AD = "iphone_get_ad.php/";

    private AdServerStub server;
    private HelpMainAct act;
    private boolean told;

    @Before
    public void setUp() {
        TestDevice.setUp();
        server = TestDevice.adServer;
        // With one-second rotation, idling the looper one second brings the next ad. The stub is
        // shared through TestDevice, so tearDown puts these settings back.
        server.interval = 1;
        server.requests.clear();
    }

    @After
    public void tearDown() {
        TestDevice.tearDown();
        server.interval = 30;
        server.banners = 3;
        server.errorCode = null;
    }

    @Test
    public void bannerLoadsRotatesAndOpensItsSite() {
        start();
        waitFor(() -> banner().getVisibility() == View.VISIBLE);
        Bitmap first = ((BitmapDrawable) banner().getDrawable()).getBitmap();
        // The banner is 320 by 50.
        assertEquals(320, first.getWidth());
        assertEquals(50, first.getHeight());
        assertTrue(told);
        waitFor(() -> server.count("iphone_track.php/") == 1);

        // one interval later the next promotion
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> ((BitmapDrawable) banner().getDrawable()).getBitmap() != first);
        // The config is asked for only once; only the ad request repeats.
        assertEquals(2, server.count(AD));
        assertEquals(1, server.count("iphone_get_config.php/"));

        banner().performClick();
        Intent site = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertTrue(site.getDataString().startsWith(server.url + "promotion/"));
        waitFor(() -> server.count("iphone_click.php/") == 1);
    }

    @Test
    public void errorCodeOneAsksAgainOtherCodesStop() {
        server.errorCode = "1";
        start();
        // the clock stays still, so only the answers can ask again
        waitFor(() -> server.count(AD) >= 3);
        // From now on every answer carries code 7, and asked is the ad count once the requests
        // settle.
        server.errorCode = "7";
        int asked = settle();
        // Three rotation periods must pass without a single new ad request.
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            settle();
        }
        assertEquals(asked, server.count(AD));
        assertTrue(banner().getVisibility() != View.VISIBLE);
    }

    @Test
    public void promotionEmptyAsksAgainEightTimesThenWaitsForTheRotation() {
        server.banners = 0;
        start();
        // the rotation's request and eight more
        assertEquals(9, settle());
        server.banners = 3;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> banner().getVisibility() == View.VISIBLE);
        assertTrue(told);
    }

    /** A paused help page's banner asks the ad server for nothing. */
    @Test
    public void pausedHelpPageAsksNothing() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HelpSubAct.class).putExtra("op", 0);
        // The page is paused before the 250 ms config timer can fire.
        TestDevice.start(HelpSubAct.class, intent).pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        settle();
        assertTrue(server.requests.isEmpty());
    }

    /** Opens the help screen and lets its timer ask for the config (250 ms). */
    private void start() {
        // The listener is set before the looper idles, so the first answer already reaches it.
        act = TestDevice.start(HelpMainAct.class, null).get();
        // records the call and hands it on to the screen
        act.adContainer.setListener(() -> {
            told = true;
            act.onComplete();
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
    }

    private ImageView banner() {
        ViewGroup view = (ViewGroup) act.adContainer.getView();
        for (int i = 0; i < view.getChildCount(); i++) {
            if (view.getChildAt(i) instanceof ImageView) {
                return (ImageView) view.getChildAt(i);
            }
        }
        throw new AssertionError("no banner view");
    }

    /** Runs the main looper until no request has come for half a second; returns the ad requests. */
    private int settle() {
        // An array is used because the lambda may only change the contents of an effectively final
        // variable. The -1 makes the first poll record the count.
        long[] last = { -1, 0 }; // the request count, and when it last changed
        waitFor(() -> {
            if (server.requests.size() != last[0]) {
                last[0] = server.requests.size();
                last[1] = System.currentTimeMillis();
            }
            // This is measured in real time, and any new request restarts the half second.
            return System.currentTimeMillis() - last[1] >= 500;
        });
        // The wait covers every request, but only ad requests are counted.
        return server.count(AD);
    }
}
