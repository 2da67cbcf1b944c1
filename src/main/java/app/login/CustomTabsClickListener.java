package app.login;

import android.content.DialogInterface;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabsIntent;

import com.lg.sdk.login.view.LoginWebViewActivity;

import app.sdk.core.model.CheckResult;

public class CustomTabsClickListener implements DialogInterface.OnClickListener {

    public final LoginWebViewActivity activity;
    public final CheckResult.Data info;

    public CustomTabsClickListener(LoginWebViewActivity activity, CheckResult.Data info) {
        this.activity = activity;
        this.info = info;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // open the URL in a custom tab and close the login screen
        new CustomTabsIntent.Builder().build().launchUrl(activity, Uri.parse(info.url));
        activity.finish();
    }
}
