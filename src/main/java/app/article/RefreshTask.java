package app.article;

/**
 * Run on the main thread by RefreshListener.
 */
class RefreshTask implements Runnable {
    final RefreshListener listener;

    RefreshTask(RefreshListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // Disabled until the response re-enables it, keeping further swipes from overlapping this
        // request.
        listener.fragment.refreshLayout.setEnabled(false);
        // Pre-increments the shared counter, so the first refresh asks for start page + 1; the
        // counter advances even if the request fails.
        listener.fragment.loadPage(++listener.pageNum[0], listener.fragment.new PagingResultListener());
    }
}
