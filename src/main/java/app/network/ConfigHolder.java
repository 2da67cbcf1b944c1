package app.network;

import app.network.api.PayApi;

public class ConfigHolder {

    public PayApi config;
}
