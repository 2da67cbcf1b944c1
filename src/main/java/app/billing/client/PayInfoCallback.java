/*
 * Turns the server's answer to a pay-info request into one call on the owning DeviceInfoUploader's
 * deviceView, always through the TokenHolder overload of dispatchResult. A successful HTTP answer
 * is read as JSON text. A code field of 9 yields a TokenHolder whose token comes from the same
 * body, and any other code reports failure with a message read from that body. HTTP errors pass
 * response.message(), while read errors and transport failures pass the exception's message, each
 * with a null holder.
 */
package app.billing.client;

import java.io.IOException;

import app.order.model.TokenHolder;
import app.strings.StringDecoder;
import app.util.JsonUtil;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PayInfoCallback implements Callback<ResponseBody> {
    /**
     * Set once by the constructor; only its deviceView is used, as the target of every result.
     */
    public final DeviceInfoUploader owner;

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        if (response.isSuccessful()) {
            try {
                String string = response.body().string();
                // Integer.valueOf parses the code field's text, so a body whose code reads 5 skips
                // the token branch and reports the other field's text as the failure message.
                int code = Integer.valueOf(JsonUtil.getValue(string, StringDecoder.decode("")));
                if (9 == code) {
                    TokenHolder tokenHolder=new TokenHolder();
                    JsonUtil.getValue(string, StringDecoder.decode(""));
                    JsonUtil.getValue(string, StringDecoder.decode(""));
                    tokenHolder.token = JsonUtil.getValue(string, StringDecoder.decode(""));
                    // Success carries an empty message, so the view tells success by the flag and
                    // not by the text.
                    owner.deviceView.dispatchResult(true, tokenHolder, "");
                } else {
                    String msg = JsonUtil.getValue(string, StringDecoder.decode(""));
                    owner.deviceView.dispatchResult(false, (TokenHolder) null, msg);
                }
            } catch (IOException e) {
                e.printStackTrace();
                // The body could not be read; its exception message is reported with a null
                // holder.
                owner.deviceView.dispatchResult(false, (TokenHolder) null, e.getMessage());
            }
        } else {
            String msg = response.message();
            owner.deviceView.dispatchResult(false, (TokenHolder) null, msg);
        }
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable e) {
        String msg = e.getMessage();
        owner.deviceView.dispatchResult(false, (TokenHolder) null, msg);
    }

    public PayInfoCallback(DeviceInfoUploader deviceInfoUploader) {
        owner = deviceInfoUploader;
    }
}
