package app.network;

import app.network.api.PayApi;

public class SettingsHolder {

    public PayApi settings;
}
