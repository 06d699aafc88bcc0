package com.calnelio.one.promotion;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;

import app.main.BaseActivity;

import com.calnelio.one.R;

/**
 * Static promotion page with a banner. It reports the same page-view event name as
 * AIGCPromotionActivity, so tracking cannot tell the two pages apart.
 */
public class FreeOfficaActivity extends BaseActivity {
    private ImageView bannerView;

    @Override
    public String getPageName() {
        return FreeOfficaActivity.class.getName();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_offica);
        bannerView = findViewById(R.id.banner);
        setupBanner(bannerView);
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
        // Recorded before the base resume runs, so each return to this page counts as a new view.
        logOperation("pv_ps_报告_福利群活动详情");
        super.onResume();
    }
}
