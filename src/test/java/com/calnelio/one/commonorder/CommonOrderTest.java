/*
 * Tests the common order flow under Robolectric. Five creation screens are handed a picked Word
 * file through a document-picker result and submitted; they open CommonOrderPayActivity, or
 * WebActivity in pay mode when switch_wxpay is "0". The pay page's payment check runs after a
 * pause and resume, OrderRecordsActivity shows rows and a per-row action dialog for download, open
 * and share, and the AIGC reduce page shows configured text. setUp resets the ApiServer, saves
 * user 7 and switch_wxpay "1", and clears FileProvider's cached roots, so each test starts from
 * the same state. Several tests hold a server route on a latch, destroy the screen mid-request,
 * release the latch and use crashesDuring to require that no other thread threw.
 */
package com.calnelio.one.commonorder;

import static com.calnelio.one.TestSupport.crashesDuring;
import static com.calnelio.one.TestSupport.forgetFileProviderRoots;
import static com.calnelio.one.TestSupport.freshServer;
import static com.calnelio.one.TestSupport.threadOf;
import static com.calnelio.one.TestSupport.waitDone;
import static com.calnelio.one.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.calnelio.one.R;
import com.calnelio.one.fanyi.CreateFileFanyiActivity;
import com.calnelio.one.webview.WebActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.common.AppConstants;
import app.common.AppUtils;
import stub.server.ApiServer;
import stub.server.OrderRoutes;

@RunWith(RobolectricTestRunner.class)
public class CommonOrderTest {

    /**
     * Set again by setUp before each test, and never shared across tests.
     */
    private Context context;
    private ApiServer server;
    private OrderRoutes orders;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        server = freshServer();
        orders = server.module(OrderRoutes.class);
        // User 7 is the logged-in user; the orders added for user 8 must never appear in the
        // records.
        AppUtils.savePref("id", "7", context);
        // "1" selects the CommonOrderPayActivity branch after submit;
        // theWebPayBranchWhenWxpayIsOff overrides it with "0".
        AppUtils.savePref("switch_wxpay", "1", context);
        forgetFileProviderRoots();
    }

    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs the work the click posted, so callers can check the next started activity
        // right away.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Hands the screen a picked file as the document picker does: a file Uri in an OK result. */
    private void pick(Activity activity, String name) throws Exception {
        File file = new File(context.getExternalFilesDir(null), name);
        // The content is only short UTF-8 text, not a real Word document; the screens are tested
        // on the file name they are given.
        Files.write(file.toPath(), "论文正文".getBytes("UTF-8"));
        Uri uri = Uri.fromFile(file);
        // The click must start an activity for result, or reading .intent below throws a
        // NullPointerException.
        activity.findViewById(R.id.layout_upload).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(uri));
    }

    private Activity submit(Class<? extends Activity> screen, String name) throws Exception {
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        pick(activity, name);
        // The PPT screen refuses to submit without an education level. rb_education_2 is expected
        // to send "本科", as the main test checks on its second createOrder call.
        if (screen == CreatePPTOrderActivity.class) {
            ((RadioButton) activity.findViewById(R.id.rb_education_2)).setChecked(true);
        }
        activity.findViewById(R.id.btn_submit).performClick();
        return activity;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String alert() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Returns null instead of throwing when no dialog has been shown, so waitFor conditions
        // built on equals stay false until one appears.
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void eachScreenUploadsAWordFileAndOpensThePayPage() throws Exception {
        // Each screen is paired with the orderType the server should store for its order: AIGC 1,
        // PPT 3, correction 2, format 4, file translation 5.
        Object[][] screens = {{CreateAIGCOrderActivity.class, "1"}, {CreatePPTOrderActivity.class, "3"},
                {CreateCorrectOrderActivity.class, "2"}, {CreateFormatOrderActivity.class, "4"}, {CreateFileFanyiActivity.class, "5"}};
        for (Object[] s : screens) {
            @SuppressWarnings("unchecked")
            Activity activity = submit((Class<? extends Activity>) s[0], "paper.docx");
            // The upload and order creation finish asynchronously, so this waits, pumping the main
            // looper, until the pay page has been started.
            waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(CommonOrderPayActivity.class.getName(), next.getComponent().getClassName());
            Map<String, Object> order = orders.order(next.getStringExtra("orderId"));
            assertEquals(s[1], order.get("orderType"));
            assertEquals("paper.docx", order.get("fileName"));
            // The creation screen finishes itself once it has opened the pay page.
            assertTrue(activity.isFinishing());
        }
        assertEquals(5, server.callsTo("v1/common/order/createOrder").size());
        // Calls are in screen order, so index 1 is the PPT screen's call.
        assertEquals("本科", server.callsTo("v1/common/order/createOrder").get(1).param("education"));
    }

    @Test
    public void theWebPayBranchWhenWxpayIsOff() throws Exception {
        AppUtils.savePref("switch_wxpay", "0", context);
        Activity activity = submit(CreateCorrectOrderActivity.class, "paper.doc");
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        // The only stored order's payUrl is handed to WebActivity under contentUrlKey. This branch
        // calls v1/common/order/create, not createOrder.
        assertEquals(orders.orders.get(0).get("payUrl"), next.getStringExtra(AppConstants.contentUrlKey));
        assertEquals(WebActivity.MODE_PAY, next.getIntExtra(WebActivity.EXTRA_MODE, 0));
        assertEquals(1, server.callsTo("v1/common/order/create").size());
        assertTrue(server.callsTo("v1/common/order/createOrder").isEmpty());
    }

    @Test
    public void uploadRulesWordFilesOnlyAFileAndAnEducationForPpt() throws Exception {
        Activity ppt = Robolectric.buildActivity(CreatePPTOrderActivity.class).setup().get();
        ppt.findViewById(R.id.btn_submit).performClick();
        // Submitting with no file shows the missing-document alert first; after a file is picked,
        // the education alert comes next.
        assertEquals("请您选择要上传的论文文档，否则我们无法为您提供该服务", alert());
        pick(ppt, "paper.docx");
        ppt.findViewById(R.id.btn_submit).performClick();
        assertEquals("订单提交失败，请您选择学历!", alert());

        Activity aigc = Robolectric.buildActivity(CreateAIGCOrderActivity.class).setup().get();
        aigc.findViewById(R.id.layout_upload).performClick();
        Intent picker = shadowOf(aigc).getNextStartedActivityForResult().intent;
        // The picker is limited to the .doc and .docx MIME types. pick still hands over a .pdf, so
        // the screen's own name check is what is tested here.
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        assertEquals(List.of("application/msword", "application/vnd.openxmlformats-officedocument.wordprocessingml.document"),
                List.of(picker.getStringArrayExtra(Intent.EXTRA_MIME_TYPES)));
        pick(aigc, "paper.pdf");
        aigc.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> "仅支持Word文档(.doc/.docx)，请重新选择!".equals(alert()));
        // A rejected file creates no order and leaves submit enabled for another try.
        assertTrue(orders.orders.isEmpty());
        assertTrue(aigc.findViewById(R.id.btn_submit).isEnabled());
    }

    @Test
    public void payPageShowsTheOrderAndLaunchingPayLeavesItUnpaid() {
        String id = orders.add("7", "1", "paper.docx", 2048, "");
        Activity pay = Robolectric.buildActivity(CommonOrderPayActivity.class,
                new Intent().putExtra("orderId", id)).setup().get();
        // The button becomes enabled only once the order details have loaded, so this waits before
        // reading the texts.
        waitFor(() -> pay.findViewById(R.id.pay_cmtimager_button).isEnabled());
        assertEquals("订单类型：AIGC检测", text(pay, R.id.orderTypeText));
        assertEquals("订单说明：AIGC检测：paper.docx", text(pay, R.id.serviceDescribeText));
        assertEquals("订单日期：" + orders.order(id).get("createTime"), text(pay, R.id.orderCreateTimeText));
        // The prices shown come from the order's type, "1", which is AIGC.
        assertEquals("您需支付 9.9 元 (原价：19.9元/篇)", text(pay, R.id.priceText));
        assertEquals("点击立即支付(9.9元)", text(pay, R.id.pay_cmtimager_button));

        pay.findViewById(R.id.pay_cmtimager_button).performClick();
        assertEquals(id, AppUtils.getStringPref("WXPAYCommonOrderId", context));
        // Launching payment only saves the order id in WXPAYCommonOrderId; payStatus stays 0
        // because nothing has marked the order paid.
        assertEquals(0, orders.order(id).get("payStatus"));
    }

    @Test
    public void returnFromPayAsksTheServerPaidOrUnpaid() {
        String id = orders.add("7", "2", "paper.docx", 2048, "");
        var controller = Robolectric.buildActivity(CommonOrderPayActivity.class, new Intent().putExtra("orderId", id)).setup();
        Activity pay = controller.get();
        AppUtils.savePref("WXPAYCommonOrderId", id, context);
        AppUtils.savePref("wxpay_code", "0", context);
        // The check runs on resume when WXPAYCommonOrderId names this order and wxpay_code is "0".
        // idleFor advances the looper clock five seconds so delayed posts run.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitFor(() -> "您的订单未支付，可尝试重新发起支付(如已付款，请勿重复支付，可返回订单列表核实订单状态)".equals(alert()));
        // Confirming the unpaid alert leads to OrderRecordsActivity.
        confirm();
        assertEquals(OrderRecordsActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());

        orders.markPaid(id);
        // Saved again so the second resume meets the same prefs as the first.
        AppUtils.savePref("wxpay_code", "0", context);
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
        Intent tips = shadowOf(pay).getNextStartedActivity();
        assertEquals(CommonOrderTipsActivity.class.getName(), tips.getComponent().getClassName());
        assertEquals("101", tips.getStringExtra("source"));
        // The order number is "8000" followed by the id; for example, id "12" is shown as
        // "800012".
        assertEquals("8000" + id, tips.getStringExtra("orderNo"));
        assertEquals("支付成功", Robolectric.buildActivity(CommonOrderTipsActivity.class, tips).setup().get().getTitle());
    }

    /**
     * Waits on the adapter's count, not on laid-out children, so rows are built through getView
     * when they are needed.
     */
    private GridView records(Intent open, int rows) {
        Activity records = Robolectric.buildActivity(OrderRecordsActivity.class, open).setup().get();
        GridView grid = records.findViewById(R.id.gridview);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == rows);
        return grid;
    }

    private static View row(GridView grid, int position) {
        // Builds a fresh row for position, with no recycled view, and clicks it. The returned view
        // shows that position's data.
        View row = grid.getAdapter().getView(position, null, grid);
        grid.performItemClick(row, position, position);
        shadowOf(Looper.getMainLooper()).idle();
        return row;
    }

    private static Intent started(View view) {
        // The view's context must be the Activity itself, or the cast fails.
        return shadowOf((Activity) view.getContext()).getNextStartedActivity();
    }

    @Test
    public void recordsOfATypeOpenThePayPageOrDownloadOpenAndShareTheResult() {
        String unpaid = orders.add("7", "1", "a.docx", 1024, "");
        String paid = orders.add("7", "1", "b.docx", 1024, "");
        orders.add("7", "2", "c.docx", 1024, "");
        orders.add("8", "1", "d.docx", 1024, "");
        orders.markPaid(paid);
        // The AIGC button opens the records with orderType "1" and its title. That filters out the
        // type 2 order and user 8's order, leaving two rows.
        Activity tool = Robolectric.buildActivity(com.calnelio.one.one.ToolOrderActivity.class).setup().get();
        tool.findViewById(R.id.aigcOrderBtn).performClick();
        Intent open = shadowOf(tool).getNextStartedActivity();
        assertEquals("1", open.getStringExtra("orderType"));
        assertEquals("AIGC检测", open.getStringExtra("title"));
        GridView grid = records(open, 2);

        // Position 1 is the unpaid a.docx, added first, so the paid b.docx is at position 0.
        // Clicking the unpaid row opens the pay page with its id.
        View row = row(grid, 1);
        assertEquals("a.docx", ((TextView) row.findViewById(R.id.order_name)).getText().toString());
        assertEquals("9.9", ((TextView) row.findViewById(R.id.report_item_price)).getText().toString());
        assertEquals("8000" + unpaid, ((TextView) row.findViewById(R.id.report_item_orderno)).getText().toString());
        assertEquals("AIGC检测", ((TextView) row.findViewById(R.id.report_item_type)).getText().toString());
        assertEquals("待支付", ((TextView) row.findViewById(R.id.report_item_status)).getText().toString());
        assertEquals(unpaid, started(grid).getStringExtra("orderId"));

        row(grid, 0);
        // The action dialog's grid is download at 0, open at 1 and share at 2. Opening before any
        // download gives the download-first alert.
        AlertDialog actions = ShadowAlertDialog.getLatestAlertDialog();
        GridView grid2 = actions.findViewById(R.id.grid_actions);
        grid2.performItemClick(null, 1, 1);
        assertEquals("请先下载报告，点击「下载报告」按钮", alert());
        grid2.performItemClick(null, 0, 0);
        waitFor(() -> "可通过「转发到微信」将结果文档发送到您个人微信，保存和查看更方便！".equals(alert()));
        // The download is saved under a name starting with "ONE-", the order type and the order
        // id, and exactly one such file must exist.
        File[] saved = context.getFilesDir().listFiles((d, n) -> n.startsWith("ONE-1-" + paid));
        assertEquals(1, saved.length);
        grid2.performItemClick(null, 1, 1);
        Intent view = started(grid);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content://com.calnelio.one.provider/files/" + saved[0].getName(), view.getData().toString());
        grid2.performItemClick(null, 2, 2);
        // Share is wrapped in a chooser, with the same content Uri that open used.
        Intent share = started(grid).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(view.getData(), share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void rowStatesAndAFailedDownload() {
        String done = orders.add("7", "3", "ppt.docx", 1024, "本科");
        orders.markPaid(done);
        String handling = orders.add("7", "1", "a.docx", 1024, "");
        // orderStatus 2 and 4 put the rows in the handling and failed states. The paid PPT order
        // is the finished one.
        orders.order(handling).putAll(Map.of("orderStatus", 2, "orderStatusValue", "处理中"));
        String failed = orders.add("7", "2", "b.docx", 1024, "");
        orders.order(failed).putAll(Map.of("orderStatus", 4, "orderStatusValue", "处理失败"));
        // the pay page opens the records with no type: all of the user's orders
        GridView grid = records(new Intent(), 3);

        // The newest order comes first: failed at 0, handling at 1, done at 2. The handling row
        // shows its note and opens the tips page with source "102".
        View row = row(grid, 1);
        assertEquals(View.VISIBLE, row.findViewById(R.id.order_handling_layout).getVisibility());
        Intent tips = started(grid);
        assertEquals(CommonOrderTipsActivity.class.getName(), tips.getComponent().getClassName());
        assertEquals("102", tips.getStringExtra("source"));
        row = row(grid, 0);
        assertEquals(View.GONE, row.findViewById(R.id.order_handling_layout).getVisibility());
        // The failed row hides the handling note and shows the error alert instead.
        assertEquals("您的订单处理异常，请联系客服人工处理!", alert());

        // With its stored result removed, the done order's download fails with code 1001 and
        // leaves no "ONE-" file.
        orders.results.remove(done);
        row(grid, 2);
        ((GridView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.grid_actions)).performItemClick(null, 0, 0);
        waitFor(() -> "[1001]文件缓存失败，无法预览或分享，稍后再试或联系管理员".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, context.getFilesDir().listFiles((d, n) -> n.startsWith("ONE-")).length);
    }

    @Test
    public void aigcReduceShowsTheConfiguredTextAndTheContactLink() {
        AppUtils.savePref("AIGCReduceDescribe", "AIGC降重：30%档 19.98元", context);
        AppUtils.savePref("companyWechatSwitch", "1", context);
        Activity page = Robolectric.buildActivity(com.calnelio.one.create.CreateAIGCReduceActivity.class).setup().get();
        // The page shows the AIGCReduceDescribe pref text as it is. companyWechatSwitch "1" shows
        // submit, which loads weixinServiceUrl8 into the page's WebView; "0" hides submit.
        assertEquals("AIGC降重：30%档 19.98元", text(page, R.id.desc1));
        page.findViewById(R.id.submit).performClick();
        assertEquals(AppConstants.weixinServiceUrl8, shadowOf((WebView) page.findViewById(R.id.wv)).getLastLoadedUrl());

        AppUtils.savePref("companyWechatSwitch", "0", context);
        page = Robolectric.buildActivity(com.calnelio.one.create.CreateAIGCReduceActivity.class).setup().get();
        assertEquals(View.GONE, page.findViewById(R.id.submit).getVisibility());
    }

    @Test
    public void aDocumentGoneBeforeSubmitFailsTheUploadAndLeavesSubmitOn() throws Exception {
        Activity activity = Robolectric.buildActivity(CreateAIGCOrderActivity.class).setup().get();
        pick(activity, "paper.docx");
        // The file is deleted after it was picked, so the upload fails before any order is created
        // and submit stays enabled.
        new File(context.getExternalFilesDir(null), "paper.docx").delete();
        activity.findViewById(R.id.btn_submit).performClick();
        assertEquals("Upload failed", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.findViewById(R.id.btn_submit).isEnabled());
        assertTrue(server.callsTo("v1/common/order/createOrder").isEmpty());
    }

    @Test
    public void leavingWhileTheUploadRunsThenAReplyThatIsNotJsonCrashesNothing() throws Exception {
        CountDownLatch left = new CountDownLatch(1);
        // This route holds the createOrder reply until the latch is released, or for ten seconds,
        // and then answers with HTML instead of JSON.
        server.route("v1/common/order/createOrder", call -> {
            left.await(10, TimeUnit.SECONDS);
            return new ApiServer.Raw("text/html", "<html>维护中</html>".getBytes(StandardCharsets.UTF_8));
        });
        List<Throwable> crashes = crashesDuring(() -> {
            var create = Robolectric.buildActivity(CreateAIGCOrderActivity.class).setup();
            pick(create.get(), "paper.docx");
            create.get().findViewById(R.id.btn_submit).performClick();
            // Waits until the server has recorded the call, so the upload thread exists when it is
            // looked up by name or stack.
            waitFor(() -> !server.callsTo("v1/common/order/createOrder").isEmpty());
            Thread upload = threadOf("OkHttp http");
            create.pause().stop().destroy();
            left.countDown();
            // Waits until the upload thread has ended or gone back to its pool, so a throw from
            // handling the reply would be collected.
            waitDone(upload);
            return null;
        });
        assertEquals(List.of(), crashes);
    }

    @Test
    public void aStatusReplyWithoutPayStatusCountsAsUnpaid() {
        String id = orders.add("7", "1", "paper.docx", 2048, "");
        // Without payStatus in the stored order, the status reply lacks the field and is expected
        // to count as unpaid.
        orders.order(id).remove("payStatus");
        var controller = Robolectric.buildActivity(CommonOrderPayActivity.class, new Intent().putExtra("orderId", id)).setup();
        AppUtils.savePref("WXPAYCommonOrderId", id, context);
        AppUtils.savePref("wxpay_code", "0", context);
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitFor(() -> "您的订单未支付，可尝试重新发起支付(如已付款，请勿重复支付，可返回订单列表核实订单状态)".equals(alert()));
    }

    @Test
    public void leavingThePayPageWhileItChecksThePaymentStillAnswers() {
        String id = orders.add("7", "1", "paper.docx", 2048, "");
        var controller = Robolectric.buildActivity(CommonOrderPayActivity.class, new Intent().putExtra("orderId", id)).setup();
        AppUtils.savePref("WXPAYCommonOrderId", id, context);
        AppUtils.savePref("wxpay_code", "0", context);
        controller.pause().resume();
        // The screen is stopped and its state saved before the reply is handled, yet the unpaid
        // alert must still appear.
        controller.pause().stop().saveInstanceState(new Bundle());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitFor(() -> "您的订单未支付，可尝试重新发起支付(如已付款，请勿重复支付，可返回订单列表核实订单状态)".equals(alert()));
    }

    @Test
    public void aPayPageWithoutAnOrderIdLeavesAnotherOrdersResultAlone() {
        AppUtils.savePref("WXPAYCommonOrderId", "501", context);
        AppUtils.savePref("wxpay_code", "0", context);
        // With no orderId extra, the saved order 501 must be left alone: no dialog appears and
        // wxpay_code stays "0".
        Robolectric.buildActivity(CommonOrderPayActivity.class).setup();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("0", AppUtils.getStringPref("wxpay_code", context));
    }

    @Test
    public void aRecycledRowHidesTheHandlingNoteOfTheOrderItShowedBefore() {
        String handling = orders.add("7", "1", "a.docx", 1024, "");
        orders.order(handling).putAll(Map.of("orderStatus", 2, "orderStatusValue", "处理中"));
        orders.add("7", "1", "b.docx", 1024, "");
        GridView grid = records(new Intent(), 2);
        View row = grid.getAdapter().getView(1, null, grid);
        assertEquals(View.VISIBLE, row.findViewById(R.id.order_handling_layout).getVisibility());
        // The view that showed the handling order at position 1 is reused for b.docx at position
        // 0, and it must hide the handling note again.
        row = grid.getAdapter().getView(0, row, grid);
        assertEquals("b.docx", ((TextView) row.findViewById(R.id.order_name)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.order_handling_layout).getVisibility());
    }

    /** Opens the records with one done order and taps its download; gives the order's actions. */
    private GridView download(ActivityController<OrderRecordsActivity> records) {
        // setup runs inside this helper, so the caller keeps the controller and can destroy the
        // screen or read its started intents.
        orders.markPaid(orders.add("7", "1", "a.docx", 1024, ""));
        GridView grid = records.setup().get().findViewById(R.id.gridview);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
        row(grid, 0);
        GridView actions = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.grid_actions);
        // Action 0 starts the download; the actions grid is returned so the caller can tap open or
        // share later.
        actions.performItemClick(null, 0, 0);
        return actions;
    }

    @Test
    public void aDownloadCutOffMidwayLeavesNoFileToBeTakenForTheResult() {
        server.cutFiles = true;
        // The result route answers with an 8192-byte body while cutFiles is set. This failure uses
        // code 1002, not the 1001 seen for a missing result.
        server.route("v1/common/order/result/", call -> new ApiServer.Raw("application/octet-stream", new byte[8192]));
        download(Robolectric.buildActivity(OrderRecordsActivity.class));
        waitFor(() -> "[1002]文件缓存失败，无法预览或分享，稍后再试或联系管理员".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, context.getFilesDir().listFiles((d, n) -> n.startsWith("ONE-")).length);
    }

    @Test
    public void leavingWhileADownloadRunsCrashesNothingAndKeepsTheFile() throws Exception {
        CountDownLatch left = new CountDownLatch(1);
        server.route("v1/common/order/result/", call -> {
            left.await(10, TimeUnit.SECONDS);
            return new ApiServer.Raw("application/octet-stream", "结果文档".getBytes(StandardCharsets.UTF_8));
        });
        List<Throwable> crashes = crashesDuring(() -> {
            ActivityController<OrderRecordsActivity> records = Robolectric.buildActivity(OrderRecordsActivity.class);
            download(records);
            // The download thread is found by performDownload in its stack. The test waits for it
            // before destroying the screen, so the reply arrives after destroy.
            waitFor(() -> threadOf("performDownload") != null);
            Thread download = threadOf("performDownload");
            records.pause().stop().destroy();
            left.countDown();
            waitDone(download);
            return null;
        });
        assertEquals(List.of(), crashes);
        // Leaving the screen does not stop the download: exactly one "ONE-" file is still saved.
        assertEquals(1, context.getFilesDir().listFiles((d, n) -> n.startsWith("ONE-")).length);
    }

    @Test
    public void aDownloadedResultOpensInADocumentViewer() {
        ComponentName viewer = new ComponentName("org.example.viewer", "org.example.viewer.ViewActivity");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(viewer);
        // A filter holding only a data type matches only intents whose MIME type matches it. For
        // the viewer to be returned, the open intent must carry a type matching application/pdf.
        IntentFilter pdf = new IntentFilter(Intent.ACTION_VIEW);
        pdf.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            pdf.addDataType("application/pdf");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(viewer, pdf);
        ActivityController<OrderRecordsActivity> records = Robolectric.buildActivity(OrderRecordsActivity.class);
        GridView actions = download(records);
        waitFor(() -> "可通过「转发到微信」将结果文档发送到您个人微信，保存和查看更方便！".equals(alert()));
        actions.performItemClick(null, 1, 1);
        Intent view = shadowOf(records.get()).getNextStartedActivity();
        assertEquals(viewer, context.getPackageManager().queryIntentActivities(view, 0).get(0).activityInfo.getComponentName());
    }
}
