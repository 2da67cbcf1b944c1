/*
 * Sends analytics events and purchase records from one shared Event instance to Adjust and, for
 * purchases, also to Facebook App Events. Each call that takes a Context first hands the event to
 * the optional EventImpl delegate, then builds an Adjust event from the key and tracks it. Short
 * keys pass through StringKey's lookup map and are replaced when a non-empty mapping exists.
 * Events logged before setEventImpl is called reach only the SDK trackers, not the delegate.
 */
package com.lg.sdk.event;

import app.order.model.Config;
import app.order.model.Constants;
import app.strings.StringDecoder;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.facebook.appevents.AppEventsLogger;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广泛事件统计工具类
 */
public class Event {
    public EventImpl eventImpl;

    private static Event sGHEventUtil;

    /**
     * Created lazily on the first call; after setGHEventUtil, this returns whatever instance was
     * stored there instead.
     */
    public static Event getInstance() {
        if (sGHEventUtil == null) {
            sGHEventUtil = new Event();
        }
        return sGHEventUtil;
    }

    public void addEvent(Context context, String key) {
        // A fresh map is built on every lookup; a key with no mapping, or one that maps to an
        // empty string, stays unchanged.
        String new_key = StringKey.getStringKeyMap().get(key);
        if (!TextUtils.isEmpty(new_key)) {
            key = new_key;
        }
        addEvent(context, key, new HashMap<String, Object>());
    }

    public void addEvent(Context context, String key, String value) {
        // Only a non-empty value is wrapped in a one-entry map, and this path skips the key
        // remapping; an empty or null value falls back to the overload that does remap.
        if (!TextUtils.isEmpty(value)) {
            Map<String, Object> valuemap = new HashMap<String, Object>();
            valuemap.put(StringDecoder.decode(""), value);
            addEvent(context, key, valuemap);
        } else {
            addEvent(context, key);
        }
    }

    public void addEvent(Context context, String key, Map<String, Object> valuemap) {
        // The delegate receives only the context and the key.
        if (eventImpl != null) {
            eventImpl.addEvent(context, key);
        }
        // adjust 打点
        AdjustEvent adjustEvent = new AdjustEvent(key);
        if (valuemap != null && !valuemap.isEmpty()) {

        }
        Adjust.trackEvent(adjustEvent);
    }

    public void addEvent(String key) {
        String new_key = StringKey.getStringKeyMap().get(key);
        if (!TextUtils.isEmpty(new_key)) {
            key = new_key;
        }
        addEvent(key, null);
    }

    public void addEvent(String key, Map<String, Object> valuemap) {
        // adjust 打点
        AdjustEvent adjustEvent = new AdjustEvent(key);
        if (valuemap != null && !valuemap.isEmpty()) {

        }
        Adjust.trackEvent(adjustEvent);
    }

    public void purchaseEvent(Context context, String purchase, String orderId) {
        if (eventImpl != null) {
            eventImpl.purchaseEvent(context, purchase, orderId);
        }
        // Facebook is logged before Adjust, so a purchase string that is not a number makes new
        // BigDecimal throw NumberFormatException inside fbPurchase, after the delegate was already
        // called and before Adjust is reached.
        fbPurchase(context, purchase);
        // adjusts统计支付
        AdjustEvent adjustEvent = new AdjustEvent(StringDecoder.decode(""));
        adjustEvent.setOrderId(orderId);
        // For purchase "4.99" the revenue is the double 4.99, sent on the same Adjust event that
        // carries the order id.
        adjustEvent.setRevenue(Double.parseDouble(purchase), StringDecoder.decode(""));
        Adjust.trackEvent(adjustEvent);
    }

    public void facebookEvent(Context context, String key, Bundle value) {
        AppEventsLogger logger = AppEventsLogger.newLogger(context);
        // A null Bundle logs the event with no parameters.
        if (value == null) {
            logger.logEvent(key);
        } else {
            logger.logEvent(key, value);
        }
    }

    private void fbPurchase(Context context, String purchase) {
        AppEventsLogger logger = AppEventsLogger.newLogger(context);
        Bundle parameters = new Bundle();
        parameters.putString(StringDecoder.decode(""), Config.host);
        parameters.putString(StringDecoder.decode(""), StringDecoder.decode(""));
        parameters.putString(StringDecoder.decode(""), Constants.channel);

        JSONObject jsonObject = new JSONObject();
        // Stays null if either put below throws, and the parameter set after the try block then
        // falls back to Config.host.
        JSONArray jsonArray = null;
        try {
            jsonObject.put(StringDecoder.decode(""), Config.host);
            jsonObject.put(StringDecoder.decode(""), 1);
            jsonArray = new JSONArray();
            // The object is added as its JSON text, so the array holds one string element rather
            // than a nested object.
            jsonArray.put(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        parameters.putString(StringDecoder.decode(""), jsonArray == null ? Config.host : jsonArray.toString());

        logger.logPurchase(new BigDecimal(purchase), Currency.getInstance(StringDecoder.decode("")), parameters);
        Log.d(StringDecoder.decode(""), StringDecoder.decode(""));
    }

    public EventImpl getEventImpl() {
        return eventImpl;
    }

    public void setEventImpl(EventImpl eventImpl) {
        this.eventImpl = eventImpl;
    }

    /**
     * Replaces the shared instance, for example with a subclass, for every later getInstance call.
     */
    public void setGHEventUtil(Event instance) {
        sGHEventUtil = instance;
    }
}
