package net.torvirix.applynxs.calendar.ishikawa_yumi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class H7ScratchTest {
    @Before
    public void setUp() {
        TestDevice.setUp();
        AppSettings.buyFlags = 0;
    }

    @Test
    public void oldScreen() {
        BillingActOld old = Robolectric.buildActivity(BillingActOld.class).setup().get();
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("TITLE " + ((TextView) old.findViewById(R.id.textViewTitle)).getText());
        Intent notice;
        int n = 0;
        while ((notice = shadowOf(app).getNextStartedService()) != null) {
            System.out.println("SVC " + notice);
            if (app.getPackageName().equals(notice.getPackage())) {
                Robolectric.buildService(BillingService.class, notice).create().startCommand(0, ++n);
            }
        }
        assertTrue(old.getSharedPreferences("setup", 0).getBoolean("restore_transactions_response", false));
        old.findViewById(R.id.buttonBuy1).performClick();
        Intent screen = shadowOf(old).getNextStartedActivity();
        System.out.println("SCREEN " + screen + " " + screen.getExtras());
    }

    @Test
    public void noStore() {
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.android.vending.billing.MarketBillingService.BIND");
        org.robolectric.android.controller.ActivityController<BillingAct> c = Robolectric.buildActivity(BillingAct.class).setup();
        Dialog d = ShadowDialog.getLatestDialog();
        System.out.println("DIALOG " + shadowOf((android.app.AlertDialog) d).getTitle() + " / " + shadowOf((android.app.AlertDialog) d).getMessage());
        ((android.app.AlertDialog) d).getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        System.out.println("HELP " + shadowOf(c.get()).getNextStartedActivity());
        c.get().findViewById(R.id.buttonAppPlus).performClick();
        System.out.println("APPS " + shadowOf(c.get()).getNextStartedActivity());
        c.get().findViewById(R.id.imageButton1).performClick();
        System.out.println("FINISHING " + c.get().isFinishing());
        c.pause().stop().destroy();
    }
}
