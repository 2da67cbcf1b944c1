/*
 * Builds a fresh Retrofit PayApi on each request call and sends checkIsp with two parameters: the
 * app's package name and LoginState.loginType. Every outcome ends in exactly one
 * ResultView.onResult call on the CheckResult overload. An unusable base address, an HTTP error, a
 * parse error and a network failure all pass false, null and a message. A parsed body passes true
 * and the result.
 */
package app.sdk.core.mvp.presenter;

import android.content.Context;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import app.network.api.PayApi;
import app.sdk.core.model.CheckResult;
import app.sdk.core.model.LoginState;
import app.sdk.core.mvp.view.ResultView;
import app.strings.StringDecoder;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Checks a finished login with the server and answers the view with the CheckResult, or with
 * null and the message when the check fails or can't be sent.
 */
public class VerifyPresenter {
    /**
     * Fixed at construction; each request answers it through the CheckResult overload only.
     */
    public final ResultView view;

    public VerifyPresenter(ResultView view) {
        this.view = view;
    }

    public void request(Context context) {
        HashMap<String, String> params = new HashMap<>();
        params.put(StringDecoder.decode(""), context.getPackageName());
        // LoginState.loginType is static and stays null until something sets it; HashMap accepts
        // the null value.
        params.put(StringDecoder.decode(""), LoginState.loginType);
        PayApi api;
        try {
            // A new client is built per call, with a 15 s connect timeout and 20 s read and write
            // timeouts. Retry on connection failure is off, so a first failed attempt goes
            // straight to onFailure.
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(20, TimeUnit.SECONDS)
                    .writeTimeout(20, TimeUnit.SECONDS)
                    .retryOnConnectionFailure(false);
            HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
            // Level BODY logs the full request and response bodies.
            interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            builder.addInterceptor(interceptor);
            // baseUrl throws IllegalArgumentException when the decoded address is not a usable
            // HTTP URL; the catch reports that as a failed result.
            api = new Retrofit.Builder()
                    .baseUrl(StringDecoder.decode(""))
                    .client(builder.build())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build().create(PayApi.class);
        } catch (IllegalArgumentException e) {
            view.onResult(false, (CheckResult) null, e.getMessage());
            // Required, because api is unassigned on this path.
            return;
        }
        api.checkIsp(params).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A non-2xx answer, for example a 500, reports its HTTP reason phrase.
                if (!response.isSuccessful()) {
                    view.onResult(false, (CheckResult) null, response.message());
                    return;
                }
                try {
                    // Any exception while reading or parsing is caught below and reported with its
                    // message. This covers a malformed body, an IOException and a null body.
                    CheckResult result = new Gson().fromJson(response.body().string(), CheckResult.class);
                    view.onResult(true, result, "");
                } catch (Exception e) {
                    view.onResult(false, (CheckResult) null, e.getMessage());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Transport failures such as no connection arrive here instead of onResponse.
                view.onResult(false, (CheckResult) null, t.getMessage());
            }
        });
    }
}
