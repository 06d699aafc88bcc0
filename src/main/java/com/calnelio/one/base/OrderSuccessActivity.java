/*
 * Shown after an order is submitted. It reads an optional "id" extra into the order-number label,
 * loads the image from getWechatUrl into its image view, and closes on the OK button.
 */
package com.calnelio.one.base;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnelio.one.R;

import app.common.ImageLoader;
import app.main.BaseActivity;

/**
 * Shown after an order is submitted: its number, if the server gave one, and the service QR code.
 */
public class OrderSuccessActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_success);

        String id = getIntent().getStringExtra("id");
        // Without the extra, the label keeps its layout text, so callers may leave the id out.
        if (id != null) {
            ((TextView) findViewById(R.id.order_id_view)).setText("订单编号：" + id);
        }
        ImageLoader.loadImageDefault(this, getWechatUrl(), (ImageView) findViewById(R.id.iv_order_success_wechat));
        findViewById(R.id.ok_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
