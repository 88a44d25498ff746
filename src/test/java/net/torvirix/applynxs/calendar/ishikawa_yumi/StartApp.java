/*
 * Runs as a single Robolectric test. After TestDevice.setUp it builds and resumes TopViewActivity
 * and lets the main looper run what falls due in the next two seconds of its clock. It then prints
 * the visible texts, the ticker text and the current photo name, clicks the calendar button, waits
 * another two seconds and prints the screen again.
 */
package net.torvirix.applynxs.calendar.ishikawa_yumi;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start example (README): does the device's part, launches TopViewActivity and prints what
 * the screen shows. Not part of the test run; started with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        TestDevice.setUp();
        TopViewActivity top = Robolectric.buildActivity(TopViewActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        System.out.println("== TopViewActivity ==");
        print(top.getWindow().getDecorView(), "");
        System.out.println("ticker: " + ((MarqueeView) top.findViewById(R.id.marqueeView)).text);
        System.out.println("photo: " + PhotoWallpaper.currentName);
        top.findViewById(R.id.buttonCalendar).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        System.out.println("== after the calendar button ==");
        print(top.getWindow().getDecorView(), "");
    }

    private static void print(View v, String indent) {
        // An invisible view ends the walk at that point, so nothing inside a GONE layout is
        // printed, even views that are VISIBLE themselves.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println(indent + v.getClass().getSimpleName() + ": " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                // Indentation grows only below a group that has an id, so nested groups without
                // ids print at the same depth.
                print(((ViewGroup) v).getChildAt(i), indent + (v.getId() != View.NO_ID ? "  " : ""));
            }
        }
    }
}
