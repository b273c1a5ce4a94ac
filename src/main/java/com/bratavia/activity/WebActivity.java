/*
 * Shows a web page in a full-screen WebView. setupLayout must run after setContentView: it wires
 * the inherited back view, then finds the WebView and starts loading.
 */
package com.bratavia.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bratavia.BaseActivity;
import com.bratavia.R;

/**
 * Shows the page given by the "url" extra. Links open inside the same WebView.
 */
public class WebActivity extends BaseActivity {
    private WebView webView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        setupLayout();
    }

    @Override
    public void setupLayout() {
        super.setupLayout();
        webView = (WebView) findViewById(R.id.webView);
        // With a plain WebViewClient set, the WebView handles navigation itself instead of passing
        // links to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
