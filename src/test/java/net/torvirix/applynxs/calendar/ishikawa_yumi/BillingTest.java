/*
 * Drives the in-app purchase flow under Robolectric. The top screen opens the billing screen, a
 * buy press starts the store's purchase screen, and a purchase delivered through the stubbed
 * billing service raises AppSettings.buyFlags. That value is also written under "buy_flags" in the
 * "setup" preferences. Store notices arrive as started services that the test hands to
 * BillingService itself, so each step that expects the store to answer calls deliverStoreNotices
 * first. buyFlags is static state that the activities read when they start to enable or disable
 * their buttons, so it is zeroed before every test.
 */
package net.torvirix.applynxs.calendar.ishikawa_yumi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.Button;

import com.android.vending.billing.MarketBillingServiceStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    private static final String SKU = "net.torvirix.applynxs.calendar.ishikawa_yumi.purchase.";

    @Before
    public void setUp() {
        TestDevice.setUp();
        AppSettings.buyFlags = 0;
    }

    @After
    public void tearDown() {
        TestDevice.tearDown();
    }

    /** The store answers unpaid; only the test's delivered set 1 unlocks set 2 and 17 photos. */
    @Test
    public void purchaseFromTopScreen() {
        TopViewActivity top = TestDevice.start(TopViewActivity.class, null).get();
        top.findViewById(R.id.buttonPurchase).performClick();
        BillingAct billing = TestDevice.start(BillingAct.class, shadowOf(top).getNextStartedActivity()).get();
        // With no flag, only the bundle button and set 1 are enabled; sets 2 to 4 stay disabled.
        assertButtons(billing, true, true, false, false, false);

        // a buy press opens the store's purchase screen, which is never completed
        billing.findViewById(R.id.buttonBuy1).performClick();
        // The buy press starts an intent with the stub's purchase-screen action and the item id,
        // which is the SKU prefix plus the set number.
        Intent screen = shadowOf(billing).getNextStartedActivity();
        assertEquals(MarketBillingServiceStub.PURCHASE_SCREEN, screen.getAction());
        assertEquals(SKU + "1", screen.getStringExtra("ITEM_ID"));
        // Notices from a request the store never completed must leave the flags at 0 and the
        // buttons unchanged.
        deliverStoreNotices();
        assertEquals(0, AppSettings.buyFlags);
        assertButtons(billing, true, true, false, false, false);

        ((MarketBillingServiceStub) BillingService.billingStub).deliverPurchase(billing, SKU + "1");
        deliverStoreNotices();
        // the purchase is posted from a thread of its own
        TestDevice.waitFor(() -> AppSettings.buyFlags != 0);
        // Flag 1 disables the bundle and set 1 and enables set 2 alone.
        assertButtons(billing, false, false, true, false, false);
        assertEquals("Bought", ((Button) billing.findViewById(R.id.buttonBuy1)).getText().toString());
        // The flag is also persisted, read back through the activity's own preferences.
        assertEquals(1, billing.getSharedPreferences("setup", 0).getInt("buy_flags", 0));

        // op 1 with a photo name opens the photo picker; the count below measures what the
        // purchase unlocked.
        Intent pick = new Intent(top, PhotoSelectAct.class).putExtra("op", 1).putExtra("photo", "top01.png");
        PhotoSelectAct select = TestDevice.start(PhotoSelectAct.class, pick).get();
        int photos = 0;
        for (int i = 0; i < select.adapter.getCount(); i++) {
            // An item with a tag2 stands for two photos, so this counts photos, not list rows.
            photos += ((PhotoItem) select.adapter.getItem(i)).tag2 == null ? 1 : 2;
        }
        assertEquals(17, photos);
    }

    /** Canceled and refunded orders set no flag. */
    @Test
    public void canceledOrRefundedSetsNothing() {
        BillingAct billing = TestDevice.start(BillingAct.class, null).get();
        // Results go straight to the observer and skip the store; neither a canceled set nor a
        // refunded bundle may change anything.
        BillingManager.observer.onPurchaseResult(PurchaseState.CANCELED, SKU + "1", null);
        BillingManager.observer.onPurchaseResult(PurchaseState.REFUNDED, SKU + "all", null);
        assertEquals(0, AppSettings.buyFlags);
        // contains rather than getInt, so even a stored 0 under the key would fail.
        assertFalse(billing.getSharedPreferences("setup", 0).contains("buy_flags"));
        assertButtons(billing, true, true, false, false, false);
    }

    /** Flags 4 (sets 1 to 3 bought) enable only set 4. */
    @Test
    public void flagsFourEnableOnlySetFour() {
        AppSettings.buyFlags = 4;
        BillingAct billing = TestDevice.start(BillingAct.class, null).get();
        // Only set 4 is enabled; set 3's button must also carry the bought label.
        assertButtons(billing, false, false, false, false, true);
        assertEquals("Bought", ((Button) billing.findViewById(R.id.buttonBuy3)).getText().toString());
    }

    /** The older screen restores the transactions once, then buys its one product unpaid. */
    @Test
    public void oldScreenRestoresAndBuysItsProduct() {
        BillingActOld old = TestDevice.start(BillingActOld.class, null).get();
        deliverStoreNotices();
        // The restore answer is recorded as a boolean preference; the wait ends once it is true.
        TestDevice.waitFor(() -> old.getSharedPreferences("setup", 0).getBoolean("restore_transactions_response", false));
        old.findViewById(R.id.buttonBuy1).performClick();
        Intent screen = shadowOf(old).getNextStartedActivity();
        // The older screen sells a fixed item id that does not use the SKU prefix.
        assertEquals("moe_voice001", screen.getStringExtra("ITEM_ID"));
        // Opening the purchase screen sets no flag by itself.
        assertEquals(0, AppSettings.buyFlags);
    }

    /**
     * all is the expected enabled state of the bundle button. sets holds the expected states of
     * set buttons 1 to 4 in order and needs at least four entries, or the loop throws
     * ArrayIndexOutOfBoundsException.
     */
    private static void assertButtons(BillingAct billing, boolean all, boolean... sets) {
        assertEquals(all, billing.findViewById(R.id.buttonBuyAll).isEnabled());
        int[] ids = { R.id.buttonBuy1, R.id.buttonBuy2, R.id.buttonBuy3, R.id.buttonBuy4 };
        for (int i = 0; i < ids.length; i++) {
            assertEquals("set " + (i + 1), sets[i], billing.findViewById(ids[i]).isEnabled());
        }
    }

    /** Hands the store's notices to BillingService, as the system starts it with them. */
    private static void deliverStoreNotices() {
        Application app = RuntimeEnvironment.getApplication();
        Intent notice;
        int startId = 0;
        // Drains every service start queued on the application. Only intents addressed to this
        // package are run; the others are consumed and ignored.
        while ((notice = shadowOf(app).getNextStartedService()) != null) {
            if (app.getPackageName().equals(notice.getPackage())) {
                // Each notice runs in a freshly built service with a rising start id: 1, 2, and so
                // on.
                Robolectric.buildService(BillingService.class, notice).create().startCommand(0, ++startId);
            }
        }
    }
}
