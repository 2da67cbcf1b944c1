/*
 * Covers login as the game sees it. nativeLogin opens LoginWebViewActivity, and the test makes the
 * page's JS bridge report success. The result returns to the game as nativeLoginBack, and the
 * splash comes down. The cached login decides whether a later nativeLogin replays that result or
 * opens the page again. Logging out from the game side and from the SDK side both clear that
 * cache, but only the SDK side tells the game.
 */
package com.norrotra;

import android.content.Intent;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lg.sdk.login.view.LoginWebViewActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import pelrifen.vbteon.uexaec.irqcnf.FusionCommonSdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 6 and 9: the game's login through the login page, its cache, and logout. */
public class LoginTest extends GameTestBase {

    /** What the page sends: every key it reads is the hidden "", so each account and user field is "u1". */
    static final String PAGE_LOGIN = "{\"\": {\"\": \"u1\"}}";

    /** The login page the app started last, brought up, or null when none was started. */
    static LoginWebViewActivity startedPage() {
        // Consumes the recorded intent, so a second call with no new start returns null.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        // Any start other than the login page fails the test here.
        assertEquals(LoginWebViewActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(LoginWebViewActivity.class, intent).setup().get();
    }

    /** The page calls the bridge it registered under its (hidden) name. */
    static void pageLogsIn(LoginWebViewActivity page) {
        ((LoginWebViewActivity.JsBridge) shadowOf(page.webView).getJavascriptInterface(""))
                .loginCallback(true, PAGE_LOGIN);
        // Runs whatever the callback posted to the main thread before the caller asserts.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Looks for an ImageView among the root's children, which is how the splash shows.
     */
    static boolean splashShown() {
        ViewGroup root = game().getRootFrameLayout();
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof ImageView) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void pageLoginReachesTheGameAndASecondLoginReplaysIt() throws Exception {
        // A fixed ANDROID_ID, so the guid field in the reply can be checked.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "aid-1");
        startGame();
        assertTrue(splashShown());

        game().callFromGame("nativeLogin", "");
        LoginWebViewActivity page = startedPage();
        pageLogsIn(page);

        JSONObject back = new JSONObject(lastSent("nativeLoginBack"));
        assertEquals("u1", back.getString("user_id"));
        assertEquals("aid-1", back.getString("guid"));
        // Channel id, channel version and package id are not in PAGE_LOGIN; the app adds them.
        assertEquals("1256", back.getString("channelId"));
        assertEquals("1.0.1", back.getString("channelVersion"));
        assertEquals("com.norrotra", back.getString("packageId"));
        // The page finishes itself once it has reported.
        assertTrue(page.isFinishing());
        assertFalse(splashShown());

        int sent = game().sentToGame.size();
        game().callFromGame("nativeLogin", "");
        // The second login opens no page and sends exactly one message, identical to the first
        // reply.
        assertNull(startedPage());
        assertEquals(sent + 1, game().sentToGame.size());
        assertEquals(back.toString(), lastSent("nativeLoginBack"));
    }

    @Test
    public void logoutDropsTheCachedLoginAndAReloginAlsoTellsTheGame() throws Exception {
        MainActivity main = startGame();
        game().callFromGame("nativeLogin", "");
        pageLogsIn(startedPage());

        // The game's own logout brings the splash back without sending onNatvieLogout, and drops
        // the cache, so the next login opens the page again.
        game().callFromGame("nativeLogout", "");
        assertTrue(splashShown());
        assertNull(lastSent("onNatvieLogout"));
        game().callFromGame("nativeLogin", "");
        LoginWebViewActivity again = startedPage();
        assertNotNull(again);
        pageLogsIn(again);
        assertFalse(splashShown());

        // A logout started from the SDK side with true does send onNatvieLogout, with an empty
        // value; it also shows the splash, and login again opens the page.
        FusionCommonSdk.getInstance().FusionLogout(main, true);
        assertEquals("", lastSent("onNatvieLogout"));
        assertTrue(splashShown());
        game().callFromGame("nativeLogin", "");
        assertNotNull(startedPage());
    }
}
