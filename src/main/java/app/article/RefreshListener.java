package app.article;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Shares the page counter array with the fragment's RefreshTask so the page advances across
 * refreshes.
 */
class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    final ArticleListFragment fragment;
    final int[] pageNum;

    RefreshListener(ArticleListFragment fragment, int[] pageNum) {
        this.fragment = fragment;
        this.pageNum = pageNum;
    }

    @Override
    public void onRefresh() {
        // Starts a new thread for each swipe; the layout is only disabled once that thread runs.
        new Thread(new RefreshTask(this)).start();
    }
}
