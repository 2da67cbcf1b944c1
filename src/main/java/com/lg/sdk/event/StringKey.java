/*
 * Defines decoded string constants and builds a lookup that maps short event keys to sixteen of
 * them, the ip_ prefixed constants. Event.addEvent consults this lookup and swaps a key for its
 * mapped value when the value is non-empty. The other constants, such as gameCode or adjustid, are
 * not reachable through the map.
 */
package com.lg.sdk.event;

import app.strings.StringDecoder;

import java.util.HashMap;
import java.util.Map;

public class StringKey {

    public static final String gameCode = StringDecoder.decode("");

    public static final String siteCode = StringDecoder.decode("");

    public static final String language = StringDecoder.decode("");

    public static final String try_again_later = StringDecoder.decode("");

    public static final String login_start = StringDecoder.decode("");

    public static final String login_end = StringDecoder.decode("");

    public static final String pay_start = StringDecoder.decode("");

    public static final String ip_login_event = StringDecoder.decode("");

    public static final String ip_role_info = StringDecoder.decode("");

    public static final String ip_tutorial_complete = StringDecoder.decode("");

    public static final String webview_error = StringDecoder.decode("");

    public static final String adjustid = StringDecoder.decode("");

    public static final String in_app_purchases = StringDecoder.decode("");

    public static final String ip_10min = StringDecoder.decode("");

    public static final String ip_120min = StringDecoder.decode("");

    public static final String ip_15retention = StringDecoder.decode("");

    public static final String ip_1retention = StringDecoder.decode("");

    public static final String ip_20min = StringDecoder.decode("");

    public static final String ip_30min = StringDecoder.decode("");

    public static final String ip_30retention = StringDecoder.decode("");

    public static final String ip_3retention = StringDecoder.decode("");

    public static final String ip_5min = StringDecoder.decode("");

    public static final String ip_60min = StringDecoder.decode("");

    public static final String ip_7retention = StringDecoder.decode("");

    public static final String ip_8min = StringDecoder.decode("");

    public static final String ip_cdn0 = StringDecoder.decode("");

    public static final String ip_cdn100 = StringDecoder.decode("");

    public static final String ip_firstpay = StringDecoder.decode("");

    public static final String ip_register_event = StringDecoder.decode("");

    /**
     * Returns a new HashMap on every call, so callers may change the result without affecting
     * later calls, at the cost of sixteen decode calls and puts each time. If two keys decode to
     * the same string, the later put overwrites the earlier, leaving fewer than sixteen entries. A
     * key absent from the map makes get return null, which Event treats the same as an empty
     * mapping.
     */
    public static Map<String, String> getStringKeyMap() {
        Map<String, String> result = new HashMap<String, String>();
        result.put(StringDecoder.decode(""), ip_10min);
        result.put(StringDecoder.decode(""), ip_120min);
        result.put(StringDecoder.decode(""), ip_15retention);
        result.put(StringDecoder.decode(""), ip_1retention);
        result.put(StringDecoder.decode(""), ip_20min);
        result.put(StringDecoder.decode(""), ip_30min);
        result.put(StringDecoder.decode(""), ip_30retention);
        result.put(StringDecoder.decode(""), ip_3retention);
        result.put(StringDecoder.decode(""), ip_5min);
        result.put(StringDecoder.decode(""), ip_60min);
        result.put(StringDecoder.decode(""), ip_7retention);
        result.put(StringDecoder.decode(""), ip_8min);
        result.put(StringDecoder.decode(""), ip_cdn0);
        result.put(StringDecoder.decode(""), ip_cdn100);
        result.put(StringDecoder.decode(""), ip_firstpay);
        result.put(StringDecoder.decode(""), ip_register_event);

        return result;
    }
}
