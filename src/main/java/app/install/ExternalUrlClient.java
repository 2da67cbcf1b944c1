package app.install;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.strings.StringDecoder;

/**
 * WebViewClient that opens URLs outside the WebView via an intent,
 * unless they start with one of two prefixes; those load in the WebView.
 */
public class ExternalUrlClient extends WebViewClient {

    public final Context context;

    public ExternalUrlClient(Context context) {
        this.context = context;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url == null) {
            return false;
        }
        try {
            if (!url.startsWith(StringDecoder.decode("")) && !url.startsWith(StringDecoder.decode(""))) {
                Intent intent = new Intent(StringDecoder.decode(""), Uri.parse(url));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return true;
            }
        } catch (Exception e) {
            return true;
        }
        view.loadUrl(url);
        return true;
    }
}
