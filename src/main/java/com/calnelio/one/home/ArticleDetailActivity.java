/*
 * Article detail screen that takes its behaviour from BaseArticleActivity, adding only its
 * context, page name and a page-view log on each resume.
 */
package com.calnelio.one.home;

import android.content.Context;

/**
 * 文章详情页
 */
public class ArticleDetailActivity extends BaseArticleActivity {
    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public String getPageName() {
        return ArticleDetailActivity.class.getName();
    }

    @Override
    public void onResume() {
        super.onResume();
        logOperation("pv_ps_文章详情页");
    }

}
