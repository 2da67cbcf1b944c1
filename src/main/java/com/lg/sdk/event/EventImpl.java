/*
 * Abstract delegate that Event calls before its own tracking; Event invokes only purchaseEvent and
 * the two-argument addEvent.
 */
package com.lg.sdk.event;

import android.content.Context;

import java.util.Map;

public abstract class EventImpl {
    public abstract void purchaseEvent(Context context, String purchase, String orderId);

    public abstract void addEvent(Context context, String key);

    public abstract void addEvent(Context context, String key, String values);

    public abstract void ddEvent(Context context, String key, Map<String, Object> values);
}
