/*
 * Loads the logged-in user's good-review records and shows them in a grid. onCreateView inflates
 * the layout and finds the loading, empty and scroll views. onViewCreated then calls initData,
 * which checks login, queues a GET request and shows the loading view. When the list arrives,
 * RecordsLoadCallback either shows the empty view or builds a RecordsAdapter through showRecords.
 * The adapter maps each record's status code to a text, colour, icon and note. onDestroy cancels
 * requests queued under the fragment's log tag.
 */
package com.calnelio.one.goodreview;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import com.calnelio.one.R;

import com.android.volley.Request;
import app.network.MapRequest;
import app.main.BaseFragment;
import app.util.ListUtils;
import app.util.StringUtils;
import app.callback.ListResponseCallback;
import app.common.AppConstants;
import app.common.RequestManager;

/**
 * Fragment-好评记录
 */
public class GoodReviewRecordsFragment extends BaseFragment {
    /**
     * Kept after onCreateView so that showRecords can find the grid later, when the data arrives.
     */
    private View rootView;
    private LinearLayout loadingView;
    private LinearLayout emptyView;
    private GridView gridView;
    private ScrollView scrollView;

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        logOperation("pv_ps_好评记录页");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initData must run after onCreateView has assigned the view fields whose visibility it
        // changes.
        initData();
    }

    @Override
    public String getLogTag() {
        return GoodReviewRecordsFragment.class.getName();
    }


    @Override
    public void initData() {
        // When requireLogin returns false, no request is queued and the views keep their inflated
        // visibility.
        if (!requireLogin(true)) {
            return;
        }


        RecordsLoadCallback callback = new RecordsLoadCallback(getContext());
        // The user id is appended as a query parameter, e.g. user 42 gives baseUrl +
        // "v1/goodreviews/list?userId=42".
        String url = AppConstants.baseUrl + "v1/goodreviews/list?userId=" + getUserId();
        // The same callback object is passed as two of the MapRequest arguments, and the body is
        // null for this GET.
        MapRequest request = new MapRequest(getActivity(), callback, callback, null, url, Request.Method.GET);
        RequestManager.getInstance(getActivity()).add(request);

        // Only the loading view is shown until RecordsLoadCallback switches to the list or the
        // empty view.
        loadingView.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }

    /**
     * Each call creates a new adapter that replaces any earlier one on the grid. The grid is
     * looked up here rather than in onCreateView.
     */
    public void showRecords(List<Map<String, Object>> data) {
        RecordsAdapter adapter = new RecordsAdapter(getActivity(), data);
        gridView = (GridView) rootView.findViewById(R.id.list);
        gridView.setAdapter(adapter);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_goodreview_records, container, false);
        scrollView = (ScrollView) rootView.findViewById(R.id.scroll_view);
        loadingView = (LinearLayout) rootView.findViewById(R.id.loading_view);
        emptyView = (LinearLayout) rootView.findViewById(R.id.empty_view);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels requests queued under getLogTag() on the shared RequestManager when the fragment
        // is destroyed.
        RequestManager.getInstance(getActivity()).cancelAll(getLogTag());
    }


    /**
     * Shows one grid row per record map. It keeps the list it was given, so getCount and getItem
     * read that same list.
     */
    public class RecordsAdapter extends BaseAdapter {
        private final Context context;
        private final List<Map<String, Object>> records;
        private final LayoutInflater inflater;

        public RecordsAdapter(Context context, List<Map<String, Object>> records) {
            this.context = context;
            this.records = records;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return records.size();
        }

        @Override
        public Object getItem(int position) {
            return records.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so an id names a slot rather than a record.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A row is inflated only when there is no recycled view to reuse. Its holder is stored
            // as the tag, so later binds skip findViewById.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_goodreview_records, parent, false);
                holder = new ViewHolder();
                holder.idText = (TextView) convertView.findViewById(R.id.id);
                holder.createTimeText = (TextView) convertView.findViewById(R.id.create_time);
                holder.container = (LinearLayout) convertView.findViewById(R.id.container);
                holder.markText = (TextView) convertView.findViewById(R.id.mark);
                holder.statusText = (TextView) convertView.findViewById(R.id.status);
                holder.statusIcon = (ImageView) convertView.findViewById(R.id.status_img);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Map<String, Object> item = records.get(position);
            // The value is converted with toString, so a number parsed from the response shows in
            // its toString form.
            holder.idText.setText(item.get("id").toString());
            holder.createTimeText.setText(item.get("createTime").toString());
            String status = item.get("status").toString();
            // Comparing the status as a string after toString lets both a parsed number 2 and the
            // text "2" reach this branch.
            if (status.equals("2")) {
                holder.statusText.setText("审核通过");
                holder.statusText.setTextColor(getResources().getColor(R.color.font_source_green));
                holder.statusIcon.setBackgroundResource(R.drawable.ic_sign);
                holder.markText.setText("已赠送1次免费查重机会，快去查重页使用吧~");
            } else if (status.equals("3")) {
                holder.statusText.setText("审核拒绝");
                holder.statusText.setTextColor(Color.RED);
                holder.statusIcon.setBackgroundResource(R.drawable.ic_cancel);
                holder.markText.setText("请您上传正确的好评截图(您在应用商店针对我们APP的好评)、请不要上传他人的好评截图、同一应用商店只能好评一次。");
            } else if(status.equals("1")){
                // A pending row gets the plain colour, no icon and no note, whatever the recycled
                // row showed before.
                holder.statusText.setText("等待审核");
                holder.statusText.setTextColor(holder.idText.getTextColors());
                holder.statusIcon.setBackgroundResource(0);
                holder.markText.setText("");
            }
            // A non-empty server mark replaces the note that the status branch set. For example,
            // status "3" with mark "x" shows "x", while a null or empty mark keeps the branch's
            // note.
            Object markObj = item.get("mark");
            if (markObj != null && StringUtils.isNotEmpty(markObj.toString())) {
                holder.markText.setText(markObj.toString());
            }
            return convertView;
        }

        /**
         * Caches each row's child views so that rebinding a recycled row needs no lookups.
         */
        public class ViewHolder {
            TextView idText;
            TextView createTimeText;
            TextView statusText;
            TextView markText;
            ImageView statusIcon;
            LinearLayout container;
        }

    }


    /**
     * Declared as an inner class so that it can switch the fragment's loading, empty and scroll
     * views directly.
     */
    public class RecordsLoadCallback extends ListResponseCallback {
        public RecordsLoadCallback(Context context) {
            super(context);
        }

        @Override
        public void onListLoaded(List<Map<String, Object>> data) {

            // When ListUtils reports no records, only the empty view stays visible.
            if (!ListUtils.isNotEmpty(data)) {
                emptyView.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
                scrollView.setVisibility(View.GONE);
            } else {
                // The grid is filled before the scroll view containing it is shown.
                showRecords(data);
                loadingView.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                scrollView.setVisibility(View.VISIBLE);
            }
        }
    }


}
