package com.norrotra;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class StartTest extends GameTestBase {

    @Test
    public void launcherOpensTheGameWithItsInterfacesAndInitialisedSdk() throws Exception {
        MainActivity main = startGame();

        assertSame(main, Global.mainActivity);
        assertEquals(new HashSet<>(Arrays.asList("nativeGetDeviceInfo", "nativeMemerySave", "nativeMemeryGet",
                "nativeLogin", "nativePay", "nativeLogout", "nativeUpload", "nativeRefresh", "nativeOpenUrl")),
                game().getExternalInterfaceNames());
        assertEquals("v1", Global.netVersion);
        // Channel.initChannel read server_code and answered initSuc.
        assertTrue((Boolean) getStatic(com.norrotra.sdk.SDKHelper.class, "initSuc"));
    }

    static Object getStatic(Class<?> owner, String name) throws Exception {
        java.lang.reflect.Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }
}
