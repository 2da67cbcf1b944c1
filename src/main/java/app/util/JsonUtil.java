/*
 * Static helpers with no shared state. getValue reads one field from JSON object text through
 * org.json. save, load and remove keep one UTF-8 text file per name under a directory. getDeviceId
 * hashes seven Build fields into a name-based UUID, and createNonce returns a random one. save
 * creates missing parent directories, and load returns null for a missing file rather than
 * throwing.
 */
package app.util;

import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;

/**
 * JSON field access, one text file per name for the purchase records, and the device and nonce
 * values that the SDK's requests carry.
 */
public class JsonUtil {

    /**
     * Returns the field as text (a nested object or array as its JSON), or null when the text is
     * not a JSON object or has no such field.
     */
    public static String getValue(String json, String key) {
        if (json == null) {
            return null;
        }
        try {
            Object value = new JSONObject(json).opt(key);
            // JSONObject.NULL marks a JSON null, so {"a":null} gives null rather than the text
            // "null"; a number such as 5 comes back as "5".
            return value == null || value == JSONObject.NULL ? null : value.toString();
        } catch (JSONException e) {
            return null;
        }
    }

    public static void save(String dir, String name, String text) throws IOException {
        File file = new File(dir, name);
        // Creating missing directories lets the first save into a new directory succeed;
        // Files.write then replaces any earlier content.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /** Returns the saved text, or null when nothing is saved under that name. */
    public static String load(String dir, String name) throws IOException {
        File file = new File(dir, name);
        return file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : null;
    }

    public static void remove(String dir, String name) {
        // File.delete returns false without throwing when no file exists, and that result is
        // ignored.
        new File(dir, name).delete();
    }

    /** The same id on every call on one device, made from its build fields. */
    public static String getDeviceId() {
        String build = Build.BOARD + Build.BRAND + Build.DEVICE + Build.HARDWARE + Build.MANUFACTURER
                + Build.MODEL + Build.PRODUCT;
        // The result is a version 3, MD5 name-based UUID, so two devices whose seven fields join
        // into the same text get the same id.
        return UUID.nameUUIDFromBytes(build.getBytes(StandardCharsets.UTF_8)).toString();
    }

    public static String createNonce() {
        // A random version 4 UUID with its four dashes removed, which leaves 32 hex characters.
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** The text's own bytes; the second argument is not used. */
    public static byte[] toBytes(String text, int flags) {
        return text.getBytes(StandardCharsets.UTF_8);
    }
}
