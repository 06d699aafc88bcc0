/*
 * Lays out the banner page, hands the banner view to BaseActivity's setupBanner, and leaves menu
 * and pause handling to the base class.
 */
package com.calnelio.one.promotion;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;

import app.main.BaseActivity;

import com.calnelio.one.R;

/**
 * Static promotion page: it shows a banner from its layout and records a page view on every
 * resume.
 */
public class AIGCPromotionActivity extends BaseActivity {
    private ImageView bannerView;

    @Override
    public String getPageName() {
        return AIGCPromotionActivity.class.getName();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aigc_promotion);
        // The lookup only finds the banner after setContentView has inflated the layout.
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
        // The page-view event is logged before super.onResume runs, on every return to the page
        // and not only the first.
        logOperation("pv_ps_报告_福利群活动详情");
        super.onResume();
    }
}
