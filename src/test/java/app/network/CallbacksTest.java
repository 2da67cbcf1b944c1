/*
 * Feeds hand-made Retrofit answers straight into the SDK's callback classes, passing null for the
 * Call, and checks what each reports. It covers IpCheckCallback's boolean and PayInfoCallback's
 * effect on the pay page. It also covers ProductInfoCallback's receipt or message,
 * PurchaseCallback's handling of saved records and FbWayCallback's pass-through. Where a flow goes
 * on to a real request, the test lets it stop at Retrofit's refusal of the base address and checks
 * the state set before that point.
 */
package app.network;

import android.app.Activity;

import com.lg.sdk.api.LGSDK;
import com.lg.sdk.listener.GetFbWayListenner;
import com.lg.sdk.pay.view.XQBControlActivity;
import com.norrotra.GameTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.*;

import app.billing.client.PayInfoCallback;
import app.billing.client.DeviceInfoUploader;
import app.billing.client.ProductInfoCallback;
import app.billing.client.PurchaseCallback;
import app.billing.client.PurchaseHelper;
import app.event.StatusListener;
import app.order.model.Config;
import app.order.model.OrderInfo;
import app.order.model.ReceiptRecord;
import app.order.model.TokenHolder;
import app.util.JsonUtil;
import okhttp3.ResponseBody;
import retrofit2.Response;

import static org.junit.Assert.*;

/** Answers fed to the Retrofit callbacks; their keys are hidden, so every field read is the field "". */
public class CallbacksTest extends GameTestBase {

    static Response<ResponseBody> ok(String body) {
        // A 200 answer whose body is the given text, with no media type.
        return Response.success(ResponseBody.create(body, null));
    }

    static Response<ResponseBody> error() {
        // A 500 answer; Retrofit's Response.error gives the message Response.error(), which
        // several assertions expect.
        return Response.error(500, ResponseBody.create("", null));
    }

    static void assertStopsAtEmptyAddress(org.junit.function.ThrowingRunnable run) {
        // Passes only if run throws IllegalArgumentException with the text no scheme was found,
        // which okhttp gives for an address without http or https.
        assertTrue(assertThrows(IllegalArgumentException.class, run).getMessage().contains("no scheme was found"));
    }

    /** The pay page as the callbacks' listener: created by Robolectric, not started. */
    static XQBControlActivity payPage() {
        XQBControlActivity page = Robolectric.buildActivity(XQBControlActivity.class).get();
        // A DeviceInfoUploader over the page itself, so callbacks built from page.requester report
        // back to this page.
        page.requester = new DeviceInfoUploader(page);
        return page;
    }

    @Test
    public void ipCheckIsTrueOnlyWhenTheFieldsMatchAndCheckStopsAtItsAddress() throws Exception {
        List<Boolean> answers = new ArrayList<>();
        IpCheckCallback callback = new IpCheckCallback(new IpCheckRequest(), answers::add);
        // The four answers in order are a matching body, a mismatching body, an HTTP error and a
        // network failure; only the first yields true.
        callback.onResponse(null, ok("{\"\":\"\"}"));
        callback.onResponse(null, ok("{\"\":\"cn\"}"));
        callback.onResponse(null, error());
        callback.onFailure(null, new IOException("offline"));
        assertEquals(Arrays.asList(true, false, false, false), answers);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // check throws while building its request, so no fifth answer is added.
        assertStopsAtEmptyAddress(() -> LGSDK.getInstance().check(activity, answers::add));
        assertEquals(4, answers.size());
    }

    @Test
    public void payInfoOtherThanNineClosesThePageWithTheMessage() {
        XQBControlActivity page = payPage();
        PayInfoCallback callback = new PayInfoCallback(page.requester);
        // The body's single field serves as both code and message, so code 5 is not 9 and the
        // toast shows 5 as the page finishes.
        callback.onResponse(null, ok("{\"\":5}"));
        assertEquals("5", ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());
        // A failed result also sets the SDK's order status to 4.
        assertEquals(4, LGSDK.ORDER_STATUS);
        callback.onResponse(null, error());
        assertEquals("Response.error()", ShadowToast.getTextOfLatestToast());
        callback.onFailure(null, new IOException("offline"));
        assertEquals("offline", ShadowToast.getTextOfLatestToast());
        // None of the three failures stored a token, so Config.secret still holds the empty
        // string.
        assertEquals("", Config.secret); // no token taken
    }

    @Test
    public void productInfoFillsTheReceiptOrPassesTheMessage() {
        List<Object> results = new ArrayList<>();
        // Records the receipt on success and the message otherwise; the order and token overloads
        // are not expected to be called here.
        DeviceInfoUploader uploader = new DeviceInfoUploader(new StatusListener() {
            public void dispatchResult(boolean success, ReceiptRecord receipt, String message) {
                results.add(success ? receipt : message);
            }

            public void dispatchResult(boolean success, OrderInfo order, String message) { }

            public void dispatchResult(boolean success, TokenHolder token, String message) { }
        });
        ProductInfoCallback callback = new ProductInfoCallback(uploader);
        callback.onResponse(null, ok("{\"\":\"\"}"));
        ReceiptRecord receipt = (ReceiptRecord) results.get(0);
        // With one field in the body, every receipt field reads the same value, so all nine are
        // checked in one loop.
        for (String field : new String[]{receipt.orderId, receipt.productId, receipt.purchaseTime, receipt.purchaseState,
                receipt.signature, receipt.developerPayload, receipt.packageName, receipt.amount, receipt.currency}) {
            assertEquals("", field);
        }
        callback.onResponse(null, ok("{\"\":\"sold out\"}"));
        callback.onResponse(null, error());
        callback.onFailure(null, new IOException("offline"));
        // The receipt sits at index 0, so the three failures fill indexes 1 to 3.
        assertEquals(Arrays.asList("sold out", "Response.error()", "offline"), results.subList(1, 4));

        // The pay page takes the receipt and asks for the pay info: that stops at its empty address.
        XQBControlActivity page = payPage();
        // Set to a non-empty value first, so the assertion below shows the callback overwrote it
        // before the request failed.
        Config.host = "before";
        assertStopsAtEmptyAddress(() -> new ProductInfoCallback(page.requester).onResponse(null, ok("{\"\":\"\"}")));
        assertEquals("", Config.host); // the receipt's purchase state
    }

    @Test
    public void purchaseVerificationKeepsTheRecordUnlessVerified() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String dir = activity.getFilesDir() + File.separator + File.separator + activity.getPackageName() + File.separator;
        PurchaseHelper helper = new PurchaseHelper(payPage());
        // requestPurchase keeps the record under the pay token, then stops at its empty address:
        // its own answer callback is never reached.
        Config.secret = "tok1";
        // requestPurchase saves the record under Config.secret and sets Config.host to the product
        // id before it reaches the failing request.
        assertStopsAtEmptyAddress(() -> helper.requestPurchase(activity, "gem60", "o9", "sig", "ptok"));
        assertEquals("gem60", Config.host);
        assertEquals("{\"\":\"\"}", JsonUtil.load(dir, "tok1")); // its hidden keys fold into one

        // The resend's callback: answers that fail leave the record.
        PurchaseCallback callback = new PurchaseCallback(helper);
        callback.onResponse(null, ok("{\"\":\"bad sign\"}"));
        callback.onResponse(null, error());
        callback.onFailure(null, new IOException("offline"));
        // All three failing answers leave tok1 on disk for a later resend.
        assertTrue(new File(dir, "tok1").isFile());
        // A verified answer sends the purchase event first; its amount is the same hidden field,
        // "" here, which the event cannot parse, so the record is not cleared.
        assertThrows(NumberFormatException.class, () -> callback.onResponse(null, ok("{\"\":\"\"}")));
        assertTrue(new File(dir, "tok1").isFile());

        // requestPurchase's answers go to its pay page: a failure shows the message and closes it.
        XQBControlActivity page = (XQBControlActivity) helper.payView;
        // Calls the PayView method directly with a failure, as requestPurchase's answer would.
        page.finishWithResult(false, null, "declined");
        assertEquals("declined", ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());
        // Same order status as after the pay-info failure above.
        assertEquals(4, LGSDK.ORDER_STATUS);
    }

    @Test
    public void fbWayPassesEveryBodyAndFailuresTheirMessage() {
        List<String> seen = new ArrayList<>();
        FbWayCallback callback = new FbWayCallback(new FbWayRequest(), new GetFbWayListenner() {
            public void onSuccess(String params) { seen.add("ok " + params); }

            public void onFail(String error) { seen.add("fail " + error); }
        });
        // FbWayCallback passes the raw body on unparsed, so success carries the JSON text itself.
        callback.onResponse(null, ok("{\"\":\"web\"}"));
        callback.onResponse(null, error());
        callback.onFailure(null, new IOException("offline"));
        assertEquals(Arrays.asList("ok {\"\":\"web\"}", "fail Response.error()", "fail offline"), seen);
    }
}
