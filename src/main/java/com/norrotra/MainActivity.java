/*
 * Creates the Egret player and stores it and this activity in Global, then makes its root layout
 * the content view. The splash is shown over that layout before the SDK's interfaces are
 * registered and init runs. showSplash and removeSplash read Global.nativeAndroid, so they depend
 * on onCreate having set it first. Both go through runOnUiThread, so they may be called from a
 * non-UI thread. openUrl hands an address to the system viewer.
 */
package com.norrotra;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.norrotra.sdk.SDKHelper;
import com.norrotra.view.SplashView;

import org.egret.egretnativeandroid.EgretNativeAndroid;

/**
 * Game screen: hosts the Egret player, registers the game's native interfaces and starts the SDK.
 * The splash stays over the game until the login answers.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Published first, so code reached later in onCreate can find the activity through Global.
        Global.mainActivity = this;
        Global.nativeAndroid = new EgretNativeAndroid(this);
        // Initialised with GameConfig's upgrade root before its root layout becomes the content
        // view.
        Global.nativeAndroid.initialize(GameConfig.getUpgradeRoot());
        setContentView(Global.nativeAndroid.getRootFrameLayout());
        showSplash();

        SDKHelper.setExternalInterfaces();
        SDKHelper.init();
    }

    public void showSplash() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Receives this activity and the current root layout on every call; add and remove
                // act on whatever instance it returns.
                SplashView.getInstance(MainActivity.this, Global.nativeAndroid.getRootFrameLayout()).add();
            }
        });
    }

    public void removeSplash() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SplashView.getInstance(MainActivity.this, Global.nativeAndroid.getRootFrameLayout()).remove();
            }
        });
    }

    public void openUrl(String url) {
        // Hands the address to whichever app handles ACTION_VIEW; startActivity throws
        // ActivityNotFoundException if none does.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
