/*
 * Tests AppInstalledChecker's broadcast probe on Robolectric's main looper. After checkInstalled,
 * the checker reports true when a broadcast carrying the boolean extra arrives. It reports false
 * when five seconds pass with none. answers collects every reported value, so its size also shows
 * that exactly one answer is given.
 */
package app.install;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.norrotra.GameTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.*;


import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class AppInstalledCheckerTest extends GameTestBase {
    final List<Boolean> answers = new ArrayList<>();
    final Application app = RuntimeEnvironment.getApplication();

    static void idleFor(long millis) {
        // Advances the main looper's clock by the given time and runs any delayed work that falls
        // due, such as the five-second timeout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void anAnswerWithTheFlagReportsInstalled() {
        AppInstalledChecker.getInstance().init(app, "com.pay.app").checkInstalled(answers::add);
        ShadowLooper.idleMainLooper(); // the probe itself carries no flag
        app.sendBroadcast(new Intent("com.pay.app"));
        ShadowLooper.idleMainLooper();
        assertEquals(Collections.emptyList(), answers);
        // Only a broadcast with the boolean extra set counts; the plain one above left answers
        // empty.
        app.sendBroadcast(new Intent("com.pay.app").putExtra("", true));
        ShadowLooper.idleMainLooper();
        assertEquals(Collections.singletonList(true), answers);
        idleFor(5000); // the timeout was cancelled
        assertEquals(Collections.singletonList(true), answers);
    }

    @Test
    public void noAnswerReportsNotInstalledAfterFiveSeconds() {
        AppInstalledChecker.getInstance().init(app, "com.pay.app").checkInstalled(answers::add);
        // After 4999 ms nothing has fired; one more millisecond reaches 5000 ms and the timeout
        // reports false.
        idleFor(4999);
        assertEquals(Collections.emptyList(), answers);
        idleFor(1);
        assertEquals(Collections.singletonList(false), answers);
        app.sendBroadcast(new Intent("com.pay.app").putExtra("", true)); // no longer listening
        ShadowLooper.idleMainLooper();
        assertEquals(Collections.singletonList(false), answers);
    }
}
