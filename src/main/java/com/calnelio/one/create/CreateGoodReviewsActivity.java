/*
 * Shows the layout for creating a good-review entry, with an options menu item that opens
 * GoodReviewRecordsActivity. Each resume logs the page-view label that the launching screen passed
 * under AppConstants.logInfoKey.
 */
package com.calnelio.one.create;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.calnelio.one.R;
import com.calnelio.one.goodreview.GoodReviewRecordsActivity;

import app.common.AppConstants;
import app.main.BaseActivity;
import app.util.StringUtils;

public class CreateGoodReviewsActivity extends BaseActivity {
  @Override
  public String getPageName() {
    return CreateGoodReviewsActivity.class.getName();
  }

  @Override
  public Context getContext() {
    return this;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_create_good_review);
  }


  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    MenuInflater inflater = getMenuInflater();
    inflater.inflate(R.menu.goodreviews_record, menu);
    // Returning true makes the inflated menu visible.
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == R.id.action_goodreviews_record) {
      Intent recordIntent = new Intent(this, GoodReviewRecordsActivity.class);
      startActivity(recordIntent);
      return true;
    }
    // Any other item falls through to BaseActivity's handling.
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();
    String page = getIntent().getStringExtra(AppConstants.logInfoKey);
    // A missing or blank extra falls back to the unknown-entry label. CreateFileCheckFragment, for
    // example, passes its own label, so opening this screen from there logs that label instead.
    if (!StringUtils.isNotBlank(page)) {
      page = "pv_ps_新建好评_入口场景未知";
    }
    logOperation(page);
  }

  
}
