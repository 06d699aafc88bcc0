package com.calnelio.one.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnelio.one.R;

import app.common.AppUtils;
import app.common.ImageLoader;
import app.main.BaseActivity;

public class ReportStatusTipsActivity extends BaseActivity {

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public String getPageName() {
        return ReportStatusTipsActivity.class.getName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_status_activity);

        ImageView iv = findViewById(R.id.iv_check_status_submit);
        String serviceImage = getPref("conf_image_for_check_status", "http://images.example/base/wechat2.jpg");
        ImageLoader.loadImageDefault(getContext(), serviceImage, iv);
        TextView describeView = findViewById(R.id.define);
        String statusMsg = getPref("conf_describe_for_check_status", "如需加急，可选购加速包(低至4元)，3分钟出结果!\n扫一扫↑联系企业客服立即加速!");
        describeView.setText(statusMsg);

        String prefix = "加速";
        if (statusMsg.contains("加速包")) {
            prefix = "加速包";
        }
        AppUtils.highlightFirst(describeView, statusMsg, prefix);


        TextView tipsTextView = findViewById(R.id.tips);
        tipsTextView.setText(getIntent().getStringExtra("tips"));
        Button okButton = findViewById(R.id.ok_button);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        logOperation("pv_ps_报告_进行中提示页");
    }
}
