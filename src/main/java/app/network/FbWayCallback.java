package app.network;

import com.lg.sdk.listener.GetFbWayListenner;

import java.io.IOException;

import app.util.JsonUtil;
import app.strings.StringDecoder;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Retrofit callback that passes the response body to a GetFbWayListenner.
 */
public class FbWayCallback implements Callback<ResponseBody> {

    public final GetFbWayListenner listener;

    public FbWayCallback(FbWayRequest request, GetFbWayListenner listener) {
        this.listener = listener;
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        listener.onFail(t.getMessage());
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        if (response.isSuccessful()) {
            try {
                String body = response.body().string();
                StringDecoder.decode("").equals(JsonUtil.getValue(body, StringDecoder.decode("")));
                listener.onSuccess(body);
            } catch (IOException e) {
                e.printStackTrace();
                listener.onFail(e.getMessage());
            }
        } else {
            listener.onFail(response.message());
        }
    }
}
