/*
 * Serves as the game's single entry into the SDK: a lazily created singleton that starts the
 * login, customer-service and payment activities and reports analytics through Event, both
 * addEvent and facebookEvent. It also asks a server for a boolean check over Retrofit and finds
 * Google Play purchases, verifying and consuming them. Login and payment listeners are stored in
 * ListenerManage before their activity starts, so that activity can report back later.
 * submitGameRole writes the static Constants fields that upLevel, tutorialCompletion, createRole
 * and pay then put into their events. pay uses Config.payIdle and mLastClickTime as a gate that
 * lets one request through and reopens only on a later call more than ten seconds after it.
 */
package com.lg.sdk.api;

import app.network.IpCheckCallback;
import app.network.IpCheckRequest;
import app.order.model.Constants;
import app.order.model.Config;
import app.network.api.PayApi;
import app.billing.client.BillingManager;
import app.billing.client.QueryPurchasesTask;
import app.billing.client.ConsumePurchasesTask;
import app.billing.client.PurchaseHelper;
import app.billing.client.PurchaseCallback;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.lg.sdk.api.app.LgApplication;
import com.lg.sdk.event.Event;
import com.lg.sdk.listener.IPayListener;
import com.lg.sdk.listener.ISDKLoginListener;
import com.lg.sdk.listener.IpListenner;
import com.lg.sdk.listener.ListenerManage;
import com.lg.sdk.login.view.LoginWebViewActivity;
import com.lg.sdk.pay.view.XQBControlActivity;
import com.lg.sdk.ui.KFWebViewActivity;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class LGSDK implements ISpAPI {

    /**
     * Log tag for the Log.e calls in this class.
     */
    private static final String TAG = app.strings.StringDecoder.decode("");

    public static final int ORDER_BEGIN = 3;//未支付
    public static final int ORDER_END = 4;//已支付
    public static int ORDER_STATUS;

    /**
     * Created on the first getInstance call and returned afterwards.
     */
    private static LGSDK sLGSDK = null;

    /**
     * Ten-second window in milliseconds. In pay, a rejected call after it has passed reopens the
     * payment gate.
     */
    private final long timeInterval = 10000;

    /**
     * Static time of the last pay request that passed the gate, compared against timeInterval on
     * rejected calls.
     */
    private static long mLastClickTime = 0;

    /**
     * Private so that instances come only from getInstance.
     */
    private LGSDK() {
    }

    /**
     * Same as the two-argument form with a null map.
     */
    public void addEvent(final String event) {
        addEvent(event, null);
    }

    public void addEvent(final String event, final Map<String, Object> map) {
        Event.getInstance().addEvent(event, map);
    }

    /**
     * Follows the same flow as login: the listener is stored first so LoginWebViewActivity can
     * deliver its result. The differences are a boolean extra set to true on the intent and no
     * addEvent call.
     */
    public void bind(final Activity activity, final ISDKLoginListener listener) {
        ListenerManage.getInstance().setILoginListener(listener);
        Intent intent = new Intent(activity, LoginWebViewActivity.class);
        intent.putExtra(app.strings.StringDecoder.decode(""), true);
        activity.startActivity(intent);

        Bundle params = new Bundle();
        params.putString(app.strings.StringDecoder.decode(""), app.strings.StringDecoder.decode(""));
        Event.getInstance().facebookEvent(activity, app.strings.StringDecoder.decode(""), params);
    }

    //登陆事件
    @Override
    public void login(final Activity activity, final ISDKLoginListener listener) {
        // The listener must be registered before the activity starts, because the activity reports
        // through ListenerManage rather than through a return value.
        ListenerManage.getInstance().setILoginListener(listener);
        activity.startActivity(new Intent(activity, LoginWebViewActivity.class));

        Bundle params = new Bundle();
        params.putString(app.strings.StringDecoder.decode(""), app.strings.StringDecoder.decode(""));

        Event.getInstance().facebookEvent(activity, app.strings.StringDecoder.decode(""), params);
        Event.getInstance().addEvent(app.strings.StringDecoder.decode(""));
    }

    /**
     * Has no body, so nothing is cleared here.
     */
    @Override
    public void logout() {
    }

    /**
     * 提交游戏角色信息
     *
     * @param serverCode 服务器ID
     * @param roleId     角色ID
     */
    @Override
    public void submitGameRole(final Activity activity, final String serverCode, final String roleName, final String roleId) {
        // Parameter names here run in a different order from ISpAPI: the fourth argument is bound
        // to roleId. serverCode is stored in Constants.appId and the fourth argument in
        // Constants.appSecret, and later event methods read both.
        Event.getInstance().addEvent(app.strings.StringDecoder.decode(""));
        Constants.appId = serverCode;
        Constants.appSecret = roleId;
        // A new BillingManager is made on every call. The query task is handed to whenReady at the
        // end, and its result arrives in the listener below.
        BillingManager billingManager = new BillingManager(activity);
        PurchasesResponseListener purchasesResponseListener = new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                // Acts only on an OK response with at least one purchase; any other response code
                // or an empty list does nothing.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && !list.isEmpty()) {
                    for(Purchase purchase: list) {
                        // Each purchase is verified on its own. Only onSuccess consumes it;
                        // onCancel and onFailed do nothing, so that purchase is left unconsumed
                        // for the next query.
                        billingManager.verifyPurchase(activity, purchase, new BillingManager.PurchaseCallback() {
                            @Override
                            public void onSuccess(Purchase purchase) {
                                // Wraps the single verified purchase in a one-element list for
                                // ConsumePurchasesTask.
                                billingManager.whenReady(new ConsumePurchasesTask(billingManager, Arrays.asList(purchase)));
                            }

                            public void onCancel() {

                            }

                            @Override
                            public void onFailed(String message) {

                            }
                        });
                    }
                }
            }
        };
        // The query runs asynchronously, so the event below is sent without waiting for its
        // result.
        billingManager.whenReady(new QueryPurchasesTask(billingManager, purchasesResponseListener));

        Bundle params = new Bundle();
        // The bundle is built from the statics set above, so appId and appSecret equal this call's
        // serverCode and fourth argument.
        params.putString(app.strings.StringDecoder.decode(""), Constants.channel);
        params.putString(app.strings.StringDecoder.decode(""), app.strings.StringDecoder.decode(""));
        params.putString(app.strings.StringDecoder.decode(""), Constants.appSecret);
        params.putString(app.strings.StringDecoder.decode(""), Constants.appId);

        Event.getInstance().facebookEvent(activity, app.strings.StringDecoder.decode(""), params);
    }

    /**
     * 升级事件
     */
    public void upLevel(final Activity activity, final String levelName) {
        // Reads Constants.channel and appSecret, so the role value comes from the last
        // submitGameRole call, not from an argument here.
        Log.e(TAG, app.strings.StringDecoder.decode(""));
        Bundle params = new Bundle();
        params.putString(app.strings.StringDecoder.decode(""), Constants.channel);
        params.putString(app.strings.StringDecoder.decode(""), app.strings.StringDecoder.decode(""));
        params.putString(app.strings.StringDecoder.decode(""), Constants.appSecret);
        params.putString(app.strings.StringDecoder.decode(""), levelName);
        Event.getInstance().facebookEvent(activity, app.strings.StringDecoder.decode(""), params);
    }

    /**
     * 完成新手引导事件
     */
    public void tutorialCompletion(final Activity activity) {
        // Same bundle shape as upLevel without a level, then a plain addEvent as well.
        Log.e(TAG, app.strings.StringDecoder.decode(""));
        Bundle params = new Bundle();
        params.putString(app.strings.StringDecoder.decode(""), Constants.channel);
        params.putString(app.strings.StringDecoder.decode(""), app.strings.StringDecoder.decode(""));
        params.putString(app.strings.StringDecoder.decode(""), Constants.appSecret);

        Event.getInstance().facebookEvent(activity, app.strings.StringDecoder.decode(""), params);
        Event.getInstance().addEvent(app.strings.StringDecoder.decode(""));
    }

    /**
     * 请求服务端检查，结果通过 ipListenner 回调
     */
    public void check(final Activity activity, final IpListenner ipListenner) {

        // Wraps the caller's listener so the result is logged before the same boolean is passed on
        // unchanged.
        Log.e(TAG, app.strings.StringDecoder.decode(""));
        IpCheckRequest request = new IpCheckRequest();
        IpListenner listenner = new IpListenner() {
            @Override
            public void onSuccess(boolean success) {
                Log.e(app.strings.StringDecoder.decode(""), app.strings.StringDecoder.decode("") + success);
                ipListenner.onSuccess(success);
            }
        };
        // Request parameters: three decoded constant pairs plus the app's package name.
        HashMap<String, String> hashMap = new HashMap<>();

        hashMap.put(app.strings.StringDecoder.decode(""), app.strings.StringDecoder.decode(""));
        hashMap.put(app.strings.StringDecoder.decode(""), app.strings.StringDecoder.decode(""));
        hashMap.put(app.strings.StringDecoder.decode(""), app.strings.StringDecoder.decode(""));
        hashMap.put(app.strings.StringDecoder.decode(""), activity.getPackageName());

        //网络请求
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .retryOnConnectionFailure(false);

        // The client above gives up after 15 s connecting or 20 s reading or writing and never
        // retries. BODY level logs the full request and response bodies.
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        httpClient.addInterceptor(interceptor);
        // A new Retrofit instance is built on each call, pointed at a decoded base URL.
        Retrofit retrofit =
                new Retrofit.Builder()
                        .baseUrl(app.strings.StringDecoder.decode(""))
                        .client(httpClient.build())
                        .addConverterFactory(GsonConverterFactory.create())
                        .build();

        request.api = retrofit.create(PayApi.class);
        // enqueue returns at once. IpCheckCallback gets both the request and the wrapping
        // listener, and the answer reaches ipListenner later through that callback.
        request.api.checkIsp(hashMap).enqueue(new IpCheckCallback(request, listenner));
    }

    /**
     * 创建游戏角色事件
     */
    public void createRole(final Activity activity, final String roleId, final String roleLevel, final String serverCode) {
        // The roleId, roleLevel and serverCode arguments are not put in the bundle. The event
        // carries Constants.channel and appSecret instead.
        Log.e(TAG, app.strings.StringDecoder.decode(""));
        Bundle params = new Bundle();
        params.putString(app.strings.StringDecoder.decode(""), Constants.channel);
        params.putString(app.strings.StringDecoder.decode(""), app.strings.StringDecoder.decode(""));
        params.putString(app.strings.StringDecoder.decode(""), Constants.appSecret);

        Event.getInstance().facebookEvent(activity, app.strings.StringDecoder.decode(""), params);

        Event.getInstance().addEvent(app.strings.StringDecoder.decode(""));
    }

    /**
     * 开启客服页面
     */
    public void openCS(final Activity activity, final LGGameInfo lgGameInfo) {

        // A HashMap, so the order of the query pairs in the URL is not fixed. A null lgGameInfo
        // throws a NullPointerException at the getter calls below.
        Map<String, String> params = new HashMap<>();
        params.put(app.strings.StringDecoder.decode(""), app.strings.StringDecoder.decode(""));
        params.put(app.strings.StringDecoder.decode(""), lgGameInfo.getServerCode());//服务器代码
        params.put(app.strings.StringDecoder.decode(""), lgGameInfo.getPassport());//Passport
        params.put(app.strings.StringDecoder.decode(""), lgGameInfo.getRoleId());//角色id
        params.put(app.strings.StringDecoder.decode(""), activity.getPackageName());//包名
        params.put(app.strings.StringDecoder.decode(""), app.strings.StringDecoder.decode(""));
        params.put(app.strings.StringDecoder.decode(""), app.strings.StringDecoder.decode(""));
        params.put(app.strings.StringDecoder.decode(""), android.os.Build.MODEL);

        // At most one of two decoded suffixes is added: the first when the base lacks a marker
        // text, the second when the marker is present but the base does not already end with that
        // suffix.
        StringBuilder csUrl = new StringBuilder(app.strings.StringDecoder.decode(""));
        if (!csUrl.toString().contains(app.strings.StringDecoder.decode(""))) {
            csUrl.append(app.strings.StringDecoder.decode(""));
        } else if (!csUrl.toString().endsWith(app.strings.StringDecoder.decode(""))) {
            csUrl.append(app.strings.StringDecoder.decode(""));
        }

        Set<Map.Entry<String, String>> entries = params.entrySet();
        // Each pair is appended as key, separator, value and trailing delimiter. Only values are
        // encoded: Uri.encode(null) returns null, which StringBuilder appends as the text null.
        for (Map.Entry<String, String> str : entries) {
            csUrl.append(str.getKey());
            csUrl.append(app.strings.StringDecoder.decode(""));
            csUrl.append(Uri.encode(str.getValue()));
            csUrl.append(app.strings.StringDecoder.decode(""));
        }
        // params is never empty here, so the loop has run and the character removed is the last
        // one of the final delimiter.
        csUrl.deleteCharAt(csUrl.length() - 1);
        // Prints the full URL, including passport and role ID, to standard output.
        System.out.println(csUrl);
        String urlStr = csUrl.toString();
        Intent intent = new Intent(activity, KFWebViewActivity.class);
        // The finished URL goes to KFWebViewActivity as a string extra.
        intent.putExtra(app.strings.StringDecoder.decode(""), urlStr);
        activity.startActivity(intent);
    }


    public void openCommunity(final Activity activity, final LGGameInfo lgGameInfo) {
    }

    //发送订单事件，获取订单信息，并打开支付界面
    public void pay(final Activity activity, final IPayListener listener, final LGOrderInfo orderInfo) {
        // The events are sent before the gate check, so they fire even when the request is
        // rejected. facebookEvent is called twice with the same bundle under two decoded names.
        Event.getInstance().addEvent(app.strings.StringDecoder.decode(""));
        Bundle params = new Bundle();
        params.putString(app.strings.StringDecoder.decode(""), Constants.channel);
        params.putString(app.strings.StringDecoder.decode(""), app.strings.StringDecoder.decode(""));
        params.putString(app.strings.StringDecoder.decode(""), Constants.appSecret);
        params.putString(app.strings.StringDecoder.decode(""), Constants.appId);
        Event.getInstance().facebookEvent(activity, app.strings.StringDecoder.decode(""), params);
        Event.getInstance().facebookEvent(activity, app.strings.StringDecoder.decode(""), params);

        // Stored before the gate check, so even a rejected call replaces the registered pay
        // listener.
        ListenerManage.getInstance().setIPayListener(listener);

        long currentTime = System.currentTimeMillis();
        // Example of the gate: a call at t=0 passes and closes it. A call at t=5000 is rejected
        // and the gate stays closed. A call at t=12000 is also rejected, but because 12000 > 10000
        // it reopens the gate, and the next call passes.
        if (Config.payIdle) {
            Config.host = "";
            Config.secret = "";
            Config.payIdle = false;
            mLastClickTime = System.currentTimeMillis();

            // Before opening the payment screen, this block resends each record file saved under
            // the app's files directory.
            PurchaseHelper purchaseHelper = new PurchaseHelper(null);
            try {
                // Path is the files directory, a decoded folder, the package name and another
                // decoded folder.
                String filePath = LgApplication.getApplicationInstance().getApplicationContext()
                        .getFilesDir().getAbsolutePath() + File.separator
                        + app.strings.StringDecoder.decode("") + File.separator
                        + LgApplication.getApplicationInstance().getApplicationContext().getPackageName()
                        + File.separator + app.strings.StringDecoder.decode("");

                File recordFile = new File(filePath);
                if (recordFile.isDirectory() && recordFile.listFiles().length > 0) {
                    File[] fileNames = recordFile.listFiles();
                    Map recordMap = null;
                    for (File file : fileNames) {
                        // Stops at the first file whose record loads as null, so later files are
                        // skipped until the next passing call.
                        recordMap = purchaseHelper.loadRecordMap(file.getName());
                        if (recordMap == null) {
                            break;
                        }
                        // A new client is built per file; this interceptor keeps its default
                        // level, which logs nothing.
                        OkHttpClient.Builder httpClient = new OkHttpClient.Builder()
                                .connectTimeout(15, TimeUnit.SECONDS)
                                .readTimeout(20, TimeUnit.SECONDS).writeTimeout(20, TimeUnit.SECONDS)
                                .retryOnConnectionFailure(false);
                        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
                        httpClient.addInterceptor(interceptor);
                        Retrofit retrofit = new Retrofit.Builder()
                                .baseUrl(app.strings.StringDecoder.decode(""))
                                .client(httpClient.build())
                                .addConverterFactory(GsonConverterFactory.create())
                                .build();
                        purchaseHelper.apiService = retrofit.create(PayApi.class);
                        // Copies twelve values out of the record by decoded keys. A value that is
                        // not a String throws ClassCastException, which the catch below handles.
                        HashMap<String, String> params1 = new HashMap<String, String>(16);
                        params1.put(app.strings.StringDecoder.decode(""), (String) recordMap.get(app.strings.StringDecoder.decode("")));
                        params1.put(app.strings.StringDecoder.decode(""), (String) recordMap.get(app.strings.StringDecoder.decode("")));
                        params1.put(app.strings.StringDecoder.decode(""), (String) recordMap.get(app.strings.StringDecoder.decode("")));
                        params1.put(app.strings.StringDecoder.decode(""), (String) recordMap.get(app.strings.StringDecoder.decode("")));
                        params1.put(app.strings.StringDecoder.decode(""), (String) recordMap.get(app.strings.StringDecoder.decode("")));
                        params1.put(app.strings.StringDecoder.decode(""), (String) recordMap.get(app.strings.StringDecoder.decode("")));
                        params1.put(app.strings.StringDecoder.decode(""), (String) recordMap.get(app.strings.StringDecoder.decode("")));
                        params1.put(app.strings.StringDecoder.decode(""), (String) recordMap.get(app.strings.StringDecoder.decode("")));
                        params1.put(app.strings.StringDecoder.decode(""), (String) recordMap.get(app.strings.StringDecoder.decode("")));
                        params1.put(app.strings.StringDecoder.decode(""), (String) recordMap.get(app.strings.StringDecoder.decode("")));
                        params1.put(app.strings.StringDecoder.decode(""), (String) recordMap.get(app.strings.StringDecoder.decode("")));
                        params1.put(app.strings.StringDecoder.decode(""), (String) recordMap.get(app.strings.StringDecoder.decode("")));
                        // Sent asynchronously; PurchaseCallback deals with the server's reply.
                        purchaseHelper.apiService.sendFeedback(params1).enqueue(new PurchaseCallback(purchaseHelper));
                    }
                } else {
                    Log.e(PurchaseHelper.TAG, app.strings.StringDecoder.decode(""));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // orderInfo reaches XQBControlActivity as a Parcelable bundle extra under a decoded
            // key.
            Intent intent = new Intent(activity, XQBControlActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable(app.strings.StringDecoder.decode(""), orderInfo);
            intent.putExtras(bundle);
            activity.startActivity(intent);
        } else {
            // Only a rejected call made more than timeInterval after the last passing call reopens
            // the gate; that call itself still pays nothing.
            if (currentTime - mLastClickTime > timeInterval) {
                Config.payIdle = true;
            }
            // Shown on every rejected call, including the one that reopens the gate.
            Toast.makeText(activity, app.strings.StringDecoder.decode(""), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Creates the instance on the first call and returns that same object on later calls.
     */
    public static LGSDK getInstance() {
        if (sLGSDK == null) {
            sLGSDK = new LGSDK();
        }
        return sLGSDK;
    }
}
