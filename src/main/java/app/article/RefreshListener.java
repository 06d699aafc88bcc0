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
        // Runs on the main thread: RefreshTask touches the layout, which a worker thread may not.
        new RefreshTask(this).run();
    }
}
