/*
 * Lists the user's orders in a grid and handles each tap by order status. Unpaid orders open
 * in-app or web payment, in-progress orders open a tips screen, finished orders open an action
 * dialog, and the remaining statuses show an alert. initData sends a GET list request, and its
 * OrderListCallback either fills the grid through showOrders or shows the empty layout. The host
 * activity supplies the order type, which filters the request and picks the action labels and hint
 * texts. For finished orders, the result file is downloaded into the app files directory under a
 * name from buildFileName, behind a progress dialog on a single-thread executor. It is then opened
 * or shared through a FileProvider URI.
 */
package com.calnelio.one.commonorder;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import app.common.AppConstants;
import app.common.AppUtils;
import app.common.OrderStatus;
import app.common.RequestManager;
import app.main.BaseFragment;
import app.main.ProgressDialogFragment;

import app.network.MapRequest;

import com.calnelio.one.R;
import com.calnelio.one.promotion.MemberActActivity;
import com.calnelio.one.webview.WebActivity;

import codec.EncodeUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.aigc.BaseAigcActivity;

import app.util.ListUtils;

import app.util.StringUtils;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import app.callback.ListResponseCallback;

/**
 * Holds the root view and the three state layouts found in onCreateView. initData and the list
 * callback always leave exactly one of loading, empty or list visible.
 */
public class CommonOrderListFragment extends BaseFragment {

    /**
     * Assigned in showOrders, not in onCreateView, so it stays null until the first non-empty list
     * arrives.
     */
    private GridView gridView;

    private View rootView;

    private ScrollView scrollView;

    private LinearLayout loadingLayout;

    private LinearLayout emptyLayout;

    /**
     * Receives the parsed order list. Any list that ListUtils.isNotEmpty rejects shows the empty
     * layout instead of the grid.
     */
    public class OrderListCallback extends ListResponseCallback {

        public OrderListCallback(Context ctx) {
            super(ctx);
        }

        @Override
        public void onListLoaded(List<Map<String, Object>> orders) {
            if (ListUtils.isNotEmpty(orders)) {
                showOrders(orders);
                loadingLayout.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.GONE);
                scrollView.setVisibility(View.VISIBLE);
            } else {
                emptyLayout.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.GONE);
                scrollView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Binds each order map to an order_item row. Rows are recycled through a ViewHolder stored as
     * the view tag, so each bound field must be set on every call, including the empty or hidden
     * cases.
     */
    public class OrderAdapter extends BaseAdapter {
        private final Context context;
        private final List<Map<String, Object>> items;
        private final LayoutInflater inflater;

        public OrderAdapter(Context context, List<Map<String, Object>> items) {
            this.context = context;
            this.items = items;
            this.inflater = LayoutInflater.from(context);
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
            // Position doubles as the id. The grid click listener looks orders up by position, not
            // by this id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates a row and looks up its child views only when no recycled row is offered. A
            // recycled row already carries its holder in the tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.order_item, parent, false);

                holder = new ViewHolder();
                holder.typeView = convertView.findViewById(R.id.report_item_type);
                holder.handlingLayout = convertView.findViewById(R.id.order_handling_layout);
                holder.statusView = convertView.findViewById(R.id.report_item_status);
                holder.nameView = convertView.findViewById(R.id.order_name);
                holder.priceView = convertView.findViewById(R.id.report_item_price);
                holder.timeView = convertView.findViewById(R.id.report_item_time);
                holder.orderNoView = convertView.findViewById(R.id.report_item_orderno);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // 获取数据项，并设置到视图中
            Map<String, Object> item = items.get(position);
            holder.nameView.setText(item.get("fileName").toString());
            holder.timeView.setText(item.get("createTime").toString());
            holder.priceView.setText(item.get("orderPrice").toString());

            // The order number is cleared explicitly when missing; otherwise a recycled row would
            // keep the previous order's number.
            if (item.get("orderNo") != null) {
                holder.orderNoView.setText(item.get("orderNo").toString());
            } else {
                holder.orderNoView.setText("");
            }

            String typeTxt = item.get("orderTypeValue").toString();
            String statusTxt = item.get("orderStatusValue").toString();
            String status = item.get("orderStatus").toString();
            // The progress layout shows only when the raw status text equals the HANDLING code
            // converted to text. It is hidden in every other case so recycled rows do not keep it.
            if(StringUtils.isNotEmpty(status) && status.equals(String.valueOf(OrderStatus.HANDLING.getCode()))) {
                holder.handlingLayout.setVisibility(View.VISIBLE);
            } else {
                holder.handlingLayout.setVisibility(View.GONE);
            }
            holder.statusView.setText(statusTxt);
            holder.typeView.setText(typeTxt);

            return convertView;
        }

        public class ViewHolder {
            TextView typeView;
            LinearLayout handlingLayout;
            TextView statusView;
            TextView nameView;
            TextView priceView;
            TextView timeView;
            TextView orderNoView;
        }
    }

    /**
     * Builds the local cache name with no extension. For id 42, orderType 3 and result URL U, the
     * name is ONE-3-42 followed by EncodeUtils.encode(U). Returns null when id or resultUrl is
     * missing, which setupActions treats as an order that cannot be acted on.
     */
    public String buildFileName(Map<String, Object> item) {
        if (item.get("id") != null && item.get("resultUrl") != null) {
            String orderId = item.get("id").toString();
            String resultUrl = item.get("resultUrl").toString();
            String orderType = item.get("orderType").toString();
            return "ONE-" + orderType + "-" + orderId + EncodeUtils.encode(resultUrl);
        }
        return null;
    }

    // 获取订单类型
    public String getOrderType() {
        // Only two host activity types supply a type. Under any other host the result is null, and
        // initData sends the list request without an orderType filter.
        FragmentActivity fragmentActivity = getActivity();
        String orderType = null;
        if (fragmentActivity instanceof BaseAigcActivity) {
            orderType = ((BaseAigcActivity) getActivity()).getOrderTypeCode();
        } else if (fragmentActivity instanceof  OrderRecordsActivity) {
            orderType = ((OrderRecordsActivity) getActivity()).getOrderType();
        }
        return orderType;
    }

    // 获取文件尚未下载时的提示信息
    public String getHintText() {
        // String.valueOf turns a null type into the text null. That text matches no branch, so the
        // default hint is kept; type 1 yields the same text as the default.
        String orderType = String.valueOf(getOrderType());

        String hintStr = "请先下载报告，点击「下载报告」按钮";

        if (orderType.equals("1")) {
            hintStr = "请先下载报告，点击「下载报告」按钮";
        } else if (orderType.equals("2")) {
            hintStr = "请先下载结果文档，点击「下载结果文档」按钮";
        } else if (orderType.equals("3")) {
            hintStr = "请先下载PPT，点击「下载PPT」按钮";
        } else if (orderType.equals("4")) {
            hintStr = "请先下载结果文档，点击「下载结果文档」按钮";
        }

        return hintStr;

    }

    // 下载结果文件，已存在时只做提示
    public void handleResultFile(Map<String, Object> item) {

        // Reached from the dialog only after setupActions found both id and resultUrl present, so
        // buildFileName returns a name here.
        String resultUrl = item.get("resultUrl").toString();
        String fileName = buildFileName(item);
        File resultFile = new File(getActivity().getFilesDir(), fileName);

        // An existing file is taken as complete, because performDownload deletes a copy cut off by
        // an exception. While the file stays, the order is never downloaded again.
        if (resultFile.exists()) {
            // 本地已下载完成，可进行有关操作
            AppUtils.showAlert(getActivity(), "可通过「转发到微信」将结果文档发送到您个人微信，保存和查看更方便！", "提示", "好的", false);
            return;
        } else {

            // A new single-thread executor is made for each download. performDownload shuts it
            // down after its single task, so no thread outlives the download.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            // Showing the progress dialog needs the fragment manager, so startDownload is posted
            // to the UI thread. From there the network work moves onto the executor.
            getActivity().runOnUiThread(() -> startDownload(executor, resultUrl, resultFile));

        }

    }

    /**
     * The dialog instance travels into performDownload so that each outcome callback can dismiss
     * it.
     */
    private void startDownload(ExecutorService executor, String url, File destination) {
        ProgressDialogFragment progressDialog = ProgressDialogFragment.newInstance(null);
        progressDialog.show(getParentFragmentManager(), "progressDialog");
        executor.execute(() -> performDownload(url, destination, progressDialog, executor));
    }

    /**
     * Used when the server answers with a non-success status, marked 1001 in the toast, as opposed
     * to onDownloadError for exceptions. The isAdded check skips dismissing a dialog that is no
     * longer attached.
     */
    private void onDownloadFailed(ProgressDialogFragment progressDialog) {
        if (progressDialog.isAdded()) {
            progressDialog.dismissAllowingStateLoss();
        }
        Toast.makeText(getActivity(), "[1001]文件缓存失败，无法预览或分享，稍后再试或联系管理员", Toast.LENGTH_SHORT).show();
    }

    // 展示订单操作对话框
    private void showOrderDialog(Map<String, Object> order) {

        // 使用AlertDialog来显示详细信息
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getLayoutInflater();
        // Inflated with a null parent, since the AlertDialog supplies the container through
        // setView.
        View dialogView = inflater.inflate(R.layout.dialog_order_actions, null);

        // 初始化视图
        TextView closeView = dialogView.findViewById(R.id.dialog_order_close);
        // The demo entry opens the member activity and leaves the order dialog as it is.
        TextView demoView = dialogView.findViewById(R.id.dialog_order_demo);

        // 设置点击事件监听器
        demoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), MemberActActivity.class);
                startActivity(intent);
            }
        });

        // setupActions fills the action grid. A false result means no local file name can be
        // built, so a plain alert replaces the dialog and it is never created.
        boolean isSet = setupActions(dialogView, order);

        if(!isSet) {
            AppUtils.showAlert(getActivity(),"本条记录暂无法操作，如需帮助请联系客服支持~", "温馨提示", "好的", false);
            return;
        }

        builder.setView(dialogView);
        AlertDialog dialog = builder.create();

        // The close listener is attached after create() because it needs the created dialog to
        // dismiss.
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logOperation("pv_click_常规订单操作列表_关闭页面");
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    // 设置动作
    private boolean setupActions(View parent, Map<String, Object> order) {

        // Default labels for null or unrecognised order types. In every branch the three labels
        // follow the switch below: position 0 downloads, 1 opens and 2 shares, so label order and
        // case order must stay aligned.
        String[] actions = new String[]{"下载报告", "查看详情", "转发报告"};

        String orderType = String.valueOf(getOrderType());

        if (orderType.equals("1")) {

            actions = new String[]{"下载报告", "查看报告", "转发报告到微信"};

        } else if (orderType.equals("2")) {

            actions = new String[]{"下载结果文档", "查看详情", "转发到微信"};

        } else if (orderType.equals("3")) {

            actions = new String[]{"下载PPT", "查看PPT", "转发PPT到微信"};

        } else if (orderType.equals("4")) {

            actions = new String[]{"下载结果文档", "查看详情", "转发到微信"};

        }

        // 创建一个List来存放数据项
        List<Map<String, Object>> data = new ArrayList<>();

        // Each map holds a single text key, which SimpleAdapter binds to actions_item_name in each
        // cell.
        for (int i = 0; i < actions.length; i++) {
            Map<String, Object> item = new HashMap<>();
            item.put("text", actions[i]);
            data.add(item);
        }

        // 创建SimpleAdapter
        String[] from = {"text"};
        int[] to = {R.id.actions_item_name};
        SimpleAdapter adapter = new SimpleAdapter(getActivity(), data, R.layout.dialog_actions_item, from, to);

        // 将GridView和SimpleAdapter关联
        GridView gridView = parent.findViewById(R.id.grid_actions);
        gridView.setAdapter(adapter);

        // The grid already has its adapter before this check, but on null the caller never shows
        // the dialog.
        String fileName = buildFileName(order);
        if(fileName == null) {
            return false;
        }
        // The File is built once per dialog. openFile and shareFile check that it exists at click
        // time, so after a download from position 0 the view and share actions work in the same
        // dialog.
        File resultFile = new File(getActivity().getFilesDir(), fileName);

        // 设置点击事件监听器
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                switch (position) {
                    case 0:
                        logOperation("pv_click_常规订单_下载报告");
                        handleResultFile(order);
                        break;
                    case 1:
                        logOperation("pv_click_常规订单_查看详情");
                        openFile(resultFile);
                        break;
                    case 2:
                        logOperation("pv_click_常规订单_转发报告");
                        shareFile(resultFile);
                        break;
                }

            }
        });

        return true;
    }

    // 支付页面
    private void openPayPage(String payUrl) {
        // Opens the payment URL in WebActivity in pay mode, with a log tag and a page title passed
        // as extras.
        Intent intent = new Intent(getActivity(), WebActivity.class);
        intent.putExtra(AppConstants.contentUrlKey, payUrl);
        intent.putExtra(AppConstants.logInfoKey, "pv_ps_订单支付页(wv)");
        intent.putExtra("title", "订单支付页");
        intent.putExtra(WebActivity.EXTRA_MODE, WebActivity.MODE_PAY);
        startActivity(intent);
    }

    // 展示订单列表
    public void showOrders(List<Map<String, Object>> orders) {

        // 绑定适配器
        OrderAdapter adapter = new OrderAdapter(getActivity(), orders);
        // The grid is looked up again on each call and given a new adapter, which replaces any
        // earlier list.
        gridView = rootView.findViewById(R.id.gridview);
        gridView.setAdapter(adapter);

        // 设置点击事件监听器
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 点击事件响应
                Map<String, Object> item = orders.get(position);
                // The listener reads from the same list the adapter shows, so the position maps
                // directly to the tapped order. orderNo is the only field here that is allowed to
                // be missing.
                String payUrl = item.get("payUrl").toString();
                String orderNo = item.get("orderNo") == null ? null : item.get("orderNo").toString();
                String status = item.get("orderStatus").toString();

                if (StringUtils.isNotEmpty(status)) {
                    // The status text is compared with each OrderStatus code converted by
                    // String.valueOf. A status that matches no code does nothing on tap.
                    if (status.equals(String.valueOf(OrderStatus.TOPAY.getCode()))) {

                        // 应用内支付
                        if (AppUtils.isWxpayEnabled(getContext())) {
                            // In-app payment passes only the order id to CommonOrderPayActivity.
                            // The web path passes the order's payUrl instead.
                            String orderId = item.get("id").toString();
                            Intent intent = new Intent(getActivity(), CommonOrderPayActivity.class);
                            intent.putExtra("orderId", orderId);
                            startActivity(intent);
                        } else {
                            // H5支付
                            openPayPage(payUrl);
                        }

                    } else if (status.equals(String.valueOf(OrderStatus.HANDLING.getCode()))) {

                        Intent intent = new Intent(getContext(), CommonOrderTipsActivity.class);
                        intent.putExtra("orderNo", orderNo);
                        intent.putExtra("source", "102");
                        startActivity(intent);

                    } else if (status.equals(String.valueOf(OrderStatus.DONE.getCode()))) {

                        showOrderDialog(item); // 展示订单对话框

                    } else if (status.equals(String.valueOf(OrderStatus.FAIL.getCode()))) {
                        AppUtils.showAlert(getActivity(), "您的订单处理异常，请联系客服人工处理!", "处理异常", "好的", false);


                    } else if (status.equals(String.valueOf(OrderStatus.EXPIRE.getCode()))) {
                        AppUtils.showAlert(getActivity(), "报告文档已过期(保留7天)!", "过期提醒", "好的", false);

                    } else if (status.equals(String.valueOf(OrderStatus.CANCEL.getCode()))) {
                        AppUtils.showAlert(getActivity(), "您的订单已取消，如需请重新下单!", "已取消", "好的", false);

                    } else if (status.equals(String.valueOf(OrderStatus.AUTO_CANCEL.getCode()))) {
                        AppUtils.showAlert(getActivity(), "您的订单超时未支付(10分钟)，系统已自动为您取消!", "已取消(超时)", "好的", false);
                    }

                }

            }
        });
    }

    private void shareFile(File file) {

        // 创建一个Intent分享文件
        Intent shareIntent = new Intent(Intent.ACTION_SEND);

        // 选择分享的应用类型
        shareIntent.setType("application/*");

        if (!file.exists()) {
            AppUtils.showAlert(getActivity(), getHintText(), "温馨提示", "好的", false);
            return;
        }
        // The authority is the package name plus .provider, which must match the app's declared
        // FileProvider. The files directory must be among its configured paths, or getUriForFile
        // throws.
        Uri uri = FileProvider.getUriForFile(
                getActivity(),
                getActivity().getApplicationContext().getPackageName() + ".provider",
                file);

        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(shareIntent, "分享到"));
    }

    // 下载完成提示
    private void onDownloadSuccess(ProgressDialogFragment progressDialog) {
        // Runs on the UI thread only after the whole body has been written and both streams
        // closed. It dismisses the dialog if still attached, then shows the completion alert.
        if (progressDialog.isAdded()) {
            progressDialog.dismissAllowingStateLoss();
        }
        AppUtils.showAlert(getActivity(), "可通过「转发到微信」将结果文档发送到您个人微信，保存和查看更方便！", "文件下载完成", "好的", false);
    }

    private void onDownloadError(ProgressDialogFragment progressDialog) {
        // Reached from the catch block after the partial file is deleted. The toast carries 1002
        // to tell it apart from a non-success response.
        if (progressDialog.isAdded()) {
            progressDialog.dismissAllowingStateLoss();
        }
        Toast.makeText(getActivity(), "[1002]文件缓存失败，无法预览或分享，稍后再试或联系管理员", Toast.LENGTH_SHORT).show();
    }

    private void performDownload(String url, File destination, ProgressDialogFragment progressDialog, ExecutorService executor) {
        // Runs on the executor thread. It makes a blocking OkHttp call, streams the body to
        // destination and hands each outcome back to the UI thread.
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(url).build();

        try (Response response = client.newCall(request).execute()) {
            // On a non-success status no output stream is opened, so no file is created and a
            // later tap tries the download again.
            if (response.isSuccessful()) {
                // Try-with-resources closes both streams before the success callback is posted, so
                // the file is complete when the user is told.
                try (InputStream is = response.body().byteStream();
                     OutputStream os = new FileOutputStream(destination)) {
                    byte[] buffer = new byte[2048];
                    int len;
                    // read returns -1 at end of stream. Only len bytes of each read are written,
                    // since a chunk can be shorter than the 2048-byte buffer.
                    while ((len = is.read(buffer)) != -1) {
                        os.write(buffer, 0, len);
                    }
                    os.flush();
                }
                runOnUiThread(() -> onDownloadSuccess(progressDialog));
            } else {
                runOnUiThread(() -> onDownloadFailed(progressDialog));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A copy cut off midway must not be taken for a downloaded file later.
            destination.delete();
            runOnUiThread(() -> onDownloadError(progressDialog));
        } finally {
            // Runs on success, failure and exception alike, ending the executor, which never
            // receives a second task.
            executor.shutdown();
        }
    }

    // 查看报告
    public void openFile(File file) {
        // A missing file is not downloaded here; the user gets the hint to download first.
        if (!file.exists()) {
            AppUtils.showAlert(getActivity(), getHintText(), "温馨提示", "好的", false);
            return;
        }

        Uri uri = FileProvider.getUriForFile(
                getActivity(),
                getActivity().getApplicationContext().getPackageName() + ".provider",
                file
        );

        logDebug("openFile  getAbsolutePath " + file.getAbsolutePath());

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The local name keeps no extension, so any document viewer (report, document or slides)
        // is offered, as for sharing.
        intent.setDataAndType(uri, "application/*");
        // Lets the receiving viewer read the content URI, which it could not open otherwise.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        try {
            // ActivityNotFoundException means no installed app handles ACTION_VIEW for this type.
            // It is shown as a toast rather than left uncaught.
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getActivity(), "没有应用可以打开这个文件", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logged on every resume, so each return to the page is recorded again.
        logOperation("pv_ps_常规订单记录页");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initData sets visibility on the layouts found in onCreateView, so it must run after the
        // view exists, as it does here.
        initData();
    }

    @Override
    public String getLogTag() {
        // Also serves as the tag passed to cancelAll in onDestroy.
        return CommonOrderListFragment.class.getName();
    }

    @Override
    public void initData() {

        // When requireLogin(true) returns false, no request is sent and the layouts keep their
        // inflated visibility.
        if (!requireLogin(true)) {
            return;
        }

        OrderListCallback listCbk = new OrderListCallback(getContext());

        // The orderType parameter is appended only when the host activity supplies a type.
        String url = AppConstants.baseUrl + "v1/common/order/list?userId=" + getUserId();

        if (getOrderType() != null) {
            url += "&orderType=" + getOrderType();
        }

        MapRequest req = new MapRequest(getActivity(), listCbk, listCbk, null, url, com.android.volley.Request.Method.GET);

        RequestManager.getInstance(getActivity()).add(req);

        // The loading state is set right after queueing. The callback later replaces it with the
        // list or the empty state.
        loadingLayout.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
    }


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.common_order_list_layout, container, false);

        scrollView = rootView.findViewById(R.id.scrollview);
        loadingLayout = rootView.findViewById(R.id.loading_layout);
        emptyLayout = rootView.findViewById(R.id.empty_layout);

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels requests queued under the tag from getLogTag when the fragment is destroyed.
        RequestManager.getInstance(getActivity()).cancelAll(getLogTag());
    }

}
