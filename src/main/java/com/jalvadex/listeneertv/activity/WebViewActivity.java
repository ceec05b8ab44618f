package com.jalvadex.listeneertv.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the page given in the "url" extra, such as the user agreement or the privacy policy.
 */
public class WebViewActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        // Links open inside this view rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        // The caller must put the page address in the "url" extra; nothing else is loaded here.
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
