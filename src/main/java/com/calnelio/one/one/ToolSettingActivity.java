/*
 * Settings screen that shows four tappable rows and sends each tap to another screen. onCreate
 * inflates the layout, then initViews looks up the rows and attaches one shared click listener to
 * all of them. That listener logs an operation label and starts the matching activity; the help
 * row opens WebActivity on a fixed help page URL. onResume logs a page-view label each time the
 * screen comes back.
 */
package com.calnelio.one.one;

import com.calnelio.one.R;
import com.calnelio.one.webview.WebActivity;

import app.common.AppConstants;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import app.main.BaseActivity;

import com.calnelio.one.navigation.AboutActivity;
import com.calnelio.one.navigation.FeedbackActivity;

public class ToolSettingActivity extends BaseActivity {
  private LinearLayout feedbackLayout;

  private LinearLayout aboutLayout;

  private LinearLayout serviceLayout;

  private LinearLayout helpLayout;

  /**
   * One listener instance serves all four rows and picks the target by the clicked view's id, so a
   * new row needs both a case here and an entry in the array built in initViews.
   */
  View.OnClickListener clickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      Intent intent = null;

      switch (v.getId()) {
        case R.id.layout_service:
          logOperation("pv_click_我的_客服");
          intent = new Intent(getContext(), ServiceActivity.class);
          break;
        case R.id.layout_help:
          logOperation("pv_click_我的_帮助");
          intent = new Intent(getContext(), WebActivity.class);
          intent.putExtra(AppConstants.contentUrlKey, AppConstants.helpPageUrl);
          break;
        case R.id.layout_feedback:
          logOperation("pv_click_我的_反馈");
          intent = new Intent(getContext(), FeedbackActivity.class);
          break;
        case R.id.layout_about:
          logOperation("pv_click_我的_关于");
          intent = new Intent(getContext(), AboutActivity.class);
          break;
        // An unrecognised id returns before startActivity, so startActivity is never called with a
        // null intent.
        default:
          return;
      }

      startActivity(intent);
    }
  };

  public void initViews() {
    serviceLayout = findViewById(R.id.layout_service);
    helpLayout = findViewById(R.id.layout_help);
    feedbackLayout = findViewById(R.id.layout_feedback);
    aboutLayout = findViewById(R.id.layout_about);

    LinearLayout[] layouts = new LinearLayout[] {serviceLayout, feedbackLayout, aboutLayout, helpLayout};
    for (int i = 0; i < layouts.length; i++) {
      layouts[i].setOnClickListener(clickListener);
    }
  }

  @Override
  public Context getContext() {
    return this;
  }

  @Override
  public String getPageName() {
    return ToolSettingActivity.class.getName();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_setting);
    initViews();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();
    logOperation("pv_ps_设置");
  }
}
