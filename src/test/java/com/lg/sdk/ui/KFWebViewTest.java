/*
 * Checks the customer-service entry point end to end. LGSDK.openCS on a plain Robolectric activity
 * must start KFWebViewActivity. The page is then built from that same intent, so the test can
 * inspect the address its web view loaded and the client it installed. The second half drives that
 * client directly to see where links are routed, with no real browser involved.
 */
package com.lg.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import com.lg.sdk.api.LGGameInfo;
import com.lg.sdk.api.LGSDK;
import com.norrotra.GameTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.install.ExternalUrlClient;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class KFWebViewTest extends GameTestBase {

    @Test
    public void openCsLoadsTheBuiltAddressAndKeepsLinksInThePage() {
        // setup() runs create, start and resume, so the activity can act as the context that
        // starts the page.
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        LGGameInfo info = new LGGameInfo();
        info.setServerCode("s5");
        info.setPassport("pp");
        info.setRoleId("r7");
        LGSDK.getInstance().openCS(game, info);
        // The intent is read from this activity's own shadow and removed from the record, so later
        // reads only see newer starts.
        Intent opened = shadowOf(game).getNextStartedActivity();
        assertEquals(KFWebViewActivity.class.getName(), opened.getComponent().getClassName());
        // The page is built from the exact intent openCS produced, so it gets whatever extras
        // openCS put on it.
        KFWebViewActivity page = Robolectric.buildActivity(KFWebViewActivity.class, opened).setup().get();
        // The address, its parameter names and separators are hidden (""): the parameters fold into
        // one, the last put (the device model), and dropping the "last separator" cuts its last letter.
        assertEquals(Build.MODEL.substring(0, Build.MODEL.length() - 1), shadowOf(page.webView).getLastLoadedUrl());

        // Both allowed prefixes are "", so every link stays in the page and none is sent out.
        ExternalUrlClient client = (ExternalUrlClient) shadowOf(page.webView).getWebViewClient();
        // A true return means the client took the load itself; the next two asserts show it loaded
        // the link into the same web view and started no activity.
        assertTrue(client.shouldOverrideUrlLoading(page.webView, "https://elsewhere.example/help"));
        assertEquals("https://elsewhere.example/help", shadowOf(page.webView).getLastLoadedUrl());
        assertNull(shadowOf(page).getNextStartedActivity());
        // A null address is not taken by the client: it returns false instead of throwing.
        assertFalse(client.shouldOverrideUrlLoading(page.webView, (String) null));
    }
}
