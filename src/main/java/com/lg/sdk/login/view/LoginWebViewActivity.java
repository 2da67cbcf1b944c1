/*
 * Hosts the web login page and links it to native login and result delivery. onCreate builds the
 * page address from device and app parameters and exposes JsBridge to page scripts. For Facebook,
 * fbLoginForAndroid asks a server which route to use, then opens HLFacebookLinkActivity or runs
 * the Facebook SDK login, whose result comes back through onActivityResult to the CallbackManager
 * in loginHelper. loginCallback stores the page's account data in loginResult and starts a
 * verification request; onResult with a CheckResult may require an app install check before
 * onLoginSuccess notifies the ISDKLoginListener and closes the activity.
 */
package com.lg.sdk.login.view;

import app.util.JsonUtil;
import app.strings.StringDecoder;
import app.network.api.PayApi;
import app.network.FacebookLoginHolder;
import app.network.FbWayCallback;
import app.network.FbWayRequest;
import app.login.CustomTabsClickListener;
import app.login.FbTokenListener;
import app.login.FacebookLoginCallback;
import app.login.LoginChromeClient;
import app.login.LoginWebViewClient;
import app.login.LoginHandler;
import app.sdk.core.model.CheckResult;
import app.order.model.LoginResult;
import app.sdk.core.model.LoginState;
import app.order.model.AccountInfo;
import app.order.model.TokenHolder;
import app.sdk.core.mvp.presenter.VerifyPresenter;
import app.sdk.core.mvp.view.ResultView;
import app.install.AppInstalledChecker;
import app.ui.LoadingActivity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.login.LoginManager;
import com.lg.sdk.R;
import com.lg.sdk.event.Event;
import com.lg.sdk.listener.GetFbWayListenner;
import com.lg.sdk.listener.HLFacebookLoginListenerManager;
import com.lg.sdk.listener.ISDKLoginListener;
import com.lg.sdk.listener.ListenerManage;

import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class LoginWebViewActivity extends LoadingActivity implements LoginHandler, ResultView {
  public static final int STATE_DEFAULT = 0;
  public WebView webView;
  public FacebookLoginHolder loginHelper;
  public LoginResult loginResult;
  public CheckResult checkResult;
  /**
   * Read from the launch extras; Bundle.getBoolean yields false when the key is absent, and true
   * adds one extra parameter to the page address.
   */
  public boolean switchAccount;

  /**
   * Shows the check message; the confirm button is handled by CustomTabsClickListener with the
   * same data.
   */
  public static void showMessageDialog(LoginWebViewActivity activity, CheckResult.Data data) {
    new AlertDialog.Builder(activity).setMessage(data.message)
        .setPositiveButton(StringDecoder.decode(""), new CustomTabsClickListener(activity, data)).show();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    super.onActivityResult(requestCode, resultCode, intent);
    // Facebook SDK results are forwarded first, so its callback fires whatever the request code
    // below.
    FacebookLoginHolder helper = loginHelper;
    if (helper != null) {
      CallbackManager callbackManager = helper.callbackManager;
      if (callbackManager != null) {
        callbackManager.onActivityResult(requestCode, resultCode, intent);
      }
    }
    // Request code 115 repeats the install check for the parameter in checkResult, so checkResult
    // must already have been set by onResult; the dialog comes back while the check still fails.
    if (requestCode == 115) {
      showProgress();
      AppInstalledChecker.getInstance().init(this, checkResult.data.param).checkInstalled(new AppInstalledChecker.Callback() {
        @Override
        public void onResult(boolean installed) {
          if (!installed) {
            LoginWebViewActivity.this.hideProgress();
            Log.d(StringDecoder.decode(""), StringDecoder.decode("") + installed);
            showMessageDialog(LoginWebViewActivity.this, checkResult.data);
          } else {
            LoginWebViewActivity.this.hideProgress();
          }
        }
      });
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.web_view);
    Bundle extras = getIntent().getExtras();
    if (extras != null) {
      this.switchAccount = extras.getBoolean(StringDecoder.decode(""));
    }
    webView = findViewById(R.id.webview);
    WebSettings settings = webView.getSettings();
    settings.setJavaScriptEnabled(true);
    settings.setJavaScriptCanOpenWindowsAutomatically(true);
    settings.setAllowFileAccess(true);
    settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
    // Counts appended key-value pairs so the separator goes before every pair except the first.
    int index = 0;
    settings.setSupportZoom(false);
    settings.setUseWideViewPort(true);
    settings.setLoadWithOverviewMode(true);
    settings.setDatabaseEnabled(true);
    settings.setDomStorageEnabled(true);
    settings.setGeolocationEnabled(true);
    settings.setDefaultTextEncodingName(StringDecoder.decode(""));
    settings.setAppCacheMaxSize(Long.MAX_VALUE);
    settings.setPluginState(WebSettings.PluginState.ON);
    settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
    webView.setInitialScale(100);
    webView.setFocusableInTouchMode(true);
    webView.setBackgroundColor(Color.TRANSPARENT);
    settings.setCacheMode(WebSettings.LOAD_DEFAULT);
    settings.setLoadsImagesAutomatically(true);
    // Page scripts reach JsBridge under the decoded name; its @JavascriptInterface methods are
    // callable from them.
    webView.addJavascriptInterface(new JsBridge(), StringDecoder.decode(""));
    webView.setWebChromeClient(new LoginChromeClient(this));
    webView.setWebViewClient(new LoginWebViewClient(this));
    // Created once per activity; startFacebookLogin replaces its CallbackManager on each attempt.
    loginHelper = new FacebookLoginHolder(this);
    Context applicationContext = getApplicationContext();
    HashMap<String, String> map = new HashMap<>();
    map.put(StringDecoder.decode(""), StringDecoder.decode(""));
    map.put(StringDecoder.decode(""), StringDecoder.decode(""));
    map.put(StringDecoder.decode(""), StringDecoder.decode(""));
    map.put(StringDecoder.decode(""), applicationContext.getPackageName());
    map.put(StringDecoder.decode(""), StringDecoder.decode(""));
    map.put(StringDecoder.decode(""), StringDecoder.decode(""));
    map.put(StringDecoder.decode(""),
        Settings.Secure.getString(applicationContext.getContentResolver(), StringDecoder.decode("")));
    map.put(StringDecoder.decode(""), JsonUtil.getDeviceId());
    if (switchAccount) {
      map.put(StringDecoder.decode(""), StringDecoder.decode(""));
    }
    // Append the parameters to the login page address as a query string.
    String baseUrl = StringDecoder.decode("");
    StringBuffer buffer = null;
    try {
      buffer = new StringBuffer(baseUrl);
      // The marker between address and query is added only when the base address lacks it.
      if (!baseUrl.contains(StringDecoder.decode(""))) {
        buffer.append(StringDecoder.decode(""));
      }
      if (map.size() > 0) {
        // HashMap order is not fixed, so parameters may come in any order; three entries give key,
        // joiner, value, separator, key, joiner, value, separator, key, joiner, value.
        for (String key : map.keySet()) {
          if (index != 0) {
            buffer.append(StringDecoder.decode(""));
          }
          buffer.append(key);
          buffer.append(StringDecoder.decode(""));
          buffer.append(map.get(key));
          index++;
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    String url = buffer.toString();
    webView.loadUrl(url);
    Log.e(StringDecoder.decode(""), StringDecoder.decode("") + url);
  }

  @Override
  public void onDestroy() {
    try {
      // The receiver comes from the AppInstalledChecker singleton; unregisterReceiver throws if it
      // is not registered to this context, so that error is ignored.
      AppInstalledChecker.ActionReceiver receiver = AppInstalledChecker.getInstance().receiver;
      if (receiver != null) {
        try {
          unregisterReceiver(receiver);
        } catch (Exception ignored) {
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    Log.d(StringDecoder.decode(""), StringDecoder.decode(""));
    super.onDestroy();
  }

  @Override
  public void onResult(boolean success, CheckResult result, String message) {
    // Kept for the install check that onActivityResult repeats for request code 115.
    checkResult = result;
    hideProgress();
    // When the code matches the decoded constant, login completes only once the app named by
    // data.param is found installed; otherwise a dialog shows data.message and the activity stays
    // open. A null result or any other code completes login at once.
    if (result != null && StringDecoder.decode("").equals(result.data.code)) {
      showProgress();
      Log.d(StringDecoder.decode(""),
          StringDecoder.decode("") + result.data.param);
      AppInstalledChecker.getInstance().init(this, result.data.param).checkInstalled(new AppInstalledChecker.Callback() {
        @Override
        public void onResult(boolean installed) {
          LoginWebViewActivity.this.hideProgress();
          if (installed) {
            Log.d(StringDecoder.decode(""), StringDecoder.decode("") + installed);
            onLoginSuccess(loginResult);
          } else {
            Log.d(StringDecoder.decode(""), StringDecoder.decode("") + installed);
            LoginWebViewActivity.showMessageDialog(LoginWebViewActivity.this, result.data);
          }
        }
      });
    } else {
      onLoginSuccess(loginResult);
    }
  }

  /**
   * Records the success event, passes account, uid, token and time from result.user to the
   * registered ISDKLoginListener, logs a Facebook event tagged with LoginState.loginType and
   * finishes; result and its user must be non-null. With no listener registered, only the first
   * event is recorded and the activity stays open.
   */
  public final void onLoginSuccess(LoginResult result) {
    Event.getInstance().addEvent(this, StringDecoder.decode(""));
    ISDKLoginListener iLoginListener = ListenerManage.getInstance().getILoginListener();
    if (iLoginListener != null) {
      LoginResult.User user = result.user;
      iLoginListener.onSuccess(user.account, user.uid, user.token, user.time);
      Bundle bundle = new Bundle();
      bundle.putString(StringDecoder.decode(""), LoginState.loginType);
      bundle.putString(StringDecoder.decode(""), StringDecoder.decode(""));
      Event.getInstance().facebookEvent(this, StringDecoder.decode(""), bundle);
      finish();
    }
  }

  /**
   * AccountInfo and TokenHolder results only dismiss the progress indicator.
   */
  @Override
  public void onResult(boolean success, AccountInfo result, String message) {
    hideProgress();
  }

  @Override
  public void onResult(boolean success, TokenHolder result, String message) {
    hideProgress();
  }

  /**
   * Object exposed to the login page's scripts; calls from the page drive Facebook login, result
   * parsing and event logging.
   */
  public class JsBridge {
    public final LoginWebViewActivity activity = LoginWebViewActivity.this;

    /**
     * Starts a native Facebook login from a fresh state: an unexpired current token is logged out
     * first, a new CallbackManager is stored in loginHelper so onActivityResult can route the
     * result to it, and FacebookLoginCallback receives the outcome for this bridge.
     */
    public static void startFacebookLogin(JsBridge bridge) {
      AccessToken currentAccessToken = AccessToken.getCurrentAccessToken();
      if (currentAccessToken != null && !currentAccessToken.isExpired()) {
        LoginManager.getInstance().logOut();
      }
      LoginWebViewActivity activity = bridge.outerActivity();
      FacebookLoginHolder helper = activity.loginHelper;
      FacebookLoginCallback callback = new FacebookLoginCallback(bridge);
      helper.callbackManager = CallbackManager.Factory.create();
      LoginManager.getInstance().registerCallback(helper.callbackManager, callback);
      LoginManager.getInstance()
          .logInWithReadPermissions(activity,
              Arrays.asList(new String[] { StringDecoder.decode(""), StringDecoder.decode("") }));
    }

    /**
     * Called by the page's Facebook button. A server request picks the route: a way value equal to
     * the decoded constant opens HLFacebookLinkActivity and registers an FbTokenListener to
     * receive its token; any other value, or a failed request, falls back to startFacebookLogin.
     */
    @JavascriptInterface
    public void fbLoginForAndroid() {
      Log.d(StringDecoder.decode(""), StringDecoder.decode(""));
      LoginWebViewActivity.this.showProgress();
      FbWayRequest request = new FbWayRequest();
      Context context = LoginWebViewActivity.this;
      GetFbWayListenner listener = new GetFbWayListenner() {
        @Override
        public void onSuccess(String body) {
          LoginWebViewActivity.this.hideProgress();
          String way = JsonUtil.getValue(body, StringDecoder.decode(""));
          if (StringDecoder.decode("").equals(way)) {
            startActivity(new Intent(LoginWebViewActivity.this, HLFacebookLinkActivity.class));
            // HLFacebookLinkActivity reads this listener only in onNewIntent, after the browser
            // redirects back, so registering it after startActivity is in time.
            HLFacebookLoginListenerManager.setHLFacebookLoginListener(new FbTokenListener(JsBridge.this));
            return;
          }
          JsBridge.startFacebookLogin(JsBridge.this);
        }

        @Override
        public void onFail(String error) {
          LoginWebViewActivity.this.hideProgress();
          Log.d(StringDecoder.decode(""),
              StringDecoder.decode("") + error);
          JsBridge.startFacebookLogin(JsBridge.this);
        }
      };
      HashMap<String, String> map = new HashMap<>();
      map.put(StringDecoder.decode(""), StringDecoder.decode(""));
      map.put(StringDecoder.decode(""), StringDecoder.decode(""));
      map.put(StringDecoder.decode(""), StringDecoder.decode(""));
      map.put(StringDecoder.decode(""), context.getPackageName());
      map.put(StringDecoder.decode(""), StringDecoder.decode(""));
      // The installed version code is sent as a string; if the package cannot be found it falls
      // back to 0.
      int versionCode;
      try {
        versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
      } catch (PackageManager.NameNotFoundException e) {
        e.printStackTrace();
        versionCode = 0;
      }
      map.put(StringDecoder.decode(""), String.valueOf(versionCode));
      // Separate client for this one request: 15 s to connect, 20 s each to read and write, no
      // automatic retry, and full bodies logged.
      OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder().connectTimeout(15L, TimeUnit.SECONDS)
          .readTimeout(20L, TimeUnit.SECONDS).writeTimeout(20L, TimeUnit.SECONDS).retryOnConnectionFailure(false);
      HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
      interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
      clientBuilder.addInterceptor(interceptor);
      request.api = new Retrofit.Builder().baseUrl(StringDecoder.decode(""))
          .client(clientBuilder.build()).addConverterFactory(GsonConverterFactory.create()).build()
          .create(PayApi.class);
      // Asynchronous; FbWayCallback passes the body or error to the listener above, which hides
      // the progress shown at the start.
      request.api.switchSdkIndex(map).enqueue(new FbWayCallback(request, listener));
    }

    /**
     * Receives the page's login result as JSON: account and user objects are pulled out as
     * strings, then their fields copied into a new LoginResult.
     */
    @JavascriptInterface
    public void loginCallback(boolean z, String json) {
      Log.d(StringDecoder.decode(""), StringDecoder.decode("") + json);
      String accountJson = JsonUtil.getValue(json, StringDecoder.decode(""));
      String userJson = JsonUtil.getValue(json, StringDecoder.decode(""));
      LoginResult result = new LoginResult();
      LoginResult.Account account = new LoginResult.Account();
      LoginResult.User user = new LoginResult.User();
      result.account = account;
      result.user = user;
      account.id = JsonUtil.getValue(accountJson, StringDecoder.decode(""));
      account.loginType = JsonUtil.getValue(accountJson, StringDecoder.decode(""));
      account.name = JsonUtil.getValue(accountJson, StringDecoder.decode(""));
      account.status = JsonUtil.getValue(accountJson, StringDecoder.decode(""));
      user.uid = JsonUtil.getValue(userJson, StringDecoder.decode(""));
      user.account = JsonUtil.getValue(userJson, StringDecoder.decode(""));
      user.token = JsonUtil.getValue(userJson, StringDecoder.decode(""));
      user.time = JsonUtil.getValue(userJson, StringDecoder.decode(""));
      // Stored before verification, because onResult later passes loginResult to onLoginSuccess;
      // the login type is kept globally for the success event bundle.
      LoginWebViewActivity.this.loginResult = result;
      LoginState.loginType = result.account.loginType;
      // This activity is passed both to the presenter and to its request.
      new VerifyPresenter(LoginWebViewActivity.this).request(LoginWebViewActivity.this);
    }

    /**
     * Opens the address in another app with the decoded intent action; FLAG_ACTIVITY_NEW_TASK
     * starts it in a new task.
     */
    @JavascriptInterface
    public void OutShowUrl(String url) {
      Intent intent = new Intent(StringDecoder.decode(""), Uri.parse(url));
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      LoginWebViewActivity.this.startActivity(intent);
    }

    @JavascriptInterface
    public void addFbEvent() {
      Log.d(StringDecoder.decode(""), StringDecoder.decode(""));
    }

    @JavascriptInterface
    public void addGuestEvent() {
      Log.d(StringDecoder.decode(""), StringDecoder.decode(""));
    }

    @JavascriptInterface
    public void addLoginEvent() {
    }

    @JavascriptInterface
    public void addPlatformEvent() {
      Log.d(StringDecoder.decode(""), StringDecoder.decode(""));
    }

    @JavascriptInterface
    public void addregisterEvent() {
      Log.d(StringDecoder.decode(""), StringDecoder.decode(""));
    }

    /**
     * Lets the page close the login screen without notifying the login listener.
     */
    @JavascriptInterface
    public void close() {
      LoginWebViewActivity.this.finish();
    }

    /**
     * Records any event key sent by the page through the shared Event instance.
     */
    @JavascriptInterface
    public void event(String key) {
      Event.getInstance().addEvent(LoginWebViewActivity.this, key);
    }

    /**
     * Returns the secure setting named by the decoded key for this device.
     */
    @JavascriptInterface
    public String getAndroidId() {
      return Settings.Secure.getString(LoginWebViewActivity.this.getContentResolver(),
          StringDecoder.decode(""));
    }

    /**
     * Returns the value stored in the decoded preferences file, or an empty string if none was
     * saved.
     */
    @JavascriptInterface
    public String getGAID() {
      return LoginWebViewActivity.this.getSharedPreferences(StringDecoder.decode(""), Context.MODE_PRIVATE)
          .getString(StringDecoder.decode(""), "");
    }

    @JavascriptInterface
    public void loginSuccess(String s) {
    }

    /**
     * Lets the static startFacebookLogin reach the enclosing activity from a bridge instance.
     */
    private LoginWebViewActivity outerActivity() {
      return LoginWebViewActivity.this;
    }
  }
}
