package app.network;

import com.lg.sdk.listener.IpListenner;

import java.io.IOException;

import app.util.JsonUtil;
import app.strings.StringDecoder;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Retrofit callback for the IP check. Reports true only when two
 * fields of the response match the expected values.
 */
public class IpCheckCallback implements Callback<ResponseBody> {

    public final IpListenner listener;

    public IpCheckCallback(IpCheckRequest request, IpListenner listener) {
        this.listener = listener;
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        listener.onSuccess(false);
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        if (response.isSuccessful()) {
            try {
                String body = response.body().string();
                if (StringDecoder.decode("").equals(JsonUtil.getValue(body, StringDecoder.decode("")))) {
                    if (StringDecoder.decode("").equals(JsonUtil.getValue(body, StringDecoder.decode("")))) {
                        listener.onSuccess(true);
                        return;
                    }
                    listener.onSuccess(false);
                    return;
                }
                listener.onSuccess(false);
                return;
            } catch (IOException e) {
                e.printStackTrace();
                listener.onSuccess(false);
                return;
            }
        }
        listener.onSuccess(false);
    }
}
