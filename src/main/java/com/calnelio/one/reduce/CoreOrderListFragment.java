/*
 * Lists the signed-in user's core orders in a grid. After the view is created, initData checks
 * login and builds a GET URL from the user id, adding orderType when the host activity supplies
 * one. It queues the request and shows the loading panel. OrderListCallback then shows either the
 * grid, filled through showOrderList and OrderAdapter, or the empty panel. Tapping a row acts on
 * that row's orderStatus code. Each branch that sets the panels leaves exactly one of loadingView,
 * emptyView and scrollView visible.
 */
package com.calnelio.one.reduce;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.common.AppConstants;
import app.common.AppUtils;
import app.common.RequestManager;
import app.main.BaseFragment;

import com.android.volley.Request;
import app.network.MapRequest;

import com.calnelio.one.R;

import java.util.List;
import java.util.Map;

import app.util.ListUtils;
import app.util.StringUtils;
import app.callback.ListResponseCallback;

/**
 * 核心订单列表
 */
public class CoreOrderListFragment extends BaseFragment {
    /**
     * Kept so that showOrderList can find the grid after the response arrives, well after
     * onCreateView has returned.
     */
    private View rootView;

    private ScrollView scrollView;
    private LinearLayout loadingView;
    private LinearLayout emptyView;
    /**
     * Assigned in showOrderList, not onCreateView, so it stays null until the first non-empty list
     * loads.
     */
    private GridView gridView;

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.logOperation("pv_ps_我的核心订单");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initData touches the panels looked up in onCreateView, which has already run by the time
        // this callback fires.
        initData();
    }

    @Override
    public String getLogTag() {
        return CoreOrderListFragment.class.getName();
    }

    @Override
    public void initData() {
        // When this returns false, no request is sent and the panels keep the visibility set by
        // the layout.
        if (!this.requireLogin(true)) {
            return;
        }
        CoreOrderListFragment.OrderListCallback callback = new CoreOrderListFragment.OrderListCallback(getContext());
        // For example, user id 42 with order type "1" gives baseUrl +
        // "v1/check/core/order/list?userId=42&orderType=1".
        String url = AppConstants.baseUrl + "v1/check/core/order/list?userId=" + this.getUserId();

        String orderType = this.getOrderType();
        if (StringUtils.isNotEmpty(orderType)) {
            url += "&orderType=" + orderType;
        }

        // The same callback object fills both listener slots of the request.
        MapRequest orderListRequest = new MapRequest(
                this.getActivity(),
                callback, callback, null, url, Request.Method.GET);
        RequestManager.getInstance(this.getActivity()).add(orderListRequest);
        // The loading panel is shown as soon as the request is queued, and OrderListCallback hides
        // it again in both of its branches.
        this.loadingView.setVisibility(View.VISIBLE);
        this.scrollView.setVisibility(View.GONE);
        this.emptyView.setVisibility(View.GONE);
    }

    public String getOrderType() {
        // Any other host returns null, which leaves the orderType parameter off the URL.
        if (this.getActivity() instanceof CoreOrderRecordsActivity) {
            return ((CoreOrderRecordsActivity) this.getActivity()).getOrderType();
        } else {
            return null;
        }
    }

    public class OrderListCallback extends ListResponseCallback {
        public OrderListCallback(Context context) {
            super(context);
        }

        @Override
        public void onListLoaded(List<Map<String, Object>> list) {
            // A list that fails isNotEmpty shows the empty panel instead of the grid.
            if (ListUtils.isNotEmpty(list)) {
                showOrderList(list);
                loadingView.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                scrollView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
                scrollView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Each load builds a new adapter and click listener over the given list, so click positions
     * index the same list the adapter draws.
     */
    public void showOrderList(final List<Map<String, Object>> orders) {
        OrderAdapter adapter = new OrderAdapter(this.getActivity(), orders);
        this.gridView = (GridView) this.rootView.findViewById(R.id.gridView);
        this.gridView.setAdapter(adapter);
        this.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Map<String, Object> record = orders.get(position);
                // orderNo may be missing from a record, and in that case it stays null and is
                // passed on as a null extra.
                String orderNo = null;
                if (record.get("orderNo") != null) {
                    orderNo = record.get("orderNo").toString();
                }
                // The branch uses the raw orderStatus code: "2" opens the in-progress tips screen,
                // "4" and "5" show alerts, and "3" or any other value does nothing.
                String orderStatus = record.get("orderStatus").toString();
                if (StringUtils.isNotEmpty(orderStatus)) {
                    if (orderStatus.equals("2")) {
                        // The tips screen receives the order number under the key "orderNo".
                        Intent intent = new Intent(CoreOrderListFragment.this.getContext(), CoreOrderDoingTipsActivity.class);
                        intent.putExtra("orderNo", orderNo);
                        startActivity(intent);
                    } else if (orderStatus.equals("3")) {
                        return;
                    } else if (orderStatus.equals("4")) {
                        AppUtils.showAlert(CoreOrderListFragment.this.getActivity(), "您的订单处理异常，请联系客服人工处理!", "处理异常", "好的", false);
                        return;
                    } else if (orderStatus.equals("5")) {
                        AppUtils.showAlert(CoreOrderListFragment.this.getActivity(), "文档已过期!", "过期提醒", "好的", false);
                        return;
                    } else {
                        return;
                    }
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout's view with id topView serves as the loading panel.
        this.rootView = inflater.inflate(R.layout.myreportfour, container, false);
        this.scrollView = this.rootView.findViewById(R.id.scrollView);
        this.loadingView = this.rootView.findViewById(R.id.topView);
        this.emptyView = this.rootView.findViewById(R.id.emptyView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels queued requests filed under the getLogTag tag, so none of them reach the
        // callback after the fragment is destroyed.
        RequestManager.getInstance(this.getActivity()).cancelAll(this.getLogTag());
    }

    /**
     * Draws one grid cell per order map, in list order.
     */
    public class OrderAdapter extends BaseAdapter {
        private final List<Map<String, Object>> orders;
        private final Context context;
        private final LayoutInflater inflater;

        public OrderAdapter(Context context, List<Map<String, Object>> orders) {
            this.context = context;
            this.orders = orders;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return this.orders.size();
        }

        @Override
        public Object getItem(int i) {
            return this.orders.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The id is just the position, not the order number.
            return i;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder holder;
            // A new cell is inflated and its views looked up only when there is no recycled view;
            // recycled views reuse the holder stored in their tag.
            if (view == null) {
                view = this.inflater.inflate(R.layout.order_list_layout, parent, false);
                holder = new ViewHolder();
                holder.typeView = view.findViewById(R.id.typeView);
                holder.statusView = view.findViewById(R.id.statusView);
                holder.priceView = view.findViewById(R.id.priceView);
                holder.createTimeView = view.findViewById(R.id.createTimeView);
                holder.orderNoView = view.findViewById(R.id.orderNoView);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            //渲染视图
            Map<String, Object> record = this.orders.get(position);
            // Display fields come straight from the record, so every record needs createTime and
            // orderPrice.
            holder.createTimeView.setText(record.get("createTime").toString());
            holder.priceView.setText(record.get("orderPrice").toString());
            // With no orderNo the row shows none, not the number of the row it last showed.
            if (record.get("orderNo") != null) {
                holder.orderNoView.setText(record.get("orderNo").toString());
            } else {
                holder.orderNoView.setText("");
            }
            // The cell shows the readable orderTypeValue and orderStatusValue, while the click
            // handler branches on the orderStatus code.
            String orderType = record.get("orderTypeValue").toString();
            String orderStatus = record.get("orderStatusValue").toString();
            holder.statusView.setText(orderStatus);
            holder.typeView.setText(orderType);

            return view;
        }

        /**
         * Caches the cell's text views so getView skips findViewById on recycled views.
         */
        public class ViewHolder {
            TextView orderNoView;
            TextView statusView;
            TextView typeView;
            TextView priceView;
            TextView createTimeView;
        }
    }
}
