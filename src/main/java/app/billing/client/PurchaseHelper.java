/*
 * Reports a completed purchase to a server and keeps a local copy of the report until the server
 * confirms it. requestPurchase sets Config.host and builds a parameter map from the tokens, the
 * product id, the package name and app constants. It saves the map as JSON through JsonUtil.save,
 * keyed by Config.secret, then posts it with PayApi.sendFeedback. A confirming reply logs a
 * purchase event, deletes the saved copy through clearRecords and calls
 * payView.finishWithResult(true). loadRecordMap reads a saved record back by key and counts its
 * loads. Config.secret is shared static state used as the key both for saving and for clearing, so
 * it must stay the same between those steps.
 */
package app.billing.client;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.lg.sdk.api.app.LgApplication;
import com.lg.sdk.event.Event;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.event.PayView;
import app.network.api.PayApi;
import app.order.model.Config;
import app.order.model.Constants;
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

public class PurchaseHelper {
    public PayView payView;//回掉接口
    /**
     * Reassigned on every requestPurchase call.
     */
    public PayApi apiService;

    public PurchaseHelper(PayView listener) {
        this.payView = listener;
    }

    /**
     * Log tag shared with PurchaseCallback.
     */
    public static final String TAG = "";
    public void requestPurchase(final Activity activity, final String host,
                                    String productId, String productToken, String purchaseToken) {
        // Writes a static field shared across the app, so overlapping requests leave the last host
        // set.
        Config.host = host;
        Log.e(StringDecoder.decode(""), StringDecoder.decode(""));
        HashMap<String, String> paramValue = new HashMap<>();
        paramValue.put(StringDecoder.decode(""), purchaseToken);
        paramValue.put(StringDecoder.decode(""), productToken);
        paramValue.put(StringDecoder.decode(""), StringDecoder.decode(""));
        paramValue.put(StringDecoder.decode(""), productId);
        paramValue.put(StringDecoder.decode(""), activity.getPackageName());
        paramValue.put(StringDecoder.decode(""), StringDecoder.decode(""));
        paramValue.put(StringDecoder.decode(""), StringDecoder.decode(""));
        paramValue.put(StringDecoder.decode(""), Constants.appSecret);
        paramValue.put(StringDecoder.decode(""), Constants.appId);
        paramValue.put(StringDecoder.decode(""), Config.secret);
        paramValue.put(StringDecoder.decode(""), StringDecoder.decode(""));
        paramValue.put(StringDecoder.decode(""), Constants.channel);
        // The map is serialised before the request is sent, so the saved copy holds the same
        // parameters that are posted.
        String json = new Gson().toJson(paramValue);
        try {
            // Saving is skipped when Config.secret is null or empty, because it is the storage
            // key. In that case clearRecords and loadRecordMap find nothing.
            if (!TextUtils.isEmpty(Config.secret)) {
                // The path is the files directory, a decoded folder, the package name and a
                // decoded name. clearRecords and loadRecordMap rebuild the same layout.
                JsonUtil.save(LgApplication.getApplicationInstance().getApplicationContext().getFilesDir().getAbsolutePath() + File.separator
                                + StringDecoder.decode("") + File.separator
                                + LgApplication.getApplicationInstance().getApplicationContext().getPackageName() + File.separator
                                + StringDecoder.decode(""), Config.secret,
                        json);
                Log.e(TAG, StringDecoder.decode(""));
            }
        } catch (IOException e) {
            // A failed save is only printed; the request is still sent.
            e.printStackTrace();
        }
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .retryOnConnectionFailure(false);

        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        // No level is set, and the logging interceptor's default level is NONE, so this client
        // logs nothing.
        builder.addInterceptor(interceptor);

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(StringDecoder.decode(""))
                .client(builder.build())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        apiService = retrofit.create(PayApi.class);

        // Posts the in-memory map; the saved file is not read here.
        Call<ResponseBody> call = apiService.sendFeedback(paramValue);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                if (response.isSuccessful()) {
                    try {
                        String string = response.body().string();
                        if (StringDecoder.decode("").equals(JsonUtil.getValue(string, StringDecoder.decode("")))) {
                            String pid = JsonUtil.getValue(string, StringDecoder.decode(""));
                            String jid = JsonUtil.getValue(string, StringDecoder.decode(""));
                            Event.getInstance().purchaseEvent(activity, pid, jid);
                            clearRecords(PurchaseHelper.this);//清除记录
                            // finishWithResult(true) runs after clearRecords, so the record is
                            // already gone when the view is told of success.
                            payView.finishWithResult(true, null, null);
                        } else {
                            String msg = JsonUtil.getValue(string, StringDecoder.decode(""));
                            // A non-matching status reports the reply's message field, and the
                            // saved record is kept.
                            payView.finishWithResult(false, null, msg);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        payView.finishWithResult(false, null, e.getMessage());
                    }
                } else {
                    String msg = response.message();
                    payView.finishWithResult(false, null, msg);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable e) {
                String msg = e.getMessage();
                //错误信息
                payView.finishWithResult(false, null, msg);
            }
        });
    }

    /**
     * Removes the entry keyed by the current Config.secret under the shared path. It is called
     * after server confirmation by requestPurchase and by PurchaseCallback.
     */
    public static void clearRecords(PurchaseHelper helper) {
        Log.e(TAG, StringDecoder.decode(""));
        String locPath = LgApplication.getApplicationInstance().getApplicationContext().getFilesDir().getAbsolutePath() + File.separator
                + StringDecoder.decode("") + File.separator
                + LgApplication.getApplicationInstance().getApplicationContext().getPackageName() + File.separator
                + StringDecoder.decode("");
        JsonUtil.remove(locPath, Config.secret);
    }

    /**
     * Returns the saved record for token with its load counter increased, or null when nothing is
     * stored or the record has been loaded too often.
     */
    public final Map loadRecordMap(String token) {
        Map map = null;
        try {
            String locPath = LgApplication.getApplicationInstance().getApplicationContext().getFilesDir().getAbsolutePath() + File.separator
                    + StringDecoder.decode("") + File.separator
                    + LgApplication.getApplicationInstance().getPackageName() + File.separator
                    + StringDecoder.decode("");
            String recordStr = JsonUtil.load(locPath, token);
            if (TextUtils.isEmpty(recordStr)) {
                return null;
            }
            // Gson maps JSON strings to String. The counter is always written with String.valueOf,
            // so the (String) cast below holds for records this method has saved.
            map = new Gson().fromJson(recordStr, Map.class);
            int count = 0;
            if (map.containsKey(StringDecoder.decode(""))) {
                count = Integer.parseInt((String) map.get(StringDecoder.decode("")));
            }
            map.put(StringDecoder.decode(""), String.valueOf(count + 1));
            // Trace: loads 1 to 4 find count 0 to 3, store "1" to "4" and return the map. On load
            // 5 count is 4, which is more than 3, so the record is deleted and null is returned.
            if (count > 3) {
                JsonUtil.remove(LgApplication.getApplicationInstance().getApplicationContext().getFilesDir().getAbsolutePath() + File.separator
                                + StringDecoder.decode("") + File.separator
                                + LgApplication.getApplicationInstance().getPackageName() + File.separator
                                + StringDecoder.decode(""),
                        token);
                return null;
            }
            // The updated counter is written back under the same token, so the next call sees it.
            JsonUtil.save(LgApplication.getApplicationInstance().getApplicationContext().getFilesDir().getAbsolutePath() + File.separator
                            + StringDecoder.decode("") + File.separator
                            + LgApplication.getApplicationInstance().getPackageName() + File.separator
                            + StringDecoder.decode(""),
                    token, new Gson().toJson(map));
        } catch (IOException e) {
            // On an IOException the map read so far is returned. If the save failed, that map
            // already carries the raised counter while the file does not.
            e.printStackTrace();
        }
        return map;
    }
}
