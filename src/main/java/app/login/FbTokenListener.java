package app.login;

import android.text.TextUtils;
import android.webkit.WebView;

import com.lg.sdk.listener.HLFacebookLoginListenerManager;
import com.lg.sdk.login.view.LoginWebViewActivity;

import app.order.model.AccountInfo;
import app.strings.StringDecoder;

/**
 * Facebook token listener that loads a URL built from the token result
 * into the login WebView.
 */
public class FbTokenListener implements HLFacebookLoginListenerManager.HLFacebookLoginListener {

    public final LoginWebViewActivity.JsBridge holder;

    public FbTokenListener(LoginWebViewActivity.JsBridge holder) {
        this.holder = holder;
    }

    @Override
    public void onFbTokenResult(AccountInfo accountInfo) {
        WebView wv = holder.activity.webView;
        StringBuilder sb = new StringBuilder();
        sb.append(StringDecoder.decode(""));
        sb.append(escapeJsString(accountInfo.accessToken));
        sb.append(StringDecoder.decode(""));
        String userId = TextUtils.isEmpty(accountInfo.userId) ? StringDecoder.decode("") : accountInfo.userId;
        sb.append(escapeJsString(userId));
        sb.append(StringDecoder.decode(""));
        wv.loadUrl(sb.toString());
    }

    @Override
    public void onFbTokenResultError(String error) {
        // not handling FB token errors for this flow
    }

    private static String escapeJsString(String s) {
        if (s == null) {
            return null;
        }
        StringBuilder out = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || c == '.' || c == '_' || c == '-') {
                out.append(c);
            } else {
                String hex = Integer.toHexString(c);
                out.append("\\u");
                for (int j = hex.length(); j < 4; j++) {
                    out.append('0');
                }
                out.append(hex);
            }
        }
        return out.toString();
    }
}
