/*
 * Robolectric tests of the photo and theme settings. One walks from the top screen through
 * PhotoSettingAct and PhotoSelectAct, handing each activity's result back to its caller by hand
 * through the shadows. It then checks the saved SharedPreferences and the image the resumed top
 * screen shows. The other counts the photos PhotoSelectAct offers for two values of the purchase
 * flags.
 */
package net.torvirix.applynxs.calendar.ishikawa_yumi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PhotoSettingsTest {
    @Before
    public void setUp() {
        TestDevice.setUp();
    }

    @After
    public void tearDown() {
        TestDevice.tearDown();
    }

    /** Theme 2, fixed mode and the third top photo, chosen from the top screen. */
    @Test
    public void settingsFromTopScreen() {
        // The controller is kept so top can be paused, stopped, restarted and resumed around the
        // settings screens, as a real launch and return would do.
        ActivityController<TopViewActivity> topCtl = TestDevice.start(TopViewActivity.class, null);
        TopViewActivity top = topCtl.get();
        top.findViewById(R.id.buttonSetting).performClick();
        ShadowActivity.IntentForResult toSettings = shadowOf(top).getNextStartedActivityForResult();
        assertEquals(201, toSettings.requestCode);
        topCtl.pause().stop();

        PhotoSettingAct settings = TestDevice.start(PhotoSettingAct.class, toSettings.intent).get();
        ((Spinner) settings.findViewById(R.id.spinnerTheme)).setSelection(1);
        // Runs the queued spinner selection callback, so the toolbar has its new background before
        // it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        // The expected colour is read from the toolbar_b drawable rather than written as a number.
        int black = ((ColorDrawable) settings.getResources().getDrawable(R.drawable.toolbar_b)).getColor();
        assertEquals(black, ((ColorDrawable) settings.findViewById(R.id.linearLayoutToolbar).getBackground()).getColor());
        settings.findViewById(R.id.radioManual).performClick();

        settings.findViewById(R.id.linearLayoutTopPhoto).performClick();
        ShadowActivity.IntentForResult toSelect = shadowOf(settings).getNextStartedActivityForResult();
        PhotoSelectAct select = TestDevice.start(PhotoSelectAct.class, toSelect.intent).get();
        ListView list = (ListView) select.findViewById(R.id.listView1);
        // the third photo is the first of the second row
        list.getChildAt(1).findViewById(R.id.imageButtonFrame1).performClick();
        select.findViewById(R.id.buttonReturn).performClick();
        // Robolectric does not deliver results between activities, so the picker's result code and
        // Intent are passed to settings by hand.
        shadowOf(settings).receiveResult(toSelect.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());

        // Leaving settings must set RESULT_OK and save the choices checked below.
        settings.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        SharedPreferences setup = top.getSharedPreferences("setup", Context.MODE_PRIVATE);
        assertEquals(1, setup.getInt("photo_change", 0));
        assertEquals("top03.png", setup.getString("photo_top", null));
        // The default 2 differs from the expected 1, so a missing key fails the check; 1 is the
        // spinner position chosen above.
        assertEquals(1, top.getSharedPreferences("setup_theme", Context.MODE_PRIVATE).getInt("theme", 2));

        // Restart, result, then resume follows the order of a real return, so top sees the result
        // before it resumes and shows the new photo.
        topCtl.restart();
        shadowOf(top).receiveResult(toSettings.intent, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
        topCtl.resume();
        BitmapDrawable shown = (BitmapDrawable) ((ImageView) top.findViewById(R.id.imageViewTop)).getDrawable();
        // Only a top-left pixel of a fixed colour passes, so a different image or a missing one
        // fails.
        assertEquals(Color.rgb(84, 7, 140), shown.getBitmap().getPixel(0, 0));
    }

    /** The picker offers 7 free photos, and 27 once set 2 is bought. */
    @Test
    public void photoCountFollowsPurchases() {
        Context app = RuntimeEnvironment.getApplication();
        new AssetInstaller(app);
        assertEquals(7, offeredPhotos(app, 0));
        assertEquals(27, offeredPhotos(app, 2));
    }

    private static int offeredPhotos(Context app, int buyFlags) {
        // commit() writes synchronously, so the flags are stored before the picker starts and
        // reads them.
        app.getSharedPreferences("setup", Context.MODE_PRIVATE).edit().putInt("buy_flags", buyFlags).commit();
        Intent intent = new Intent(app, PhotoSelectAct.class).putExtra("op", 1).putExtra("photo", "top01.png");
        PhotoSelectAct select = TestDevice.start(PhotoSelectAct.class, intent).get();
        int count = 0;
        for (int i = 0; i < select.adapter.getCount(); i++) {
            // A null tag2 means the item holds one photo. For example, three full items and a
            // single last one count 3*2 + 1 = 7.
            count += ((PhotoItem) select.adapter.getItem(i)).tag2 == null ? 1 : 2;
        }
        return count;
    }
}
