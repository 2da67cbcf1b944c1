/*
 * Process-wide mutable static state with no synchronization; the object fields stay null and the
 * screen sizes stay zero until other code assigns them.
 */
package com.norrotra;

import org.egret.egretnativeandroid.EgretNativeAndroid;

public class Global {
    public static EgretNativeAndroid nativeAndroid;
    public static String netVersion = "v1.0";
    public static Boolean isFormalServer = false;
    public static Boolean isReadVersion = false;
    public static MainActivity mainActivity;
    public static SplashActivity activity;
    public static String serverUrl = "";

    public static int screenWidth;
    public static int screenHeight;
}
