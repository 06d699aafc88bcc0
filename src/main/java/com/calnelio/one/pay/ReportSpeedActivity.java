/*
 * Shows a speed-up prompt whose text comes from the preference conf_describe_for_speed_report, or
 * from a built-in default. The first occurrence of a keyword in that text is highlighted.
 * ViewHelper connects the action view, the web view and AppConstants.weixinServiceUrl3, and every
 * resume logs a page view.
 */
package com.calnelio.one.pay;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.calnelio.one.R;

import app.main.BaseActivity;

import app.common.AppConstants;
import app.common.AppUtils;

import helper.ViewHelper;

/**
 * 立即加速页
 */
public class ReportSpeedActivity extends BaseActivity {

    @Override
    public Context getContext() {
        return ReportSpeedActivity.this;
    }
    @Override
    public String getPageName() {
        return ReportSpeedActivity.class.getName();
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speed_report);

        // 设置文字内容
        TextView tvMessage = (TextView) this.findViewById(R.id.message);
        String message = this.getPref("conf_describe_for_speed_report", "如需加急，可选购加速包(低至3.99元)\n3分钟出快速出报告，请添加客服专员立即加速!");
        tvMessage.setText(message);
        // A configured text without "加速包" falls back to highlighting "加速"; the default text
        // contains "加速包", so that longer word is highlighted.
        String target = message.contains("加速包") ? "加速包" : "加速";
        AppUtils.highlightFirst(tvMessage, message, target);

        ViewHelper.setup(R.id.action, R.id.webView1, this, AppConstants.weixinServiceUrl3);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Unlike the other two screens, this one logs the page view after super.onResume.
        logOperation("pv_ps_报告_立即加速");
    }
}
