/*
 * Shows a promotional page that explains how to unlock a report. The cover image URL, title and
 * description are each read with getPref under a conf_ key, and each call also gets a literal
 * second argument. Tapping the guide area opens FreeUnlockActivity. Each time the page comes to
 * the front, onResume logs a page-view route and then calls the base class.
 */
package com.calnelio.one.promotion;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnelio.one.R;

import app.common.ImageLoader;
import app.main.BaseActivity;

public class UnlockReportActActivity extends BaseActivity {

    private LinearLayout guideLayout;
    private TextView describeText;
    private TextView titleText;
    private ImageView coverImage;

    @Override
    public String getPageName() {
        return UnlockReportActActivity.class.getName();
    }

    public
    @Override
    Context getContext() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unlock_report_act);
        coverImage = findViewById(R.id.img_cover);
        // The cover URL is read before the image is loaded, and the view is filled in
        // asynchronously by ImageLoader.loadImageDefault with the activity as its context.
        String coverImageUrl = getPref("conf_image_for_unlock_report", "http://www.appsite.example/base/wechat2.jpg");
        ImageLoader.loadImageDefault(getContext(), coverImageUrl, coverImage);
        String pageTitle = getPref("conf_title_for_unlock_report", "如何解锁？只需1元");
        String pageDescribe = getPref("conf_describe_for_unlock_report", "操作方式：扫一扫公众号↓发送「查重编号」并注明「解锁报告」");
        describeText = findViewById(R.id.text_describe);
        describeText.setText(pageDescribe);
        titleText = findViewById(R.id.text_title);
        titleText.setText(pageTitle);
        guideLayout = findViewById(R.id.layout_guide);
        // This is the only tap target set on this page; it starts FreeUnlockActivity without
        // extras and does not finish this page, so back returns here.
        guideLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), FreeUnlockActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        // The route is logged before super.onResume, so every return to the page counts as a view,
        // not only its first creation.
        String routeValue = "pv_ps_报告_解锁查重报告";
        logOperation(routeValue);
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
