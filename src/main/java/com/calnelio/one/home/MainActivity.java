package com.calnelio.one.home;

import com.calnelio.one.R;
import com.calnelio.one.base.TabPagerActivity;
import com.calnelio.one.one.ToolReportFragment;

import java.util.HashMap;
import java.util.Map;

import app.callback.ResponseCallback;
import app.common.AppUtils;
import app.common.HttpUtil;
import app.home.HomeFragment;
import app.home.MineFragment;

/**
 * The start: tabs 首页, 报告 and 我的. It first asks the server for this device's user record and
 * stores it (user id, member level, feature switches) for the tabs to read.
 */
public class MainActivity extends TabPagerActivity {

    @Override
    protected void onPrepare() {
        tabCount = 3;
        titles = new String[]{"首页", "报告", "我的"};
        tabIds = new int[]{R.id.item1, R.id.item2, R.id.item3};
        fragmentClasses = new Class[]{HomeFragment.class, ToolReportFragment.class, MineFragment.class};
        // This runs whenever the main screen is created, so the stored user record is refreshed at
        // each start.
        loadUserInfo();
    }

    private void loadUserInfo() {
        Map<String, String> params = new HashMap<>();
        params.put("userId", AppUtils.getUserId(this));
        params.put("androidId", AppUtils.getAndroidId(this));
        // The request is tagged with the page name. If this screen is destroyed first, the request
        // is cancelled and the user record is not saved.
        HttpUtil.sendRequest("v2/user/init", params, new ResponseCallback(this) {
            @Override
            public void handleData(Map<String, Object> data) {
                // Only a status "1" answer is saved. A refusal shows the server's message instead.
                AppUtils.saveUserInfo(data, MainActivity.this);
            }
        }, getPageName(), this);
    }
}
