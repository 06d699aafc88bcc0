/*
 * Opens the order records screen for one order type, taken from the "orderType" extra that the
 * fragment's openRecords sends, and keeps it in a public field that getOrderType returns.
 */
package com.calnelio.one.commonorder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.main.BaseActivity;
import app.util.StringUtils;

import com.calnelio.one.R;

public class OrderRecordsActivity extends BaseActivity {

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public String getPageName() {
        return OrderRecordsActivity.class.getName();
    }

    public String orderType;

    public String getOrderType(){
        return orderType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // The order type is read before setContentView, so anything created while the layout
        // inflates can already call getOrderType.
        orderType = intent.getStringExtra("orderType");
        setContentView(R.layout.activity_order_records);
        String title = intent.getStringExtra("title");
        // The "title" extra is optional; when it is missing or empty the default activity title
        // stays.
        if (StringUtils.isNotEmpty(title)) {
            setTitle(title);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        logOperation("pv_ps_我的订单");
    }

    @Override
    public void onPause(){
        super.onPause();
    }
}
