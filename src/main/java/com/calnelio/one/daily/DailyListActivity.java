/*
 * Hosts the daily list fragment; the tab to show lives in a static field.
 */
package com.calnelio.one.daily;

import android.os.Bundle;

import com.calnelio.one.R;

import app.main.BaseActivity;

/**
 * Host of DailyListFragment, the daily articles.
 */
public class DailyListActivity extends BaseActivity {

    /**
     * Static, so a caller can set it before starting the screen, and the value is shared by every
     * instance.
     */
    public static int tabType;

    public int getTabType() {
        return tabType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_list);
    }
}
