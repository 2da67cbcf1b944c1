/*
 * Drives one in-app payment order from launch to finish. onCreate reads the LGOrderInfo extra,
 * registers a broadcast receiver and asks PayApi for product data; the dispatchResult overloads
 * then react to the order, receipt and token results. Depending on the order's payment type, the
 * activity either hands off to another app through startActivityForResult with request code 2001,
 * or starts a BillingManager purchase whose verification ends the flow. The token result loads an
 * H5 page into a WebView whose PayJsBridge can hide the page, open a Custom Tab or load another
 * URL. Config.host, Config.secret, itemCode and param carry values between these steps; most exits
 * set LGSDK.ORDER_STATUS to ORDER_END, and onDestroy sets it again.
 */
package com.lg.sdk.pay.view;

import app.util.JsonUtil;
import app.strings.StringDecoder;
import app.network.api.PayApi;
import app.install.AppInstalledChecker;
import app.ui.LoadingActivity;
import app.order.model.Config;
import app.order.model.Constants;
import app.order.model.OrderInfo;
import app.order.model.ReceiptRecord;
import app.order.model.TokenHolder;
import app.billing.client.BillingManager;
import app.billing.client.DeviceInfoUploader;
import app.billing.client.PayInfoCallback;
import app.billing.client.ProductInfoCallback;
import app.billing.client.ProductPurchaseTask;
import app.billing.client.PurchaseHelper;
import app.event.PayView;
import app.event.StatusListener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;
import androidx.browser.customtabs.CustomTabsIntent;

import com.android.billingclient.api.Purchase;
import com.lg.sdk.R;
import com.lg.sdk.api.LGOrderInfo;
import com.lg.sdk.api.LGSDK;
import com.lg.sdk.event.Event;
import com.lg.sdk.listener.IPayListener;
import com.lg.sdk.listener.ListenerManage;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Implements StatusListener and PayView, so the three dispatchResult overloads are interface
 * callbacks; showProgress, hideProgress, showToast and mainHandler come from the LoadingActivity
 * superclass chain.
 */
public class XQBControlActivity extends LoadingActivity
        implements StatusListener, PayView {
    public static final int DEFAULT_CODE = 0;
    /**
     * Stays null until the token result succeeds; PayJsBridge and the loadUrl calls depend on that
     * path having run.
     */
    public WebView webView;

    /**
     * Last OrderInfo passed to the order dispatchResult; onActivityResult reads its payment for
     * the error dialog, so that callback must run before any 2001 result arrives.
     */
    public OrderInfo response;
    /**
     * Starts as the order's item code, but the receipt dispatchResult overwrites it with
     * purchaseState, so the receiver and later purchase steps use whichever value was set last.
     */
    public String itemCode;
    public PurchaseHelper payProcessor;
    public LGOrderInfo orderInfo;
    /**
     * Order parameter copied in onCreate and sent on with the receipt request and with
     * requestPurchase.
     */
    public String param;
    /**
     * Created anew in each billing branch of the order dispatchResult; purchaseListener uses it to
     * verify the purchase it reports.
     */
    public BillingManager billingHelper;
    /**
     * Holds the PayApi service; onCreate and the receipt result each replace its apiService with a
     * freshly built Retrofit instance.
     */
    public DeviceInfoUploader requester;
    /**
     * Registered in onCreate and unregistered in onDestroy; it reacts only to the package-scoped
     * action added to its filter.
     */
    public BroadcastReceiver payReceiver;

    static {
        StringDecoder.decode("");
    }

    /**
     * On success, stores the token as Config.secret and builds the H5 payment page from order and
     * device data; on failure it shows the message, ends the order and closes.
     */
    @Override
    public void dispatchResult(boolean success, TokenHolder tokenHolder, String message) {
        hideProgress();
        if (success) {
            // Config.secret is later put into the 2001 hand-off intent and passed to
            // ProductPurchaseTask, so those steps see this token.
            Config.secret = tokenHolder.token;

            Bundle bundle = new Bundle();
            bundle.putString(StringDecoder.decode(""), Config.host);
            bundle.putString(StringDecoder.decode(""), StringDecoder.decode(""));
            bundle.putString(StringDecoder.decode(""), Constants.channel);
            // Reports the step to the Event singleton with the current Config.host and channel.
            Event.getInstance().facebookEvent(this, StringDecoder.decode(""), bundle);

            // The web layout is installed only on this success path, which is where webView first
            // gets a value.
            setContentView(R.layout.pay_web_view);
            webView = findViewById(R.id.webview);
            WebSettings settings = webView.getSettings();

            settings.setJavaScriptEnabled(true);//这里表示H5页面中若有js代码则执行
            settings.setJavaScriptCanOpenWindowsAutomatically(true);
            //允许js打开新的窗口
            // 支持访问本地文件

            settings.setAllowFileAccess(true);
            // 设置布局
            settings.setLayoutAlgorithm(
                    WebSettings.LayoutAlgorithm.SINGLE_COLUMN
            );
            //设置自适应屏幕，两者合用
            settings.setSupportZoom(false);
            settings.setUseWideViewPort(true);  //将图片调整到适合WebView的大小
            settings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
            settings.setDatabaseEnabled(true);
            settings.setDomStorageEnabled(true);//开启DOM缓存

            settings.setGeolocationEnabled(true);//设置地理位置服务
            //设置字符编码
            settings.setDefaultTextEncodingName(StringDecoder.decode(""));
            settings.setAppCacheMaxSize(Long.MAX_VALUE);
            //设置支持Flash或其他插件
            settings.setPluginState(WebSettings.PluginState.ON);
            settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
            webView.setInitialScale(100); //定义缩放比例,100代表不缩放
            webView.setFocusableInTouchMode(true);
            // 默认使用缓存
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);

            settings.setLoadsImagesAutomatically(true);

            // Exposes a PayJsBridge to page scripts under the decoded name; scripts call its
            // payCallback to steer the flow.
            webView.addJavascriptInterface(new PayJsBridge(), StringDecoder.decode(""));
            // The same view is looked up again and the settings block below reapplies identical
            // values, so the resulting configuration matches the first pass.
            webView = findViewById(R.id.webview);
            settings = webView.getSettings();

            settings.setJavaScriptEnabled(true);//这里表示H5页面中若有js代码则执行
            settings.setJavaScriptCanOpenWindowsAutomatically(true);
            //允许js打开新的窗口
            // 支持访问本地文件

            settings.setAllowFileAccess(true);
            // 设置布局
            settings.setLayoutAlgorithm(
                    WebSettings.LayoutAlgorithm.SINGLE_COLUMN
            );
            //设置自适应屏幕，两者合用
            settings.setSupportZoom(false);
            settings.setUseWideViewPort(true);  //将图片调整到适合WebView的大小
            settings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
            settings.setDatabaseEnabled(true);
            settings.setDomStorageEnabled(true);//开启DOM缓存

            settings.setGeolocationEnabled(true);//设置地理位置服务
            //设置字符编码
            settings.setDefaultTextEncodingName(StringDecoder.decode(""));
            settings.setAppCacheMaxSize(Long.MAX_VALUE);
            //设置支持Flash或其他插件
            settings.setPluginState(WebSettings.PluginState.ON);
            settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
            webView.setInitialScale(100); //定义缩放比例,100代表不缩放
            webView.setFocusableInTouchMode(true);
            // 默认使用缓存
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);

            settings.setLoadsImagesAutomatically(true);

            webView.addJavascriptInterface(new PayJsBridge(), StringDecoder.decode(""));
            // Query parameters for the page: channel, host, order description, package name,
            // server code, role id, param, a Settings.Secure value and a nonce from
            // JsonUtil.createNonce.
            HashMap<String, String> map = new HashMap<>();
            map.put(StringDecoder.decode(""), Constants.channel);
            map.put(StringDecoder.decode(""), Config.host);
            map.put(StringDecoder.decode(""), StringDecoder.decode(""));
            map.put(StringDecoder.decode(""), StringDecoder.decode(""));
            // Concatenating with an empty string turns a null description into the text "null"
            // rather than a null value; roleId and param are handled the same way.
            map.put(StringDecoder.decode(""), orderInfo.getDes() + "");
            map.put(StringDecoder.decode(""), getPackageName());
            map.put(StringDecoder.decode(""), StringDecoder.decode(""));
            map.put(StringDecoder.decode(""), orderInfo.getServerCode());
            map.put(StringDecoder.decode(""), orderInfo.getRoleId() + "");
            map.put(StringDecoder.decode(""), orderInfo.getParam() + "");
            map.put(StringDecoder.decode(""), Settings.Secure.getString(getContentResolver(), StringDecoder.decode("")));
            map.put(StringDecoder.decode(""), StringDecoder.decode(""));
            map.put(StringDecoder.decode(""), JsonUtil.createNonce());
            // Counts appended pairs so the pair separator goes before every pair except the first.
            int i = 0;
            StringBuffer p = null;
            try {
                p = new StringBuffer(StringDecoder.decode(""));
                // The separator that starts the query is appended only when the base string lacks
                // the marker it is checked for.
                if (!StringDecoder.decode("").contains(StringDecoder.decode(""))) {
                    p.append(StringDecoder.decode(""));
                }

                if (map.size() > 0) {
                    for (String key : map.keySet()) {
                        // With two entries the result is base, key1, assignment text, value1,
                        // separator, key2, assignment text, value2: i is 0 for the first pair, so
                        // no separator precedes it.
                        if (i != 0) {
                            p.append(StringDecoder.decode(""));
                        }
                        p.append(key);
                        p.append(StringDecoder.decode(""));
                        p.append(map.get(key));
                        i++;
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            // HashMap iteration order is unspecified, so parameter order may differ between runs;
            // values are appended exactly as given, without encoding.
            webView.loadUrl(p.toString());
            Log.e(StringDecoder.decode(""), StringDecoder.decode("")+p.toString());
        } else {
            // Failure path: show the message, end the order and close the activity.
            showToast(this, message);
            LGSDK.ORDER_STATUS = LGSDK.ORDER_END;
            finish();
        }
    }

    @Override
    public void dispatchResult(boolean success, ReceiptRecord response, String message) {
        if (success) {
            // Config.host is later sent in the token page query, the event bundles and the 2001
            // hand-off intent.
            Config.host = response.purchaseState;
            Bundle bundle = new Bundle();
            bundle.putString(StringDecoder.decode(""), response.purchaseState);
            bundle.putString(StringDecoder.decode(""), StringDecoder.decode(""));
            bundle.putString(StringDecoder.decode(""), Constants.channel);
            Event.getInstance().facebookEvent(this, StringDecoder.decode(""), bundle);

            itemCode = response.purchaseState;
            // Connect times out after 15 seconds and reads and writes after 20 seconds each;
            // failed connections are not retried.
            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder().connectTimeout(15L, TimeUnit.SECONDS)
                    .readTimeout(20L, TimeUnit.SECONDS).writeTimeout(20L, TimeUnit.SECONDS).retryOnConnectionFailure(false);
            HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
            // Level NONE makes the logging interceptor record nothing.
            interceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
            clientBuilder.addInterceptor(interceptor);
            requester.apiService = new Retrofit.Builder().baseUrl(StringDecoder.decode(""))
                    .client(clientBuilder.build()).addConverterFactory(GsonConverterFactory.create()).build()
                    .create(PayApi.class);
            // Raw HashMap holding purchaseState, amount, currency, app id and version, package
            // name, param and two Settings.Secure values.
            HashMap map = new HashMap<>();
            map.put(StringDecoder.decode(""), StringDecoder.decode(""));
            map.put(StringDecoder.decode(""), Constants.channel);
            map.put(StringDecoder.decode(""), response.purchaseState);
            map.put(StringDecoder.decode(""), response.amount);
            map.put(StringDecoder.decode(""), response.currency);
            map.put(StringDecoder.decode(""), Constants.appId);
            map.put(StringDecoder.decode(""), StringDecoder.decode(""));
            map.put(StringDecoder.decode(""), Constants.appVersion);
            map.put(StringDecoder.decode(""), StringDecoder.decode(""));
            map.put(StringDecoder.decode(""), StringDecoder.decode(""));
            map.put(StringDecoder.decode(""), getPackageName());
            map.put(StringDecoder.decode(""), getPackageName());
            map.put(StringDecoder.decode(""), StringDecoder.decode(""));
            map.put(StringDecoder.decode(""), StringDecoder.decode(""));
            // Concatenation sends the text "null" when param is null.
            map.put(StringDecoder.decode(""), "" + param);
            map.put(StringDecoder.decode(""),
                    Settings.Secure.getString(getContentResolver(), StringDecoder.decode("")));
            map.put(StringDecoder.decode(""),
                    Settings.Secure.getString(getContentResolver(), StringDecoder.decode("")));
            // The request runs asynchronously; PayInfoCallback receives the requester that owns
            // this service.
            requester.apiService.initPayToGame(map).enqueue(new PayInfoCallback(requester));
        } else {
            showToast(this, message);

            LGSDK.ORDER_STATUS = LGSDK.ORDER_END;
            finish();
        }
    }

    /**
     * Hides progress; on success notifies the registered IPayListener, if any, and shows a fixed
     * toast, otherwise shows the given message; either way the order ends and the activity
     * finishes.
     */
    public void finishWithResult(boolean success, String pn, String message) {
        hideProgress();
        if (success) {
            IPayListener payListener = ListenerManage.getInstance().getIPayListener();
            if (payListener != null) {
                payListener.onSuccess();
            }
            showToast(this, StringDecoder.decode(""));
        } else {
            showToast(this,message);
        }

        LGSDK.ORDER_STATUS = LGSDK.ORDER_END;
        finish();
    }

    /**
     * Shows payment.id as the message; the negative button ends the order and closes, the positive
     * button opens payment.extra in a Custom Tab and closes.
     */
    public final void showErrorDialog(final OrderInfo.Payment payment) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(payment.id);
        builder.setNegativeButton(StringDecoder.decode(""), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                LGSDK.ORDER_STATUS = LGSDK.ORDER_END;
                finish();
            }
        });
        builder.setPositiveButton(StringDecoder.decode(""), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // This path leaves ORDER_STATUS to onDestroy, which sets ORDER_END when the
                // activity is destroyed.
                new CustomTabsIntent.Builder().build().launchUrl(XQBControlActivity.this, Uri.parse(payment.extra));
                finish();
            }
        });
        builder.show();
    }

    public class PayJsBridge {
        @JavascriptInterface
        public void payCallback(final String json) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The top-level JSON carries a code and a nested data object; mode, the
                    // browser flag and the URL are read from that data.
                    final String code = JsonUtil.getValue(json, StringDecoder.decode(""));
                    String data = JsonUtil.getValue(json, StringDecoder.decode(""));
                    String mode = JsonUtil.getValue(data, StringDecoder.decode(""));
                    String explor = JsonUtil.getValue(data, StringDecoder.decode(""));
                    final String url = JsonUtil.getValue(data, StringDecoder.decode(""));
                    boolean byXQB = StringDecoder.decode("").equals(mode);
                    boolean openBrowser = StringDecoder.decode("").equals(explor);
                    // A matching code hides the page and starts requester.uploadDeviceInfo for
                    // this activity.
                    if (StringDecoder.decode("").equals(code)) {
                        webView.setVisibility(View.GONE);
                        requester.uploadDeviceInfo(XQBControlActivity.this);

                    } else {
                        webView.setVisibility(View.VISIBLE);
                        // With no URL the callback stops after making the page visible again.
                        if (TextUtils.isEmpty(url)) {
                            return;
                        }
                        // The browser flag chooses a Custom Tab, which also closes this activity;
                        // otherwise the URL loads in the same WebView.
                        if (openBrowser) {
                            new CustomTabsIntent.Builder().build().launchUrl(XQBControlActivity.this, Uri.parse(url));
                            finish();
                        } else {
                            webView.loadUrl(url);
                        }

                    }

                }
            });
        }
    }

    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);

        payReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.e(StringDecoder.decode(""),StringDecoder.decode(""));

                // A true boolean extra ends the order and closes at once, before the action is
                // checked.
                if (intent.getBooleanExtra(StringDecoder.decode(""), false)) {
                    LGSDK.ORDER_STATUS = LGSDK.ORDER_END;
                    finish();
                    return;
                }

                String action = intent.getAction();
                // Only the action built from this package name continues to the purchase step.
                if ((getPackageName() + StringDecoder.decode("")).equals(action)) {
                    String purchaseToken = null;
                    String signature = null;
                    try {
                        purchaseToken = intent.getStringExtra(StringDecoder.decode(""));
                        signature = intent.getStringExtra(StringDecoder.decode(""));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Both token and signature are required; if either is empty the order ends and
                    // the activity closes without a purchase request.
                    if (TextUtils.isEmpty(purchaseToken) || TextUtils.isEmpty(signature)) {
                        LGSDK.ORDER_STATUS = LGSDK.ORDER_END;
                        XQBControlActivity.this.finish();
                    } else {
                        try {
                            showProgress();
                            // Uses the current itemCode and param, which the receipt result may
                            // already have replaced.
                            payProcessor.requestPurchase(XQBControlActivity.this, itemCode, param, signature, purchaseToken);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
            }
        };
        // Filters for the same package-scoped action that onReceive checks.
        IntentFilter filter = new IntentFilter();
        filter.addAction(getPackageName() + StringDecoder.decode(""));
        registerReceiver(payReceiver, filter);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // The launching intent must carry extras with this parcelable; otherwise bundle or
        // orderInfo is null and the lines below throw.
        orderInfo = bundle.getParcelable(StringDecoder.decode(""));
        itemCode = orderInfo.getItemCode();
        param = orderInfo.getParam();
        requester = new DeviceInfoUploader(this);
        payProcessor = new PurchaseHelper(this);
        showProgress();
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder().connectTimeout(15L, TimeUnit.SECONDS)
                .readTimeout(20L, TimeUnit.SECONDS).writeTimeout(20L, TimeUnit.SECONDS).retryOnConnectionFailure(false);
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
        clientBuilder.addInterceptor(interceptor);
        requester.apiService = new Retrofit.Builder().baseUrl(StringDecoder.decode(""))
                .client(clientBuilder.build()).addConverterFactory(GsonConverterFactory.create()).build()
                .create(PayApi.class);
        // Product lookup keyed by the item code, with package name and a Settings.Secure value.
        HashMap<String, String> map = new HashMap<>();
        map.put(StringDecoder.decode(""), itemCode);
        map.put(StringDecoder.decode(""), StringDecoder.decode(""));
        map.put(StringDecoder.decode(""), getPackageName());
        map.put(StringDecoder.decode(""), StringDecoder.decode(""));
        map.put(StringDecoder.decode(""), StringDecoder.decode(""));
        map.put(StringDecoder.decode(""),
                Settings.Secure.getString(getContentResolver(), StringDecoder.decode("")));
        // Asynchronous call; ProductInfoCallback receives the requester that owns this service.
        requester.apiService.getProductId(map).enqueue(new ProductInfoCallback(requester));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e(StringDecoder.decode(""), StringDecoder.decode("") + requestCode + StringDecoder.decode("") + resultCode);
        switch (requestCode) {
            case 2001:
                // A successful result with data names the package to hand the payment to.
                if (resultCode == RESULT_OK && data != null) {
                    Log.e(StringDecoder.decode(""), StringDecoder.decode(""));
                    String pkg = data.getStringExtra(StringDecoder.decode(""));
                    Log.e(StringDecoder.decode(""), StringDecoder.decode("") + pkg);
                    try {
                        // The action is built from that package name and the intent is targeted at
                        // it, carrying this package name, Config.host and Config.secret.
                        Intent intent = new Intent(pkg + StringDecoder.decode(""));
                        intent.setPackage(pkg);
                        intent.putExtra(StringDecoder.decode(""), getPackageName());
                        intent.putExtra(StringDecoder.decode(""), Config.host);
                        intent.putExtra(StringDecoder.decode(""), Config.secret);

                        startActivity(intent);

                    } catch (Exception e) {
                        finish();
                    }
                } else {
                    // Cancelled results or missing data show the error dialog from the stored
                    // order response.
                    showErrorDialog(response.payment);
                }
        }
        // The superclass handler runs for every result, after the case above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void dispatchResult(boolean success, OrderInfo response, String message) {
        this.response = response;
        hideProgress();
        // When the payment type matches, payment.value plus a suffix forms the action of the
        // activity to launch.
        if (StringDecoder.decode("").equals(response.payment.type)) {
            try {
                Intent intent = new Intent(response.payment.value + StringDecoder.decode(""));
                // Request code 2001 is the code onActivityResult handles; if no activity can be
                // started, the error dialog appears instead.
                startActivityForResult(intent, 2001);
            } catch (Exception e) {
                showErrorDialog(this.response.payment);
            }
        } else {
            Log.e(StringDecoder.decode(""), StringDecoder.decode(""));
            // The listener is set before whenReady so the purchase outcome reaches
            // purchaseListener.
            billingHelper=new BillingManager(this);
            billingHelper.listener = purchaseListener;
            billingHelper.whenReady(new ProductPurchaseTask(billingHelper, itemCode, Config.secret));
        }
    }

    /**
     * Receives the billing purchase outcome; on success the purchase is verified before the order
     * is reported as paid.
     */
    public BillingManager.PurchaseCallback purchaseListener = new BillingManager.PurchaseCallback() {
        @Override
        public void onSuccess(Purchase purchase) {
            showProgress();
            // Only a successful verification notifies IPayListener and shows the success toast.
            billingHelper.verifyPurchase(XQBControlActivity.this, purchase, new BillingManager.PurchaseCallback() {
                @Override
                public void onSuccess(Purchase purchase) {
                    hideProgress();
                    IPayListener payListener = ListenerManage.getInstance().getIPayListener();
                    if (payListener != null) {
                        payListener.onSuccess();
                    }
                    showToast(XQBControlActivity.this, StringDecoder.decode(""));
                    LGSDK.ORDER_STATUS = LGSDK.ORDER_END;
                    finish();
                }

                @Override
                public void onFailed(final String message) {
                    // The failure dialog is posted to the UI thread and shown only if the activity
                    // is not already finishing.
                    XQBControlActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideProgress();
                            if (!XQBControlActivity.this.isFinishing()) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(XQBControlActivity.this);
                                builder.setPositiveButton(StringDecoder.decode(""), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int i) {
                                        finish();
                                    }
                                });
                                builder.setMessage(message);
                                builder.show();
                            }
                        }
                    });
                    // These lines run right after the post without waiting for the dialog, ending
                    // the order and finishing regardless of any button press.
                    hideProgress();
                    LGSDK.ORDER_STATUS = LGSDK.ORDER_END;
                    finish();
                }
            });

        }

        @Override
        public void onFailed(final String message) {
            // The dialog is not cancelable, so only its button closes the activity; ORDER_STATUS
            // is left to onDestroy here.
            if (!XQBControlActivity.this.isFinishing()) {
                XQBControlActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();
                        AlertDialog.Builder builder = new AlertDialog.Builder(XQBControlActivity.this);
                        builder.create();
                        builder.setCancelable(false);
                        builder.setPositiveButton(StringDecoder.decode(""), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        }).setMessage(message).show();
                    }
                });

            }
        }
    };

    @Override
    public void onDestroy() {
        LGSDK.ORDER_STATUS = LGSDK.ORDER_END;
        // Config.payIdle is set back to true whenever this activity is destroyed, whatever the
        // outcome.
        Config.payIdle = true;
        try {
            // If this unregister throws, the AppInstalledChecker receiver is skipped; a failure
            // inside the inner try is ignored.
            unregisterReceiver(payReceiver);
            AppInstalledChecker.ActionReceiver receiver = AppInstalledChecker.getInstance().receiver;
            if (receiver != null) {
                try {
                    unregisterReceiver(receiver);
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }
}
