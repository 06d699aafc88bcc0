/*
 * Tests the paper check flow against a stub API server whose CheckRoutes module holds orders,
 * quota benefits and clock-in dates for each user. Before each test, setUp installs a fresh server
 * and stores user id "7". Tests seed the module to set up quota or clock-in history, then drive
 * the screens: the check home, the text and file order forms, the quota tips screen and daily
 * clock-in. Form helpers fill fields and submit. Local validation shows its error at once, while
 * server results are awaited by waiting for a started activity, a re-enabled button or a finishing
 * page. Assertions read the UI and the orders or calls the stub recorded.
 */
package com.calnelio.one;

import static com.calnelio.one.TestSupport.crashesDuring;
import static com.calnelio.one.TestSupport.forgetFileProviderRoots;
import static com.calnelio.one.TestSupport.freshServer;
import static com.calnelio.one.TestSupport.threadOf;
import static com.calnelio.one.TestSupport.waitDone;
import static com.calnelio.one.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.calnelio.one.base.CheckSuccessActivity;
import com.calnelio.one.create.CreateCheckActivity;
import com.calnelio.one.create.CreateFileCheckActivity;
import com.calnelio.one.create.CreateGoodReviewsActivity;
import com.calnelio.one.create.CreateTextCheckActivity;
import com.calnelio.one.one.ClockInActivity;
import com.calnelio.one.one.NoAvalibleTipsActivity;
import com.calnelio.one.one.check.ToolCheckMainActivity;
import com.calnelio.one.pay.PayCheckActivity;
import com.calnelio.one.promotion.MemberActActivity;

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
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.common.AppConstants;
import app.common.AppUtils;
import stub.server.ApiServer;
import stub.server.CheckRoutes;

@RunWith(RobolectricTestRunner.class)
public class CheckFlowTest {

    private Context context;
    private ApiServer server;
    /**
     * Recorded orders, benefits keyed by user id, and clock-in dates keyed by user id; tests
     * change these to set the server's answers.
     */
    private CheckRoutes checks;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        server = freshServer();
        checks = server.module(CheckRoutes.class);
        AppUtils.savePref("id", "7", context);
        forgetFileProviderRoots();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    /**
     * Pops the intent started by the click and returns its class, or null when the click started
     * nothing.
     */
    static Class<?> clickOpens(Activity a, int id) {
        a.findViewById(id).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        return next == null ? null : classOf(next);
    }

    /**
     * Wraps ClassNotFoundException in an unchecked exception, so callers and lambdas need no
     * throws clause.
     */
    static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Message of the latest alert dialog; fails with a NullPointerException if no alert has been
     * shown.
     */
    static String alertMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void checkHomeShowsTheUsersCountsAndOpensItsEntries() {
        AppUtils.savePref("conf_one_free_tips", "每日赠送免费查重：2次/人！", context);
        Activity home = Robolectric.buildActivity(ToolCheckMainActivity.class).setup().get();
        // With no benefits seeded, the new user shows 1 available and 0 used.
        waitFor(() -> text(home, R.id.text_available_times).equals("1"));
        assertEquals("0", text(home, R.id.text_used_times));
        assertEquals("每日赠送免费查重：2次/人！", text(home, R.id.text_tips_day_free));
        assertEquals(CreateFileCheckActivity.class, clickOpens(home, R.id.button_file_check));
        assertEquals(CreateTextCheckActivity.class, clickOpens(home, R.id.button_text_check));
        assertEquals(PayCheckActivity.class, clickOpens(home, R.id.linear_one_pay));
        assertEquals(CreateGoodReviewsActivity.class, clickOpens(home, R.id.layout_reviews));
        assertEquals(ClockInActivity.class, clickOpens(home, R.id.layout_clock_in));
        assertEquals(MemberActActivity.class, clickOpens(home, R.id.memberLayout));
    }

    /**
     * Appends numbered sentences until the length reaches at least 1000, so the text is just past
     * the limit. Cutting it to 999 characters, as one test does, falls one short.
     */
    static String paper() {
        StringBuilder b = new StringBuilder();
        for (int i = 0; b.length() < 1000; i++) {
            b.append("论文第").append(i).append("句讨论查重系统的设计与实现。");
        }
        return b.toString();
    }

    /**
     * Builds a new form for each call, then fills title, author and content and submits.
     * Validation errors appear at once in text_error_tip.
     */
    static Activity textForm(String title, String author, String content) {
        Activity a = Robolectric.buildActivity(CreateTextCheckActivity.class).setup().get();
        type(a, R.id.input_title, title);
        type(a, R.id.input_author, author);
        type(a, R.id.input_text_content, content);
        a.findViewById(R.id.button_submit).performClick();
        return a;
    }

    @Test
    public void textCheckCreatesAnOrderAndLandsOnTheSuccessScreen() {
        Activity form = textForm("毕业论文", "张三", paper());
        // Peek leaves the intent queued for the getNextStartedActivity call below.
        waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
        Intent next = shadowOf(form).getNextStartedActivity();
        assertEquals(CheckSuccessActivity.class, classOf(next));
        assertTrue(form.isFinishing());
        Map<String, Object> order = checks.orders.get(0);
        // The tips embed the order id after the prefix 8000, so order id 1 reads as 80001.
        assertEquals("查重订单已提交(编号8000" + order.get("id") + ")，您可在「报告」页获取查重报告，预估30分钟-1小时内出报告。", next.getStringExtra("tips"));
        assertEquals("7", order.get("userId"));
        assertEquals("毕业论文", order.get("title"));
        assertEquals("1", order.get("status"));

        // A newly opened home shows the used order: used 1, available 0.
        Activity home = Robolectric.buildActivity(ToolCheckMainActivity.class).setup().get();
        waitFor(() -> text(home, R.id.text_used_times).equals("1"));
        assertEquals("0", text(home, R.id.text_available_times));
    }

    @Test
    public void textCheckRulesQuotaAndServerErrors() {
        // Title, author and length are each checked before any request, as the empty create call
        // list below confirms.
        Activity form = textForm(" ", "张三", paper());
        assertEquals("请输入或粘贴您的论文题目!", text(form, R.id.text_error_tip));
        form = textForm("题目", "", paper());
        assertEquals("请输入或粘贴您的作者的名字!", text(form, R.id.text_error_tip));
        form = textForm("题目", "张三", paper().substring(0, 999));
        assertEquals("查重内容过短，不能小于1000", text(form, R.id.text_error_tip));
        assertTrue(server.callsTo("v5/one/checkOrder/create").isEmpty());

        // Seeds zero available checks dated today, so the create call is refused and the form
        // opens the quota tips screen without recording an order.
        checks.benefits.put("7", ApiServer.map("availableTimes", 0, "usedTimes", 5, "grantDate", AppUtils.getTodayDate()));
        Activity refused = textForm("题目", "张三", paper());
        waitFor(() -> shadowOf(refused).peekNextStartedActivity() != null);
        Intent next = shadowOf(refused).getNextStartedActivity();
        assertEquals(NoAvalibleTipsActivity.class, classOf(next));
        assertEquals("您的免费查重次数已用完，可付费查重或通过好评截图领取免费查重次数！", next.getStringExtra("tips"));
        assertTrue(checks.orders.isEmpty());

        // A failed reply shows its message in an alert and re-enables the submit button.
        server.route("v5/one/checkOrder/create", call -> ApiServer.fail("0", "系统维护中"));
        Activity failed = textForm("题目", "张三", paper());
        waitFor(() -> failed.findViewById(R.id.button_submit).isEnabled());
        assertEquals("系统维护中", alertMessage());
        // A transport error shows a fixed message with code 1002 instead of the server text.
        server.route("v5/one/checkOrder/create", call -> {
            throw new IOException("down");
        });
        Activity broken = textForm("题目", "张三", paper());
        waitFor(() -> broken.findViewById(R.id.button_submit).isEnabled());
        assertEquals("[CODE 1002]服务异常，请稍后重试！", alertMessage());
    }

    @Test
    public void olderCheckFormPostsToTheSamePath() {
        Activity form = Robolectric.buildActivity(CreateCheckActivity.class).setup().get();
        type(form, R.id.titlepaper, "旧表单论文");
        type(form, R.id.author_name, "李四");
        type(form, R.id.check_content, paper());
        form.findViewById(R.id.publish).performClick();
        // The older form finishes and confirms with a toast instead of opening the success screen.
        waitFor(form::isFinishing);
        assertEquals("查重订单已提交，24小时", ShadowToast.getTextOfLatestToast());
        assertEquals("旧表单论文", checks.orders.get(0).get("title"));
    }

    /**
     * Writes a minimal docx: a zip whose only entry, word/document.xml, holds one paragraph of
     * text. The text is put into the XML unescaped, so it must not contain markup characters.
     */
    static File docx(String name, String text) throws IOException {
        File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(f))) {
            zip.putNextEntry(new ZipEntry("word/document.xml"));
            zip.write(("<w:document><w:body><w:p><w:r><w:t>" + text + "</w:t></w:r></w:p></w:body></w:document>").getBytes("UTF-8"));
        }
        return f;
    }

    static Activity fileForm(String title, File file) {
        Activity a = filledForm(Robolectric.buildActivity(CreateFileCheckActivity.class).setup().get(), title, file);
        a.findViewById(R.id.publish).performClick();
        return a;
    }

    /**
     * The form with its title, an author and the file picked, not yet sent. The picker answers
     * with a content URI, here one of the app's FileProvider, so the file must be in filesDir.
     */
    static Activity filledForm(Activity a, String title, File file) {
        type(a, R.id.titlepaper, title);
        type(a, R.id.author_name, "王五");
        // A null file skips picking, for the missing-document case.
        if (file != null) {
            a.findViewById(R.id.pick_layout).performClick();
            Intent pick = shadowOf(a).getNextStartedActivity();
            assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.getAction());
            // Returns a FileProvider content URI as the picker result, as the document picker
            // would.
            shadowOf(a).receiveResult(pick, Activity.RESULT_OK,
                    new Intent().setData(FileProvider.getUriForFile(a, "com.calnelio.one.provider", file)));
        }
        return a;
    }

    @Test
    public void fileCheckUploadsTheDocumentAndLandsOnTheSuccessScreen() throws IOException {
        Activity form = fileForm("文档论文", docx("paper.docx", paper()));
        waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
        Intent next = shadowOf(form).getNextStartedActivity();
        assertEquals(CheckSuccessActivity.class, classOf(next));
        assertEquals(AppConstants.reportDelayNotice, next.getStringExtra("tips"));
        ApiServer.Call call = server.callsTo("v5/one/checkOrder/file/create").get(0);
        // The multipart part is named "file" and keeps the document's own name.
        assertEquals("paper.docx", call.fileNames.get("file"));
        assertEquals("one", call.param("appName"));
        assertEquals("1.0", call.param("versionName"));
        Map<String, Object> order = checks.orders.get(0);
        assertEquals("王五", order.get("author"));
        // The paragraph text arrives as the order content with a trailing newline.
        assertEquals(paper() + "\n", order.get("content"));
    }

    @Test
    public void fileCheckRulesQuotaAndFailures() throws IOException {
        Activity form = fileForm("", docx("a.docx", "x"));
        assertEquals("请输入或粘贴您的论文题目!", text(form, R.id.tips));
        form = fileForm("题目", null);
        assertEquals("请选择文档", text(form, R.id.tips));
        File txt = new File(context.getFilesDir(), "paper.txt");
        java.nio.file.Files.write(txt.toPath(), paper().getBytes("UTF-8"));
        // A .txt file is refused with a toast rather than an error text.
        form = fileForm("题目", txt);
        assertEquals("Unsupported file type", ShadowToast.getTextOfLatestToast());
        File big = new File(context.getFilesDir(), "big.pdf");
        try (java.io.RandomAccessFile r = new java.io.RandomAccessFile(big, "rw")) {
            // The size is 10 × 1024 × 1024 + 1 = 10485761 bytes, one byte over the limit.
            // setLength sets the size without writing any data.
            r.setLength(10 * 1024 * 1024 + 1);
        }
        form = fileForm("题目", big);
        assertEquals("文件大小超过10M要求，请重新选择!", text(form, R.id.tips));
        // After a local refusal, publish stays enabled and no upload is made.
        assertTrue(form.findViewById(R.id.publish).isEnabled());
        assertTrue(server.callsTo("v5/one/checkOrder/file/create").isEmpty());

        checks.benefits.put("7", ApiServer.map("availableTimes", 0, "usedTimes", 1, "grantDate", AppUtils.getTodayDate()));
        Activity refused = fileForm("题目", docx("b.docx", paper()));
        waitFor(() -> shadowOf(refused).peekNextStartedActivity() != null);
        assertEquals(NoAvalibleTipsActivity.class, classOf(shadowOf(refused).getNextStartedActivity()));

        // This failure is a status "0" map whose data field is the message shown in the alert.
        server.route("v5/one/checkOrder/file/create", call -> ApiServer.map("status", "0", "code", "1005", "data", "文档解析失败"));
        Activity failed = fileForm("题目", docx("c.docx", paper()));
        waitFor(() -> failed.findViewById(R.id.publish).isEnabled());
        assertEquals("文档解析失败", alertMessage());
        server.route("v5/one/checkOrder/file/create", call -> {
            throw new IOException("down");
        });
        Activity broken = fileForm("题目", docx("d.docx", paper()));
        waitFor(() -> broken.findViewById(R.id.publish).isEnabled());
        assertEquals("[CODE 1002]服务异常，请稍后重试！", alertMessage());
    }

    @Test
    public void aDocumentGoneBeforeUploadFailsTheUploadAndLeavesItOn() throws IOException {
        File doc = docx("gone.docx", paper());
        Activity a = filledForm(Robolectric.buildActivity(CreateFileCheckActivity.class).setup().get(), "题目", doc);
        // Deleting the file after it was picked but before publishing makes the upload fail
        // locally with a toast, with no request made.
        doc.delete();
        a.findViewById(R.id.publish).performClick();
        assertEquals("Upload failed", ShadowToast.getTextOfLatestToast());
        assertTrue(a.findViewById(R.id.publish).isEnabled());
        assertTrue(server.callsTo("v5/one/checkOrder/file/create").isEmpty());
    }

    @Test
    public void leavingWhileTheUploadRunsCrashesNothing() throws Exception {
        CountDownLatch left = new CountDownLatch(1);
        // The handler blocks on the latch, so the reply is held until the form has been destroyed.
        server.route("v5/one/checkOrder/file/create", call -> {
            left.await(10, TimeUnit.SECONDS);
            return ApiServer.map("status", "1", "code", "0", "data", "ok");
        });
        File doc = docx("paper.docx", paper());
        List<Throwable> crashes = crashesDuring(() -> {
            ActivityController<CreateFileCheckActivity> form = Robolectric.buildActivity(CreateFileCheckActivity.class).setup();
            filledForm(form.get(), "题目", doc).findViewById(R.id.publish).performClick();
            // Waits until the request has reached the server, so the upload is in flight when the
            // activity goes away.
            waitFor(() -> !server.callsTo("v5/one/checkOrder/file/create").isEmpty());
            Thread upload = threadOf("OkHttp http");
            // The form is fully torn down before the latch lets the server reply.
            form.pause().stop().destroy();
            left.countDown();
            // Waiting for the upload thread to end makes sure its callback has run before any
            // crashes are collected.
            waitDone(upload);
            return null;
        });
        assertEquals(List.of(), crashes);
    }

    @Test
    public void quotaScreenShowsTheTipsAndOpensPayAndGoodReviews() {
        Intent intent = new Intent(context, NoAvalibleTipsActivity.class).putExtra("tips", "免费查重次数已用完");
        Activity tips = Robolectric.buildActivity(NoAvalibleTipsActivity.class, intent).setup().get();
        assertEquals("免费查重次数已用完", text(tips, R.id.alertContentText));
        assertEquals(PayCheckActivity.class, clickOpens(tips, R.id.buyButton));
        assertEquals(CreateGoodReviewsActivity.class, clickOpens(tips, R.id.visitButton));
    }

    /**
     * Calls the adapter's getView directly with no convertView, so any position can be read even
     * if it is not laid out.
     */
    static String cell(Activity a, int index, int id) {
        GridView grid = a.findViewById(R.id.calendarGrid);
        return ((TextView) grid.getAdapter().getView(index, null, grid).findViewById(id)).getText().toString();
    }

    @Test
    public void clockInOnceADayAddsAFreeCheck() {
        // Clock-ins 2 and 9 days ago, in a mutable list so the stub can add today's.
        checks.clocks.put("7", new java.util.ArrayList<>(java.util.List.of(AppUtils.getDateDaysAgo(2), AppUtils.getDateDaysAgo(9))));
        Activity first = Robolectric.buildActivity(ClockInActivity.class).setup().get();
        // Both pages are opened before either clocks in, so the second still shows the old state
        // and must be refused by the server.
        Activity second = Robolectric.buildActivity(ClockInActivity.class).setup().get();
        waitFor(() -> ((GridView) first.findViewById(R.id.calendarGrid)).getAdapter() != null && text(first, R.id.availableTimesText).equals("1"));
        // There are 9 cells, newest first: cell 0 is today, and cell 2 is the day clocked 2 days
        // ago. Cell 8 is 8 days ago, not clocked; the clock-in 9 days ago falls outside the grid.
        assertEquals(9, ((GridView) first.findViewById(R.id.calendarGrid)).getCount());
        assertEquals(AppUtils.getTodayDate(), cell(first, 0, R.id.shortDayDateText));
        assertEquals("未打卡", cell(first, 0, R.id.clockStatusText));
        assertEquals("已打卡", cell(first, 2, R.id.clockStatusText));
        assertEquals("未打卡", cell(first, 8, R.id.clockStatusText));

        first.findViewById(R.id.clockInButton).performClick();
        waitFor(first::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        second.findViewById(R.id.clockInButton).performClick();
        waitFor(() -> second.findViewById(R.id.clockInButton).isEnabled());
        assertEquals("今日已打卡，明天再来吧！", ShadowToast.getTextOfLatestToast());
        assertFalse(second.isFinishing());

        Activity again = Robolectric.buildActivity(ClockInActivity.class).setup().get();
        // A reopened page shows the two-line done label with the button disabled, and available
        // rises from 1 to 2.
        waitFor(() -> text(again, R.id.clockInButton).equals("今日\n已打卡"));
        assertFalse(again.findViewById(R.id.clockInButton).isEnabled());
        assertEquals("已打卡", cell(again, 0, R.id.clockStatusText));
        waitFor(() -> text(again, R.id.availableTimesText).equals("2"));
    }
}
