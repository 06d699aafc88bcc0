/*
 * Shows a paged list of papers fetched with GET requests. The list can be filtered by a search
 * word from the fragment arguments and by a major id from the host activity's intent. Once the
 * views exist, onViewCreated loads page 1 through FirstPageCallback, scrolling to the bottom
 * appends later pages through LoadMoreCallback, and pull-down refresh reloads page 1 through
 * RefreshCallback, whose result uiHandler draws. The three callbacks share papers, adapter and the
 * paging fields pageNum, isLoading and hasMore, and every request carries getLogTag so onDestroy
 * can cancel what is still pending.
 */
package com.calnelio.one.one.xpaper;

import com.calnelio.one.R;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.calnelio.one.webview.WebActivity;

import app.network.MapRequest;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import app.main.BaseFragment;

import app.util.ListUtils;

import app.util.StringUtils;

import app.callback.RawResponseCallback;

import app.common.AppConstants;
import app.common.AppUtils;
import app.common.HttpUtil;
import app.common.RequestManager;

import java.util.List;
import java.util.Map;

public class XPaperListFragment extends BaseFragment {

    LottieAnimationView loadingView;
    LinearLayout contentLayout;

    LinearLayout moreButton; // 获取更多成稿

    /**
     * Rows as maps. FirstPageCallback and RefreshCallback replace the whole list, while
     * LoadMoreCallback appends to it and then notifies the adapter built from it. Row clicks index
     * straight into it, and list positions equal indexes because the list has no header view.
     */
    List<Map<String, Object>> papers;

    PaperAdapter adapter;

    SwipeRefreshLayout refreshLayout;

    ListView listView;

    View rootView;

    View footerView;

    /**
     * Page last requested. It is 1 after the first load and after each refresh, goes up by one per
     * load-more request, and comes down again when that request fails or its status is rejected.
     */
    int pageNum = 1;

    /**
     * Set while a load-more request is in flight, so repeated idle scroll events at the bottom
     * send no second request and add no second footer.
     */
    private boolean isLoading = false;

    /**
     * Only RefreshCallback and LoadMoreCallback update this. Until one of them answers it keeps
     * its initial true, so the first scroll to the bottom always asks for page 2.
     */
    private boolean hasMore = true;

    private String searchWord;

    /**
     * The no-argument constructor binds this handler to the looper of the thread that creates the
     * fragment. Message 1 is the only one handled: it stops the refresh spinner, rebuilds the
     * adapter from the current papers, switches between the list and the no-data panel, and
     * re-enables pull-to-refresh, which onRefresh had disabled.
     */
    private final Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    refreshLayout.setRefreshing(false);

                    // 有数据：重建适配器并显示列表
                    if (ListUtils.isNotEmpty(papers)) {
                        listView = (ListView) rootView.findViewById(R.id.list_view);

                        adapter = new PaperAdapter(getContext(), papers);
                        listView.setAdapter(adapter);

                        LinearLayout noDataDisplay = (LinearLayout) rootView.findViewById(R.id.layout_no_data);
                        noDataDisplay.setVisibility(LinearLayout.GONE);
                        listView.setVisibility(LinearLayout.VISIBLE);


                    } else {
                        // 无数据：显示提示文字并隐藏列表
                        adapter = new PaperAdapter(getContext(), papers);
                        listView.setAdapter(adapter);
                        LinearLayout noDataDisplay = (LinearLayout) rootView.findViewById(R.id.layout_no_data);
                        noDataDisplay.setVisibility(LinearLayout.VISIBLE);

                        TextView noDataMsg = (TextView) rootView.findViewById(R.id.noDataMsg);
                        noDataMsg.setText("休息一下，暂无更多内容");

                        listView = (ListView) rootView.findViewById(R.id.list_view);
                        listView.setVisibility(LinearLayout.GONE);
                    }
                    // Undoes setEnabled(false) from onRefresh. A failed refresh reaches this line
                    // too, because RefreshCallback's error path sends the same message.
                    refreshLayout.setEnabled(true);
                    break;
                default:
            }
        }
    };

    /**
     * 滚动加载
     */
    private void loadMoreData() {
        // 当前未在加载且仍有更多数据
        if (!isLoading && hasMore) {
            isLoading = true;

            // 显示加载更多提示
            listView.addFooterView(footerView, null, false);
            // pageNum is advanced before the request; a failed page takes it back, so the next
            // scroll asks for that page again.
            loadPage(++pageNum, new LoadMoreCallback());
        }
    }

    /**
     * Builds the GET URL and queues one request whose success and error both go to callback. For
     * example, user u, page 2, search word "a b" and major 7 give
     * userId=u&pageNum=2&searchWord=a%20b&majorId=7. The search word is URL-encoded, but the major
     * id is appended as it is.
     */
    public void loadPage(int pageNum, RawResponseCallback callback) {
        // The query string is appended straight onto paperRecommendUrl, so that constant has to end
        // in a form that accepts "userId=" directly.
        String url = AppConstants.paperRecommendUrl + "userId=" + this.getUserId() + "&pageNum=" + pageNum;
        // searchWord is null when the fragment was created without arguments, and then the
        // parameter is left out.
        if (this.searchWord != null) {
            url = url + "&searchWord=" + Uri.encode(searchWord);
        }

        // The major filter comes from the host activity's intent, not from the fragment arguments;
        // a null or empty majorId adds no filter.
        if (getActivity().getIntent().getExtras() != null) {
            String majorId = getActivity().getIntent().getExtras().getString("majorId");

            if (StringUtils.isNotEmpty(majorId)) {
                url = url + "&majorId=" + majorId;
            }
        }

        Request<Map<String, Object>> req = new MapRequest(getContext(), callback, callback, null, url, Request.Method.GET);
        // The tag lets onDestroy cancel this request through cancelAll.
        req.setTag(this.getLogTag());
        RequestManager.getInstance(this.getContext()).add(req);
    }

    /**
     * Passes the search word in the arguments Bundle, which onCreate reads back; a null word gives
     * an unfiltered list.
     */
    public static XPaperListFragment newInstance(String searchWord) {
        XPaperListFragment fragment = new XPaperListFragment();

        //创建Bundle对象保存要传递参数
        Bundle bundle = new Bundle();
        //传入参数
        bundle.putString("searchWord", searchWord);
        //将参数设置给Fragment
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * 第一页加载
     */
    public class FirstPageCallback extends RawResponseCallback {

        Toast toast;

        /**
         * Hides the loading animation so the content layout shows again; no retry is scheduled, so
         * a pull-down refresh is the way to load again.
         */
        @Override
        public void onErrorResponse(VolleyError error) {

            toast = Toast.makeText(getContext(), "网络请求失败，请重试", Toast.LENGTH_SHORT);
            toast.show();
            AppUtils.toggleLoading(loadingView, false, contentLayout);

        }

        @Override
        public void onResponse(Map<String, Object> map) {
            logDebug("onResponse：处理响应体");

            //加载进度动画--隐藏
            AppUtils.toggleLoading(loadingView, false, contentLayout);

            // status is compared through toString, so both the number 1 and the text "1" count as
            // success. Any other status, or none, shows the response's data field as a toast, or
            // the text null when that field is missing.
            if (map.get("status") != null && "1".equals(map.get("status").toString())) {
                papers = HttpUtil.getList(map);

                if (ListUtils.isNotEmpty(papers)) {
                    // 隐藏--无数据显示。
                    LinearLayout noDataDisplay = (LinearLayout) rootView.findViewById(R.id.layout_no_data);
                    noDataDisplay.setVisibility(LinearLayout.GONE);

                    listView = (ListView) rootView.findViewById(R.id.list_view);
                    listView.setVisibility(LinearLayout.VISIBLE);

                    adapter = new PaperAdapter(getContext(), papers);
                    listView.setAdapter(adapter);

                } else {
                    // 无数据显示
                    LinearLayout noDataDisplay = (LinearLayout) rootView.findViewById(R.id.layout_no_data);
                    noDataDisplay.setVisibility(LinearLayout.VISIBLE);
                    // Hides the swipe container together with the list, so an empty first page
                    // offers no pull-to-refresh.
                    refreshLayout.setVisibility(View.GONE);
                }
            } else {
                String data = map.get("data") == null ? "null" : map.get("data").toString();

                toast = Toast.makeText(getContext(), data, Toast.LENGTH_SHORT);
                toast.show();

            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Started here because the callbacks use rootView, listView and the loading views, which
        // onCreateView has set up by now.
        loadPage(this.pageNum, new FirstPageCallback());
    }

    @Override
    public String getLogTag() {
        // The instance's hash code is part of the tag, so onDestroy cancels this list's requests
        // and not those of the list that replaces it; interned, as cancelAll compares tags by ==.
        return (XPaperListFragment.class.getName() + hashCode()).intern();
    }

    /**
     * 下拉刷新的响应处理，列表更新交由主线程完成
     */
    public class RefreshCallback extends RawResponseCallback {
        Toast toast;

        @Override
        public void onErrorResponse(VolleyError error) {
            toast = Toast.makeText(getContext(), "[CODE 1001]网络请求失败，请稍后重试！", Toast.LENGTH_SHORT);
            toast.show();
            // Ends the refresh and redraws the previous list.
            uiHandler.sendEmptyMessage(1);
        }

        /**
         * This callback changes no view itself: it stores papers and hasMore and leaves the redraw
         * to uiHandler. When the status is rejected, papers keeps its earlier rows, so the handler
         * redraws those.
         */
        @Override
        public void onResponse(Map<String, Object> map) {

            if (map.get("status") != null && "1".equals(map.get("status").toString())) {
                papers = HttpUtil.getList(map);
                hasMore = HttpUtil.hasNextPage(map);
            } else {
                String data = map.get("data") == null ? "null" : map.get("data").toString();
                toast = Toast.makeText(getContext(), data, Toast.LENGTH_SHORT);
                toast.show();
            }

            // 通知主线程刷新列表
            uiHandler.sendEmptyMessage(1);
        }
    }

    public class LoadMoreCallback extends RawResponseCallback {

        Toast toast;

        @Override
        public void onErrorResponse(VolleyError error) {
            toast = Toast.makeText(getContext(), "网络请求失败，请重试", Toast.LENGTH_SHORT);
            toast.show();
            listView.removeFooterView(footerView);
            pageNum--;
            isLoading = false;
        }

        @Override
        public void onResponse(Map<String, Object> map) {
            logDebug("loadMoreData:  4 ");
            if (map.get("status") != null && "1".equals(map.get("status").toString())) {
                List<Map<String, Object>> list = HttpUtil.getList(map);
                // An empty page counts as the end: hasMore turns false and pageNum keeps the
                // number of that empty page, unlike the failure paths, which step it back.
                if (ListUtils.isNotEmpty(list)) {

                    papers.addAll(list);
                    adapter.notifyDataSetChanged();
                    // 移除加载更多提示
                    listView.removeFooterView(footerView);
                    // isLoading is cleared on every answer and failure; hasMore ends paging at the
                    // last page, until a refresh reloads page 1.
                    hasMore = HttpUtil.hasNextPage(map);
                    isLoading = false;
                } else {
                    listView.removeFooterView(footerView);// 移除加载更多提示
                    toast = Toast.makeText(getContext(), "没有更多数据了", Toast.LENGTH_SHORT);
                    toast.show();
                    hasMore = false;
                    isLoading = false;
                }
            } else {
                // A rejected status is handled like a network failure, including stepping the page
                // number back.
                String data = map.get("data") == null ? "null" : map.get("data").toString();
                toast = Toast.makeText(getContext(), data, Toast.LENGTH_SHORT);
                toast.show();
                listView.removeFooterView(footerView);
                pageNum--;
                isLoading = false;
            }
        }
    }

    /**
     * Wires row clicks and bottom-of-list paging, and inflates the footer that loadMoreData shows
     * while a page loads. It needs rootView, so onCreateView calls it after inflating.
     */
    public void initListView() {
        listView = rootView.findViewById(R.id.list_view);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getContext(), XPaperDetailActivity.class);
                Bundle bundle = new Bundle();
                // The row's id field is passed as text under paperId. The footer is added as not
                // selectable, so only real rows reach this listener.
                bundle.putString("paperId", papers.get(position).get("id").toString());
                intent.putExtras(bundle);

                startActivity(intent);
            }
        });

        // Inflated once and reused as the footer for every load-more request.
        footerView = LayoutInflater.from(getContext()).inflate(R.layout.list_page_load_more, null);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // 滑动事件监听
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 滚动停止且已到列表底部时，加载更多
                if (scrollState == SCROLL_STATE_IDLE && listView.getLastVisiblePosition() == adapter.getCount() - 1) {
                    logDebug("listview loadMoreData 之前");
                    loadMoreData();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    /**
     * Sets up pull-to-refresh. The result is drawn by uiHandler, which also turns the spinner off
     * and re-enables the layout.
     */
    public void initSwipeRefresh() {
        refreshLayout = rootView.findViewById(R.id.swipe_container);

        // 侦听下拉刷新
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 此时异步加载
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // 加载进度中......
                                refreshLayout.setEnabled(false);
                            }
                        });

                        // A refresh reloads page 1; paging then goes on from there.
                        loadPage(pageNum = 1, new RefreshCallback());
                    }
                }).start();
            }

        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null)
            this.searchWord = getArguments().getString("searchWord");

        this.logDebug("new  searchWord is " + searchWord);
    }

    //方法返回的View即展示的Fragment界面
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without attaching to container, because the fragment framework adds the
        // returned view itself.
        rootView = inflater.inflate(R.layout.fragment_main_xpaper, container, false);

        if (getActivity().getIntent().getExtras() != null) {
            String majorName = getActivity().getIntent().getExtras().getString("majorName");

            if (StringUtils.isNotEmpty(majorName)) {
                // With a major name such as Law, the title becomes the xpaper string followed by
                // -Law.
                getActivity().setTitle(getString(R.string.xpaper)+"-"+ majorName);
            }
        }

        contentLayout = rootView.findViewById(R.id.content);

        moreButton = rootView.findViewById(R.id.more_button);
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), WebActivity.class);
                // The page address is read from the preference conf_xpaper_more, with a built-in
                // default when it is unset.
                intent.putExtra(AppConstants.contentUrlKey, getPref("conf_xpaper_more", "http://www.paperhub.example/xpaper/more.html"));
                intent.putExtra(AppConstants.logInfoKey, "pv_ps_成稿_已售罄_更多成稿(wv)");
                intent.putExtra("title", "获取更多成稿");

                startActivity(intent);
            }
        });

        loadingView = rootView.findViewById(R.id.loading_view);
        // Shows the loading animation over the content until FirstPageCallback hides it on either
        // an answer or a failure.
        AppUtils.toggleLoading(loadingView, true, contentLayout);

        // Both init methods read rootView, so they must run after the inflate above.
        initListView();
        initSwipeRefresh();

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels every request still queued under this instance's tag, so their callbacks are not
        // delivered after the fragment is gone.
        RequestManager.getInstance(getContext()).cancelAll(getLogTag());
    }
}
