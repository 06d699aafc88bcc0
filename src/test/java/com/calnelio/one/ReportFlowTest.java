/*
 * Robolectric tests drive the check-report screens against an in-process stub API server. Each
 * test seeds orders for user 7 through CheckRoutes and opens a report list, either the home tab of
 * MainActivity or the full ToolReportActivity. It then clicks rows and the grids of their dialogs
 * and asserts on the started intents, toasts, alerts and saved files. The PDF preview tests render
 * pages through the shadowed PdfRenderer and inspect pixels. The download tests flip the server's
 * cutFiles and hold switches to make file transfers arrive cut off or late.
 */
package com.calnelio.one;

import static com.calnelio.one.CheckFlowTest.alertMessage;
import static com.calnelio.one.CheckFlowTest.classOf;
import static com.calnelio.one.CheckFlowTest.text;
import static com.calnelio.one.TestSupport.forgetFileProviderRoots;
import static com.calnelio.one.TestSupport.freshServer;
import static com.calnelio.one.TestSupport.uncaughtIn;
import static com.calnelio.one.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calnelio.one.base.ReportStatusTipsActivity;
import com.calnelio.one.home.MainActivity;
import com.calnelio.one.one.ToolReportActivity;
import com.calnelio.one.pay.ReportSpeedActivity;
import com.calnelio.one.promotion.UnlockReportActActivity;
import com.calnelio.one.promotion.UnlockReportActActivityWXPay;
import com.calnelio.one.reduction.ReductionActivity;
import com.calnelio.one.webview.PDFWebViewActivity;
import com.calnelio.one.webview.WebActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.zip.ZipInputStream;

import app.common.AppConstants;
import app.common.AppUtils;
import stub.ShadowPdfRenderer;
import stub.server.ApiServer;
import stub.server.CheckRoutes;
import stub.server.UserRoutes;

/**
 * The PdfRenderer shadows are installed for every test here, so the preview screen can draw PDF
 * pages under Robolectric.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowPdfRenderer.class, ShadowPdfRenderer.ShadowPage.class})
public class ReportFlowTest {

    // The Robolectric application, used for preferences and for the cache and files directories
    // that the downloads write to.
    private Context context;
    // A new stub server is built for each test, so orders, routes and the cutFiles and hold
    // switches start from the values that freshServer gives.
    private ApiServer server;
    // The order routes of the server; tests add, edit and clear orders through it between screen
    // openings.
    private CheckRoutes checks;

    // User 7 is set both on the server and in the app's preferences, so the app's order requests
    // are for the user whose orders the tests add.
    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        server = freshServer();
        checks = server.module(CheckRoutes.class);
        server.module(UserRoutes.class).user("7");
        AppUtils.savePref("id", "7", context);
        // With reduceSwitch on, the report dialogs show their reduce entries (8 and 4 grid items);
        // a test that sets it to "0" expects 6 and 2.
        AppUtils.savePref("reduceSwitch", "1", context);
        forgetFileProviderRoots();
    }

    /** A checked order of user 7: done when finished, else still in progress. */
    private Map<String, Object> order(String title, String text, boolean finished) {
        // The returned map is the order the server keeps, so later puts on it, such as status or
        // doneAt, change what the app reads on its next request.
        Map<String, Object> o = checks.add("7", title, "张三", text, null, null);
        if (finished) {
            // Orders without doneAt are listed as in progress ("进行中"); a doneAt of now counts as
            // finished, while one 31 days back counts as expired.
            o.put("doneAt", System.currentTimeMillis()); // its check time has come
        }
        return o;
    }

    // Shortcut for tests that only need the started full-list activity, not its lifecycle
    // controller.
    private static Activity reports() {
        return reportsScreen().get();
    }

    private static ActivityController<ToolReportActivity> reportsScreen() {
        // The "fromMore" extra opens the list as the full list; these tests expect it to request
        // pageSize 20 and to hide moreLayout.
        ActivityController<ToolReportActivity> c = Robolectric.buildActivity(ToolReportActivity.class, new Intent().putExtra("from", "fromMore")).setup();
        // setup does not wait for the list request, so the helper polls until loadingLayout is
        // visible before any caller reads rows.
        waitFor(() -> c.get().findViewById(R.id.loadingLayout).getVisibility() == View.VISIBLE);
        return c;
    }

    // Each call builds a new row view from the adapter, so it works before the ListView has laid
    // out children. A test that clicks more than one button of a row must keep the view it got, as
    // rowsReadTheStatusCodes does.
    private static View row(Activity a, int i) {
        ListView list = a.findViewById(R.id.report_list);
        return list.getAdapter().getView(i, null, list);
    }

    private static String rowText(Activity a, int i, int id) {
        return ((TextView) row(a, i).findViewById(id)).getText().toString();
    }

    /** Opens the finished row's dialog (its share or download button) and returns its grid. */
    private static GridView dialogGrid(Activity a, int i, int button, int grid) {
        row(a, i).findViewById(button).performClick();
        return ShadowAlertDialog.getLatestAlertDialog().findViewById(grid);
    }

    // The position is passed as both position and id. The result is null when the click started no
    // activity, for example when it only showed an alert.
    private static Intent clickItem(Activity a, GridView grid, int position) {
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        return shadowOf(a).getNextStartedActivity();
    }

    // The home tab is expected to request pageSize 2 and show the newest orders first, so the
    // in-progress order, added last, is row 0.
    @Test
    public void reportListShowsTheUsersOrdersInTheTabAndTheFullList() {
        order("第一篇", "第一句。第二句。", true);
        order("第二篇", "第一句。第三句。", true);
        Map<String, Object> running = order("第三篇", "第四句。", false);
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> ((ListView) main.findViewById(R.id.report_list)).getAdapter() != null
                && ((ListView) main.findViewById(R.id.dailyList)).getAdapter() != null);
        assertEquals(2, ((ListView) main.findViewById(R.id.report_list)).getAdapter().getCount());
        assertEquals("第三篇", rowText(main, 0, R.id.titleText));
        // The report number shown is the order id with a "8000" prefix.
        assertEquals("8000" + running.get("id"), rowText(main, 0, R.id.reportIdText));
        assertEquals(running.get("createTime"), rowText(main, 0, R.id.timeText));
        assertEquals("进行中", rowText(main, 0, R.id.statusText));
        assertEquals("已完成", rowText(main, 1, R.id.statusText));
        assertEquals(View.VISIBLE, main.findViewById(R.id.moreLayout).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.sampleLayout).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.dailyLayout).getVisibility());
        // The first call to the mine route comes from the home tab and the second from the full
        // list opened below.
        assertEquals("2", server.callsTo("v4/one/checkOrder/mine").get(0).param("pageSize"));
        // The home screen also loads the daily recommendations, and at least one of those requests
        // must ask for types 6, 7 and 8.
        assertTrue(server.callsTo("v3/daily/recommend").stream().anyMatch(c -> "6,7,8".equals(c.param("typeList"))));

        Activity all = reports();
        assertEquals(3, ((ListView) all.findViewById(R.id.report_list)).getAdapter().getCount());
        assertEquals("20", server.callsTo("v4/one/checkOrder/mine").get(1).param("pageSize"));
        assertEquals(View.GONE, all.findViewById(R.id.moreLayout).getVisibility());
        assertEquals(Integer.valueOf(50), checks.order("1002").get("similarity"));
    }

    @Test
    public void anEmptyListOpensTheSampleReport() {
        Activity empty = reports();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.sampleLayout).getVisibility());
        empty.findViewById(R.id.sampleLayout).performClick();
        Intent sample = shadowOf(empty).getNextStartedActivity();
        assertEquals(WebActivity.class, classOf(sample));
        assertEquals(AppConstants.reportDemoUrl, sample.getStringExtra(AppConstants.contentUrlKey));
    }

    @Test
    public void aFailedListRequestHidesTheLoaderAndShowsTheSample() {
        // A route returning null makes the list request fail. The screen must then hide its
        // loader, fall back to the sample entry and toast error code 1001.
        server.route("v4/one/checkOrder/mine", call -> null);
        Activity a = reports();
        assertEquals(View.GONE, a.findViewById(R.id.loadingAnimation).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.sampleLayout).getVisibility());
        assertEquals("[CODE 1001]网络请求失败，请稍后重试！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rowsReadTheStatusCodes() {
        // 31 * 86_400_000 ms is 31 days, so this finished order reads as expired.
        order("过期", "第一句。", true).put("doneAt", System.currentTimeMillis() - 31 * 86_400_000L);
        order("删除", "第一句。", true).put("status", "4");
        // Text made only of special characters is expected to make the check fail, which the row
        // shows as "任务异常".
        order("异常", "@@##%%&&**!!", true);
        Activity a = reports();
        assertEquals(View.GONE, a.findViewById(R.id.sampleLayout).getVisibility());
        // Expected rows run newest first: the special-character order (added last) is row 0, the
        // deleted one row 1 and the expired one row 2.
        String[] expected = {"任务异常", "已删除", "已过期"};
        String[] alerts = {"抱歉，您的查重订单未能执行成功，请检查标题和查重文本中是否有特殊字符，如有大量特殊字符系统可能查重失败，请重新提交查重!",
                "您的查重订单已删除，无法支持相关操作!", "查重报告已过期!"};
        for (int i = 0; i < 3; i++) {
            assertEquals(expected[i], rowText(a, i, R.id.statusText));
            View row = row(a, i);
            // None of these three states allows sharing, and a tap on the row shows an explanatory
            // alert instead of opening anything.
            assertFalse(row.findViewById(R.id.share).isEnabled());
            row.findViewById(R.id.item).performClick();
            assertEquals(alerts[i], alertMessage());
        }
    }

    @Test
    public void anOrderInProgressOpensTheDelayTipsAndTheSpeedUp() {
        order("进行中", "第一句。", false);
        Activity a = reports();
        View row = row(a, 0);
        // An order still in progress has no download button.
        assertEquals(View.GONE, row.findViewById(R.id.download).getVisibility());
        row.findViewById(R.id.item).performClick();
        Intent tips = shadowOf(a).getNextStartedActivity();
        assertEquals(ReportStatusTipsActivity.class, classOf(tips));
        Activity shown = Robolectric.buildActivity(ReportStatusTipsActivity.class, tips).setup().get();
        assertEquals(AppConstants.reportDelayTip, text(shown, R.id.tips));
        // The same row view is reused, so this second click reaches the status button of the row
        // that was just tapped.
        row.findViewById(R.id.status).performClick();
        assertEquals(ReportSpeedActivity.class, classOf(shadowOf(a).getNextStartedActivity()));
    }

    // Each grid item is a map, and the label of an entry is its "text" value.
    private static String[] labels(GridView grid) {
        String[] labels = new String[grid.getAdapter().getCount()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = ((Map<?, ?>) grid.getAdapter().getItem(i)).get("text").toString();
        }
        return labels;
    }

    /** The page shown, checked to hold drawn text (dark pixels). */
    private static Bitmap page(Activity pdf) {
        Bitmap b = ((BitmapDrawable) ((ImageView) pdf.findViewById(R.id.pdf_page_view)).getDrawable()).getBitmap();
        int[] pixels = new int[b.getWidth() * b.getHeight()];
        b.getPixels(pixels, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        // getPixels returns ARGB ints, so p & 0xff is the blue channel. A value below 0x40 counts
        // as dark, which fails a page drawn blank white.
        assertTrue(java.util.Arrays.stream(pixels).anyMatch(p -> (p & 0xff) < 0x40));
        return b;
    }

    @Test
    public void aFinishedOrderOffersItsDialogsAndPreviewsThePdfPageByPage() {
        Map<String, Object> o = order("完成", "第一句。第二句。", true);
        Activity a = reports();
        GridView more = dialogGrid(a, 0, R.id.share, R.id.gridView_more);
        // With reduceSwitch on, the share dialog lists eight entries; entry 0 is the free preview
        // used below.
        assertArrayEquals(new String[]{"预览报告(免费)", "下载完整报告", "查看完整报告", "转发报告到微信", "AIGC检测(8.98元)",
                "人工客服专员", "专业降重(人工)", "智能降重(低至10%)"}, labels(more));
        Intent preview = clickItem(a, more, 0);
        assertEquals(PDFWebViewActivity.class, classOf(preview));
        assertEquals("查重报告-ONE-" + o.get("id") + "完成.pdf", preview.getStringExtra("fileName"));
        GridView check = dialogGrid(a, 0, R.id.download, R.id.gridView_check);
        // Entry 3 of the download dialog ("专业降重") must open ReductionActivity.
        assertArrayEquals(new String[]{"AIGC查重", "人工客服", "智能降AI", "专业降重"}, labels(check));
        assertEquals(ReductionActivity.class, classOf(clickItem(a, check, 3)));

        Activity pdf = Robolectric.buildActivity(PDFWebViewActivity.class, preview).setup().get();
        waitFor(() -> ((ImageView) pdf.findViewById(R.id.pdf_page_view)).getDrawable() != null);
        Bitmap first = page(pdf);
        // The page bitmap is drawn at the full screen width.
        assertEquals(context.getResources().getDisplayMetrics().widthPixels, first.getWidth());
        assertFalse(pdf.findViewById(R.id.pdf_prev_button).isEnabled());
        assertEquals(View.VISIBLE, pdf.findViewById(R.id.pdf_machine_reduce).getVisibility());
        // One click on next reaches the last page, so the test PDF has two pages; prev becomes
        // enabled, next disabled, and the second page must differ from the first.
        pdf.findViewById(R.id.pdf_next_button).performClick();
        assertFalse(pdf.findViewById(R.id.pdf_next_button).isEnabled());
        assertTrue(pdf.findViewById(R.id.pdf_prev_button).isEnabled());
        assertFalse(first.sameAs(page(pdf)));

        // With reduceSwitch off, the two dialogs drop their reduce entries (8 to 6 and 4 to 2),
        // and a newly opened preview hides the machine-reduce button.
        AppUtils.savePref("reduceSwitch", "0", context);
        assertEquals(6, labels(dialogGrid(a, 0, R.id.share, R.id.gridView_more)).length);
        assertEquals(2, labels(dialogGrid(a, 0, R.id.download, R.id.gridView_check)).length);
        Activity plain = Robolectric.buildActivity(PDFWebViewActivity.class, preview).setup().get();
        assertEquals(View.GONE, plain.findViewById(R.id.pdf_machine_reduce).getVisibility());
        // The previews are cached under their fileName. Renaming to "x.pdf" avoids the earlier
        // cached copy, and with the orders cleared the preview must toast that it cannot be shown.
        checks.orders.clear();
        Activity failed = Robolectric.buildActivity(PDFWebViewActivity.class, preview.putExtra("fileName", "x.pdf")).setup().get();
        waitFor(() -> "暂无法预览，请稍后再试或联系管理员".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The preview intent of a finished order, from the first entry of its dialog. */
    private Intent preview() {
        // The finished order has two sentences, the same shape as the order whose preview holds
        // two pages above.
        order("完成", "第一句。第二句。", true);
        Activity a = reports();
        return clickItem(a, dialogGrid(a, 0, R.id.share, R.id.gridView_more), 0);
    }

    @Test
    public void aPdfCutOffPartwayIsNotKeptAndOpensWhole() {
        Intent preview = preview();
        // With cutFiles on, the server ends the PDF early. The preview must toast a service error
        // and delete the partial cache file, so the next open downloads and shows the whole PDF.
        server.cutFiles = true;
        Robolectric.buildActivity(PDFWebViewActivity.class, preview).setup();
        waitFor(() -> "服务异常，请稍后再试或联系管理员".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(new File(context.getCacheDir(), preview.getStringExtra("fileName")).exists());
        server.cutFiles = false;
        Activity pdf = Robolectric.buildActivity(PDFWebViewActivity.class, preview).setup().get();
        waitFor(() -> ((ImageView) pdf.findViewById(R.id.pdf_page_view)).getDrawable() != null);
    }

    @Test
    public void aPreviewThatIsNoPdfShowsAnError() {
        Intent preview = preview();
        // The result extra has its ".pdf" ending swapped for ".zip", so the preview downloads
        // something that is not a PDF and must neither show it nor keep it in the cache.
        preview.putExtra("result", preview.getStringExtra("result").replace(".pdf", ".zip"));
        Robolectric.buildActivity(PDFWebViewActivity.class, preview).setup();
        waitFor(() -> "服务异常，请稍后再试或联系管理员".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(new File(context.getCacheDir(), preview.getStringExtra("fileName")).exists());
    }

    @Test
    public void leavingThePreviewWhileItDownloadsDoesNotCrash() throws Exception {
        Intent preview = preview();
        // The latch holds server responses until countDown, so the activity is destroyed while its
        // download is still open.
        server.hold = new CountDownLatch(1);
        // A null from uncaughtIn means the block finished without an uncaught throwable.
        assertNull(uncaughtIn(() -> {
            Robolectric.buildActivity(PDFWebViewActivity.class, preview).setup().pause().stop().destroy();
            server.hold.countDown();
        }));
    }

    @Test
    public void aZipCutOffPartwayIsNotTakenForTheDownload() {
        order("完成", "第一句。", true);
        Activity a = reports();
        GridView more = dialogGrid(a, 0, R.id.share, R.id.gridView_more);
        server.cutFiles = true;
        // Entry 1 ("下载完整报告") downloads the zip. A cut-off transfer must end with error 1002 rather
        // than being taken as the report, and a retry with whole files must complete.
        clickItem(a, more, 1);
        waitFor(() -> "[1002]文件缓存失败，无法预览或分享，稍后再试或联系管理员".equals(ShadowToast.getTextOfLatestToast()));
        server.cutFiles = false;
        clickItem(a, more, 1);
        waitFor(() -> "查重报告下载完成!".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void leavingTheListWhileTheZipDownloadsDoesNotCrashAndKeepsTheZip() throws Exception {
        Map<String, Object> o = order("完成", "第一句。", true);
        ActivityController<ToolReportActivity> c = reportsScreen();
        server.hold = new CountDownLatch(1);
        assertNull(uncaughtIn(() -> {
            // The download starts, then the list is destroyed before the held response is
            // released.
            clickItem(c.get(), dialogGrid(c.get(), 0, R.id.share, R.id.gridView_more), 1);
            c.pause().stop().destroy();
            server.hold.countDown();
        }));
        // The zip must still be saved to the files directory after the list screen is gone.
        assertTrue(new File(context.getFilesDir(), "查重报告-ONE-" + o.get("id") + "完成.zip").exists());
    }

    @Test
    public void downloadSavesTheZipThenViewAndShareSendItThroughTheProvider() throws Exception {
        Map<String, Object> o = order("完成", "第一句。第二句。", true);
        Activity a = reports();
        GridView more = dialogGrid(a, 0, R.id.share, R.id.gridView_more);
        // View (entry 2) and forward (entry 3) start nothing before a download; each only shows an
        // alert asking for the download first.
        assertEquals(null, clickItem(a, more, 2));
        assertEquals("请先下载查重报告，点击「下载报告」功能按钮", alertMessage());
        assertEquals(null, clickItem(a, more, 3));
        assertEquals("请先下载查重报告，点击「下载报告」功能按钮", alertMessage());

        clickItem(a, more, 1);
        waitFor(() -> "查重报告下载完成!".equals(ShadowToast.getTextOfLatestToast()));
        File zip = new File(context.getFilesDir(), "查重报告-ONE-" + o.get("id") + "完成.zip");
        // The zip holds the PDF, named with the "8000" report number, followed by report.txt,
        // which starts with the title and author lines.
        try (ZipInputStream in = new ZipInputStream(new java.io.FileInputStream(zip))) {
            assertEquals("查重报告-ONE-8000" + o.get("id") + ".pdf", in.getNextEntry().getName());
            assertEquals("report.txt", in.getNextEntry().getName());
            assertTrue(new String(in.readAllBytes(), "UTF-8").startsWith("论文题目：完成\n作者：张三"));
        }
        // A second download of the same report only alerts that it is already downloaded.
        clickItem(a, more, 1);
        assertTrue(alertMessage().startsWith("查重报告已下载！"));

        Intent view = clickItem(a, more, 2);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/zip", view.getType());
        Uri uri = view.getData();
        // The zip is opened through the app's FileProvider authority, with the zip name as the
        // last path segment.
        assertEquals("com.calnelio.one.provider", uri.getAuthority());
        assertEquals(zip.getName(), uri.getLastPathSegment());
        Intent share = clickItem(a, more, 3);
        // Forwarding wraps a send intent in a chooser, and the send intent streams the same
        // provider URI as the view intent.
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(uri, send.getParcelableExtra(Intent.EXTRA_STREAM));

        // The newer order is row 0 of the new list. With a stored order removed after the list
        // loads, its download must fail with code 1001.
        order("另一篇", "第三句。", true);
        Activity b = reports();
        checks.orders.remove(1);
        clickItem(b, dialogGrid(b, 0, R.id.share, R.id.gridView_more), 1);
        waitFor(() -> "[1001]文件缓存失败，无法预览或分享，稍后再试或联系管理员".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theUnlockGateHoldsALockedReportUntilTheServerUnlocksIt() {
        Map<String, Object> o = order("完成", "第一句。", true);
        // With the unlock switch on, entries 1 to 3 of a locked report open an unlock screen and
        // pass the order id. switch_wxpay picks the WXPay variant when it is "1" and the plain one
        // when it is "0".
        AppUtils.savePref("unlockReportSwitch", "1", context);
        AppUtils.savePref("switch_wxpay", "1", context);
        Activity a = reports();
        GridView more = dialogGrid(a, 0, R.id.share, R.id.gridView_more);
        for (int i = 1; i <= 3; i++) {
            Intent unlock = clickItem(a, more, i);
            assertEquals(UnlockReportActActivityWXPay.class, classOf(unlock));
            assertEquals(o.get("id"), unlock.getStringExtra("id"));
        }
        AppUtils.savePref("switch_wxpay", "0", context);
        assertEquals(UnlockReportActActivity.class, classOf(clickItem(a, more, 1)));
        // The gate must stop the download, so no zip is saved.
        assertFalse(new File(context.getFilesDir(), "查重报告-ONE-" + o.get("id") + "完成.zip").exists());

        // Once the server marks the order unlocked, a newly opened list downloads the report.
        checks.order((String) o.get("id")).put("isUnlockReport", "1");
        Activity b = reports();
        clickItem(b, dialogGrid(b, 0, R.id.share, R.id.gridView_more), 1);
        waitFor(() -> "查重报告下载完成!".equals(ShadowToast.getTextOfLatestToast()));
        // With the switch off and the flag removed, viewing must still work from the zip
        // downloaded above.
        AppUtils.savePref("unlockReportSwitch", "0", context);
        checks.order((String) o.get("id")).remove("isUnlockReport");
        Activity c = reports();
        assertEquals(Intent.ACTION_VIEW, clickItem(c, dialogGrid(c, 0, R.id.share, R.id.gridView_more), 2).getAction());
    }

    @Test
    public void theFullListsMenuOpensTheReduceScreen() {
        Activity a = reports();
        android.view.Menu menu = new org.robolectric.fakes.RoboMenu(a);
        a.onCreateOptionsMenu(menu);
        // The full list's menu holds a "论文降重" entry that opens ReductionActivity, and the menu is
        // empty when reduceSwitch is "0".
        assertEquals("论文降重", menu.findItem(R.id.action_report_address).getTitle());
        assertTrue(shadowOf(a).clickMenuItem(R.id.action_report_address));
        assertEquals(ReductionActivity.class, classOf(shadowOf(a).getNextStartedActivity()));
        AppUtils.savePref("reduceSwitch", "0", context);
        menu = new org.robolectric.fakes.RoboMenu(a);
        a.onCreateOptionsMenu(menu);
        assertEquals(0, menu.size());
    }
}
