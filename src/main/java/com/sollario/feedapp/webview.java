/*
 * Shows one full-screen WebView and loads the page named by the "url" string extra of the intent
 * that started it.
 */
package com.sollario.feedapp;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The in-app browser: opens the "url" extra.
 */
public class webview extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        // Links inside the page stay in this browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        // Without a url extra, the page stays blank and the activity stays open.
        String url = getIntent().getStringExtra("url");
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
