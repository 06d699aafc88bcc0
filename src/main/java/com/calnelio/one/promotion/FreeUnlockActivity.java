/*
 * Inflates the unlock-guide layout, passes its banner view to BaseActivity's setupBanner and logs
 * a page view on each resume; menu selection and pause fall straight through to the base class.
 */
package com.calnelio.one.promotion;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;

import app.main.BaseActivity;

import com.calnelio.one.R;

/**
 * Static guide page for the unlock-report promotion, with a banner. It has no actions of
 * its own beyond tracking.
 */
public class FreeUnlockActivity extends BaseActivity {

    private ImageView bannerView;

    @Override
    public String getPageName() {
        return FreeUnlockActivity.class.getName();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_unlock);

        // Looked up after setContentView, since the banner only exists once the layout is
        // inflated.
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
        // Logged before super.onResume, under an event name of its own that differs from the other
        // promotion pages here.
        logOperation("pv_ps_解锁报告活动引导页");
        super.onResume();
    }
}
