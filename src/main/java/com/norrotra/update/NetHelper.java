/*
 * Opens HTTP responses and local files as streams, then either saves them under FileUtil's base
 * directory or decodes them to UTF-8 strings. getInputStreamFromUrl is the single network entry.
 * It yields null rather than throwing, and every public method turns a null stream or any
 * exception into false or an empty string.
 */
package com.norrotra.update;

import com.norrotra.Global;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetHelper {
    /**
     * Returns true only when a 200 response arrived and write2SDFromInput produced a file.
     * Try-with-resources does not close a null resource, so a failed request just falls through to
     * false.
     */
    public static boolean CopyNetToSDCard(String netURL, String sdcardPath) {
        try (InputStream input = getInputStreamFromUrl(netURL)) {
            if (input != null)
                return FileUtil.write2SDFromInput(sdcardPath, input) != null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    public static String getAssetsFile(String path) {
        String result = "";
        try (InputStream input = Global.activity.getAssets().open("manifest.json")) {
            result = readInputStreamToStr(input);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    public static String getSDCardFile(String path) {
        String result = "";
        try (FileInputStream fileInputStream = new FileInputStream(path)) {
            result = readInputStreamToStr(fileInputStream);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    /**
     * Returns "" when the request fails; UpdateChecker's JSON parsing then rejects it.
     */
    public static String getJsonContent(String url_path) {
        String result = "";
        try (InputStream input = getInputStreamFromUrl(url_path)) {
            if (input != null)
                result = readInputStreamToStr(input);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    /**
     * The whole stream is buffered in memory and decoded as UTF-8. A read error discards what was
     * read and returns "".
     */
    private static String readInputStreamToStr(InputStream input) {
        String result = "";
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = (input.read(buffer))) != -1) {
                output.write(buffer, 0, len);
                output.flush();
            }
            result = output.toString("utf-8");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }
    public static InputStream getInputStreamFromUrl(String url_path) throws IOException {
        InputStream input = null;
        try {
            URL url = new URL(url_path);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // Connecting may take at most 30 seconds, and any status other than 200 leaves input
            // null.
            conn.setConnectTimeout(30000);
            conn.setRequestMethod("GET");
            if (conn.getResponseCode() == 200) {
                input = conn.getInputStream();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return input;
    }
}
