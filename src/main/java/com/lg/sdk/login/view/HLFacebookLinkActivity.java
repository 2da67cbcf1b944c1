/*
 * Opens an external login page in a Custom Tab and hands the returned token back to the SDK.
 * onCreate launches the tab and clears tabsLaunched; the first onResume leaves the activity open
 * and sets the flag, so a later resume, after the user comes back from the tab, finishes it. When
 * the page redirects here, onNewIntent reads the token and user id from the query and passes them
 * to the listener held by HLFacebookLoginListenerManager.
 */
package com.lg.sdk.login.view;

import app.strings.StringDecoder;
import app.order.model.AccountInfo;
import app.ui.LoadingActivity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.browser.customtabs.CustomTabsIntent;

import com.lg.sdk.listener.HLFacebookLoginListenerManager;

public class HLFacebookLinkActivity extends LoadingActivity {
  public CustomTabsIntent customTabsIntent;
  public String accessToken;
  public String userId;
  public String authCode;
  /**
   * False only between onCreate and the first onResume; once true, the next resume means the tab
   * was left.
   */
  public boolean tabsLaunched = true;

  @Override
  public void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // Requires the token parameter to be present; an empty token still keeps the listener from
    // being called.
    if (intent != null && intent.getData() != null && intent.getData().getQueryParameter(StringDecoder.decode("")) != null) {
      Uri uri = intent.getData();
      accessToken = uri.getQueryParameter(StringDecoder.decode(""));

      // The token itself is not written to the log.
      Log.e(StringDecoder.decode(""), StringDecoder.decode(""));
      userId = uri.getQueryParameter(StringDecoder.decode(""));
      authCode = uri.getQueryParameter(StringDecoder.decode(""));
      HLFacebookLoginListenerManager.HLFacebookLoginListener listener = HLFacebookLoginListenerManager.getHLFacebookLoginListener();
      if (!TextUtils.isEmpty(accessToken) && listener != null) {
        AccountInfo accountInfo = new AccountInfo();
        accountInfo.userId = userId;
        accountInfo.accessToken = accessToken;
        listener.onFbTokenResult(accountInfo);

      }
    }
  }

  @Override
  public void onBackPressed() {
    // Back presses are only logged; super is not called, so back does not close this screen.
    Log.e(StringDecoder.decode(""), StringDecoder.decode(""));
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
    tabsLaunched = false;
    customTabsIntent = builder.build();
    customTabsIntent.intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
    customTabsIntent.launchUrl(this, Uri.parse(StringDecoder.decode("") + getPackageName()));
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  @Override
  public void onResume() {
    super.onResume();
    if ((customTabsIntent == null && !TextUtils.isEmpty(accessToken)) || (customTabsIntent != null && tabsLaunched)) {
      finish();
    }
    tabsLaunched = true;
  }
}
