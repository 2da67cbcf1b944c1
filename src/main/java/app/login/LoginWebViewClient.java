package app.login;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lg.sdk.login.view.LoginWebViewActivity;

import app.strings.StringDecoder;

public class LoginWebViewClient extends WebViewClient {

    public final LoginWebViewActivity activity;

    public LoginWebViewClient(LoginWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (!url.equals(StringDecoder.decode(""))) {
            activity.webView.setVisibility(View.VISIBLE);
        }
        super.onPageFinished(view, url);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String err = StringDecoder.decode("") + error.getDescription();
            Log.e(StringDecoder.decode(""), err);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.contains(StringDecoder.decode(""))) {
            String[] parts = url.split(StringDecoder.decode(""));
            Uri uri = Uri.parse(StringDecoder.decode("") + parts[1]);
            Intent intent = new Intent(StringDecoder.decode(""), uri);
            intent.setPackage(StringDecoder.decode(""));
            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }
}
