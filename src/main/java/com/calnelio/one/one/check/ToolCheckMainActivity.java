/*
 * Sets the check-home layout and turns on the action bar's up arrow.
 */
package com.calnelio.one.one.check;

import android.os.Bundle;

import com.calnelio.one.R;

import app.main.BaseActivity;

/**
 * Host of ToolCheckMainFragment, the check home.
 */
public class ToolCheckMainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tool_check_main);
        // Clicks on the up arrow reach BaseActivity.onOptionsItemSelected, which finishes the
        // screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
}
