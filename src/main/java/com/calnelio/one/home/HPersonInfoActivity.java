/*
 * Screen that only inflates the personal-info layout in onCreate, after the base setup. Everything
 * else comes from BaseActivity, with getContext and getPageName supplying the activity and its
 * class name.
 */
package com.calnelio.one.home;

import android.content.Context;
import android.os.Bundle;

import com.calnelio.one.R;

import app.main.BaseActivity;

/**
 * 个人信息页
 */
public class HPersonInfoActivity extends BaseActivity {
    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public String getPageName() {
        return HPersonInfoActivity.class.getName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_person_info);

    }
}
