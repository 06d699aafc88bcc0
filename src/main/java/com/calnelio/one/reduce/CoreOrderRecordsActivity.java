/*
 * Hosts the core order list screen. It reads "orderType" and an optional "title" from the starting
 * Intent. CoreOrderListFragment fetches orderType through getOrderType whenever its host is this
 * activity.
 */
package com.calnelio.one.reduce;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.main.BaseActivity;

import com.calnelio.one.R;

import app.util.StringUtils;

/**
 * 核心订单记录页
 */
public class CoreOrderRecordsActivity extends BaseActivity {
    /**
     * 订单类型
     */
    public String orderType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = this.getIntent();
        // This is null when the extra is absent, and the list then loads with no type filter.
        this.orderType = intent.getStringExtra("orderType");
        setContentView(R.layout.activity_core_order_list);
        String title = intent.getStringExtra("title");
        // A missing or empty title leaves the activity's default title in place.
        if (StringUtils.isNotEmpty(title)) {
            this.setTitle(title);
        }
    }

    public String getOrderType() {
        return orderType;
    }

    @Override
    public String getPageName() {
        return CoreOrderRecordsActivity.class.getName();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
