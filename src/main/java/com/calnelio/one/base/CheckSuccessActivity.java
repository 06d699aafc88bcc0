package com.calnelio.one.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.calnelio.one.R;

import app.common.AppUtils;
import app.common.ImageLoader;
import app.main.BaseActivity;

public class CheckSuccessActivity extends BaseActivity {

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public String getPageName() {
        return CheckSuccessActivity.class.getName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        setContentView(R.layout.check_success_activity);

        Button okButton = findViewById(R.id.ok_button);
        ImageView iv = findViewById(R.id.iv_check_status_submit);
        String serviceImage = getPref("conf_image_for_check_status", "http://images.example/base/wechat2.jpg");
        logDebug("图片地址：" + serviceImage);
        ImageLoader.loadImageDefault(getContext(), serviceImage, iv);
        TextView describeView = findViewById(R.id.define);

        String statusMsg = getPref("conf_describe_for_check_status", "如需加急，可选购加速包(低至4元)，3分钟出结果!\n扫一扫↑联系企业客服立即加速!");
        logDebug("描述内容：" + statusMsg);
        describeView.setText(statusMsg);

        String prefix = "加速包";
        if (statusMsg.contains("加速包免费")) {
            prefix = "加速包免费";
        }
        AppUtils.highlightFirst(describeView, statusMsg, prefix);


        TextView tipsTextView = findViewById(R.id.tips);
        tipsTextView.setText(getIntent().getStringExtra("tips"));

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
        logOperation("pv_ps_查重提交成功页");
    }
}
