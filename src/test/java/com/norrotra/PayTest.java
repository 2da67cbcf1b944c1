/*
 * Follows a payment from the game's nativePay, through the Fusion channel, to XQBControlActivity
 * and back. Tests check the order Parcelable on the start intent and LGSDK's ten-second repeat
 * guard. They check that the channel order's product id wins over the game's, and the page's steps
 * after its product query: callbacks, finish, and the return broadcast. The page's onCreate throws
 * partway, so later steps are driven directly on the partly built activity. Config,
 * LGSDK.ORDER_STATUS and the channel singleton carry state between steps and are reset by the base
 * class.
 */
package com.norrotra;

import android.content.Intent;
import android.view.View;

import com.google.gson.Gson;
import com.lg.sdk.api.LGOrderInfo;
import com.lg.sdk.api.LGSDK;
import com.lg.sdk.pay.view.XQBControlActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import app.billing.client.PayInfoCallback;
import app.order.model.Config;
import okhttp3.ResponseBody;
import pelrifen.vbteon.uexaec.irqcnf.FusionCommonSdk;
import pelrifen.vbteon.uexaec.irqcnf.FusionPayParams;
import pelrifen.vztcne.ycxcnd.aydqgs.ChannelOrder;
import retrofit2.Response;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class PayTest extends GameTestBase {
    /**
     * Lenient JSON with unquoted keys and single quotes, which org.json parses.
     */
    static final String PAY = "{BuyNum:1,CallbackUrl:'cb',Extension:'ext',OrderId:'o1',PartyName:'guild',Per_price:6,"
            + "ProductDesc:'',ProductId:'gem60',ProductName:'60 Gems',Ratio:10,RemainCoinNum:0,RoleId:'r7',RoleLevel:3,"
            + "RoleName:'Ann',ServerId:'12',ServerName:'S12',Time:1700000000,TotalPrice:6,Vip:'0'}";

    @Test
    public void gamePayOpensThePayPageWithTheChannelOrderOncePerTenSeconds() throws Exception {
        MainActivity main = startGame();
        JSONObject missing = new JSONObject(PAY);
        // With Vip left out, the pay is refused before any page starts.
        missing.remove("Vip");
        game().callFromGame("nativePay", missing.toString());
        assertNull(shadowOf(main).getNextStartedActivity());

        game().callFromGame("nativePay", PAY);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(XQBControlActivity.class.getName(), started.getComponent().getClassName());
        // The order travels as a Parcelable extra on the start intent.
        LGOrderInfo order = started.getParcelableExtra("");
        assertEquals("gem60", order.getItemCode());
        assertEquals("60 Gems", order.getItemName());
        // An empty ProductDesc falls back to ProductName.
        assertEquals("60 Gems", order.getDes()); // empty description: the product name
        assertEquals("r7", order.getRoleId());
        assertEquals("s12", order.getServerCode()); // server_code meta-data + server id
        // 32 lowercase hex characters.
        assertTrue(order.getParam().matches("[0-9a-f]{32}")); // the Fusion order's id

        // A repeat within ten seconds starts nothing and shows a toast.
        game().callFromGame("nativePay", PAY);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(1, ShadowToast.shownToastCount());
        // Ten seconds on, the next pay only re-arms (another toast); the one after opens the page.
        set(LGSDK.class, "mLastClickTime", System.currentTimeMillis() - 10001);
        game().callFromGame("nativePay", PAY);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(2, ShadowToast.shownToastCount());
        game().callFromGame("nativePay", PAY);
        assertNotNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void theOrdersProductIdWinsWhenSet() throws Exception {
        MainActivity main = startGame();
        FusionPayParams params = new FusionPayParams();
        params.setProductId("gem60");
        params.setProductName("60 Gems");
        params.setProductDesc("A pile of gems");
        params.setServerId("12");
        params.setFusionOrder(new Gson().fromJson("{order_id:'o9',product_id:'gem99'}", ChannelOrder.class));
        // Calls the channel directly, so the Fusion order can be set by hand; no listener is
        // passed.
        FusionCommonSdk.getInstance().getChannel().pay(main, params, null);
        LGOrderInfo order = shadowOf(main).getNextStartedActivity().getParcelableExtra("");
        // product_id from the channel order overrides the params' gem60, and a non-empty
        // description is kept as given.
        assertEquals("gem99", order.getItemCode());
        assertEquals("A pile of gems", order.getDes());
        assertEquals("o9", order.getParam());

        Config.payIdle = true; // as the closed pay page leaves it
        // This channel order has no product_id, so the params' product id is used.
        params.setFusionOrder(new Gson().fromJson("{order_id:'o10'}", ChannelOrder.class));
        FusionCommonSdk.getInstance().getChannel().pay(main, params, null);
        order = shadowOf(main).getNextStartedActivity().getParcelableExtra("");
        assertEquals("gem60", order.getItemCode());
    }

    /** Starts the pay page from a game pay: its onCreate stops at the product query's empty address. */
    private XQBControlActivity payPage() {
        MainActivity main = startGame();
        game().callFromGame("nativePay", PAY);
        ActivityController<XQBControlActivity> page =
                Robolectric.buildActivity(XQBControlActivity.class, shadowOf(main).getNextStartedActivity());
        // create() throws, but the activity object keeps the fields set before the failing query.
        assertTrue(assertThrows(IllegalArgumentException.class, page::create).getMessage().contains("no scheme was found"));
        return page.get();
    }

    @Test
    public void payPageStepsAfterTheProductQuery() throws Exception {
        XQBControlActivity page = payPage();
        // itemCode was read from the order before the failure.
        assertEquals("gem60", page.itemCode);

        // The pay info answer (code 9) opens the page. Its query keys are all hidden (""), so they
        // fold into one, the last put: the address is the nonce alone.
        new PayInfoCallback(page.requester).onResponse(null,
                Response.success(ResponseBody.create("{\"\":9}", null)));
        // The answer's code is stored in Config.secret as a string.
        assertEquals("9", Config.secret);
        assertTrue(shadowOf(page.webView).getLastLoadedUrl().matches("[0-9a-f]{32}"));

        // The page's payCallback with a next address loads it in the page.
        page.new PayJsBridge().payCallback("{\"\":{\"\":\"https://pay.example/next\"}}");
        ShadowLooper.idleMainLooper();
        assertEquals("https://pay.example/next", shadowOf(page.webView).getLastLoadedUrl());
        // The page stays visible while it loads the next address.
        assertEquals(View.VISIBLE, page.webView.getVisibility());
        // Its success code hides the page and uploads the device: that stops at the empty address.
        page.new PayJsBridge().payCallback("{\"\":\"\"}");
        assertTrue(assertThrows(IllegalArgumentException.class, ShadowLooper::idleMainLooper)
                .getMessage().contains("no scheme was found"));
        // The page is already GONE although the upload threw, so hiding comes before the upload.
        assertEquals(View.GONE, page.webView.getVisibility());

        // A verified purchase ends the page; the channel's pay listener answers the game.
        page.finishWithResult(true, null, null);
        // The success text reaches the game as nativePayBack.
        assertEquals("支付成功", lastSent("nativePayBack"));
        assertTrue(page.isFinishing());
        // ORDER_STATUS is 4 here, and also after the page closes for lack of a token below.
        assertEquals(4, LGSDK.ORDER_STATUS);
    }

    @Test
    public void payAppReturnBroadcasts() throws Exception {
        XQBControlActivity page = payPage();
        Config.secret = "tok9";
        // The return broadcast's action is the package name.
        String back = page.getPackageName();
        // Token and signature (both under the hidden key) go to requestPurchase: it keeps the
        // record, then stops at its empty address (the receiver catches that).
        page.sendBroadcast(new Intent(back).putExtra("", "sig"));
        ShadowLooper.idleMainLooper();
        // Config.host ends up holding the product code.
        assertEquals("gem60", Config.host);
        // The record path is built with a doubled separator, and the file is named after the
        // token.
        File record = new File(page.getFilesDir() + File.separator + File.separator + back + File.separator, "tok9");
        assertTrue(record.isFile());
        // The failure inside requestPurchase leaves the page open.
        assertFalse(page.isFinishing());

        // No token: the page closes.
        page.sendBroadcast(new Intent(back));
        ShadowLooper.idleMainLooper();
        assertTrue(page.isFinishing());
        assertEquals(4, LGSDK.ORDER_STATUS);
    }
}
