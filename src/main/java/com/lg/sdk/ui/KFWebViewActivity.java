/*
 * Inflates the web_view layout, turns on JavaScript and DOM storage, and sets ExternalUrlClient as
 * the WebViewClient before loading the address. The address is read from an intent extra whose key
 * comes from StringDecoder. If the intent lacks that extra, getStringExtra returns null and that
 * null is what gets loaded.
 */
package com.lg.sdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.lg.sdk.R;

import app.install.ExternalUrlClient;
import app.strings.StringDecoder;

/**
 * Customer service page: shows the address given in the intent; links outside it leave the page.
 */
public class KFWebViewActivity extends Activity {
    public WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_view);
        webView = findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new ExternalUrlClient(this));
        webView.loadUrl(getIntent().getStringExtra(StringDecoder.decode("")));
    }
}
