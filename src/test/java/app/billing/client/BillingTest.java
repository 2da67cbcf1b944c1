/*
 * Robolectric tests for BillingManager and PurchaseHelper. The first test feeds purchase updates
 * straight into purchasesListener and checks what reaches the PurchaseCallback. The second checks
 * that whenReady starts one connection, holds runnables while connecting and runs them at once
 * when connected. The third checks that each load of a saved purchase record adds one retry, that
 * the fifth load deletes it, and that pay resends kept records before opening the pay page.
 */
package app.billing.client;

import android.app.Activity;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.os.Binder;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.lg.sdk.api.LGOrderInfo;
import com.lg.sdk.api.LGSDK;
import com.lg.sdk.pay.view.XQBControlActivity;
import com.norrotra.GameTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.*;

import app.order.model.Config;
import app.util.JsonUtil;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class BillingTest extends GameTestBase {
    /**
     * Filled by the listener that newManager installs; tests clear it between phases.
     */
    final List<String> seen = new ArrayList<>();
    Activity activity;
    BillingManager manager;

    /**
     * Each call builds a fresh activity and manager. The second phase of the connection test
     * therefore starts unconnected and sees the store registered just before.
     */
    void newManager() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        manager = new BillingManager(activity);
        manager.listener = new BillingManager.PurchaseCallback() {
            // Recording the token lets the order of delivered purchases be checked, for example
            // bought t1 before bought t2.
            public void onSuccess(Purchase purchase) { seen.add("bought " + purchase.getPurchaseToken()); }

            public void onFailed(String message) { seen.add(message); }
        };
    }

    static BillingResult result(int code) {
        // Every result carries the debug text dbg, which appears in the output only where the
        // manager passes it through, as for codes 6 and 12.
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage("dbg").build();
    }

    @Test
    public void purchaseUpdatesReachTheListener() throws Exception {
        newManager();
        // Each of these eight codes has a fixed message of its own; 6 and 12 are sent separately
        // because they take the other two paths.
        for (int code : new int[]{1, 2, 3, -2, 5, 4, 7, 8}) {
            manager.purchasesListener.onPurchasesUpdated(result(code), null);
        }
        manager.purchasesListener.onPurchasesUpdated(result(6), null);
        // 12 is not among the listed codes or 6, so its text is the code and dbg joined, giving
        // "12   dbg".
        manager.purchasesListener.onPurchasesUpdated(result(12), null);
        // Each listed code has its own (hidden, so empty) message; 6 the debug message; others code and debug message.
        assertEquals(Arrays.asList("", "", "", "", "", "", "", "", "dbg", "12   dbg"), seen);

        seen.clear();
        // Purchase reads its token from the JSON text, so t1 and t2 come from these bodies.
        List<Purchase> purchases = Arrays.asList(new Purchase("{\"purchaseToken\":\"t1\"}", "s1"),
                new Purchase("{\"purchaseToken\":\"t2\"}", "s2"));
        manager.purchasesListener.onPurchasesUpdated(result(BillingClient.BillingResponseCode.OK), purchases);
        assertEquals(Arrays.asList("bought t1", "bought t2"), seen);
        // With the listener null, the next update only has to return without throwing.
        manager.listener = null; // no listener: nothing to tell
        manager.purchasesListener.onPurchasesUpdated(result(6), null);
    }

    @Test
    public void whenReadyConnectsWaitsOrRunsAtOnce() {
        newManager();
        List<String> ran = new ArrayList<>();
        // No store on this device: the library answers the connection with "unavailable".
        manager.whenReady(() -> ran.add("first"));
        // With no store service bound, the connection fails at once. The failure message reaches
        // the listener, and the runnable "first" never runs, as the later contents of ran also
        // show.
        assertEquals(Collections.singletonList("Billing service unavailable on device."), seen);
        assertEquals(Collections.emptyList(), ran);

        // A store service that the device can bind (a bare Binder answers every call with code 0, OK).
        ComponentName store = new ComponentName("com.android.vending", "com.android.vending.Billing");
        shadowOf(activity.getPackageManager()).addServiceIfNotPresent(store);
        shadowOf(activity.getPackageManager()).addIntentFilterForService(store,
                new IntentFilter("com.android.vending.billing.InAppBillingService.BIND"));
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(store, new Binder());
        // Built after the registration, so this manager binds to the registered store.
        newManager();
        manager.whenReady(() -> ran.add("connects"));
        // The first whenReady starts the connection, which is still pending here.
        assertEquals(BillingClient.ConnectionState.CONNECTING, manager.billingClient.getConnectionState());
        // A second call made while connecting must wait, so ran is still empty afterwards.
        manager.whenReady(() -> ran.add("waits"));
        assertEquals(Collections.emptyList(), ran);
        // Waits until both held runnables have run; their relative order is not asserted.
        runUntil(() -> ran.size() == 2);
        assertTrue(ran.containsAll(Arrays.asList("connects", "waits")));
        manager.whenReady(() -> ran.add("at once"));
        // Once connected, whenReady runs the runnable before returning, so it is the third entry
        // immediately.
        assertEquals("at once", ran.get(2));
    }

    @Test
    public void purchaseRecordsCountTheirRetriesAndGoAfterFour() throws Exception {
        newManager();
        // The record directory is the files dir, a doubled separator and the package name. File
        // collapses the doubled separator, so the file tok1 here is the one PurchaseHelper reads.
        String dir = activity.getFilesDir() + File.separator + File.separator + activity.getPackageName() + File.separator;
        // A null pay view is enough for loading and clearing records.
        PurchaseHelper helper = new PurchaseHelper(null);
        JsonUtil.save(dir, "tok1", "{}");
        for (int tries = 1; tries <= 4; tries++) {
            Map record = helper.loadRecordMap("tok1");
            // Each load raises the stored count and writes it back, so the map and the file agree:
            // 1 after the first load, 4 after the fourth.
            assertEquals(String.valueOf(tries), record.get("")); // the retry count, under its hidden key
            assertEquals(String.valueOf(tries), JsonUtil.getValue(JsonUtil.load(dir, "tok1"), ""));
        }
        // The fifth load returns null and deletes the file; a name with no file also returns null.
        assertNull(helper.loadRecordMap("tok1"));
        assertFalse(new File(dir, "tok1").exists());
        assertNull(helper.loadRecordMap("none"));

        // clearRecords removes only the record named by Config.secret, so tok2 goes and tok3
        // stays.
        Config.secret = "tok2";
        JsonUtil.save(dir, "tok2", "{}");
        JsonUtil.save(dir, "tok3", "{}");
        PurchaseHelper.clearRecords(helper);
        assertFalse(new File(dir, "tok2").exists());
        assertTrue(new File(dir, "tok3").exists());

        // Pay resends kept records first: the record is loaded (one more try), its resend stops at
        // the empty address (caught), and the pay page still opens.
        LGSDK.getInstance().pay(activity, null, new LGOrderInfo());
        // tok3 was saved as an empty object, so pay's single load leaves its count at 1.
        assertEquals("1", JsonUtil.getValue(JsonUtil.load(dir, "tok3"), ""));
        assertEquals(XQBControlActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
