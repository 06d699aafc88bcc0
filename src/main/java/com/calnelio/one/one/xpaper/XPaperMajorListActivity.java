/*
 * Shows all majors in a grid loaded by one GET request and opens the paper list of the major the
 * user taps. onCreate sets the layout, shows the loading animation and calls loadMajorList, which
 * queues the request. MajorListCallback hides the animation and, for a non-empty list, has
 * showMajorGrid bind the list to the grid and install the tap handler. A tap passes majorId and
 * majorName, the keys the paper list fragment reads from its host activity's intent for its filter
 * and title.
 */
package com.calnelio.one.one.xpaper;

import com.calnelio.one.R;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;

import com.airbnb.lottie.LottieAnimationView;

import com.android.volley.Request;
import app.network.MapRequest;

import app.main.BaseActivity;

import app.util.ListUtils;

import app.callback.ListResponseCallback;

import app.common.AppConstants;
import app.common.AppUtils;
import app.common.RequestManager;

import java.util.List;
import java.util.Map;

public class XPaperMajorListActivity extends BaseActivity {


    LottieAnimationView loadingView;
    LinearLayout contentLayout;

    int pageNum = 1;

    List<Map<String, Object>> majors;

    GridView gridView;

    /**
     * Queues the request and then sets a provisional click listener. showMajorGrid replaces that
     * listener once the list arrives, and until then the grid has no adapter and so no rows to
     * tap.
     */
    public void loadMajorList() {
        // 异步加载专业列表
        XPaperMajorListActivity.MajorListCallback majorListCallback = new XPaperMajorListActivity.MajorListCallback(getContext());

        // The URL ends in ? with no parameters after it.
        String url = AppConstants.baseUrl + "v4/xpaper/major/list?";
        MapRequest majorListRequest = new MapRequest(getContext(), majorListCallback, majorListCallback, null, url, Request.Method.GET);
        RequestManager.getInstance(getContext()).add(majorListRequest);

        gridView = (GridView) findViewById(R.id.xpaper_major_gridview);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getContext(), XPaperDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("paperId", majors.get(position).get("id").toString());
                bundle.putInt("paperType", 1);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    /**
     * SimpleAdapter copies majorName, paperNum and stockNum from each map into the cell's three
     * views, pairing the entries of from and to by position.
     */
    public void showMajorGrid(List<Map<String, Object>> majors) {
        // 网格项字段与视图的对应关系
        String[] from = {"majorName", "paperNum", "stockNum"};
        int[] to = {R.id.xpaper_major_grid_name, R.id.xpaper_major_grid_paper_num, R.id.xpaper_major_grid_stock};
        SimpleAdapter simpleAdapter = new SimpleAdapter(getContext(), majors, R.layout.xpaper_major_gridview, from, to);
        gridView.setAdapter(simpleAdapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getContext(), XPaperForSearchActivity.class);
                Bundle bundle = new Bundle();
                // Reads the majors passed to this method, which shadows the field of the same
                // name.
                bundle.putString("majorId", majors.get(position).get("id").toString());
                bundle.putString("majorName", majors.get(position).get("majorName").toString());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    public class MajorListCallback extends ListResponseCallback {
        public MajorListCallback(Context context) {
            super(context);
        }

        @Override
        public void onListLoaded(List<Map<String, Object>> resultList) {
            // Hides the loading animation in every case. An empty list leaves the grid without an
            // adapter, so it stays blank.
            AppUtils.toggleLoading(loadingView, false, contentLayout);

            if (ListUtils.isNotEmpty(resultList)) {
                showMajorGrid(resultList);
            }
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public String getPageName() {
        return XPaperMajorListActivity.class.getName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xpaper_major_list);

        contentLayout = findViewById(R.id.xpaper_major_list);

        loadingView = findViewById(R.id.loading_view);
        AppUtils.toggleLoading(loadingView, true, contentLayout);

        this.loadMajorList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        RequestManager.getInstance(this.getContext()).cancelAll(this.getPageName());
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs a page view each time the activity comes to the front.
        this.logOperation("pv_ps_成稿_全专业");
    }
}
