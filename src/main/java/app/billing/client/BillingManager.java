/*
 * Wraps a Google Play BillingClient tied to one Activity. The constructor builds the client with
 * purchasesListener, which hands each successful purchase to the shared listener field or turns a
 * failure code into a message through notifyFailed. verifyPurchase posts a purchase's JSON, its
 * signature and the app settings from Constants and Config to a server through a Retrofit PayApi.
 * When the server accepts it, verifyPurchase reports a purchase event, queues consumption and
 * calls its own callback. whenReady is the gate the tasks in this package run through. It runs a
 * task at once when connected, polls while connecting, or starts a new connection. The listener
 * must be set before results arrive, or the outcomes sent through it are dropped.
 */
package app.billing.client;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.lg.sdk.event.Event;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import app.network.api.PayApi;
import app.order.model.Config;
import app.order.model.Constants;
import app.strings.StringDecoder;
import app.util.JsonUtil;

/**
 * app.billing.client - 谷歌支付客户端管理类
 */
public class BillingManager {
    /** 暂存当前上下文窗口 */
    public Activity activity;
    /** 谷歌支付核心客户端 */
    public BillingClient billingClient;
    /** 用于延迟重试连接检查的 Handler */
    public Handler handler = new Handler();
    /** PurchaseCallback 接口的实现，用于传递购买结果 */
    public PurchaseCallback listener;
    /** 服务器通信接口 */
    public PayApi api;

    /**
     * Receives purchase outcomes. The same type serves as the shared listener field and as the
     * per-call callback of verifyPurchase.
     */
    public interface PurchaseCallback {
        /** 购买成功回调 */
        void onSuccess(Purchase purchase);
        /** 购买失败回调 */
        void onFailed(String message);
    }

    // 谷歌支付购买结果更新监听
    public PurchasesUpdatedListener purchasesListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult,
                                       List<Purchase> list) {
            // Only an OK result delivers purchases. Each entry in the list gets its own onSuccess
            // call, so a list of two gives two calls.
            if (billingResult.getResponseCode()
                    == BillingClient.BillingResponseCode.OK) {
                for (Purchase purchase : list) {
                    // With no listener set, the purchases are silently discarded.
                    if (listener != null) {
                        listener.onSuccess(purchase);
                    }
                }
            } else {
                // Every non-OK code is reported through notifyFailed, which also does nothing when
                // listener is null.
                int code = billingResult.getResponseCode();
                String msg = billingResult.getDebugMessage();
                switch (code) {
                    case BillingClient.BillingResponseCode.USER_CANCELED:
                        notifyFailed(BillingManager.this, StringDecoder.decode(""));
                        break;
                    case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
                        notifyFailed(BillingManager.this, StringDecoder.decode(""));
                        break;
                    case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                        notifyFailed(BillingManager.this, StringDecoder.decode(""));
                        break;
                    case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED:
                        notifyFailed(BillingManager.this, StringDecoder.decode(""));
                        break;
                    case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                        notifyFailed(BillingManager.this, StringDecoder.decode(""));
                        break;
                    case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
                        notifyFailed(BillingManager.this, StringDecoder.decode(""));
                        break;
                    // Only ERROR passes the library's debug message through unchanged; the other
                    // named codes send a fixed decoded message instead.
                    case BillingClient.BillingResponseCode.ERROR:
                        notifyFailed(BillingManager.this, msg);
                        break;
                    case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                        notifyFailed(BillingManager.this, StringDecoder.decode(""));
                        break;
                    case BillingClient.BillingResponseCode.ITEM_NOT_OWNED:
                        notifyFailed(BillingManager.this, StringDecoder.decode(""));
                        break;
                    // Codes not listed get the decoded prefix, the numeric code, three spaces and
                    // the debug message; for example, code 12 with message "x" gives prefix + "12
                    // x".
                    default:
                        // 兜底
                        notifyFailed(BillingManager.this, StringDecoder.decode("")
                                + billingResult.getResponseCode()
                                + "   " + billingResult.getDebugMessage());
                        break;
                }
            }
        }
    };

    /** 构造BillingManager并初始化计费客户端 */
    public BillingManager(Activity activity) {
        // The Activity is kept because ProductPurchaseTask passes it to launchBillingFlow.
        this.activity = activity;
        // The library requires enablePendingPurchases before build. ConsumePurchasesTask then
        // leaves purchases in the PENDING state alone.
        billingClient = BillingClient.newBuilder(activity)
                .setListener(purchasesListener)
                .enablePendingPurchases().build();
    }

    /** 将购买提交服务器校验，校验通过后上报事件并消耗该购买 */
    public void verifyPurchase(final Context context, final Purchase purchase,
                               final PurchaseCallback callback) {
        // Form fields for the server. Keys and some fixed values come from StringDecoder, and the
        // rest from the purchase, the package name and the static Constants and Config values, so
        // those statics must be filled before this call.
        HashMap<String, String> params = new HashMap<>();
        params.put(StringDecoder.decode(""), purchase.getOriginalJson());
        params.put(StringDecoder.decode(""), purchase.getSignature());
        params.put(StringDecoder.decode(""), StringDecoder.decode(""));
        params.put(StringDecoder.decode(""), context.getPackageName());
        params.put(StringDecoder.decode(""), StringDecoder.decode(""));
        params.put(StringDecoder.decode(""), StringDecoder.decode(""));
        params.put(StringDecoder.decode(""), Constants.appSecret);
        params.put(StringDecoder.decode(""), Constants.appId);
        params.put(StringDecoder.decode(""), Config.secret);
        params.put(StringDecoder.decode(""), StringDecoder.decode(""));
        params.put(StringDecoder.decode(""), Constants.channel);
        // A new OkHttp client and Retrofit service are built on every call and stored in api,
        // replacing any earlier one. OkHttp does not retry failed connections here.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(15L, TimeUnit.SECONDS)
                .readTimeout(20L, TimeUnit.SECONDS)
                .writeTimeout(20L, TimeUnit.SECONDS)
                .retryOnConnectionFailure(false);
        builder.addInterceptor(new HttpLoggingInterceptor());
        api = new Retrofit.Builder().baseUrl(StringDecoder.decode(""))
                .client(builder.build())
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(PayApi.class);
        // enqueue runs the request asynchronously; on Android, Retrofit delivers onResponse and
        // onFailure on the main thread.
        api.sendFeedback(params).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Only 2xx responses are parsed. Any other status reports the HTTP reason phrase
                // from response.message().
                if (response.isSuccessful()) {
                    try {
                        String body = response.body().string();
                        // The server accepts the purchase when one JSON field equals a fixed
                        // decoded value. Any other value reports a second field of the body as the
                        // failure message.
                        if (StringDecoder.decode("")
                                .equals(JsonUtil.getValue(body, StringDecoder.decode("")))) {
                            JsonUtil.getValue(body, StringDecoder.decode(""));
                            String eventData = JsonUtil.getValue(body, StringDecoder.decode(""));
                            String eventExtra = JsonUtil.getValue(body, StringDecoder.decode(""));
                            // The purchase event is reported before consumption is queued and
                            // before the caller hears of success.
                            Event.getInstance().purchaseEvent(context, eventData, eventExtra);
                            List<Purchase> purchases = Arrays.asList(purchase);
                            // Consumption goes through whenReady, so it may run later, after a
                            // reconnect. callback.onSuccess below does not wait for it to finish.
                            whenReady(new ConsumePurchasesTask(BillingManager.this, purchases));
                            callback.onSuccess(purchase);
                        } else {
                            callback.onFailed(JsonUtil.getValue(body, StringDecoder.decode("")));
                        }
                    } catch (IOException e) {
                        // An IOException thrown while reading the body is reported with its
                        // message.
                        e.printStackTrace();
                        callback.onFailed(e.getMessage());
                    }
                } else {
                    callback.onFailed(response.message());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Network failures report the throwable's message, which may be null.
                callback.onFailed(t.getMessage());
            }
        });
    }

    /** 等待客户端连接就绪后执行任务 */
    public final void whenReady(Runnable c) {
        // The order of checks matters. A ready client runs the task now, CONNECTED also runs it,
        // and CONNECTING polls every 300 ms through ConnectionWaitTask. Any other state starts a
        // connection whose SetupListener runs the task once setup succeeds.
        if (billingClient != null && billingClient.isReady()) {
            c.run();
        } else if (billingClient.getConnectionState()
                == BillingClient.ConnectionState.CONNECTED) {
            if (c != null) { c.run(); }
        } else if (billingClient.getConnectionState()
                == BillingClient.ConnectionState.CONNECTING) {
            handler.postDelayed(new ConnectionWaitTask(this, c), 300L);
        } else {
            billingClient.startConnection(new SetupListener(this, c));
        }
    }

    /**
     * Static, so the package's listener classes can report failures through a given manager; a
     * null listener makes it a no-op.
     */
    public static void notifyFailed(BillingManager owner,
                                    String message) {
        if (owner.listener != null) {
            owner.listener.onFailed(message);
        }
    }
}
