/*
 * Exercises the bridge between the game and MainActivity. Each test boots through startGame, calls
 * game().callFromGame with a native method name, then inspects the reply through lastSent or the
 * activity the app started. State shared across calls lives in statics such as
 * Global.screenHeight, SDKHelper.cacheObj, loginStr and initSuc, which the base class resets after
 * every test. The last test skips the bridge and calls SDKHelper's private createUserParams by
 * reflection.
 */
package com.norrotra;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lg.sdk.login.view.LoginWebViewActivity;
import com.norrotra.sdk.SDKHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import pelrifen.vbteon.uexaec.irqcnf.FusionCommonSdk;
import pelrifen.vbteon.uexaec.irqcnf.FusionUserExtraData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GameScreenTest extends GameTestBase {

    /**
     * Reads the application's shadow rather than an activity's, so starts from any context are
     * seen; each call consumes the intent it returns.
     */
    private static Intent nextStarted() {
        return shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void deviceInfoCarriesTheCutoutAndTheHeightTheSplashStored() throws Exception {
        // -1 marks the height as not yet stored, so the positive check below proves startup wrote
        // it.
        Global.screenHeight = -1;
        startGame();
        game().callFromGame("nativeGetDeviceInfo", "");

        JSONObject info = new JSONObject(lastSent("nativeDeviceInfo"));
        assertTrue(Global.screenHeight > 0);
        assertEquals(Global.screenHeight, info.getInt("deviceHeight"));
        // Robolectric's default display has no cutout, so the top inset reported is 0.
        assertEquals(0, info.getInt("deviceDisTop"));
    }

    @Test
    public void memoryKeepsSavedKeysAndIgnoresUnknownKeysAndBadInput() throws Exception {
        startGame();
        game().callFromGame("nativeMemerySave", "{\"name\":\"Ann\",\"level\":7}");
        game().callFromGame("nativeMemeryGet", "name");
        assertEquals("Ann", lastSent("nativeMemeryInfoBack"));
        game().callFromGame("nativeMemeryGet", "level");
        assertEquals("7", lastSent("nativeMemeryInfoBack"));

        // The number of messages sent so far; the three calls below must add none.
        int sent = game().sentToGame.size();
        // An unknown key gets no reply at all, not an empty one.
        game().callFromGame("nativeMemeryGet", "never");
        // A JSON array and a non-JSON string are both dropped. cacheObj keeps exactly the first
        // save, with level still a number.
        game().callFromGame("nativeMemerySave", "[\"name\",\"Bob\"]");
        game().callFromGame("nativeMemerySave", "name=Bob");
        assertEquals(sent, game().sentToGame.size());
        assertEquals("{\"name\":\"Ann\",\"level\":7}", SDKHelper.cacheObj.toString());
    }

    @Test
    public void refreshShowsTheSplashAgainAndOpenUrlStartsTheBrowser() throws Exception {
        startGame();
        ViewGroup root = game().getRootFrameLayout();
        // Before login the root holds two children; the second is the splash image that a
        // completed login removes.
        assertEquals(2, root.getChildCount());
        // A cached login is replayed on nativeLogin, which removes the splash.
        set(SDKHelper.class, "loginStr", "{\"user_id\":\"u1\"}");
        game().callFromGame("nativeLogin", "");
        // The removal happens on a later looper turn, so the looper is run until the count drops.
        runUntil(() -> root.getChildCount() == 1);

        game().callFromGame("nativeRefresh", "");
        runUntil(() -> root.getChildCount() == 2);
        ImageView splash = (ImageView) root.getChildAt(1);
        assertEquals(R.drawable.l1, shadowOf(splash.getDrawable()).getCreatedFromResId());
        // A second refresh while the splash is already up adds no second copy; runUntil(() ->
        // true) just drains the looper once before counting.
        game().callFromGame("nativeRefresh", "");
        runUntil(() -> true);
        assertEquals(2, root.getChildCount());

        // The address is passed unchanged as the data of an ACTION_VIEW intent.
        game().callFromGame("nativeOpenUrl", "https://example.com/news?id=3");
        Intent view = nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/news?id=3", view.getDataString());
    }

    @Test
    public void loginAskedBeforeInitRunsWhenInitSucceeds() throws Exception {
        startGame();
        // The launcher's init alone opens no login page.
        assertNull(nextStarted());

        Object channel = FusionCommonSdk.getInstance().getChannel();
        // The channel's private server code is cleared by reflection, so the later check proves
        // init wrote it back.
        Field serverCode = channel.getClass().getDeclaredField("mServerCode");
        serverCode.setAccessible(true);
        serverCode.set(channel, null);
        set(SDKHelper.class, "initSuc", false);
        // With initSuc false, nativeLogin opens nothing yet, but the request is not lost.
        game().callFromGame("nativeLogin", "");
        assertNull(nextStarted());

        // Running init by hand restores the server code to "s" and then carries out the waiting
        // login, which opens the login page.
        SDKHelper.init();
        assertEquals("s", serverCode.get(channel));
        assertEquals(LoginWebViewActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void uploadTypesMapToSdkTypesWithCreateTimeInSeconds() throws Exception {
        Method create = SDKHelper.class.getDeclaredMethod("createUserParams", String.class);
        create.setAccessible(true);
        // Each pair is {game uploadType, expected SDK data type}; type 5 maps to 3, the same as
        // type 1.
        int[][] types = {{0, 2}, {1, 3}, {2, 4}, {5, 3}};
        for (int[] type : types) {
            FusionUserExtraData data = (FusionUserExtraData) create.invoke(null, "{\"uploadType\":" + type[0]
                    + ",\"serverId\":5,\"serverName\":\"S5\",\"roleId\":\"r1\",\"roleName\":\"Ann\",\"roleLevel\":3,"
                    + "\"professionId\":1,\"profession\":\"mage\",\"power\":10,\"vipLevel\":0,\"gender\":\"f\","
                    + "\"payTotal\":0,\"userMoney\":9,\"partyid\":0,\"partyname\":\"\",\"partyroleid\":0,"
                    + "\"partyrolename\":\"\",\"roleCTime\":1700000123456}");
            assertEquals(type[1], data.getDataType());
            // roleCTime arrives in milliseconds and is stored in seconds: 1700000123456 / 1000 =
            // 1700000123, with the remainder dropped.
            assertEquals(1700000123, get(data, "roleCreateTime"));
            // Only data type 4, which comes from uploadType 2, gets a non-zero roleLevelUpTime.
            assertEquals(type[1] == 4, (Integer) get(data, "roleLevelUpTime") != 0);
        }
    }
}
