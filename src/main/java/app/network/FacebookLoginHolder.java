package app.network;

import com.facebook.CallbackManager;

import app.login.LoginHandler;

public class FacebookLoginHolder {

    public LoginHandler activity;
    public CallbackManager callbackManager;

    public FacebookLoginHolder(LoginHandler login) {
        this.activity = login;
    }
}
