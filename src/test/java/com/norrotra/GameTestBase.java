/*
 * Shared harness for the app's tests. A MockWebServer's dispatcher looks up the mutable served map
 * on every request, so subclasses can add or replace bodies after the server starts, as long as
 * they do it before startGame. startHost points GameConfig's static addresses at that server.
 * startGame drives SplashActivity until it hands off to MainActivity. resetStatics shuts the
 * server down and clears every static the app and SDKs keep. The remaining static helpers read
 * messages the app sent to the game, pump the main looper against a wall-clock deadline, and get
 * or set private fields by reflection.
 */
package com.norrotra;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;


import com.facebook.internal.FacebookInitProvider;
import com.lg.sdk.api.LGSDK;
import com.lg.sdk.listener.HLFacebookLoginListenerManager;
import com.lg.sdk.listener.ListenerManage;
import com.norrotra.sdk.SDKHelper;
import com.norrotra.update.FileUtil;
import com.norrotra.view.LoadingView;
import com.norrotra.view.SplashView;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.json.JSONObject;
import pelrifen.vbteon.uexaec.irqcnf.FusionCommonSdk;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.install.AppInstalledChecker;
import app.order.model.Config;
import app.order.model.Constants;
import app.sdk.core.model.LoginState;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as Android would, from the launcher, with GameConfig's addresses pointed at a
 * server on this machine that answers the paths in {@link #served} (404 for any other).
 * The app's static state is put back after each test, since Robolectric keeps classes loaded.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    /**
     * Request path to response body, read at request time rather than copied at start.
     */
    public final Map<String, String> served = new HashMap<>();
    public MockWebServer server;

    @Before
    public void startHost() throws Exception {
        // Android runs the Facebook SDK's init provider before the app; Robolectric runs none.
        Robolectric.setupContentProvider(FacebookInitProvider.class, "com.norrotra.FacebookInitProvider");
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // The lookup uses the path, query included, so a body is only served for an exact
                // match.
                String body = served.get(request.getPath());
                return body == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(body);
            }
        });
        server.start();
        // server.url("/") ends with a slash, so the paths below are appended without adding one.
        String root = server.url("/").toString();
        set(GameConfig.class, "serverVersionPath", root + "game/version");
        set(GameConfig.class, "manifestPath", root + "upgradeVersion/%@/manifest.json");
        set(GameConfig.class, "upgradeRoot", root);
        set(GameConfig.class, "serverUrl", root.substring(0, root.length() - 1));
        // Every test gets these by default: version v1 and an empty manifest, so startup finds
        // nothing to update unless a test replaces them.
        served.put("/game/version", "v1");
        served.put("/upgradeVersion/v1/manifest.json", "{}");
    }

    @After
    public void resetStatics() throws Exception {
        // Statics are cleared because Robolectric reuses loaded classes; values from one test
        // would otherwise leak into the next one's startup and asserts.
        server.shutdown();
        set(SDKHelper.class, "initSuc", false);
        set(SDKHelper.class, "loginStr", "");
        set(SDKHelper.class, "isNeedInitSDKLogin", false);
        // cacheObj is public, so it is replaced directly rather than through set.
        SDKHelper.cacheObj = new JSONObject();
        set(SplashView.class, "_splashView", null);
        set(LoadingView.class, "_loadingView", null);
        set(FileUtil.class, "isInit", false);
        set(LGSDK.class, "mLastClickTime", 0L);
        LGSDK.ORDER_STATUS = 0;
        Config.payIdle = true;
        Config.host = "";
        Config.secret = "";
        Constants.appId = "";
        Constants.appSecret = "";
        LoginState.loginType = null;
        // Listeners from an earlier test are dropped, so their callbacks cannot fire into the next
        // test.
        ListenerManage.getInstance().setILoginListener(null);
        HLFacebookLoginListenerManager.setHLFacebookLoginListener(null);
        AppInstalledChecker.instance = null;
        Global.mainActivity = null;
        Global.activity = null;
        Global.nativeAndroid = null;
        // Android creates the app once per process; each test here creates it again.
        set(FusionCommonSdk.class, "instance", null);
    }

    /** Starts from the launcher intent and runs the main looper until MainActivity is up. */
    public MainActivity startGame() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Granted before SplashActivity is created, so its permission check finds the storage
        // permission already held.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, launch).setup();
        // setup() does not deliver window focus; sending it lets code that waits for focus run.
        splash.windowFocusChanged(true);
        // peek leaves the intent recorded, so the next line can take it and check its target.
        runUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The splash must finish itself once it has handed off.
        assertTrue(splash.get().isFinishing());
        // MainActivity is built from the intent the splash made, so it gets the same extras.
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    public static EgretNativeAndroid game() {
        return Global.nativeAndroid;
    }

    /** The value of the last call the app sent to the game under that name, or null. */
    public static String lastSent(String name) {
        // Every entry is {name, value}; the whole list is scanned so the latest of repeated calls
        // wins.
        String value = null;
        for (String[] call : game().sentToGame) {
            if (call[0].equals(name)) {
                value = call[1];
            }
        }
        return value;
    }

    /** Runs the main looper, its clock included, until done holds or ten seconds have passed. */
    public static void runUntil(BooleanSupplier done) {
        // The deadline uses real time because the work being waited for may run off the main
        // thread; each turn advances the looper's fake clock by 100 ms, then sleeps 10 ms of real
        // time so such threads can progress.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // The interrupt flag is restored and the loop carries on until done holds or the
                // deadline passes.
                Thread.currentThread().interrupt();
            }
        }
        // One last idle runs tasks posted by the work that just made done true; if the deadline
        // came first, the assert fails with "timed out".
        ShadowLooper.idleMainLooper();
        assertTrue("timed out", done.getAsBoolean());
    }

    public static void set(Class<?> owner, String name, Object value) throws Exception {
        // Static fields only, since the value is set with a null receiver; the field must be
        // declared on owner itself, not on a superclass.
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    public static Object get(Object owner, String name) throws Exception {
        // Looks only in the object's runtime class, so a field declared on a superclass throws
        // NoSuchFieldException.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
