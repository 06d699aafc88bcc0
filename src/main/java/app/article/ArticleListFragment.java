/*
 * Shows a paged list of articles fetched from the server and opens a detail screen when one is
 * tapped. Android calls onCreateView before onViewCreated, so rootView, listView and refreshLayout
 * are set before onViewCreated loads the subclass's start page through ResultListener. A swipe
 * goes through RefreshListener and RefreshTask, which raise a shared page counter and load that
 * page through PagingResultListener; that listener hands the result to messageHandler, which
 * rebinds the list. The listeners and the handler share articles, hasNewContent and the saved
 * views, and every request carries getLogTag() so onDestroy can cancel them together.
 */
package app.article;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.common.AppConstants;
import app.common.HttpUtil;
import app.common.RequestManager;
import app.main.BaseFragment;

import com.calnelio.one.R;
import com.calnelio.one.home.ArticleDetailActivity;

import app.network.MapRequest;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import app.util.ListUtils;

import java.util.List;
import java.util.Map;

public abstract class ArticleListFragment extends BaseFragment {
    /**
     * Replaced by each successful response; item clicks index into it by position, so it must be
     * the same list the current adapter shows.
     */
    List<Map<String, Object>> articles;
    ListView listView;
    /**
     * Starts true and is set false only when a refresh page comes back empty; messageHandler reads
     * it to choose between rebinding and the no-new-content toast.
     */
    boolean hasNewContent = true;
    SwipeRefreshLayout refreshLayout;
    /**
     * Kept from onCreateView so the response callbacks can look up views long after inflation.
     */
    View rootView;

    /**
     * 创建一个处理消息的handler
     */
    private final Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what == 1 does anything; PagingResultListener sends it after a successful page
            // response, and the no-argument Handler runs it on the looper of the thread that built
            // the fragment.
            switch (msg.what) {
                case 1:
                    // The spinner is stopped in both branches, before the list is touched.
                    refreshLayout.setRefreshing(false);
                    if (hasNewContent) {
                        ListView artListView = (ListView) rootView.findViewById(R.id.articleListView);
                        for (int i = 0; i < articles.size(); i++) {
                            Map<String, Object> art = articles.get(i);
                            // Keeps only the first ten characters of createTime, so "abcdefghijkl"
                            // becomes "abcdefghij"; a non-null value shorter than ten characters
                            // makes substring throw.
                            art.put("createTime", art.get("createTime") == null ? null : art.get("createTime").toString().substring(0, 10));
                        }
                        // A new adapter is bound to the current list instead of notifying the old
                        // one.
                        artListView.setAdapter(new ArticleAdapter(getActivity(), articles));
                        Toast.makeText(getActivity(), "已为您推送新内容" + articles.size() + "条", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(), "休息一会~暂时无新内容推送给您", Toast.LENGTH_SHORT).show();
                    }
                    // Undoes the setEnabled(false) that RefreshTask set before sending the
                    // request.
                    refreshLayout.setEnabled(true);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ResultListener resultListener = new ResultListener();
        // The first load uses the plain ResultListener, which never touches refreshLayout.
        loadPage(getStartPage(), resultListener);
    }

    @Override
    public String getLogTag() {
        return ArticleListFragment.class.getName();
    }

    /**
     * The refresh counter also starts here and is pre-incremented, so with a start page of 1 the
     * first swipe requests page 2.
     */
    public abstract int getStartPage();

    public void loadPage(int pageNum, ResultListener resultListener) {
        // The parameters are appended directly, so articleListUrl must already end with its query
        // separator; page 2 yields "...pageNum=2&userId=<id>&pageSize=3", three articles per page.
        String url = AppConstants.articleListUrl + "pageNum=" + pageNum + "&userId=" + this.getUserId() + "&pageSize=3";
        // One object serves as both the success and the error listener.
        Request<Map<String, Object>> request = new MapRequest(this.getActivity(), resultListener, resultListener, null, url, Request.Method.GET);
        // Requests are tagged with the log tag so onDestroy can cancel them all.
        request.setTag(getLogTag());
        RequestManager.getInstance(getActivity()).add(request);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_article_list, container, false);
        listView = rootView.findViewById(R.id.articleListView);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                Bundle data = new Bundle();
                // The row position indexes articles; a missing id or title makes toString throw.
                data.putString("id", articles.get(position).get("id").toString());
                data.putString("artTitle", articles.get(position).get("title").toString());
                data.putString("artType", "5");
                Intent intent = new Intent(getActivity(), ArticleDetailActivity.class);
                intent.putExtras(data);
                startActivity(intent);
            }
        });
        this.rootView = rootView;
        // A one-element array lets RefreshTask increment the page number in place, so the count
        // carries over between swipes.
        int[] startPage = new int[]{getStartPage()};
        refreshLayout = rootView.findViewById(R.id.articleRefreshLayout);
        refreshLayout.setOnRefreshListener(new RefreshListener(this, startPage));
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels every request still queued under the tag set in loadPage.
        RequestManager.getInstance(getActivity()).cancelAll(getLogTag());
    }

    public class ResultListener implements Response.Listener<Map<String, Object>>, Response.ErrorListener {
        Toast toast;

        @Override
        public void onErrorResponse(VolleyError error) {
            toast = Toast.makeText(getActivity(), "[CODE 1001]网络请求失败，请稍后重试！", Toast.LENGTH_SHORT);
            toast.show();
        }

        @Override
        public void onResponse(Map<String, Object> articlesMap) {
            // Compares the status as text, so both the number 1 and the string "1" count as
            // success.
            if (articlesMap.get("status") == null || !"1".equals(articlesMap.get("status").toString())) {
                // Any failure shows the data field as the message, or the word "null" when it is
                // absent.
                String hint = articlesMap.get("data") == null ? "null" : articlesMap.get("data").toString();
                toast = Toast.makeText(getActivity(), hint, Toast.LENGTH_SHORT);
                toast.show();
            } else {
                articles = HttpUtil.getList(articlesMap);
                // On an empty result the views stay as they are, although articles already holds
                // that empty list.
                if (ListUtils.isNotEmpty(articles)) {
                    // Hides the empty placeholder and shows the list.
                    LinearLayout common_empty_view_layout = (LinearLayout) rootView.findViewById(R.id.common_empty_view_layout);
                    common_empty_view_layout.setVisibility(View.GONE);
                    ListView articleListView = (ListView) rootView.findViewById(R.id.articleListView);
                    articleListView.setVisibility(View.VISIBLE);
                    for (int i = 0; i < articles.size(); i++) {
                        Map<String, Object> art = articles.get(i);
                        art.put("createTime", art.get("createTime") == null ? null : art.get("createTime").toString().substring(0, 10));
                    }
                    articleListView.setAdapter(new ArticleAdapter(getActivity(), articles));
                }
            }
        }
    }

    /**
     * Caches a row's two TextViews on the row itself through setTag, so recycled rows skip
     * findViewById.
     */
    public final class ArticleViewHolder {
        public TextView content;
        public TextView title;
    }

    /**
     * Used for swipes: unlike its parent, every outcome must end the refresh and re-enable
     * swiping, directly on failure and through messageHandler on success.
     */
    public class PagingResultListener extends ResultListener {
        @Override
        public void onErrorResponse(VolleyError error) {
            toast = Toast.makeText(getActivity(), "[CODE 1001]网络请求失败，请稍后重试！", Toast.LENGTH_SHORT);
            toast.show();
            // The list stays as it was; only the refresh ends.
            refreshLayout.setRefreshing(false);
            refreshLayout.setEnabled(true);
        }

        @Override
        public void onResponse(Map<String, Object> articlesMap) {
            if (articlesMap.get("status") == null || !"1".equals(articlesMap.get("status").toString())) {
                String hint = articlesMap.get("data") == null ? "null" : articlesMap.get("data").toString();
                toast = Toast.makeText(getActivity(), hint, Toast.LENGTH_SHORT);
                toast.show();
                refreshLayout.setRefreshing(false);
                refreshLayout.setEnabled(true);
            } else {
                List<Map<String, Object>> moreArt = HttpUtil.getList(articlesMap);
                if (ListUtils.isNotEmpty(moreArt)) {
                    // Replaces rather than appends, so the list shows only the newest page.
                    articles = moreArt;
                } else {
                    // An empty page keeps the previous articles on screen.
                    hasNewContent = false;
                }
                // Both success branches finish on the handler, which formats the dates and ends
                // the refresh.
                messageHandler.sendEmptyMessage(1);
            }
        }
    }

    private class ArticleAdapter extends BaseAdapter {

        List<Map<String, Object>> items;
        private final LayoutInflater inflater;

        public ArticleAdapter(Context context, List<Map<String, Object>> items) {
            this.items = items;
            inflater = LayoutInflater.from(context);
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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ArticleViewHolder holder;
            if (convertView == null) {
                // Inflated without a parent; the holder is attached so later calls can reuse this
                // row.
                convertView = inflater.inflate(R.layout.article_item, null);
                holder = new ArticleViewHolder();
                holder.title = convertView.findViewById(R.id.articleItemTitle);
                holder.content = convertView.findViewById(R.id.articleItemContent);
                convertView.setTag(holder);
            } else {
                holder = (ArticleViewHolder) convertView.getTag();
            }
            // Each item needs non-null title and content, or toString throws.
            holder.title.setText(items.get(position).get("title").toString());
            holder.content.setText(items.get(position).get("content").toString());
            return convertView;
        }
    }
}
