/*
 * Shows one daily entry and, below it, a list of further recommended entries. onCreate sends two
 * GET requests through the shared RequestManager queue: one for the entry whose id came in the
 * launching intent's extras, handled by ResponseListener, and one for page 1 of the recommend
 * list, handled by DetailCallback. onDataLoaded copies the entry's fields into five text views,
 * and DetailCallback fills the ListView from the list response. Tapping a row starts another
 * instance of this same activity for that row's id, so detail pages can stack on each other.
 */
package com.calnelio.one.daily;

import android.content.Context;
import app.common.AppUtils;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calnelio.one.R;

import app.common.AppConstants;
import app.common.HttpUtil;
import app.common.RequestManager;
import app.main.BaseActivity;

import app.network.MapRequest;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import java.util.List;
import java.util.Map;

import app.util.ListUtils;

import app.callback.RawResponseCallback;

public class DailyDetailActivity extends BaseActivity {

    /**
     * Rows of the last successful list response; onItemClick indexes this list by row position, so
     * it must stay the list the adapter shows.
     */
    List<Map<String, Object>> items;
    DailyListFragment.DailyListAdapter adapter;
    /**
     * Only read once in onCreate and never changed here, so only page 1 is ever loaded on this
     * screen.
     */
    int pageNum =1;

    private Map<String, Object> detail;

    @Override
    public Context getContext() {
        return this;
    }

    public void loadDailyList(int pageNum, RawResponseCallback callback) {
        // Page size and type list are fixed, e.g. page 1 gives
        // "pageNum=1&userId=<id>&pageSize=7&typeList=6,7,8" appended directly to the constant,
        // which therefore has to carry its own query separator.
        String url = AppConstants.dailyRecommendUrl + "pageNum="+pageNum + "&userId=" + AppUtils.getUserId(getContext()) + "&pageSize=7&typeList=6,7,8";
        Request<Map<String, Object>> request = new MapRequest(getContext(), callback, callback, null, url, Request.Method.GET);
        // Tagged with the page name so this screen's list requests can be cancelled as a group;
        // the detail request below is not tagged.
        request.setTag(getPageName());
        RequestManager.getInstance(getContext()).add(request);
    }

    public void loadDetail(){
        // The activity must be started with an extras bundle holding "id", as bindListClick and
        // DailyListFragment both do; getExtras() is dereferenced with no check.
        String dailyId = getIntent().getExtras().getString("id");
        ResponseListener detailListener = new ResponseListener();
        String url = AppConstants.dailyViewUrl + dailyId+ "?userId=" + AppUtils.getUserId(getContext());
        MapRequest request = new MapRequest(getContext(), detailListener, detailListener, null, url, Request.Method.GET);
        RequestManager.getInstance(getContext()).add(request);
    }

    public void bindListClick() {
        ListView listView = findViewById(R.id.listview);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                Intent intent = new Intent(getContext(), DailyDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("id", items.get(position).get("id").toString());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    @Override
    public String getPageName() {
        return DailyDetailActivity.class.getName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_detail);
        loadDetail();
        bindListClick();
        // Runs after setContentView because bindListClick and both callbacks look views up in that
        // layout.
        loadDailyList(pageNum, new DetailCallback());
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        logOperation("pv_ps_精选详情页");
    }

    /**
     * The views and keys arrays are paired by index; a key missing from the data leaves that view
     * with its layout text.
     */
    @Override
    public void onDataLoaded(Map<String, Object> res) {
        detail = HttpUtil.getData(res);
        if (detail == null) {
            AppUtils.showToast("网络返回数据异常，res is null", getContext());
            return;
        }

        TextView viewTimes = (findViewById(R.id.tv_view_times));
        TextView praise = (findViewById(R.id.praise));
        TextView createTime = (findViewById(R.id.create_time));
        TextView content = (findViewById(R.id.content));
        TextView title = (findViewById(R.id.title));
        TextView[] views = {viewTimes, praise, createTime, content, title};
        String[] keys = {"viewTimes", "praise", "createTime", "content", "title"};

        for(int i =0;i< views.length;i++) {
            if (detail.get(keys[i]) != null) {
                Object obj = detail.get(keys[i]);
                if (obj != null) {
                    views[i].setText(obj.toString());
                }
            }
        }
    }

    public class DetailCallback extends RawResponseCallback {
        Toast toast;

        @Override
        public void onErrorResponse(VolleyError error) {
            toast = Toast.makeText(getContext(), "网络请求失败，请重试", Toast.LENGTH_SHORT);
            toast.show();
        }

        @Override
        public void onResponse(Map<String, Object> res) {
            // Success is status "1" in string form, so both a string "1" and a number 1 pass the
            // check.
            if (res.get("status") != null && "1".equals(res.get("status").toString())) {
                items = HttpUtil.getList(res);
                // An empty page leaves the list view as the layout set it and keeps no adapter.
                if (ListUtils.isNotEmpty(items)) {
                    ListView listView = findViewById(R.id.listview);
                    listView.setVisibility(View.VISIBLE);
                    adapter = new DailyListFragment.DailyListAdapter(getContext(), items, R.layout.list_item_12);
                    listView.setAdapter(adapter);
                }
            } else {
                // On a failed status the server's message sits under "data"; if that is absent
                // nothing is shown.
                if(res.get("data") != null) {
                    String errMsg = res.get("data").toString();
                    toast = Toast.makeText(getContext(), errMsg, Toast.LENGTH_SHORT);
                    toast.show();
                }
            }
        }
    }
}
