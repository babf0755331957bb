/*
 * Opens the address passed as the "url" intent extra in a WebView with JavaScript enabled.
 */
package com.torlaria.tv;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import me.jessyan.autosize.internal.CustomAdapt;

public class WebViewActivity extends AppCompatActivity implements CustomAdapt {

    private WebView webView;

    @Override
    public float getSizeInDp() {
        return AppConfig.sizeInDp;
    }

    @Override
    public boolean isBaseOnWidth() {
        return AppConfig.isBaseOnWidth;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_view_activity);

        webView = (WebView) findViewById(R.id.web_view_1);

        String url = getIntent().getStringExtra("url");

        // A default WebChromeClient handles browser UI callbacks such as JavaScript dialogs and
        // progress.
        webView.setWebChromeClient(new WebChromeClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url);
    }

}
