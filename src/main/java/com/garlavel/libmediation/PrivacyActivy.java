/*
 * Shows one web page full screen: onCreate makes a new WebView the whole content view and loads
 * the URL from the launching intent's "url" extra.
 */
package com.garlavel.libmediation;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows the page of its "url" extra.
 */
public class PrivacyActivy extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
