/*
 * Sends details of the running app and device to a payment server, then turns the reply into an
 * order for a listener. uploadDeviceInfo builds a new OkHttp client and Retrofit service on each
 * call. It fills a string map with fixed decoded values, the package name, the version code, a
 * Settings.Secure value and the channel constant, then queues it through PayApi.changeGooglePlay.
 * The reply arrives asynchronously and is reported through dispatchResult on the StatusListener
 * given to the constructor. The result is true with a filled OrderInfo only when the reply's
 * status code is 1000; HTTP errors, read errors and network failures report false with a null
 * order.
 */
package app.billing.client;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import app.event.StatusListener;
import app.network.api.PayApi;
import app.order.model.Constants;
import app.order.model.OrderInfo;
import app.strings.StringDecoder;
import app.util.JsonUtil;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class DeviceInfoUploader {
    /**
     * Read inside the callback, not captured at call time, so the listener assigned here when the
     * reply arrives is the one that receives the result.
     */
    public StatusListener deviceView;
    /**
     * Reassigned on every uploadDeviceInfo call, so it holds the service built by the latest call.
     */
    public PayApi apiService;

    public DeviceInfoUploader(StatusListener listener) {
        this.deviceView = listener;
    }
    static {
        // Runs one decode call when the class is initialised; the returned value is discarded.
        StringDecoder.decode("");
    }
    /**
     * Returns as soon as the request is queued; the outcome is delivered later through deviceView.
     */
    public   void uploadDeviceInfo(Context context) {
        // Connecting may take up to 15 s, reading or writing up to 20 s. With
        // retryOnConnectionFailure off, a dropped connection goes to onFailure instead of being
        // retried.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .retryOnConnectionFailure(false);

        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        // BODY level logs headers and full request and response bodies, including the device
        // fields placed in the map below.
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        builder.addInterceptor(interceptor);

        // Retrofit rejects a base URL whose path does not end in a slash, so the decoded value
        // must end with one or build() throws.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(StringDecoder.decode(""))
                .client(builder.build())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        apiService = retrofit.create(PayApi.class);
        // Every parameter value is a String, so numbers are converted before they are inserted.
        HashMap<String, String> paramValue = new HashMap<>();
        paramValue.put(StringDecoder.decode(""), StringDecoder.decode(""));
        paramValue.put(StringDecoder.decode(""), StringDecoder.decode(""));
        paramValue.put(StringDecoder.decode(""), StringDecoder.decode(""));
        paramValue.put(StringDecoder.decode(""), context.getPackageName());
        paramValue.put(StringDecoder.decode(""), StringDecoder.decode(""));
        paramValue.put(StringDecoder.decode(""), StringDecoder.decode(""));
        // Stays 0 if the package lookup throws, so the server receives "0" rather than a missing
        // field.
        int versionCode=0;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
             versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        paramValue.put(StringDecoder.decode(""), String.valueOf(versionCode));
        // Starts as the empty string, so the key is still sent if the lookup throws.
        String androidId = "";
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), StringDecoder.decode(""));
        } catch (Exception e) {
            e.printStackTrace();
        }
        paramValue.put(StringDecoder.decode(""), androidId);
        paramValue.put(StringDecoder.decode(""), Constants.channel);

        Call<ResponseBody> call = apiService.changeGooglePlay(paramValue);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // isSuccessful covers HTTP 200 to 299. Any other status skips body parsing and
                // reports response.message(), the HTTP reason phrase.
                if (response.isSuccessful()) {
                    try {
                        // ResponseBody.string() reads and closes the body, so it is read once into
                        // text. Each field is then looked up in that text with JsonUtil.getValue.
                        String string = response.body().string();
                        // The status field is parsed as an int. Exactly 1000 builds an order; any
                        // other value takes the error branch, which reads a message field from the
                        // same reply.
                        int code = Integer.valueOf(JsonUtil.getValue(string, StringDecoder.decode("")));
                        if (1000 == code) {
                            OrderInfo orderInfo = new OrderInfo();
                            JsonUtil.getValue(string, StringDecoder.decode(""));
                            // product and paymentInfo are nested values taken as text. The lookups
                            // below query each text again for its own fields.
                            String product = JsonUtil.getValue(string, StringDecoder.decode(""));
                            String paymentInfo = JsonUtil.getValue(string, StringDecoder.decode(""));
                            OrderInfo.Product product_m = new OrderInfo.Product();
                            OrderInfo.Payment payment_m = new OrderInfo.Payment();
                            JsonUtil.getValue(product, StringDecoder.decode(""));
                            product_m.name = JsonUtil.getValue(product, StringDecoder.decode(""));
                            product_m.title = JsonUtil.getValue(product, StringDecoder.decode(""));
                            product_m.price = JsonUtil.getValue(product, StringDecoder.decode(""));
                            product_m.currency = JsonUtil.getValue(product, StringDecoder.decode(""));
                            JsonUtil.getValue(paymentInfo, StringDecoder.decode(""));
                            payment_m.id = JsonUtil.getValue(paymentInfo, StringDecoder.decode(""));
                            payment_m.type = JsonUtil.getValue(paymentInfo, StringDecoder.decode(""));
                            payment_m.value = JsonUtil.getValue(paymentInfo, StringDecoder.decode(""));
                            payment_m.extra = JsonUtil.getValue(paymentInfo, StringDecoder.decode(""));

                            // Both parts are attached before dispatch, so the listener receives a
                            // complete OrderInfo.
                            orderInfo.product = product_m;
                            orderInfo.payment = payment_m;
                            deviceView.dispatchResult(true, orderInfo, "");
                        } else {
                            String msg = JsonUtil.getValue(string, StringDecoder.decode(""));
                            deviceView.dispatchResult(false, (OrderInfo) null, msg);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A failed body read is reported as a failure with the exception message.
                        deviceView.dispatchResult(false, (OrderInfo) null, e.getMessage());
                    }
                } else {
                    String msg = response.message();
                    deviceView.dispatchResult(false, (OrderInfo) null, msg);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable e) {
                // Covers network errors and timeouts. Throwable.getMessage may be null, and it is
                // passed on unchanged.
                String msg = e.getMessage();
                deviceView.dispatchResult(false, (OrderInfo) null, msg);
            }
        });


    }

}
