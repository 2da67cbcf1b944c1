/*
 * Bridges the game's script runtime, reached through Global.nativeAndroid, and FusionCommonSdk.
 * init registers one listener whose callbacks send login, logout and payment results back to the
 * script as strings, while setExternalInterfaces registers the named calls the script can make:
 * device info, an in-memory key/value cache, login, pay, logout, role-data upload, refresh and URL
 * opening. All state is static: initSuc and isNeedInitSDKLogin let a login asked for before SDK
 * init finishes run once init succeeds, and loginStr caches the last successful login so a
 * repeated request is answered without the SDK. init must run before any SDK call, since activity
 * is set only there.
 */
package com.norrotra.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.WindowInsets;

import com.norrotra.Global;
import com.google.gson.Gson;

import java.util.Iterator;

import pelrifen.vbteon.uexaec.bezlyq.FusionsdkListener;
import pelrifen.vbteon.uexaec.irqcnf.FusionCommonSdk;
import pelrifen.vbteon.uexaec.irqcnf.FusionPayParams;
import pelrifen.vbteon.uexaec.irqcnf.FusionUserExtraData;

import org.egret.runtime.launcherInterface.INativePlayer;
import org.json.JSONException;
import org.json.JSONObject;

public class SDKHelper {

    private static String TAG = "SDKHelper";
    /**
     * Set from Global.mainActivity in init; login, pay, logout and upload all pass it to the SDK,
     * so init has to come first.
     */
    private static Activity activity = null;
    private static boolean initSuc = false;
    /**
     * Empty means no cached login; set to the JSON sent to the script on login success and reset
     * to empty on login failure and on logout.
     */
    private static String loginStr = "";

    /**
     * Filled by nativeMemerySave and read by nativeMemeryGet; it lives only in memory and is lost
     * when the process ends.
     */
    public static JSONObject cacheObj = new JSONObject();
    /**
     * True while a script login request waits for SDK init; the initSuc callback then runs
     * loginImpl.
     */
    private static Boolean isNeedInitSDKLogin = false;

    public static void init() {
        activity = Global.mainActivity;

        Log.d(TAG, "initSdk...");
        FusionCommonSdk.getInstance().FusionInit(activity, new FusionsdkListener() {
            @Override
            public void initSuc(String result) {
                initSuc = true;
                Log.e(TAG, "收到回调初始化成功: " + result);
                Log.e("fusion_sdk", "收到回调初始化成功: " + result);
                if(isNeedInitSDKLogin)
                {
                    loginImpl();
                }
            }

            @Override
            public void initFailed(String result) {
                initSuc = false;
                Log.e(TAG, "收到回调初始化失败: " + result);
            }

            @Override
            public void onLoginSuc(String result) {
                Log.e(TAG, "收到回调登录成功 " + result);
                try {
                    // The integer meta-data fusion_pf_gameid is optional; when absent pf_game_id
                    // stays empty, and the inner catch keeps a failed lookup from aborting login.
                    Context ctx = FusionCommonSdk.getInstance().getContext();
                    ApplicationInfo appInfo = ctx.getPackageManager()
                            .getApplicationInfo(ctx.getPackageName(),
                                    PackageManager.GET_META_DATA);
                    String pf_game_id = "";
                    try {
                        if(appInfo != null && appInfo.metaData != null) {
                            pf_game_id = String.valueOf(appInfo.metaData.getInt("fusion_pf_gameid"));
                        }
                        Log.e("pf_game_id", pf_game_id);
                    }catch (Exception e){
                        // the meta-data entry is optional
                    }

                    // Every field is read with getString, so one missing key throws into the outer
                    // catch: nothing is sent to the script, yet removeSplash below still runs.
                    JSONObject loginResult = new JSONObject(result);
                    String uid = loginResult.getString("userId");
                    String new_sign = loginResult.getString("new_sign");
                    String time = loginResult.getString("timestamp");
                    String ext = loginResult.getString("cp_ext");
                    String deviceId = loginResult.getString("guid");
                    String channelId = loginResult.getString("channelId");
                    String channelVersion = loginResult.getString("channelVersion");
                    String packageId = loginResult.getString("packageId");
                    String age = loginResult.getString("age");
                    String realNameStatus = loginResult.getString("realNameStatus");
                    String isVisitors = loginResult.getString("isVisitors");
                    // Keys are renamed for the script, for example timestamp becomes time and
                    // userId becomes user_id, and the server URL and game id are added.
                    JSONObject object = new JSONObject();
                    object.put("time", time);
                    object.put("cp_ext", ext);
                    object.put("new_sign", new_sign);
                    object.put("user_id", uid);
                    object.put("guid", deviceId);
                    object.put("packageId", packageId);
                    object.put("channelId", channelId);
                    object.put("channelVersion", channelVersion);
                    object.put("age", age);
                    object.put("realNameStatus", realNameStatus);
                    object.put("isVisitors", isVisitors);
                    object.put("getServerUrl", Global.serverUrl);
                    object.put("pf_game_id", pf_game_id);

                    Log.e(TAG, Global.serverUrl);
                    Log.e("pf_game_id", pf_game_id);

                    // Cached so a later nativeLogin replays this result instead of starting a
                    // second SDK login.
                    loginStr = object.toString();
                    Global.nativeAndroid.callExternalInterface("nativeLoginBack", loginStr);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Global.mainActivity.removeSplash();

            }

            @Override
            public void onLoginFailed(String result) {
                Log.e(TAG, "收到回调登录失败 " + result);
                loginStr = "";
            }

            @Override
            public void onLogout(boolean toRelogin) {
                Log.e(TAG, "收到回调登出 " + toRelogin);
                loginStr = "";
                // Only a logout that asks for relogin brings back the splash and notifies the
                // script; otherwise the cached login is just cleared.
                if(toRelogin)
                {
                    Global.mainActivity.showSplash();
                    Global.nativeAndroid.callExternalInterface("onNatvieLogout","");
                }

            }

            @Override
            public void onPaySuc(String result) {
                Log.e(TAG, "收到回调支付成功:" + result);
                // The SDK's result string is passed to the script unchanged; payment failure below
                // is only logged, so the script gets no reply for it.
                Global.nativeAndroid.callExternalInterface("nativePayBack", result);
            }

            @Override
            public void onPayFail(String result) {
                Log.e(TAG, "收到回调支付失败:" + result);
            }

            @Override
            public void onExit() {
                if (Global.mainActivity != null) {
                    Global.mainActivity.finish();
                    // finishActivity(0) targets an activity started with request code 0;
                    // System.exit then ends the process in any case.
                    Global.mainActivity.finishActivity(0);
                }
                System.exit(0);
            }

            @Override
            public void onResult(int code, String result) {
                Log.e(TAG, "收到回调其他 code=" + code + " msg=" + result);
            }
        });
    }

    public static void setExternalInterfaces() {
        Global.nativeAndroid.setExternalInterface("nativeGetDeviceInfo", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String paramStr) {
                try {
                    nativeGetDeviceInfo(paramStr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        Global.nativeAndroid.setExternalInterface("nativeMemerySave", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String paramStr) {
                try {
                    JSONObject obj = new JSONObject(paramStr);
                    // Merges top-level keys into cacheObj, overwriting any key already stored;
                    // input that is not valid JSON throws before anything is merged.
                    Iterator<String> iterator = obj.keys();
                    String key = null;

                    while (iterator.hasNext()) {
                        key = iterator.next();
                        cacheObj.put(key, obj.get(key));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        Global.nativeAndroid.setExternalInterface("nativeMemeryGet", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String paramStr) {
                try {
                    // paramStr is the key; getString throws when it is missing, so no
                    // nativeMemeryInfoBack reply is sent in that case.
                    String value = cacheObj.getString(paramStr);
                    Global.nativeAndroid.callExternalInterface("nativeMemeryInfoBack", value);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        Global.nativeAndroid.setExternalInterface("nativeLogin", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String paramStr) {
                login();
            }
        });
        Global.nativeAndroid.setExternalInterface("nativePay", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String paramStr) {
                try {
                    nativePay(paramStr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        Global.nativeAndroid.setExternalInterface("nativeLogout", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String paramStr) {
                Global.mainActivity.showSplash();
                nativeLogout();
            }
        });
        Global.nativeAndroid.setExternalInterface("nativeUpload", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String paramStr) {
                try {
                    nativeUpload(paramStr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        Global.nativeAndroid.setExternalInterface("nativeRefresh", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String paramStr) {
                Global.mainActivity.showSplash();
            }
        });
        Global.nativeAndroid.setExternalInterface("nativeOpenUrl", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String paramStr) {
                Global.mainActivity.openUrl(paramStr);
            }
        });
    }

    /**
     * The incoming string is not read. The reply holds the top safe inset and the stored screen
     * height, e.g. a cutout inset of 80 and height 2340 give
     * {"deviceDisTop":80,"deviceHeight":2340}.
     */
    public static void nativeGetDeviceInfo(String deviceId) throws JSONException {
        int top = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Insets are null before the view is attached; then, and below API 28 or without a
            // cutout, top stays 0.
            WindowInsets windowInsets = Global.mainActivity.getWindow().getDecorView().getRootWindowInsets();
            if (windowInsets != null) {
                DisplayCutout displayCutout = windowInsets.getDisplayCutout();
                if (displayCutout != null) {
                    top = displayCutout.getSafeInsetTop();
                } else {
                    System.out.println("displayCutout is null");
                }
            } else {
                System.out.println("windowInsets is null");
            }
        }

        JSONObject deviceInfo = new JSONObject();
        deviceInfo.put("deviceDisTop", top);
        deviceInfo.put("deviceHeight", Global.screenHeight);
        Global.nativeAndroid.callExternalInterface("nativeDeviceInfo", deviceInfo.toString());
    }

    /**
     * Before init succeeds the request is only flagged; initFailed does not retry it, so it waits
     * for a later successful init.
     */
    public static void login() {
        if (initSuc) {
            isNeedInitSDKLogin = false;
            loginImpl();
        } else {
            isNeedInitSDKLogin = true;
            Log.d(TAG, "has not init suc");
        }
    }

    private static void loginImpl()
    {
        Log.d(TAG, "调用登录接口");
        // Reference comparison: true only while loginStr holds the "" literal this class assigns
        // at start, on login failure and on logout.
        if(loginStr == "")
            FusionCommonSdk.getInstance().FusionLogin(activity);
        else
        {
            // Replays the cached result and closes the splash just as onLoginSuc does, without
            // contacting the SDK.
            Global.nativeAndroid.callExternalInterface("nativeLoginBack", loginStr);
            Global.mainActivity.removeSplash();
        }
    }
    public static void nativePay(String tmpStr) throws JSONException {
        FusionCommonSdk.getInstance().FusionPay(activity, createPayParams(tmpStr));
    }
    public static void nativeLogout() {
        FusionCommonSdk.getInstance().FusionLogout(activity, false);
    }
    public static void nativeUpload(String tmpStr) throws JSONException {
        FusionCommonSdk.getInstance().FusionSubmitData(activity, createUserParams(tmpStr));
    }

    /**
     * Every key is required; a missing one makes getInt or getString throw, the nativePay
     * interface prints the error, and no payment starts.
     */
    private static FusionPayParams createPayParams(String tmpStr) throws JSONException {
        JSONObject jsonObj = new JSONObject(tmpStr);
        Log.d(TAG, "调用支付:" + tmpStr);
        FusionPayParams mFusionPayParams = new FusionPayParams();
        mFusionPayParams.setBuyNum(jsonObj.getInt("BuyNum"));
        mFusionPayParams.setCallBackUrl(jsonObj.getString("CallbackUrl"));
        mFusionPayParams.setExtension(jsonObj.getString("Extension"));
        mFusionPayParams.setOrderId(jsonObj.getString("OrderId"));
        mFusionPayParams.setPartyName(jsonObj.getString("PartyName"));
        mFusionPayParams.setPer_price(jsonObj.getInt("Per_price"));
        mFusionPayParams.setProductDesc(jsonObj.getString("ProductDesc"));
        mFusionPayParams.setProductId(jsonObj.getString("ProductId"));
        mFusionPayParams.setProductName(jsonObj.getString("ProductName"));
        mFusionPayParams.setRatio(jsonObj.getInt("Ratio"));
        mFusionPayParams.setRemainCoinNum(jsonObj.getInt("RemainCoinNum"));
        mFusionPayParams.setRoleId(jsonObj.getString("RoleId"));
        mFusionPayParams.setRoleLevel(jsonObj.getInt("RoleLevel"));
        mFusionPayParams.setRoleName(jsonObj.getString("RoleName"));
        mFusionPayParams.setServerId(jsonObj.getString("ServerId"));
        mFusionPayParams.setServerName(jsonObj.getString("ServerName"));
        mFusionPayParams.setTime(jsonObj.getLong("Time"));
        mFusionPayParams.setTotalPrice(jsonObj.getInt("TotalPrice"));
        mFusionPayParams.setVip(jsonObj.getString("Vip"));
        Log.d(TAG, "支付参数:" + new Gson().toJson(mFusionPayParams));
        return mFusionPayParams;
    }

    private static FusionUserExtraData createUserParams(String tmpStr) throws JSONException {
        JSONObject jsonObj = new JSONObject(tmpStr);
        FusionUserExtraData Data = new FusionUserExtraData();
        // Maps uploadType to the SDK data type: 0 gives 2, 1 keeps the initial 3, 2 gives 4, any
        // other value gives 3.
        int type = 3;
        switch (jsonObj.getInt("uploadType")) {
            case 0:
                type = 2;
                break;
            case 1:
                break;
            case 2:
                type = 4;
                break;
            default:
                type = 3;
        }
        Data.setDataType(type);
        Data.setServerId(jsonObj.getInt("serverId"));
        Data.setServerName(jsonObj.getString("serverName"));
        Data.setRoleId(jsonObj.getString("roleId"));
        Data.setRoleName(jsonObj.getString("roleName"));
        Data.setRoleLevel(jsonObj.getInt("roleLevel"));
        Data.setProfessionId(jsonObj.getInt("professionId"));
        Data.setProfession(jsonObj.getString("profession"));
        Data.setPower(jsonObj.getInt("power"));
        Data.setVip(jsonObj.getInt("vipLevel"));
        Data.setRoleGender(jsonObj.getString("gender"));
        Data.setPayTotal(jsonObj.getInt("payTotal"));
        Data.setRemainCoinNum(jsonObj.getInt("userMoney"));
        Data.setPartyId(jsonObj.getInt("partyid"));
        Data.setPartyName(jsonObj.getString("partyname"));
        Data.setPartyRoleId(jsonObj.getInt("partyroleid"));
        Data.setPartyRoleName(jsonObj.getString("partyrolename"));
        // roleCTime arrives in milliseconds and is cut to whole seconds, e.g. 12345678 becomes
        // 12345, before the cast to int.
        Data.setRoleCreateTime((int) (jsonObj.getLong("roleCTime")/1000));

        // Balance and friendship are sent as fixed values and are not taken from the input.
        Data.setBanlance("0");
        Data.setFriendShip("无");
        if(type == 4)
            Data.setRoleLevelUpTime((int) (System.currentTimeMillis()/1000));
        Log.d(TAG, "上报参数:" + new Gson().toJson(Data));
        return Data;
    }
}
