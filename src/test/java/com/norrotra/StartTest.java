/*
 * Checks what launching leaves behind. MainActivity, brought up by startGame from the shared base,
 * must be stored in Global.mainActivity and register exactly nine native interfaces. It must also
 * set Global.netVersion and leave SDKHelper's private static initSuc true, which is read by
 * reflection through getStatic. The second test starts SplashActivity directly, waits until the
 * LoadingView singleton exists, tears the splash down, and runs three seconds of main-looper time
 * to show that no activity is started afterwards.
 */
package com.norrotra;

import android.Manifest;
import android.os.Looper;

import com.norrotra.view.LoadingView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import java.util.Arrays;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends GameTestBase {

    @Test
    public void launcherOpensTheGameWithItsInterfacesAndInitialisedSdk() throws Exception {
        MainActivity main = startGame();

        assertSame(main, Global.mainActivity);
        // Set equality ignores order, but any extra or missing interface name fails the test.
        assertEquals(new HashSet<>(Arrays.asList("nativeGetDeviceInfo", "nativeMemerySave", "nativeMemeryGet",
                "nativeLogin", "nativePay", "nativeLogout", "nativeUpload", "nativeRefresh", "nativeOpenUrl")),
                game().getExternalInterfaceNames());
        assertEquals("v1", Global.netVersion);
        // Channel.initChannel read server_code and answered initSuc.
        assertTrue((Boolean) getStatic(com.norrotra.sdk.SDKHelper.class, "initSuc"));
    }

    @Test
    public void leavingTheSplashWithinTwoSecondsOpensNothing() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        splash.windowFocusChanged(true);
        // runUntil must see a non-null LoadingView instance before the splash is torn down, so the
        // teardown happens while loading is under way.
        runUntil(() -> LoadingView.getInstance() != null);
        splash.pause().stop().destroy();

        // Advancing three seconds runs every main-looper message due within that time, more than
        // the two seconds the test is about, so any delayed start posted during launch would
        // already have happened.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Null means no start intent was recorded after the splash was destroyed.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /**
     * getDeclaredField sees only fields declared on owner itself, not inherited ones, and throws
     * NoSuchFieldException for a wrong name.
     */
    static Object getStatic(Class<?> owner, String name) throws Exception {
        java.lang.reflect.Field field = owner.getDeclaredField(name);
        // Opens private fields for reading; passing null to get then works because the field is
        // static.
        field.setAccessible(true);
        return field.get(null);
    }
}
