package com.lg.sdk.login.view;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lg.sdk.api.LGSDK;
import com.lg.sdk.listener.HLFacebookLoginListenerManager;
import com.lg.sdk.listener.ISDKLoginListener;
import com.norrotra.GameTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import app.login.FbTokenListener;
import app.sdk.core.model.CheckResult;
import app.util.JsonUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 11 and 12: the LG SDK's login page, its JS bridge and the Facebook link. */
public class LoginPageTest extends GameTestBase {

    final Application app = RuntimeEnvironment.getApplication();
    final Activity host = Robolectric.buildActivity(Activity.class).setup().get();
    int logins;
    final ISDKLoginListener listener = new ISDKLoginListener() {
        @Override
        public void onSuccess(String passport, String sitecode, String t, String c) {
            logins++;
        }

        @Override
        public void onFailed() {
        }

        @Override
        public void onCancel() {
        }
    };

    LoginWebViewActivity startedPage() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginWebViewActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(LoginWebViewActivity.class, intent).setup().get();
    }

    static LoginWebViewActivity.JsBridge bridge(LoginWebViewActivity page) {
        return (LoginWebViewActivity.JsBridge) shadowOf(page.webView).getJavascriptInterface("");
    }

    static String loaded(LoginWebViewActivity page) {
        return shadowOf(page.webView).getLastLoadedUrl();
    }

    @Test
    public void bindOpensThePageWithTheSwitchAccountEntry() {
        LGSDK.getInstance().login(host, listener);
        LoginWebViewActivity login = startedPage();
        LGSDK.getInstance().bind(host, listener);
        LoginWebViewActivity bind = startedPage();

        assertFalse(login.switchAccount);
        assertTrue(bind.switchAccount);
        // Every query key is the hidden "", so the address keeps the last entry put: the device id
        // for a login, the switch-account entry (value "") for a bind.
        assertEquals(JsonUtil.getDeviceId(), loaded(login));
        assertEquals("", loaded(bind));
    }

    @Test
    public void checkAskingForAMissingAppShowsItsMessageThenOpensItsAddress() {
        LGSDK.getInstance().login(host, listener);
        LoginWebViewActivity page = startedPage();
        CheckResult check = new CheckResult();
        check.data = new CheckResult.Data();
        check.data.code = "";
        check.data.param = "com.other.app";
        check.data.message = "Install the other app";
        check.data.url = "https://example.org/other";

        page.onResult(true, check, "");
        ShadowLooper.idleMainLooper();
        assertTrue(page.progressDialog.isShowing());
        Intent probe = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("com.other.app", probe.getComponent().getPackageName());

        shadowOf(page.getMainLooper()).idleFor(Duration.ofSeconds(5));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Install the other app",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertFalse(page.progressDialog.isShowing());

        // Its label is the hidden "", so AlertDialog keeps the button GONE; a click still reaches it.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent tab = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        assertEquals(Uri.parse("https://example.org/other"), tab.getData());
        assertTrue(page.isFinishing());
        assertEquals(0, logins);
    }

    @Test
    public void facebookLinkRedirectLoadsItsTokenIntoTheLoginPage() {
        LGSDK.getInstance().login(host, listener);
        LoginWebViewActivity page = startedPage();
        String pageUrl = loaded(page);
        HLFacebookLoginListenerManager.setHLFacebookLoginListener(new FbTokenListener(bridge(page)));

        ActivityController<HLFacebookLinkActivity> link = Robolectric.buildActivity(HLFacebookLinkActivity.class).setup();
        Intent tab = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        assertEquals(Uri.parse(app.getPackageName()), tab.getData());
        assertFalse(link.get().isFinishing());

        link.pause().newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("x://y?a=b")));
        assertEquals(pageUrl, loaded(page));

        // The token and the user id are both read under the hidden key "": "?=..." gives both.
        link.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("x://y?=t'1"))).resume();
        assertEquals("t\\u00271t\\u00271", loaded(page));
        assertTrue(link.get().isFinishing());
    }

    @Test
    public void bridgeCallsThatLeaveThePage() {
        LGSDK.getInstance().login(host, listener);
        LoginWebViewActivity page = startedPage();
        LoginWebViewActivity.JsBridge bridge = bridge(page);

        bridge.OutShowUrl("https://example.org/terms");
        Intent out = shadowOf(app).getNextStartedActivity();
        assertEquals(Uri.parse("https://example.org/terms"), out.getData());
        assertEquals("", out.getAction());
        assertTrue((out.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        Settings.Secure.putString(app.getContentResolver(), "", "id-1");
        assertEquals(Settings.Secure.getString(app.getContentResolver(), ""), bridge.getAndroidId());
        assertEquals("id-1", bridge.getAndroidId());

        bridge.close();
        assertTrue(page.isFinishing());
    }

    @Test
    public void aLinkForAnAppThatIsNotInstalledKeepsThePage() {
        LGSDK.getInstance().login(host, listener);
        LoginWebViewActivity page = startedPage();
        shadowOf(app).checkActivities(true);

        // Every link matches the hidden pattern; the app it is pinned to ("") is not installed.
        assertTrue(shadowOf(page.webView).getWebViewClient().shouldOverrideUrlLoading(page.webView, "https://example.org/x"));
        assertFalse(page.isFinishing());
    }

    /** Stops where the code builds its request: Retrofit refuses the hidden (empty) address. */
    @Test
    public void facebookLoginShowsProgressThenStopsAtTheHiddenAddress() {
        LGSDK.getInstance().login(host, listener);
        LoginWebViewActivity page = startedPage();

        IllegalArgumentException e = assertThrows(IllegalArgumentException.class, bridge(page)::fbLoginForAndroid);
        // Thrown by Retrofit.Builder.baseUrl, called straight from fbLoginForAndroid.
        StackTraceElement[] trace = e.getStackTrace();
        int at = 0;
        while (!trace[at].getClassName().equals("retrofit2.Retrofit$Builder")) {
            at++;
        }
        assertEquals("baseUrl", trace[at].getMethodName());
        assertEquals("fbLoginForAndroid", trace[at + 1].getMethodName());
        ShadowLooper.idleMainLooper();
        assertTrue(page.progressDialog.isShowing());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(HLFacebookLoginListenerManager.getHLFacebookLoginListener());
    }
}
