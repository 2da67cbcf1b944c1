/*
 * Holds sixteen event-name constants, each decoded once when the class is first initialized and
 * fixed from then on.
 */
package com.lg.sdk.event;

import app.strings.StringDecoder;

public class EventType {

    /**
     * These are static final fields set by a method call rather than literals, so they are not
     * compile-time constants: they cannot serve as switch case labels and are read at run time.
     */
    public static final String PULL_VERSION = StringDecoder.decode("");

    public static final String START_CDN = StringDecoder.decode("");

    public static final String CDN_5 = StringDecoder.decode("");

    public static final String CDN_30 = StringDecoder.decode("");

    public static final String CDN_60 = StringDecoder.decode("");

    public static final String CDN_FINISH = StringDecoder.decode("");

    public static final String NOTNETWORK_CLICK = StringDecoder.decode("");

    public static final String PULL_GAMESHOW = StringDecoder.decode("");

    public static final String CLICK_OK = StringDecoder.decode("");

    public static final String LQSDKLOGIN = StringDecoder.decode("");

    public static final String START_GAME = StringDecoder.decode("");

    public static final String CLICK_FB = StringDecoder.decode("");

    public static final String CLICK_LOGIN = StringDecoder.decode("");

    public static final String CLICK_GUEST = StringDecoder.decode("");

    public static final String CLICK_PLATFORM = StringDecoder.decode("");

    public static final String CLICK_REGISTER = StringDecoder.decode("");
}
