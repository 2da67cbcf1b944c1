/*
 * Seeds a local manifest where the update writes, and serves file bodies under paths prefixed with
 * each file's version. startGame then runs the splash's update check to completion. Each test
 * changes only the remote manifest, or how one file is served. It then checks which files landed
 * on disk, whether the local manifest was replaced, how many requests reached the server, and what
 * the loading view shows.
 */
package com.norrotra;

import android.view.View;
import android.widget.TextView;

import com.norrotra.view.LoadingView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The splash's update check against the served manifest; startGame asserts MainActivity opens. */
public class HotUpdateTest extends GameTestBase {
    /**
     * Relative path to version. Against REMOTE, a.js and img/b.png change, same.js stays at v1,
     * and new.js and the native config file are added.
     */
    private static final String LOCAL = "{\"a.js\":\"v1\",\"img/b.png\":\"v1\",\"same.js\":\"v1\"}";
    private static final String REMOTE = "{\"a.js\":\"v2\",\"img/b.png\":\"v2\",\"same.js\":\"v1\","
            + "\"new.js\":\"v2\",\"game/config/native_config.js\":\"v2\"}";
    private File dir;

    @Before
    public void saveLocalManifest() throws Exception {
        // The update reads and writes under this directory; the manifest is created here before
        // startGame runs.
        dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "lz/LC176");
        dir.mkdirs();
        write(new File(dir, "manifest.json"), LOCAL);
        // Files are fetched from /<version in the remote manifest>/<path>, so changed and new
        // files live under /v2.
        served.put("/v2/a.js", "A2");
        served.put("/v2/img/b.png", "B2");
        served.put("/v2/new.js", "N2");
        // same.js is served even though it is unchanged, so a wrong download would succeed and be
        // caught by the exists check.
        served.put("/v1/same.js", "S1");
        served.put("/v2/game/config/native_config.js", "CONFIG");
    }

    @Test
    public void changedAndNewFilesAreDownloadedWithProgressThenTheManifestIsSaved() throws Exception {
        served.put("/upgradeVersion/v1/manifest.json", REMOTE);
        startGame();

        assertEquals("A2", read(new File(dir, "a.js")));
        assertEquals("B2", read(new File(dir, "img/b.png")));
        assertEquals("N2", read(new File(dir, "new.js")));
        assertFalse(new File(dir, "same.js").exists());
        // Nothing is written at packConfigPath, even though REMOTE lists the native config file
        // and the server has a body for it.
        assertFalse(new File(dir, GameConfig.packConfigPath).exists());
        assertEquals(REMOTE, read(new File(dir, "manifest.json")));
        // The progress bar is read through its private field; it was shown because files were
        // downloaded.
        assertEquals(View.VISIBLE, ((View) get(LoadingView.getInstance(), "progressBar")).getVisibility());
        // Progress ends at 100.0% once the last file is in.
        assertEquals("updating:100.0%", loadingText());
    }

    @Test
    public void anUnchangedManifestDownloadsNothing() throws Exception {
        served.put("/upgradeVersion/v1/manifest.json", LOCAL);
        startGame();

        // Only two requests reach the server, the version and the manifest, so no file was
        // fetched.
        assertEquals(2, server.getRequestCount());
        assertEquals(View.INVISIBLE, ((View) get(LoadingView.getInstance(), "progressBar")).getVisibility());
        // With nothing to fetch, the bar stays INVISIBLE and the label keeps the check text.
        assertEquals(GameConfig.checkText, loadingText());
    }

    @Test
    public void aBadManifestKeepsTheLocalOne() throws Exception {
        served.put("/upgradeVersion/v1/manifest.json", "<html>busy</html>");
        startGame();

        // A body that is not JSON is refused after the same two requests, and the local manifest
        // is left as it was.
        assertEquals(2, server.getRequestCount());
        assertEquals(LOCAL, read(new File(dir, "manifest.json")));
    }

    @Test
    public void aPathLeavingTheFilesPathIsRefused() throws Exception {
        // A parent-relative key beside a normal one: only the bad entry is skipped, and a.js still
        // downloads.
        served.put("/upgradeVersion/v1/manifest.json", "{\"../evil.txt\":\"v2\",\"a.js\":\"v2\"}");
        // Both paths the request might take are served, so a missing file cannot be explained by a
        // 404.
        served.put("/v2/../evil.txt", "EVIL");
        served.put("/evil.txt", "EVIL");
        startGame();

        assertFalse(new File(dir.getParentFile(), "evil.txt").exists());
        assertEquals("A2", read(new File(dir, "a.js")));
    }

    @Test
    public void aFileCutOffMidwayIsDroppedAndTheLocalManifestKept() throws Exception {
        served.put("/upgradeVersion/v1/manifest.json", REMOTE);
        Dispatcher serve = server.getDispatcher();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                // Only a.js gets a one-byte chunked body that drops the connection mid-body; every
                // other path goes through the base dispatcher.
                return !request.getPath().equals("/v2/a.js") ? serve.dispatch(request) : new MockResponse()
                        .setChunkedBody("A2", 1).setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY);
            }
        });
        startGame();

        // The partial file is deleted and other files still finish, but because one download
        // failed the remote manifest is not saved.
        assertFalse(new File(dir, "a.js").exists());
        assertEquals("N2", read(new File(dir, "new.js")));
        assertEquals(LOCAL, read(new File(dir, "manifest.json")));
    }

    private static String loadingText() throws Exception {
        return ((TextView) get(LoadingView.getInstance(), "loadingText")).getText().toString();
    }

    private static void write(File file, String text) throws Exception {
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
