/*
 * Shows the confirmation page for a paid reduce order: it sets the title, prints the order number
 * passed in the "orderNo" extra by the order status check, and fills a fixed icon and text. A web
 * view with caching off and JavaScript on stays blank until the query button loads
 * AppConstants.weixinServiceUrl5 into it, and the return button just closes the page.
 */
package com.calnelio.one.reduce;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnelio.one.R;
import com.calnelio.one.util.customview.CustomWebView;

import app.main.BaseActivity;

import app.common.AppConstants;

public class ReduceOrderPaySuccessActivity extends BaseActivity {
    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public String getPageName() {
        return ReduceOrderPaySuccessActivity.class.getName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reduce_order_pay_success);
        String title = "您已支付成功！";
        this.setTitle(title);

        Intent intent = getIntent();
        String orderNo = intent.getStringExtra("orderNo");
        TextView orderNoView = findViewById(R.id.orderNo);
        // A missing extra gives null, which string concatenation prints as "null" after the label.
        orderNoView.setText("订单编号："+orderNo);
        ((ImageView)findViewById(R.id.paySuccessIcon)).setBackgroundResource(R.drawable.zf);
        ((TextView)findViewById(R.id.paySuccessText)).setText(
                "请联系↓客服专员获取降重结果！\n您也可在「我的->我的订单->智能降重」查看订单进度!"
        );

        // Web View
        CustomWebView orderQueryWebView = findViewById(R.id.orderQueryWebView);
        // LOAD_NO_CACHE makes each load of the service page come from the network rather than the
        // cache.
        orderQueryWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        orderQueryWebView.getSettings().setJavaScriptEnabled(true);
        ((Button)findViewById(R.id.orderQueryButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap loads the same URL again.
                orderQueryWebView.loadUrl(AppConstants.weixinServiceUrl5);
            }
        });



        ((Button)findViewById(R.id.returnButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // The page view is logged after super.onResume on every resume, not only the first.
        logOperation("pv_ps_降重下单成功页");
    }
}
