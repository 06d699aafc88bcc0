package com.calnelio.one.fanyi;

import android.content.Context;
import android.os.Bundle;

import com.calnelio.one.R;

import app.main.BaseActivity;

/**
 * This activity hosts the layout that holds the translation result list. It adds only a page-view
 * log on resume.
 */
public class FanyiResultListActivity extends BaseActivity {

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public String getPageName() {
        return FanyiResultListActivity.class.getName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fyresult_list);
    }

    @Override
    public void onResume() {
        super.onResume();
        // 统计代码
        logDebug("pv_ps_翻译记录");
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
