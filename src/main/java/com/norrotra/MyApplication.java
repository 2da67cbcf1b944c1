package com.norrotra;

import android.content.Context;
import android.content.res.Configuration;

import com.lg.sdk.api.app.LgApplication;

import pelrifen.vbteon.uexaec.irqcnf.FusionCommonSdk;

/**
 * Forwards four application lifecycle callbacks to the FusionCommonSdk singleton, each one after
 * the LgApplication superclass has handled it, so the SDK sees an already initialised application.
 */
public class MyApplication extends LgApplication {

    @Override
    public void onCreate() {
        super.onCreate();

        //初始化SDK
        FusionCommonSdk.getInstance().onApplicationCreate(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        // Passes both the application and the incoming base context, because at this point the
        // application's own context has only just been attached.
        FusionCommonSdk.getInstance().onApplicationAttachBaseContextInApplication(this,base);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        FusionCommonSdk.getInstance().onApplicationConfigurationChanged(this, newConfig);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();

        FusionCommonSdk.getInstance().onApplicationTerminate(this);
    }
}
