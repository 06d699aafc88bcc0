/*
 * Article list fragment whose only change is returning 3 from getStartPage.
 */
package com.calnelio.one.home;

import app.article.ArticleListFragment;

/**
 * 帖子列表Fragment
 */
public class HHotListFragment extends ArticleListFragment {
    @Override
    public int getStartPage() {
        return 3;

    }

}
