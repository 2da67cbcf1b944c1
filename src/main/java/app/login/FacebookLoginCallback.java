package app.login;

import android.os.Bundle;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.login.LoginResult;
import com.lg.sdk.login.view.LoginWebViewActivity;

import app.strings.StringDecoder;

/** FacebookCallback implementation for the login flow. */
public class FacebookLoginCallback implements FacebookCallback<LoginResult> {
    public final LoginWebViewActivity.JsBridge holder;

    public FacebookLoginCallback(LoginWebViewActivity.JsBridge holder) {
        this.holder = holder;
    }

    @Override
    public void onSuccess(LoginResult result) {
        AccessToken accessToken = result.getAccessToken();
        GraphRequest graphRequest = GraphRequest.newMeRequest(accessToken, new ProfileCallback(this, accessToken));
        Bundle bundle = new Bundle();
        bundle.putString(StringDecoder.decode(""), StringDecoder.decode(""));
        graphRequest.setParameters(bundle);
        graphRequest.executeAsync();
    }

    @Override
    public void onCancel() {
        Toast.makeText(this.holder.activity, StringDecoder.decode(""), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(FacebookException error) {
        Toast.makeText(this.holder.activity, error.toString(), Toast.LENGTH_SHORT).show();
    }
}
