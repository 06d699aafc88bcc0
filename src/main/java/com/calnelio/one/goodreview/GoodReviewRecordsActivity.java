/*
 * Hosts the good-review records screen: onCreate inflates its layout after the base setup, and
 * each onResume logs a page-view operation once the base class has resumed. getContext and
 * getPageName supply the activity itself and its class name.
 */
package com.calnelio.one.goodreview;

import android.content.Context;
import android.os.Bundle;

import com.calnelio.one.R;

import app.main.BaseActivity;

/**
 * 好评记录
 */
public class GoodReviewRecordsActivity extends BaseActivity {
    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public String getPageName() {
        return GoodReviewRecordsActivity.class.getName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goodreview_records);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to this screen logs another view.
        logOperation("pv_ps_我的好评");
    }

}
