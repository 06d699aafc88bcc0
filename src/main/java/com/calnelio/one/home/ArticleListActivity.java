package com.calnelio.one.home;

import android.view.View;

import com.calnelio.one.R;
import com.calnelio.one.base.TabPagerActivity;

/**
 * The article lists: tabs 推荐 and 热门, the primary list then the hot list.
 */
public class ArticleListActivity extends TabPagerActivity {

    @Override
    protected void onPrepare() {
        // tabCount, titles, tabIds and fragmentClasses must all have the same length.
        tabCount = 2;
        titles = new String[]{"推荐", "热门"};
        tabIds = new int[]{R.id.item1, R.id.item2};
        fragmentClasses = new Class[]{HPrimaryListFragment.class, HHotListFragment.class};
        // The shared layout has three tab items, so the unused third one is hidden.
        findViewById(R.id.item3).setVisibility(View.GONE);
    }
}
