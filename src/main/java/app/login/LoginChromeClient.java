package app.login;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.lg.sdk.event.Event;
import com.lg.sdk.login.view.LoginWebViewActivity;

import app.strings.StringDecoder;

public class LoginChromeClient extends WebChromeClient {

    public final LoginWebViewActivity activity;

    public LoginChromeClient(LoginWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
        super.onProgressChanged(view, progress);
    }

    @Override
    public void onCloseWindow(WebView view) {
        super.onCloseWindow(view);
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage msg) {
        switch (msg.messageLevel()) {
            case ERROR:
                Event.getInstance().addEvent(
                        this.activity,
                        StringDecoder.decode("AgMIVAEC"),
                        msg.message()
                );
                break;
        }
        return super.onConsoleMessage(msg);
    }
}
