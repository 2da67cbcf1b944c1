/*
 * Stores the running instance in a static field during onCreate. getApplicationInstance returns
 * null until the framework has called onCreate.
 */
package com.lg.sdk.api.app;

import android.app.Application;

/**
 * The SDK's application: keeps the running instance for the code that has no context at hand.
 */
public class LgApplication extends Application {
    private static LgApplication instance;

    public static LgApplication getApplicationInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
