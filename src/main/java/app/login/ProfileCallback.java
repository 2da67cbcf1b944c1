package app.login;

import android.text.TextUtils;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import org.json.JSONObject;

import app.strings.StringDecoder;

/** Callback for the Facebook graph API request that fetches the user profile. */
public class ProfileCallback implements GraphRequest.GraphJSONObjectCallback {
    public final FacebookLoginCallback callback;
    public final AccessToken token;

    public ProfileCallback(FacebookLoginCallback callback, AccessToken token) {
        this.callback = callback;
        this.token = token;
    }

    @Override
    public void onCompleted(JSONObject me, GraphResponse response) {
        JSONObject data = response.getJSONObject();
        if (data != null) {
            String profileId = data.optString(StringDecoder.decode(""), null);
            String tokenStr = this.token.getToken();
            String userId = TextUtils.isEmpty(profileId) ? this.token.getUserId() : profileId;
            StringBuilder sb = new StringBuilder();
            sb.append(StringDecoder.decode(""));
            sb.append(escapeJsString(tokenStr));
            sb.append(StringDecoder.decode(""));
            sb.append(escapeJsString(userId));
            sb.append(StringDecoder.decode(""));
            this.callback.holder.activity.webView.loadUrl(sb.toString());
            Log.e(StringDecoder.decode(""), StringDecoder.decode(""));
        }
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
