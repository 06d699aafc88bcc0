/*
 * Shows the paged recommend list and loads further pages as the user scrolls to the bottom.
 * onCreateView inflates the layout, wires the row-click and scroll listeners, shows a loading
 * animation and requests page 1 with ListCallback, which replaces dataList and builds the adapter
 * on it. When scrolling stops on the last row, loadMore requests the next page with
 * LoadMoreCallback, which appends to that same dataList and notifies the adapter. The fields page,
 * loadingMore and hasMore are shared by these paths: they keep at most one load-more request in
 * flight, roll the page number back on failure and stop paging once the server reports no more.
 * Every list request is tagged with getLogTag and cancelled in onDestroy.
 */
package com.calnelio.one.daily;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.calnelio.one.R;

import app.common.AppConstants;
import app.common.AppUtils;
import app.common.HttpUtil;
import app.common.ImageLoader;
import app.common.RequestManager;
import app.main.BaseFragment;

import app.network.MapRequest;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import java.util.List;
import java.util.Map;

import app.util.ListUtils;

import app.callback.RawResponseCallback;

public class DailyListFragment extends BaseFragment {
    /**
     * Loading footer shown while a load-more request is in flight; every LoadMoreCallback outcome
     * removes it again.
     */
    View footerView;

    /**
     * Binds each map in the list to one row; it keeps the caller's list itself, not a copy, so
     * rows added to that list show up after notifyDataSetChanged.
     */
    public static class DailyListAdapter extends BaseAdapter {
        Context context;
        List<Map<String, Object>> items;
        int layoutId;

        private final LayoutInflater inflater;

        public DailyListAdapter(Context context, List<Map<String, Object>> list, int layoutId) {
            items = list;
            this.inflater = LayoutInflater.from(context);
            this.context = context;
            this.layoutId = layoutId;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions, since the maps carry no stable numeric id here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DailyListFragment.ViewHolder holder;
            // Child views are looked up once per inflated row and kept in its tag, so recycled
            // rows skip findViewById.
            if (convertView == null) {
                convertView = inflater.inflate(layoutId, null);
                holder = new DailyListFragment.ViewHolder();
                holder.title = convertView.findViewById(R.id.title);
                holder.viewTimes = convertView.findViewById(R.id.view_times);
                holder.createTime = convertView.findViewById(R.id.create_time);
                holder.praise = convertView.findViewById(R.id.praise);
                holder.content = convertView.findViewById(R.id.content);
                holder.image = convertView.findViewById(R.id.icon);
                holder.typeTag = convertView.findViewById(R.id.category_tag);
                convertView.setTag(holder);
            } else {
                holder = (DailyListFragment.ViewHolder) convertView.getTag();
            }
            // title, viewTimes, praise and content are read with toString() unchecked, so each
            // row's map must hold all four keys.
            holder.title.setText(items.get(position).get("title").toString());
            holder.viewTimes.setText(items.get(position).get("viewTimes").toString());
            holder.praise.setText(items.get(position).get("praise").toString());
            Object type = items.get(position).get("dailyTypeValue");
            if(type != null) {
                // The type is wrapped in hashes, e.g. a value "abc" is shown as "#abc#".
                holder.typeTag.setText("#"+type+"#");
            } else {
                // A recycled row must not keep the tag of the entry it showed before.
                holder.typeTag.setText("");
            }
            holder.content.setText(items.get(position).get("content").toString());

            if (items.get(position).get("imageUrl") != null) {
                String imageUrl = items.get(position).get("imageUrl").toString();
                ImageLoader.loadImageDefault(context, imageUrl, holder.image);
            } else {
                // Nor its picture, loaded or still loading.
                Glide.with(context).clear(holder.image);
                holder.image.setImageDrawable(null);
            }
            return convertView;
        }
    }

    /**
     * Cached child views of one inflated row, stored in the row's tag by getView.
     */
    public static class ViewHolder {
        public TextView title;
        public TextView viewTimes;
        public TextView createTime;
        public TextView typeTag;
        public TextView praise;
        public TextView content;
        public ImageView image;
    }

    ListView listView;
    DailyListFragment.DailyListAdapter adapter;

    List<Map<String, Object>> dataList;

    /**
     * Last page number requested; loadMore raises it before sending and failures lower it again,
     * e.g. page 1, a load-more asks for 2, an error sets it back to 1, and the next scroll to the
     * bottom asks for 2 again.
     */
    int page = 1;
    /**
     * Starts from the static value on DailyListActivity; onCreate replaces it when the fragment is
     * hosted by that activity.
     */
    int tabType = DailyListActivity.tabType;

    SwipeRefreshLayout refreshLayout;
    View rootView;
    /**
     * True while a load-more request is out, so further scroll events do not send a second one.
     */
    private boolean loadingMore = false;
    /**
     * Cleared by an empty page or by the server reporting no next page; after that loadMore never
     * sends again for this fragment.
     */
    private boolean hasMore = true;

    /**
     * 如果到了列表最底部，显示加载更多效果
     */
    private void loadMore() {
        if (!loadingMore && hasMore) {
            loadingMore = true;
            // The footer is added as not selectable, so taps on it are not treated as row clicks.
            listView.addFooterView(footerView, null, false);
            // Pre-increment so the request asks for the page after the last one loaded.
            loadPage(++page, new LoadMoreCallback());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.logOperation("pv_ps_严选Tab");
    }

    @Override
    public String getLogTag() {
        return DailyListFragment.class.getName();
    }

    private final Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only messages whose what is 1 are handled; any others are ignored.
            if (msg.what == 1) {
                refreshLayout.setRefreshing(false);

                if (ListUtils.isNotEmpty(dataList)) {
                    ListView listView = rootView.findViewById(R.id.list_cashout);
                    DailyListFragment.DailyListAdapter adapter = new DailyListFragment.DailyListAdapter(getContext(), dataList, R.layout.list_item_13);
                    listView.setAdapter(adapter);

                    LinearLayout emptyLayout = rootView.findViewById(R.id.empty_container);
                    emptyLayout.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                } else {
                    DailyListFragment.DailyListAdapter adapter = new DailyListFragment.DailyListAdapter(getContext(), dataList, R.layout.list_item_13);
                    listView.setAdapter(adapter);

                    LinearLayout emptyLayout = rootView.findViewById(R.id.cashout_detail_total_container);
                    emptyLayout.setVisibility(View.VISIBLE);
                    TextView textView = rootView.findViewById(R.id.no_more_tip);
                    textView.setText("休息一下，暂无更多内容");
                    textView.setBackgroundResource(0);
                    listView.setVisibility(View.GONE);
                }
                refreshLayout.setEnabled(true);
            }
        }
    };

    public void initHeaderViews(){
        headerTitle = rootView.findViewById(R.id.category_name);
        headerSubtitle = rootView.findViewById(R.id.category_subtitle);
    }
    TextView headerTitle;
    TextView headerSubtitle;

    public void loadPage(int pageNum, RawResponseCallback callback) {
        // Unlike the detail screen's request, no page size or type list is sent, e.g. page 2 gives
        // "pageNum=2&userId=<id>&" after the constant.
        String url = AppConstants.dailyRecommendUrl + "pageNum="+ pageNum + "&userId=" +getUserId() +"&";
        Request<Map<String, Object>> request = new MapRequest(getContext(), callback, callback, null, url, Request.Method.GET);
        // The tag lets onDestroy cancel whatever list requests are still pending.
        request.setTag(getLogTag());
        RequestManager.getInstance(getContext()).add(request);
    }
    public void initViews(){
        ListView listView = rootView.findViewById(R.id.listview);
        // Kept in the field because the scroll listener, loadMore and LoadMoreCallback all work on
        // this view.
        this.listView = listView;
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                Intent intent = new Intent(getContext(), DailyDetailActivity.class);
                Bundle bundle = new Bundle();
                // The list has no header view, so the clicked position is also the index into
                // dataList.
                bundle.putString("id", dataList.get(position).get("id").toString());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated once and reused for every load-more; it is added to and removed from the list
        // each time.
        DailyListFragment.this.footerView = inflater.inflate(R.layout.common_loading_footer, null);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Fires once scrolling has stopped with the adapter's last row visible, e.g. with
                // 10 rows at positions 0 to 9, a last visible position of 9 triggers loadMore.
                if (scrollState == SCROLL_STATE_IDLE && ((listView.getLastVisiblePosition()
                        ) == adapter.getCount() - 1)) {
                    logDebug("listview loadMoreData 之前");
                    loadMore();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity activity = getActivity();
        // The action bar is hidden both here and again in onCreateView.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.hide();
        if (activity instanceof  DailyListActivity) {
            tabType = (((DailyListActivity) activity).getTabType());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_daily, container, false);
        rootView = root;

        ((AppCompatActivity) getActivity()).getSupportActionBar().hide();
        // Views are wired before the first request so the list view exists by the time
        // ListCallback runs.
        initViews();
        initHeaderViews();

        loadingContainer = root.findViewById(R.id.loading);
        loadingAnimation = root.findViewById(R.id.loading_animation);
        // The loading animation stays up until ListCallback hides it on either a response or an
        // error.
        AppUtils.toggleLoading(loadingAnimation, true, loadingContainer);

        // The first load uses the initial page value of 1.
        loadPage(page, new ListCallback());
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelled Volley requests deliver no callbacks, so none of the callbacks below runs
        // after the fragment is destroyed.
        RequestManager.getInstance(getContext()).cancelAll(getLogTag());
    }

    LottieAnimationView loadingAnimation;
    LinearLayout loadingContainer;
    public class ListCallback extends RawResponseCallback {
        Toast toast;

        @Override
        public void onErrorResponse(VolleyError error) {
            toast = Toast.makeText(getContext(), "网络请求失败，请重试", Toast.LENGTH_SHORT);
            toast.show();
            AppUtils.toggleLoading(loadingAnimation, false, loadingContainer);
        }

        @Override
        public void onResponse(Map<String, Object> res) {
            // The loading animation is hidden on any server response, success or not, and on a
            // network failure.
            AppUtils.toggleLoading(loadingAnimation, false, loadingContainer);
            if (res.get("status") != null && "1".equals(res.get("status").toString())) {
                LinearLayout emptyLayout = rootView.findViewById(R.id.empty_container);
                // dataList is replaced by the new page, and the adapter is built on this same list
                // so later appends reach it.
                dataList = HttpUtil.getList(res);

                if (ListUtils.isNotEmpty(dataList)) {
                    emptyLayout.setVisibility(View.GONE);
                    ListView listView = rootView.findViewById(R.id.listview);
                    listView.setVisibility(View.VISIBLE);
                    adapter = new DailyListAdapter(getContext(), dataList, R.layout.list_item_13);
                    listView.setAdapter(adapter);
                } else {
                    // On an empty first page only the empty view is shown; no adapter is set.
                    emptyLayout.setVisibility(View.VISIBLE);
                }

            } else {
                // The literal text "null" is shown when the failed response carries no message.
                String errMsg = res.get("data") == null ? "null" : res.get("data").toString();
                toast = Toast.makeText(getContext(), errMsg, Toast.LENGTH_SHORT);
                toast.show();
            }
        }
    }

    /**
     * Handles the result of one load-more request and always removes the footer; any failure
     * lowers page by one so the same page is asked for again.
     */
    public class LoadMoreCallback extends RawResponseCallback {
        Toast toast;

        @Override
        public void onErrorResponse(VolleyError error) {
            toast = Toast.makeText(getContext(), "网络请求失败，请重试", Toast.LENGTH_SHORT);
            toast.show();
            // The page is asked for again at the next scroll to the bottom.
            listView.removeFooterView(footerView);
            // Lower the page again so the failed page number is retried, and let loadMore send
            // again.
            page--;
            loadingMore = false;
        }

        @Override
        public void onResponse(Map<String, Object> res) {
            logDebug("loadMoreData:  4 ");
            if (res.get("status") != null && "1".equals(res.get("status").toString())) {
                List<Map<String, Object>> data = HttpUtil.getList(res);
                if (ListUtils.isNotEmpty(data)) {
                    // The adapter holds this same list, so the notify call below is enough to show
                    // the new rows.
                    dataList.addAll(data);

                    adapter.notifyDataSetChanged();
                    listView.removeFooterView(footerView);
                    // Paging continues only while the server reports a next page.
                    hasMore = HttpUtil.hasNextPage(res);
                    logOperation("pv_ps_严选_下拉加载更多");
                    loadingMore = false;
                } else {
                    listView.removeFooterView(footerView);
                    toast = Toast.makeText(getContext(), "没有更多数据了", Toast.LENGTH_SHORT);
                    toast.show();
                    // loadingMore is left set here; with hasMore false loadMore refuses either
                    // way.
                    hasMore = false;
                }

            } else {
                String errMsg = res.get("data") == null ? "null" : res.get("data").toString();
                toast = Toast.makeText(getContext(), errMsg, Toast.LENGTH_SHORT);
                toast.show();
                listView.removeFooterView(footerView);
                // A failed status rolls the page back just as a network error does, so the next
                // scroll to the bottom retries it.
                page--;
                loadingMore = false;
            }
        }
    }
}
