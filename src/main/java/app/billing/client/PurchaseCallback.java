/*
 * Retrofit callback for the reply to a purchase report. When the status field matches a decoded
 * constant, it records a purchase event with two ids from the reply, then deletes the saved
 * purchase record through PurchaseHelper.clearRecords. No listener learns the outcome: other
 * statuses, HTTP errors, read errors and failures are only written to the log under
 * PurchaseHelper.TAG.
 */
package app.billing.client;

import android.util.Log;

import com.lg.sdk.api.app.LgApplication;
import com.lg.sdk.event.Event;

import java.io.IOException;

import app.strings.StringDecoder;
import app.util.JsonUtil;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PurchaseCallback implements Callback<ResponseBody> {
    public final PurchaseHelper owner;

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        if (response.isSuccessful()) {
            try {
                String string = response.body().string();
                if (StringDecoder.decode("").equals(JsonUtil.getValue(string, StringDecoder.decode("")))) {
                    JsonUtil.getValue(string, StringDecoder.decode(""));
                    String pid = JsonUtil.getValue(string, StringDecoder.decode(""));
                    String jid = JsonUtil.getValue(string, StringDecoder.decode(""));
                    // The event uses the application context, so it does not depend on any
                    // activity still being alive.
                    Event.getInstance().purchaseEvent(LgApplication.getApplicationInstance().getApplicationContext(), pid, jid);
                    // The record is cleared only after purchaseEvent returns; if that call throws,
                    // the saved record stays on disk.
                    PurchaseHelper.clearRecords(owner);
                } else {
                    String msg = JsonUtil.getValue(string, StringDecoder.decode(""));
                    Log.e(PurchaseHelper.TAG, msg);
                }
            } catch (IOException e) {
                e.printStackTrace();
                Log.e(PurchaseHelper.TAG, e.getMessage());
            }
        } else {
            String msg = response.message();
            // For non-2xx HTTP statuses only the reason phrase is logged; the body is not read.
            Log.e(PurchaseHelper.TAG, msg);
        }
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable e) {
        Log.e(PurchaseHelper.TAG, e.getMessage());
    }

    public PurchaseCallback(PurchaseHelper purchaseHelper) {
        owner = purchaseHelper;
    }
}
