/*
 * Shows a tips screen for an order that is still being processed. It highlights a key phrase in
 * each of two text lines, closes itself on the done button, and loads
 * AppConstants.weixinServiceUrl4 into an embedded web view when the contact button is tapped. The
 * order list opens this screen for rows whose status code is "2", and a page view is logged on
 * each resume.
 */
package com.calnelio.one.reduce;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.TextView;

import app.common.AppConstants;
import app.common.AppUtils;
import app.main.BaseActivity;

import com.calnelio.one.R;
import com.calnelio.one.util.customview.CustomWebView;

/**
 * 订单处理中提示页
 */
public class CoreOrderDoingTipsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.core_order_doing_tips);

        initViews();
    }

    public void initViews() {
        TextView topTextView = (TextView) findViewById(R.id.topView);
        // The phrase passed second is a substring of the sentence passed first, so if either text
        // is edited the two must be kept in step.
        AppUtils.highlightFirst(topTextView, "请提前添加↓客服专员，便于获取降重结果！", "提前添加");
        TextView bottomTextView = (TextView) findViewById(R.id.bottomTextView);
        AppUtils.highlightFirst(bottomTextView, "如需加急处理，请直接加客服专员免费加速！", "免费加速");

        Button doneButton = findViewById(R.id.doneButton);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() ends only this activity, so the user returns to the screen that started
                // it, such as the order list.
                finish();
            }
        });

        final Button contactButton = findViewById(R.id.contactButton);
        final CustomWebView webView = findViewById(R.id.customWebView);
        WebSettings webSettings = webView.getSettings();
        // These settings are applied once at setup, before any tap, so every later load bypasses
        // the cache and can run scripts.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptEnabled(true);
        contactButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The web view loads nothing until this tap and stays empty before it.
                webView.loadUrl(AppConstants.weixinServiceUrl4);
            }
        });
    }

    @Override
    public String getPageName() {
        return CoreOrderDoingTipsActivity.class.getName();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, so coming back to the screen counts as another page view.
        this.logOperation("pv_ps_降重该订单进展页");
    }

}
