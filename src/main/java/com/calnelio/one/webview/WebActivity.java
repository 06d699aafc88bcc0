/*
 * Opens a page in a WebView with JavaScript on, taking the title, mode and url from the intent.
 * Its WebViewClient keeps links whose url starts with "http" inside the view. Only in MODE_PAY
 * does it hand other schemes to an outside app through ACTION_VIEW. Every resume logs the page
 * view again, so returning to the screen logs once more.
 */
package com.calnelio.one.webview;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calnelio.one.R;

import app.common.AppConstants;
import app.main.BaseActivity;

/**
 * Shows a web page: the url under AppConstants.contentUrlKey, the title under "title", and logs the
 * page view under AppConstants.logInfoKey. In pay mode, links to other apps (non-http schemes such
 * as weixin://) are handed to the system.
 */
public class WebActivity extends BaseActivity {

    /**
     * The extra holds one of the MODE_ values; when it is absent the screen uses MODE_WEB.
     */
    public static final String EXTRA_MODE = "mode";
    public static final int MODE_WEB = 0;
    /**
     * MODE_AGREEMENT is handled here like MODE_WEB; only MODE_PAY changes how links are handled.
     */
    public static final int MODE_AGREEMENT = 1;
    public static final int MODE_PAY = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        String title = getIntent().getStringExtra("title");
        if (title != null) {
            setTitle(title);
        }
        final int mode = getIntent().getIntExtra(EXTRA_MODE, MODE_WEB);
        WebView webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (mode != MODE_PAY || url.startsWith("http")) {
                    return false;
                }
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    // When no app can take the link, it is only logged and the page stays where it
                    // is.
                    logDebug("no app for " + url);
                }
                // True stops the WebView from loading the url, whether or not an app opened it.
                return true;
            }
        });
        String url = getIntent().getStringExtra(AppConstants.contentUrlKey);
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // logOperation ignores a null or empty key, so a screen opened without this extra logs
        // nothing.
        logOperation(getIntent().getStringExtra(AppConstants.logInfoKey));
    }
}
