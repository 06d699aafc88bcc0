/*
 * Shows a web view with a single button that loads AppConstants.weixinServiceUrl1 into that web
 * view, and hides the button when AppUtils.isCompanyWechatEnabled is false for this activity. Each
 * resume logs a page view named by the intent's logInfoKey extra, or by a fixed label when that
 * extra is absent.
 */
package com.calnelio.one.pay;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.Button;

import com.calnelio.one.R;
import com.calnelio.one.util.customview.CustomWebView;

import app.main.BaseActivity;

import app.common.AppConstants;
import app.common.AppUtils;

import app.util.StringUtils;

/**
 * 付费查重介绍页
 */

public class PayCheckActivity extends BaseActivity {

    private Button button;
    private CustomWebView webView;

    @Override
    public Context getContext() {
        return PayCheckActivity.this;
    }

    @Override
    public String getPageName() {
        return PayCheckActivity.class.getName();
    }

    @SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_check);
        button = (Button) this.findViewById(R.id.button2);
        webView = (CustomWebView) this.findViewById(R.id.webView1);
        // LOAD_NO_CACHE makes the web view fetch from the network on every load instead of reusing
        // cached pages.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setJavaScriptEnabled(true);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.loadUrl(AppConstants.weixinServiceUrl1);
            }
        };
        button.setOnClickListener(listener);
        // The listener is attached before this check, so hiding only removes the button from view;
        // GONE also frees its layout space.
        if (!AppUtils.isCompanyWechatEnabled(getContext())) {
            button.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        String pageName = getIntent().getStringExtra(AppConstants.logInfoKey);
        // The double negative picks the fixed label when StringUtils.isNotEmpty rejects the extra,
        // and otherwise logs the extra as given; logging happens before super.onResume.
        logOperation(!StringUtils.isNotEmpty(pageName) ? "pv_ps_付费查重介绍页(价格)" : pageName);
        super.onResume();
    }
}
