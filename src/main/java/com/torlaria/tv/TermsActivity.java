/*
 * Shows a terms page, or a page passed in the intent, in a WebView with JavaScript enabled, with a
 * progress bar tied to page loads and a menu action that opens the same address outside the app.
 * The intent's "url" and "title" extras are read first. A missing url falls back to the terms
 * address from the stored configuration, and a missing title falls back to "Termos".
 * TermsWebViewClient keeps http and https navigation inside the WebView and stops other schemes,
 * except that the web fallback of an intent link is loaded.
 */
package com.torlaria.tv;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.session.AppDatabaseHelper;
import app.util.AccountDialogs;
import app.util.MessageHelper;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.net.URISyntaxException;

import me.jessyan.autosize.internal.CustomAdapt;

public class TermsActivity extends AppCompatActivity implements CustomAdapt {

    private WebView webView;
    private ProgressBar progressBar;
    private String url;
    private String title;

    @Override
    public float getSizeInDp() {
        return AppConfig.sizeInDp;
    }

    @Override
    public boolean isBaseOnWidth() {
        return AppConfig.isBaseOnWidth;
    }

    /**
     * Inner class, so it can reach the activity's progressBar and webView.
     */
    public class TermsWebViewClient extends WebViewClient {

        String currentUrl;

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            this.currentUrl = url;
            if (url.startsWith("http") || url.startsWith("https")) {
                return false;
            }
            // intent: links are never launched. If the link carries an http or https
            // browser_fallback_url extra, that page is loaded here instead. Any other fallback
            // address and a malformed URI are ignored.
            if (url.startsWith("intent")) {
                try {
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    String fallbackUrl = intent.getStringExtra("browser_fallback_url");
                    if (URLUtil.isNetworkUrl(fallbackUrl)) {
                        webView.loadUrl(fallbackUrl);
                    }
                }catch (URISyntaxException e) {}
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Uses the base context; it is read below only when no url extra was given.
        AppDatabaseHelper appDatabaseHelper = new AppDatabaseHelper(getBaseContext());

        AccountDialogs.applyThemeForPlan(this);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_web);
        toolbar.setBackgroundColor(getResources().getColor(R.color.appSecundary));

        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");

        setSupportActionBar(toolbar);
        // Sets the action bar provided just above by setSupportActionBar, with the title falling
        // back to "Termos" when no title extra came.
        getSupportActionBar().setTitle(title != null ? title: "Termos");

        // Logs a SELECT_CONTENT analytics event naming this screen each time the activity is
        // created.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "id");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "terms_activity");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "activity");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

        progressBar = findViewById(R.id.progress_bar_web);
        webView = (WebView) findViewById(R.id.web_view_1);
        webView.setWebViewClient(new TermsWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        // A null extra falls back to the configured terms url, and the result stays in url for the
        // open action in the menu.
        url = url != null ? url :  appDatabaseHelper.getConfiguration().getAppConfig().getTermsUrl();
        webView.loadUrl(url);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates menu_terms into the toolbar; returning true makes the menu show.
        getMenuInflater().inflate(R.menu.menu_terms, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            // Hands the shown url (the intent's or the configured terms page) to an external app.
            // If starting one throws, an error message is shown instead.
            case R.id.action_open:
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }catch (Exception e) {
                    MessageHelper message = new MessageHelper(TermsActivity.this);
                    message.showError("Não foi possivel iniciar o navegador");
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
