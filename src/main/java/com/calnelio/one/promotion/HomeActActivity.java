/*
 * Shows the daily-activity page: a banner set up by BaseActivity plus two entry rows that open
 * other screens. The reviews row starts CreateGoodReviewsActivity with a tracking label in the
 * intent, the clock-in row starts ClockInActivity with no extras, and a page view is logged on
 * each resume. The page keeps no state beyond its view references.
 */
package com.calnelio.one.promotion;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.common.AppConstants;
import app.main.BaseActivity;

import com.calnelio.one.R;
import com.calnelio.one.create.CreateGoodReviewsActivity;
import com.calnelio.one.one.ClockInActivity;

public class HomeActActivity extends BaseActivity {
    private ImageView bannerView;
    private LinearLayout reviewsEntryLayout;
    private LinearLayout clockInEntryLayout;

    @Override
    public String getPageName() {
        return HomeActActivity.class.getName();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_act);

        bannerView = findViewById(R.id.banner);
        setupBanner(bannerView);

        // Both rows must exist in activity_home_act; a missing id would make the
        // setOnClickListener calls below throw.
        reviewsEntryLayout = findViewById(R.id.reviewsEntryLayout);
        clockInEntryLayout = findViewById(R.id.clockInEntryLayout);

        reviewsEntryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), CreateGoodReviewsActivity.class);
                // The event name rides in the intent under AppConstants.logInfoKey for the review
                // page to use; the clock-in intent carries none.
                intent.putExtra(AppConstants.logInfoKey, "pv_ps_首页_今日活动(好评截图)");
                startActivity(intent);
            }
        });

        clockInEntryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), ClockInActivity.class);
                startActivity(intent);
            }
        });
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
        // Logged before super.onResume runs.
        logOperation("pv_ps_首页_今日活动详情页");
        super.onResume();
    }
}
