/*
 * Shows the document-check layout and records a page-view entry through logOperation each time the
 * screen resumes. Its other overrides call straight through to BaseActivity or return this
 * activity.
 */
package com.calnelio.one.create;

import android.content.Context;
import android.os.Bundle;

import com.calnelio.one.R;

import app.main.BaseActivity;

public class CreateFileCheckActivity extends BaseActivity {

  @Override
  public String getPageName() {
    return CreateFileCheckActivity.class.getName();
  }

  /** Activity 生命周期中的方法 */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_create_one_file_check);
  }

  @Override
  public Context getContext() {
    return this;
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();
    logOperation("pv_ps_文档查重主页");
  }
}
