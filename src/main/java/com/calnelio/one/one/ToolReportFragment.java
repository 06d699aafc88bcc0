/*
 * Shows the user's check-order reports and a short daily recommendation list, fetching both with
 * Volley requests tagged by getLogTag so that onDestroy can cancel them together. onCreateView
 * binds the views, starts the loading animation and requests the daily list; onResume requests
 * check orders, and CheckOrderCallback either fills the report list through ReportListAdapter or
 * falls back to the sample entry. Each report row picks its buttons and click handlers from the
 * numeric status, and completed rows open dialogs whose grids lead to preview, download, open,
 * share or ordering screens. Downloads run on a single-thread executor with OkHttp into internal
 * storage, and open and share hand the stored zip to other apps through a FileProvider URI.
 */
package com.calnelio.one.one;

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
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.calnelio.one.R;
import com.calnelio.one.base.ReportStatusTipsActivity;
import com.calnelio.one.commonorder.CreateAIGCOrderActivity;
import com.calnelio.one.create.CreateAIGCReduceActivity;
import com.calnelio.one.reduction.ReductionActivity;
import com.calnelio.one.daily.DailyDetailActivity;
import com.calnelio.one.daily.DailyListActivity;
import com.calnelio.one.daily.DailyListFragment;
import com.calnelio.one.pay.ReportSpeedActivity;
import com.calnelio.one.promotion.MemberActActivity;
import com.calnelio.one.promotion.UnlockReportActActivity;
import com.calnelio.one.promotion.UnlockReportActActivityWXPay;
import com.calnelio.one.reduce.CreateMachineReduceActivity;
import com.calnelio.one.webview.PDFWebViewActivity;
import com.calnelio.one.webview.WebActivity;

import com.android.volley.VolleyError;

import app.network.MapRequest;

import app.callback.RawResponseCallback;

import app.common.AppConstants;
import app.common.AppUtils;
import app.common.HttpUtil;
import app.common.RequestManager;
import app.main.BaseFragment;
import app.main.ProgressDialogFragment;
import app.util.StringUtils;
import app.util.ListUtils;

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

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ToolReportFragment extends BaseFragment {

    /**
     * Set in onCreateView; setupMemberTitle and DailyListCallback read views through it, so both
     * depend on onCreateView having run first.
     */
    View rootView;
    /**
     * Filled by bindViews, except dailyLayout, which setupClickListeners binds; the network
     * callbacks switch sampleLayout, listLayout and dailyLayout between visible and gone.
     */
    LinearLayout dailyLayout, memberLayout, sampleLayout, listLayout, moreLayout, loadingLayout, resultListLayout;
    /**
     * Replaced by each successful daily-list response; the daily row click handler reads the
     * clicked row's "id" from it by position.
     */
    List<Map<String,Object>> dailyItems;
    DailyListFragment.DailyListAdapter dailyAdapter;

    /**
     * Read only in "more" mode, where it limits the check-order load to the first onResume; in the
     * tab every resume reloads.
     */
    boolean dataLoaded = false;

    /**
     * Never changed here, so loadDailyList is always asked for page 1.
     */
    int page = 1;

    LottieAnimationView loadingAnimation;


    /**
     * Replaces the layout's title and subtitle with preference values only when they are
     * non-empty; otherwise the layout text stays. The title is set first and then handed to
     * AppUtils.highlightPrice with the same string.
     */
    public void setupMemberTitle() {
        TextView textView = rootView.findViewById(R.id.title);
        String title = getPref("conf_member_title_report");
        if (StringUtils.isNotEmpty(title)) {
            textView.setText(title);
            AppUtils.highlightPrice(textView,title);
        }

        textView = rootView.findViewById(R.id.subTitle);
        String subTitle = getPref("conf_member_describe_report");
        if (StringUtils.isNotEmpty(subTitle)) {
            textView.setText(subTitle);
        }
    }

    /**
     * dailyLayout is bound here rather than in bindViews, so this must run before
     * DailyListCallback fires; onCreateView calls it before loadDailyList.
     */
    public void setupClickListeners(View rootView) {
        dailyLayout = rootView.findViewById(R.id.dailyLayout);
        dailyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), DailyListActivity.class);
                startActivity(intent);
            }
        });

        ListView dailyList = rootView.findViewById(R.id.dailyList);
        dailyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int itemPosition, long itemId) {
                Intent intent = new Intent(getContext(), DailyDetailActivity.class);
                Bundle bundle = new Bundle();
                // The row position indexes dailyItems, so the adapter must be built from this
                // same list.
                bundle.putString("id", dailyItems.get(itemPosition).get("id").toString());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    /**
     * With the "unlockReportSwitch" preference equal to "1", a report counts as viewable only when
     * its "isUnlockReport" value prints as "1"; a missing flag gives false. Any other switch value
     * makes every report viewable. Example: switch "1" and isUnlockReport 0 give false, so the
     * caller opens the unlock screen.
     */
    private boolean canViewReport(Map<String, Object> item) {
        if (getPref("unlockReportSwitch").equals("1")) {
            Object unlockReport = item.get("isUnlockReport");
            if (unlockReport != null) {
                String s = unlockReport.toString();
                return s.equals("1");
            }
        } else {
            return true;
        }
        return false;
    }

    /**
     * Picks one of two unlock activities from AppUtils.isWxpayEnabled and passes the report's id
     * as the "id" extra.
     */
    private void openUnlockReport(Map<String, Object> item,Context context) {
        Intent intent;
        if (AppUtils.isWxpayEnabled(getContext())) {
            intent = new Intent(context, UnlockReportActActivityWXPay.class);
        } else  {
            intent = new Intent(context, UnlockReportActActivity.class);
        }
        intent.putExtra("id", item.get("id").toString());
        startActivity(intent);

    }


    /**
     * Builds the preview dialog's grid: eight labels, or the first six when reduce is disabled.
     * The switch below maps positions to these labels by order, so cases 6 and 7 are reachable
     * only with reduce enabled, and reordering the labels means reordering the cases.
     */
    private void setupMoreGrid(View dialogView, Map<String,Object> item,  String title, Context context) {
        String[] filters = {"预览报告(免费)", "下载完整报告", "查看完整报告",
                "转发报告到微信", "AIGC检测(8.98元)", "人工客服专员", "专业降重(人工)", "智能降重(低至10%)"};

        if (!AppUtils.isReduceEnabled(getActivity())) {
            filters = new String[]{"预览报告(免费)", "下载完整报告", "查看完整报告",
                    "转发报告到微信", "AIGC检测(8.98元)", "人工客服专员"};
        }


        // One map per label under the key "text", which the from/to arrays bind to SBItemText in
        // report_more.
        List<Map<String, String>> dataList = new ArrayList<>();
        // 填充dataList
        for (int i = 0; i < filters.length; i++) {
            Map<String, String> itemMap = new HashMap<>();
            itemMap.put("text", filters[i]);
            dataList.add(itemMap);
        }

        // 设置SimpleAdapter的from和to数组
        String[] from = {"text"};
        int[] to = {R.id.SBItemText};
        SimpleAdapter simpleAdapter = new SimpleAdapter(getActivity(), dataList, R.layout.report_more, from, to);

        GridView gridView = dialogView.findViewById(R.id.gridView_more);

        gridView.setAdapter(simpleAdapter);


        // Uses the same naming as downloadReport, so open and share find the file a download
        // wrote. Example: id 42 with title "a/b" gives the prefix followed by "42a_b.zip".
        String fileName = zipFileName(item.get("id")+title);
        File file = new File(getActivity().getFilesDir(), fileName);


        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = null;
                // Cases that start their activity themselves return early; case 0's web branch and
                // case 5 only set intent and fall through to the shared start below, while cases 1
                // to 3 leave intent null and start nothing there.
                switch (position) {
                    case 0:
                        String rv = item.get("result").toString();
                        // A result URL containing this host string opens in WebActivity in web
                        // mode; any other result goes to the PDF viewer with the pdf file name,
                        // the id and the raw result.
                        if (rv.contains("report.paperyy.com")) {
                            intent = new Intent(context, WebActivity.class);
                            intent.putExtra(AppConstants.contentUrlKey, rv);
                            intent.putExtra(AppConstants.logInfoKey, "pv_ps_报告_预览报告");
                            intent.putExtra("title", "预览报告");
                            intent.putExtra(WebActivity.EXTRA_MODE, WebActivity.MODE_WEB);
                        } else{
                            intent = new Intent(context, PDFWebViewActivity.class);
                            intent.putExtra("fileName", pdfFileName(item.get("id")+title));
                            intent.putExtra("id", item.get("id").toString());
                            intent.putExtra("result", rv);
                            startActivity(intent);
                            return;
                        }
                        break;
                    // Cases 1 to 3 each check canViewReport first; a locked report routes to the
                    // unlock screen instead of the file action.
                    case 1:
                        if (!canViewReport(item)) {
                            openUnlockReport(item, context);
                        } else {
                            downloadReport(item, title);
                        }
                        break;
                    case 2:
                        if (!canViewReport(item)) {
                            openUnlockReport(item, context);
                        } else {
                            // The file was resolved when the grid was built; openFile shows the
                            // download prompt if nothing has been saved under that name yet.
                            openFile(file);
                        }
                        break;
                    case 3:
                        if (!canViewReport(item)) {
                            openUnlockReport(item, context);
                        } else {
                            shareFile(file);
                        }
                        break;
                    case 4:
                        intent = new Intent(context, CreateAIGCOrderActivity.class);
                        intent.putExtra("id", item.get("id").toString());
                        startActivity(intent);
                        return;
                    case 5:
                        intent = new Intent(context, ServiceActivity.class);
                        break;
                    case 6:
                        intent = new Intent(context, ReductionActivity.class);
                        intent.putExtra("id", item.get("id").toString());
                        startActivity(intent);
                        return;
                    case 7:
                        intent = new Intent(context, CreateMachineReduceActivity.class);
                        intent.putExtra("id", item.get("id").toString());
                        startActivity(intent);
                        return;
                }

                if (intent != null) {
                    startActivity(intent);
                }

            }

        });
    }


    /**
     * Builds the download dialog's grid: four labels, or the first two when reduce is disabled, so
     * cases 2 and 3 are reachable only with reduce enabled. Only case 3 passes the report id;
     * cases 0 and 2 open their screens without it.
     */
    private void setupCheckGrid(View dialogView, Map<String,Object> item, String title, Context context) {
        String[] filters = {"AIGC查重", "人工客服", "智能降AI", "专业降重"};

        if (!AppUtils.isReduceEnabled(getActivity())) {
            filters = new String[]{"AIGC查重", "人工客服"};
        }

        List<Map<String, String>> dataList = new ArrayList<>();
        // 填充dataList
        for (int i = 0; i < filters.length; i++) {
            Map<String, String> itemMap = new HashMap<>();
            itemMap.put("text", filters[i]);
            dataList.add(itemMap);
        }

        // 设置SimpleAdapter的from和to数组
        String[] from = {"text"};
        int[] to = {R.id.SBItemText};
        SimpleAdapter simpleAdapter = new SimpleAdapter(getActivity(), dataList, R.layout.report_more, from, to);

        GridView gridViewCheck = dialogView.findViewById(R.id.gridView_check);

        gridViewCheck.setAdapter(simpleAdapter);


        String fileName = zipFileName(item.get("id")+title);
        File file = new File(getActivity().getFilesDir(), fileName);

        gridViewCheck.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent;


                switch (position) {
                    case 0:
                        intent = new Intent(getActivity(), CreateAIGCOrderActivity.class);
                        startActivity(intent);
                        break;
                    case 1:
                        intent = new Intent(context, ServiceActivity.class);
                        startActivity(intent);
                        break;

                    case 2:
                        intent = new Intent(getActivity(), CreateAIGCReduceActivity.class);
                        startActivity(intent);
                        break;

                    case 3:
                        intent = new Intent(context, ReductionActivity.class);
                        intent.putExtra("id", item.get("id").toString());
                        startActivity(intent);
                        break;

                }

            }
        });

    }

    /**
     * Reads the download URL and the id from the item and derives the same zip name that
     * setupMoreGrid uses, so a finished download is found by open and share.
     */
    public void downloadReport(Map<String,Object> item, String title) {
        String fileUrl = item.get("downloadUrl").toString();
        String fileName = zipFileName(item.get("id")+title);

        logDebug("下载内容：" + "fileUrl: " + fileUrl + "fileName is " + fileName);

        File zipFile = new File(getActivity().getFilesDir(), fileName);
        // If a zip with this name is already in internal storage, the download is skipped and a
        // notice is shown. downloadToFile gives the zip its name only once it is complete.
        if (zipFile.exists()) {
            AppUtils.showAlert(getActivity(), "查重报告已下载！您可直接使用「查看完整报告」「转发报告到微信」查看详情，同时您也可以使用手机自带文件管理器查看。", "提示", "好的，我知道了", false);
        } else {
            // A fresh executor per download; downloadToFile shuts it down in its finally block
            // once the single task ends.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            // Hops to the UI thread because startDownload shows a DialogFragment before the work
            // is queued.
            getActivity().runOnUiThread(() -> startDownload(executor, fileUrl, zipFile));
        }
    }

    /**
     * The progress dialog is shown first and then passed into the background task, so whichever
     * outcome handler runs can dismiss it.
     */
    private void startDownload(ExecutorService executor, String fileUrl, File zipFile) {

        ProgressDialogFragment progressDialog = ProgressDialogFragment.newInstance(null);
        progressDialog.show(getParentFragmentManager(), "progressDialog");
        executor.execute(() -> downloadToFile(fileUrl, zipFile, progressDialog, executor));
    }

    /**
     * Runs on the executor thread and blocks on OkHttp's execute. A non-success HTTP status goes
     * to onDownloadFailed, any thrown exception (network or file) to onDownloadException, and a
     * complete copy to onDownloadSuccess; each handler is posted back to the UI thread. The
     * response is closed by try-with-resources.
     */
    private void downloadToFile(String fileUrl, File zipFile, ProgressDialogFragment progressDialog, ExecutorService executor) {
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(fileUrl)
                .build();

        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                // onDownloadFailed reads only the response's status message.
                runOnUiThread(() -> onDownloadFailed(progressDialog, response));

                return;
            }


            // 获取响应体的输入流
            InputStream inputStream = response.body().byteStream();
            // The body goes to a ".part" file that takes the zip's name only when complete, so a
            // broken download never counts as downloaded.
            File partFile = new File(zipFile.getPath() + ".part");
            // 创建文件输出流
            try (OutputStream outputStream = new FileOutputStream(partFile)) {
                // 设置缓冲区大小
                byte[] buffer = new byte[2048];
                // Copies 2048 bytes at a time; read returns -1 at the end of the body, which ends
                // the loop.
                int bytesRead;

                // 逐块读取和写入
                while ((bytesRead = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, bytesRead);
                }
                outputStream.flush();
                logDebug("缓存到本地： " + zipFile.getAbsolutePath());
            } finally {
                inputStream.close();
            }
            // Runs after the output stream is closed and the input stream closed in the finally
            // block.
            partFile.renameTo(zipFile);

            runOnUiThread(() -> onDownloadSuccess(progressDialog, zipFile));

        } catch (Exception e) {
            e.printStackTrace();
            runOnUiThread(() -> onDownloadException(progressDialog, e));

        } finally {
            // Shuts the executor down after every outcome; the handlers already posted to the UI
            // thread still run.
            executor.shutdown();
        }
    }

    /**
     * isAdded guards the dismiss so a dialog that is no longer attached is left alone.
     */
    private void onDownloadSuccess(ProgressDialogFragment progressDialog, File zipFile) {
        if (progressDialog.isAdded()) {
            progressDialog.dismiss();
        }
        Toast.makeText(getActivity(), "查重报告下载完成!", Toast.LENGTH_SHORT).show();
        logDebug("下载任务执行完成： " + zipFile.getAbsolutePath());
    }

    /**
     * Code 1001 in the toast marks an unsuccessful HTTP status, while onDownloadException uses
     * 1002 for thrown errors.
     */
    private void onDownloadFailed(ProgressDialogFragment progressDialog, Response response) {
        if (progressDialog.isAdded()) {
            progressDialog.dismiss();
        }
        Toast.makeText(getActivity(), "[1001]文件缓存失败，无法预览或分享，稍后再试或联系管理员", Toast.LENGTH_SHORT).show();
        logDebug("文件下载失败： " + response.message());
    }

    /**
     * Code 1002 marks an exception from the request or the file copy; the message is only logged.
     */
    private void onDownloadException(ProgressDialogFragment progressDialog, Exception e) {
        if (progressDialog.isAdded()) {
            progressDialog.dismiss();
        }
        Toast.makeText(getActivity(), "[1002]文件缓存失败，无法预览或分享，稍后再试或联系管理员", Toast.LENGTH_SHORT).show();
        logDebug("文件下载失败： " + e.getMessage());

    }

    /**
     * Builds the download dialog from report_download_dialog and fills its grid with
     * setupCheckGrid. The dialog_download label only closes the dialog, and the buy label, hidden
     * when reduce is disabled, opens CreateMachineReduceActivity with the report id.
     */
    private void showDownloadDialog(Map<String,Object> item, String title, Context context) {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(getActivity());
        View mView = getLayoutInflater().inflate(R.layout.report_download_dialog, null);

        TextView downloadTV = mView.findViewById(R.id.dialog_download);
        TextView buyTV = mView.findViewById(R.id.dialog_buy);

        if (!AppUtils.isReduceEnabled(getActivity())) {
            buyTV.setVisibility(View.GONE);
        }


        setupCheckGrid(mView,item,title,context);

        mBuilder.setView(mView);
        // The dialog is created before the listeners are attached so downloadTV's listener can
        // capture it to dismiss.
        final AlertDialog dialog = mBuilder.create();

        buyTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CreateMachineReduceActivity.class);
                intent.putExtra("id", item.get("id").toString());
                startActivity(intent);
            }
        });

        downloadTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Builds the preview dialog from report_preview_dialog with the grid from setupMoreGrid. The
     * member label opens MemberActActivity without closing the dialog; the share label only closes
     * it.
     */
    private void showPreviewDialog(Map<String,Object> item, String title, Context context) {


        AlertDialog.Builder mBuilder = new AlertDialog.Builder(getActivity());
        View mView = getLayoutInflater().inflate(R.layout.report_preview_dialog, null);

        TextView shareTV = mView.findViewById(R.id.dialog_share);
        TextView memberTV = mView.findViewById(R.id.dialog_member);

        setupMoreGrid(mView,item,title,context);


        mBuilder.setView(mView);
        final AlertDialog dialog = mBuilder.create();

        memberTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MemberActActivity.class);
                startActivity(intent);
            }
        });

        shareTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }


    /**
     * True only when the host activity is a ToolReportActivity whose getFrom returns "fromMore";
     * any other host gives false. onResume, loadCheckOrders and CheckOrderCallback all call it,
     * and each call logs the answer.
     */
    public boolean isFromMore() {
        boolean fromMore = false;
        FragmentActivity activity = getActivity();
        if (activity instanceof ToolReportActivity) {

            String from = ((ToolReportActivity) activity).getFrom();
            if (from.equals("fromMore")) {
                fromMore = true;
            }
        }
        if (fromMore) {
            logDebug("isFromMore  是的 ");
        } else {
            logDebug("isFromMore  不是的 ");
        }

        return fromMore;

    }

    /**
     * Sends the stored zip with ACTION_SEND and a chooser, using a FileProvider URI whose
     * authority is the package name plus ".provider"; with no file yet it shows the download
     * prompt instead.
     */
    private void shareFile(File zipFile) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("application/*");
        if (zipFile.exists()) {

            Uri shareUri = FileProvider.getUriForFile(getActivity(), getActivity().getApplicationContext().getPackageName() + ".provider", zipFile);
            shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
            startActivity(Intent.createChooser(shareIntent, "分享到"));

        } else {
            AppUtils.showAlert(getActivity(), "请先下载查重报告，点击「下载报告」功能按钮", "温馨提示", "好的，我知道了", false);
        }

    }


    /**
     * Replacing '/' with '_' keeps a slash in the id or title from acting as a path separator when
     * the name is joined to getFilesDir.
     */
    public String zipFileName(String baseName) {
        return "查重报告-ONE-" + baseName.replace('/', '_') + ".zip";
    }

    /**
     * Same scheme as zipFileName with a .pdf ending; the result is passed to PDFWebViewActivity as
     * "fileName".
     */
    public String pdfFileName(String baseName) {
        return "查重报告-ONE-" + baseName.replace('/', '_') + ".pdf";
    }

    /**
     * Adapter over the check-order list handed over by CheckOrderCallback; an item's id is just
     * its position.
     */
    private class ReportListAdapter extends BaseAdapter {

        List<Map<String, Object>> items;
        private final Context context;
        private final LayoutInflater inflater;

        public ReportListAdapter(Context context, List<Map<String, Object>> results) {
            items = results;
            inflater = LayoutInflater.from(context);
            this.context = context;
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

        /**
         * Inflates a new row on every call and sets it up from the item's "status": 999 expired, 4
         * deleted, 3 failed, 2 completed, 1 in progress. A missing status shows the unknown-state
         * text, and any other code leaves the status text empty.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = inflater.inflate(R.layout.report_item, null);
            ReportViewHolder holder = new ReportViewHolder();
            holder.titleText = view.findViewById(R.id.titleText);
            holder.reportIdText = view.findViewById(R.id.reportIdText);
            holder.statusText = view.findViewById(R.id.statusText);
            holder.previewButton = view.findViewById(R.id.preview);
            holder.shareButton = view.findViewById(R.id.share);
            holder.downloadButton = view.findViewById(R.id.download);
            holder.statusButton = view.findViewById(R.id.status);
            holder.timeText = view.findViewById(R.id.timeText);
            holder.itemLayout = view.findViewById(R.id.item);


            final String title = items.get(position).get("title").toString();
            String id = items.get(position).get("id").toString();

            holder.titleText.setText(title);
            holder.timeText.setText(items.get(position).get("createTime").toString());
            holder.reportIdText.setText(AppUtils.toPrefixedId(id));

            String statusString;
            Object s = items.get(position).get("status");

            // Applies to every status, so the preview button is hidden on all rows when reduce is
            // disabled.
            if (!AppUtils.isReduceEnabled(getActivity())) {
                holder.previewButton.setVisibility(View.GONE);
            }

            if (s == null) {
                statusString = "未知状态";
            } else {
                // The expired, deleted and failed cases disable the three action buttons and make
                // a tap on the row explain why.
                switch (Integer.valueOf(s.toString())) {
                    case 999:
                        statusString = "已过期";
                        disableActions(holder);
                        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AppUtils.showAlert(context, "查重报告已过期!", "提示", "好的", false);
                            }
                        });
                        break;
                    case 4:
                        statusString = "已删除";
                        disableActions(holder);
                        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AppUtils.showAlert(context, "您的查重订单已删除，无法支持相关操作!", "提示", "好的", false);
                            }
                        });
                        break;
                    case 3:
                        statusString = "任务异常";
                        disableActions(holder);
                        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AppUtils.showAlert(context, "抱歉，您的查重订单未能执行成功，请检查标题和查重文本中是否有特殊字符，如有大量特殊字符系统可能查重失败，请重新提交查重!", "任务异常", "好的", false);
                            }
                        });
                        break;
                    case 2:
                        statusString = "已完成";
                        holder.statusText.setTextColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
                        showCompletedButtons(holder);

                        // Repeated because showCompletedButtons has just made the preview button
                        // visible again.
                        if (!AppUtils.isReduceEnabled(getActivity())) {
                            holder.previewButton.setVisibility(View.GONE);
                        }

                        // On completed rows the preview button opens CreateMachineReduceActivity
                        // with the row's id.
                        holder.previewButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(context, CreateMachineReduceActivity.class);
                                intent.putExtra("id", id);
                                startActivity(intent);
                            }
                        });


                        holder.shareButton.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // The share button opens the preview dialog and the download
                                // button the download dialog; both look the item up by position
                                // when tapped.
                                showPreviewDialog(items.get(position), title, getContext());
                            }
                        });
                        holder.downloadButton.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                showDownloadDialog(items.get(position), title, getContext());
                            }
                        });
                        break;
                    case 1:
                        statusString = "进行中";

                        // Hides preview and download and shows the status button; the row and the
                        // share button both open the status tips screen with the delay tip, and
                        // the status button opens ReportSpeedActivity.
                        showProcessingButtons(holder);
                        holder.itemLayout.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getActivity(), ReportStatusTipsActivity.class);
                                intent.putExtra("tips", AppConstants.reportDelayTip);
                                intent.putExtra("title", title);
                                startActivity(intent);
                            }
                        });

                        holder.shareButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getActivity(), ReportStatusTipsActivity.class);
                                intent.putExtra("tips", AppConstants.reportDelayTip);
                                intent.putExtra("title", title);
                                startActivity(intent);
                            }
                        });
                        holder.statusButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getActivity(), ReportSpeedActivity.class);
                                startActivity(intent);
                            }
                        });
                        break;

                    default:
                        // TextView shows a null text as empty, so an unlisted status code leaves
                        // the status blank.
                        statusString = null;
                }
            }

            holder.statusText.setText(statusString);

            return view;
        }
    }

    /**
     * Leaves statusButton untouched; only the three report actions are disabled.
     */
    private void disableActions(ReportViewHolder holder) {
        disableButton(holder.previewButton);
        disableButton(holder.shareButton);
        disableButton(holder.downloadButton);
    }

    /**
     * Turns off clicks and gives the disabled background and text colour, so the button looks and
     * acts disabled.
     */
    private void disableButton(TextView button) {

        button.setEnabled(false);
        button.setBackgroundResource(R.drawable.button_background_round_disabled);
        button.setTextColor(ContextCompat.getColor(getContext(), R.color.success_stroke_color));

    }

    /**
     * Shows preview and download and hides the status button; the share button keeps its layout
     * visibility.
     */
    private void showCompletedButtons(ReportViewHolder holder) {
        holder.previewButton.setVisibility(View.VISIBLE);
        holder.downloadButton.setVisibility(View.VISIBLE);
        holder.statusButton.setVisibility(View.GONE);
    }

    /**
     * The buttons are disabled as well as hidden.
     */
    private void showProcessingButtons(ReportViewHolder holder) {

        disableButton(holder.previewButton);
        disableButton(holder.downloadButton);
        holder.previewButton.setVisibility(View.GONE);
        holder.downloadButton.setVisibility(View.GONE);
        holder.statusButton.setVisibility(View.VISIBLE);

    }

    /**
     * Opens the stored zip with ACTION_VIEW and the zip MIME type through a FileProvider URI,
     * granting the receiving app read access. If no app handles it a toast says so; with no file
     * yet it shows the download prompt.
     */
    public void openFile(File zipFile) {
        if (zipFile.exists()) {
            Uri zipUri = FileProvider.getUriForFile(getActivity(), getActivity().getApplicationContext().getPackageName() + ".provider", zipFile);
            logDebug("openFile  getAbsolutePath " + zipFile.getAbsolutePath());
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(zipUri, "application/zip");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getActivity(), "没有应用可以打开这个文件", Toast.LENGTH_SHORT).show();
            }
        } else {
            AppUtils.showAlert(getActivity(), "请先下载查重报告，点击「下载报告」功能按钮", "温馨提示", "好的，我知道了", false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_tool_report, container, false);

        FragmentActivity activity = getActivity();


        // 获取Activity的ActionBar
        AppCompatActivity appCompatActivity = (AppCompatActivity) activity;


        ActionBar actionBar = appCompatActivity.getSupportActionBar();
        // The cast and the hide need the host to be an AppCompatActivity with a support action
        // bar.
        actionBar.hide();

        // Views are bound and click handlers set before loadDailyList, because its callback uses
        // dailyLayout and rootView.
        bindViews(rootView);

        setupMemberTitle();
        setupClickListeners(rootView);
        loadDailyList(page, new DailyListCallback());


        return rootView;
    }

    /**
     * listLayout is bound to R.id.resultList, while resultListLayout is a separate view that only
     * "more" mode makes visible.
     */
    public void bindViews(View rootView) {
        sampleLayout = rootView.findViewById(R.id.sampleLayout);
        moreLayout = rootView.findViewById(R.id.moreLayout);
        resultListLayout = rootView.findViewById(R.id.resultListLayout);

        listLayout = rootView.findViewById(R.id.resultList);


        loadingLayout = rootView.findViewById(R.id.loadingLayout);
        memberLayout = rootView.findViewById(R.id.memberLayout);

        memberLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MemberActActivity.class);
                logOperation("pv_click_报告_开通会员");
                startActivity(intent);
            }
        });

        // The member entry is hidden when the member product is disabled.
        if(!AppUtils.isMemberProductEnabled(getContext())) {
            memberLayout.setVisibility(View.GONE);
        }

        loadingAnimation = rootView.findViewById(R.id.loadingAnimation);
        // The loading animation stays until CheckOrderCallback hides it on a response or an error.
        showLoading(loadingAnimation, true, loadingLayout);

        // Opens another ToolReportActivity marked "fromMore", whose fragment then asks for 20
        // orders per page instead of 2.
        moreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ToolReportActivity.class);
                intent.putExtra("from", "fromMore");
                startActivity(intent);
            }
        });

        sampleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), WebActivity.class);
                intent.putExtra(AppConstants.contentUrlKey, AppConstants.reportDemoUrl);
                intent.putExtra(AppConstants.logInfoKey, "pv_ps_论文查重报告示例(wv)来自报告Tab");
                intent.putExtra("title", "查重报告示例");
                intent.putExtra(WebActivity.EXTRA_MODE, WebActivity.MODE_WEB);
                startActivity(intent);
            }
        });


    }


    /**
     * In "more" mode check orders load on the first resume only; in the tab they reload on every
     * resume. Both paths request page 1.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (isFromMore()) {
            if (!dataLoaded) {
                loadCheckOrders(1, new CheckOrderCallback());
                logOperation("pv_ps_报告tab(报告列表)");
                dataLoaded = true;
            }
        } else {
            loadCheckOrders(1, new CheckOrderCallback());
            logOperation("pv_ps_报告tab(报告列表)");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Both request kinds are tagged with getLogTag, so this cancels the daily list and the
        // check-order requests alike.
        super.onDestroy();
        // 取消本页面发出的请求
        RequestManager.getInstance(getActivity()).cancelAll(getLogTag());
    }

    /**
     * Left empty without a super call; all setup happens in onCreateView.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    @Override
    public String getLogTag() {
        return ToolReportFragment.class.getName();
    }

    /**
     * Requests daily items for the given page, 7 per page, for types 6, 7 and 8; the callback
     * serves as both success and error listener. Example: page 1 adds "pageNum=1" and the user id
     * to the base URL.
     */
    public void loadDailyList(int pageNo, RawResponseCallback c) {
        String url = AppConstants.dailyRecommendUrl + "pageNum=" + pageNo + "&userId=" + getUserId() + "&pageSize=7&typeList=6,7,8";
        com.android.volley.Request<Map<String, Object>> r = new MapRequest(getContext(), c, c, null, url, com.android.volley.Request.Method.GET);
        r.setTag(getLogTag());
        RequestManager.getInstance(getContext()).add(r);

    }

    /**
     * Asks for 20 orders per page in "more" mode and 2 in the tab. Example in the tab:
     * "...mine?userId=U&pageNum=1&pageSize=2".
     */
    public void loadCheckOrders(int pageNo, CheckOrderCallback c) {
        String url = AppConstants.baseUrl + "v4/one/checkOrder/mine?userId=" + getUserId();

        if (isFromMore()) {
            url = url + "&" + "pageNum" + "=" + pageNo + "&pageSize=20";
        } else {
            url = url + "&" + "pageNum" + "=" + pageNo + "&pageSize=2";
        }

        com.android.volley.Request<Map<String, Object>> r = new MapRequest(getActivity(), c, c, null, url, com.android.volley.Request.Method.GET);
        r.setTag(getLogTag());
        RequestManager.getInstance(getActivity()).add(r);
    }


    /**
     * Hides the loader in both outcomes and then shows either the report list or the sample entry.
     */
    public class CheckOrderCallback implements com.android.volley.Response.Listener<Map<String, Object>>, com.android.volley.Response.ErrorListener {
        Toast toast;


        @Override
        public void onErrorResponse(VolleyError error) {
            // As for a failed status: the loader is hidden and the sample report entry is shown.
            showLoading(loadingAnimation, false, loadingLayout);
            sampleLayout.setVisibility(View.VISIBLE);
            listLayout.setVisibility(View.GONE);
            toast = Toast.makeText(getActivity(), "[CODE 1001]网络请求失败，请稍后重试！", Toast.LENGTH_SHORT);
            toast.show();
        }

        @Override
        public void onResponse(Map<String, Object> response) {

            showLoading(loadingAnimation, false, loadingLayout);

            // Status "1" with a non-empty list shows the list and returns. Status "1" with an
            // empty list falls through to the sample entry without a toast; any other status
            // toasts the "data" value, or "null", and then shows the sample entry.
            if (response.get("status") != null && "1".equals(response.get("status").toString())) {
                // 直接展示论文列表
                List<Map<String, Object>> checkOrderList = HttpUtil.getList(response);
                if (ListUtils.isNotEmpty(checkOrderList)) {
                    sampleLayout.setVisibility(View.GONE);
                    listLayout.setVisibility(View.VISIBLE);

                    // Looked up in the activity's view hierarchy rather than rootView; if it is
                    // not found, the list layout is shown with no adapter set.
                    ListView listView = getActivity().findViewById(R.id.report_list);
                    if (listView != null) {
                        listView.setVisibility(View.VISIBLE);
                        listView.setAdapter(new ReportListAdapter(getActivity(), checkOrderList));

                        // In "more" mode the entry that opens more reports is hidden and the
                        // result list layout is shown.
                        if (isFromMore()) {
                            moreLayout.setVisibility(View.GONE);
                            resultListLayout.setVisibility(View.VISIBLE);
                        }
                    }

                    return;
                }
            } else {
                String errorString;
                if (response.get("data") == null) {
                    errorString = "null";
                } else {
                    errorString = response.get("data").toString();
                }
                toast = Toast.makeText(getActivity(), errorString, Toast.LENGTH_SHORT);
                toast.show();
            }

            sampleLayout.setVisibility(View.VISIBLE);
            listLayout.setVisibility(View.GONE);


        }


    }

    /**
     * Shows the daily list only on status "1" with a non-empty list; otherwise dailyLayout is
     * hidden. A network error only shows a toast and leaves its visibility unchanged.
     */
    public class DailyListCallback extends RawResponseCallback {
        Toast toast;


        @Override
        public void onErrorResponse(VolleyError error) {
            toast = Toast.makeText(getContext(), "网络请求失败，请重试", Toast.LENGTH_SHORT);
            toast.show();
        }

        @Override
        public void onResponse(Map<String, Object> response) {
            if (response.get("status") != null && "1".equals(response.get("status").toString())) {
                // 直接展示论文列表
                dailyItems = HttpUtil.getList(response);
                if (ListUtils.isNotEmpty(dailyItems)) {


                    dailyLayout.setVisibility(View.VISIBLE);

                    ListView dailyList = rootView.findViewById(R.id.dailyList);

                    dailyList.setVisibility(View.VISIBLE);

                    // A new adapter is built on each successful response, using the row layout
                    // activity_list_daily_item.
                    dailyAdapter = new DailyListFragment.DailyListAdapter(getContext(), dailyItems, R.layout.activity_list_daily_item);
                    dailyList.setAdapter(dailyAdapter);
                } else {

                    dailyLayout.setVisibility(View.GONE);
                }
            } else {
                dailyLayout.setVisibility(View.GONE);

            }

        }

    }


    /**
     * Holds one row's view references while getView sets that row up; a new holder is made for
     * each call and is not stored on the view.
     */
    public final class ReportViewHolder {
        public TextView titleText;
        public TextView reportIdText;
        public TextView statusText;
        public TextView shareButton;
        public TextView downloadButton;
        public TextView statusButton;
        public TextView previewButton;
        public TextView timeText;
        public LinearLayout itemLayout;
    }


}
