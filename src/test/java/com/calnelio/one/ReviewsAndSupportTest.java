/*
 * Robolectric tests cover the good-review pages and the support-order form against the stub API
 * server, as user 25. The review tests add and judge reviews through AccountRoutes, then check
 * what the records list shows for each review state, including a recycled row view. The support
 * tests fill the form, submit it from the home screen or from the reduction screen, and check both
 * the server's refusal and the fields of the order it stores. fill and publish hold the form steps
 * the two order tests share.
 */
package com.calnelio.one;

import static com.calnelio.one.TestSupport.freshServer;
import static com.calnelio.one.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.calnelio.one.base.OrderSuccessActivity;
import com.calnelio.one.create.CreateGoodReviewsActivity;
import com.calnelio.one.create.CreateSupportActivity;
import com.calnelio.one.goodreview.GoodReviewRecordsActivity;
import com.calnelio.one.home.MainActivity;
import com.calnelio.one.reduction.ReductionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import app.common.AppConstants;
import app.common.AppUtils;
import stub.server.AccountRoutes;
import stub.server.ApiServer;
import stub.server.LogRoutes;

/**
 * There is no shadow config here, unlike the report tests; the screens run on Robolectric's
 * default shadows.
 */
@RunWith(RobolectricTestRunner.class)
public class ReviewsAndSupportTest {

    /**
     * Rebuilt for each test, so the reviews and support orders it holds start from what
     * freshServer gives.
     */
    private ApiServer server;
    /**
     * Route module holding the reviews and support orders, which tests seed and read back.
     */
    private AccountRoutes account;
    private Context app;

    /**
     * User 25 is saved as the app's user, so the screens request and submit data for the owner of
     * the reviews added below.
     */
    @Before
    public void setUp() {
        server = freshServer();
        account = server.module(AccountRoutes.class);
        app = RuntimeEnvironment.getApplication();
        AppUtils.savePref("id", "25", app);
    }

    /**
     * Reads a TextView's text below any root; the form tests pass the decor view to reach views
     * such as the tip line.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void goodReviewPageShowsTheInstructionsAndOpensTheRecords() {
        // The log key extra is sent as the operateType of a log entry, which the last wait checks
        // for.
        Intent intent = new Intent(app, CreateGoodReviewsActivity.class).putExtra(AppConstants.logInfoKey, "pv_ps_我的_应用好评(好评截图)");
        CreateGoodReviewsActivity page = Robolectric.buildActivity(CreateGoodReviewsActivity.class, intent).setup().get();
        // The instructions are the first child of the first child of the content view.
        View howTo = ((ViewGroup) ((ViewGroup) shadowOf(page).getContentView()).getChildAt(0)).getChildAt(0);
        assertTrue(((TextView) howTo).getText().toString().startsWith("好评有礼：在应用市场为本应用写下五星好评"));
        assertTrue(shadowOf(page).clickMenuItem(R.id.action_goodreviews_record));
        assertEquals(GoodReviewRecordsActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        LogRoutes logs = server.module(LogRoutes.class);
        waitFor(() -> logs.logs.stream().anyMatch(l -> "pv_ps_我的_应用好评(好评截图)".equals(l.get("operateType"))));
    }

    @Test
    public void recordsShowEachReviewStatusOrTheEmptyView() {
        // With no reviews, the page must show the empty view and hide the scroll view.
        GoodReviewRecordsActivity none = Robolectric.buildActivity(GoodReviewRecordsActivity.class).setup().get();
        waitFor(() -> none.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, none.findViewById(R.id.scroll_view).getVisibility());

        // User 25 gets one pending review, one approved (status "2") and two rejected (status
        // "3"), one of them with a note. A review for user 26 is added too, and it must not
        // appear.
        account.addReview("25");
        account.review(account.addReview("25"), "2", null);
        account.review(account.addReview("25"), "3", null);
        account.review(account.addReview("25"), "3", "截图模糊，请重新上传");
        account.addReview("26");
        GoodReviewRecordsActivity page = Robolectric.buildActivity(GoodReviewRecordsActivity.class).setup().get();
        GridView list = page.findViewById(R.id.list);
        // Four rows confirm that the other user's review is left out.
        waitFor(() -> list.getAdapter() != null && list.getChildCount() == 4);
        assertEquals(View.VISIBLE, page.findViewById(R.id.scroll_view).getVisibility());
        // Rows run newest first. A rejection without a note shows the default advice, and an
        // approval shows the free-check reward text.
        String[][] rows = {
                {"4", "审核拒绝", "截图模糊，请重新上传"},
                {"3", "审核拒绝", "请您上传正确的好评截图(您在应用商店针对我们APP的好评)、请不要上传他人的好评截图、同一应用商店只能好评一次。"},
                {"2", "审核通过", "已赠送1次免费查重机会，快去查重页使用吧~"},
                {"1", "等待审核", ""}};
        int[] colours = {Color.RED, Color.RED, app.getColor(R.color.font_source_green)};
        int[] icons = {R.drawable.ic_cancel, R.drawable.ic_cancel, R.drawable.ic_sign};
        for (int i = 0; i < rows.length; i++) {
            View row = list.getChildAt(i);
            assertEquals(rows[i][0], text(row, R.id.id));
            assertEquals(rows[i][1], text(row, R.id.status));
            assertEquals(rows[i][2], text(row, R.id.mark));
            View icon = row.findViewById(R.id.status_img);
            // Only the first three rows, which are judged, get a status colour and icon; the
            // pending row has no icon background.
            if (i < 3) {
                assertEquals(colours[i], ((TextView) row.findViewById(R.id.status)).getCurrentTextColor());
                assertEquals(icons[i], shadowOf(icon.getBackground()).getCreatedFromResId());
            } else {
                assertNull(icon.getBackground());
            }
        }
    }

    @Test
    public void aPendingRowRecycledFromAnApprovedOneShowsOnlyPending() {
        // Row 0 is the approved review and row 1 the pending one.
        account.addReview("25");
        account.review(account.addReview("25"), "2", null);
        GoodReviewRecordsActivity page = Robolectric.buildActivity(GoodReviewRecordsActivity.class).setup().get();
        GridView list = page.findViewById(R.id.list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        View fresh = list.getAdapter().getView(1, null, list);
        // Row 0's view is passed as the recycled view for row 1. The pending row must reset the
        // colour, icon and note left by the approved row.
        View row = list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list);
        assertEquals("等待审核", text(row, R.id.status));
        assertEquals(((TextView) fresh.findViewById(R.id.status)).getCurrentTextColor(), ((TextView) row.findViewById(R.id.status)).getCurrentTextColor());
        assertNull(row.findViewById(R.id.status_img).getBackground());
        assertEquals("", text(row, R.id.mark));
    }

    /** Fills the form's fields (education only when shown), the deadline through its date picker. */
    private static void fill(CreateSupportActivity form, String words) {
        ((TextView) form.findViewById(R.id.input_major)).setText("法学");
        ((TextView) form.findViewById(R.id.input_title)).setText("论格式条款的效力");
        ((TextView) form.findViewById(R.id.input_words_num)).setText(words);
        ((TextView) form.findViewById(R.id.input_wechat)).setText("wx_zhang");
        ((Spinner) form.findViewById(R.id.spinner_repetition)).setSelection(1);
        ((Spinner) form.findViewById(R.id.spinner_education)).setSelection(3);
        // The deadline field opens a date picker rather than taking typed text.
        form.findViewById(R.id.input_deadline).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month 5 shows as 6 in the deadline text.
        picker.updateDate(2026, 5, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the date-set callback before the deadline text is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits until the form finishes after a successful submit, then returns the screen it started.
     */
    private static Intent publish(CreateSupportActivity form) {
        form.findViewById(R.id.button_orderpublish_confirm).performClick();
        waitFor(form::isFinishing);
        return shadowOf(form).getNextStartedActivity();
    }

    @Test
    public void homeSupportOrderIsRefusedThenPlaced() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.paper_support_layout).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        CreateSupportActivity form = Robolectric.buildActivity(CreateSupportActivity.class, intent).setup().get();
        Button publish = form.findViewById(R.id.button_orderpublish_confirm);
        // Submitting an empty form shows the required-fields tip.
        publish.performClick();
        assertEquals("必填信息不能为空", text(form.getWindow().getDecorView(), R.id.text_tip));

        fill(form, "800");
        assertEquals("2026-6-30", text(form.getWindow().getDecorView(), R.id.input_deadline));
        // While the request runs, the button is disabled and reads "正在全力发布". The server refuses
        // 800 words in an alert, since the full text must be at least 1000 words, and no order is
        // stored.
        publish.performClick();
        assertFalse(publish.isEnabled());
        assertEquals("正在全力发布", publish.getText().toString());
        waitFor(publish::isEnabled);
        AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("字数请填写全文字数（不少于1000字）", shadowOf(refused).getMessage().toString());
        assertEquals("提交失败", shadowOf(refused).getTitle().toString());
        assertEquals("发布", publish.getText().toString());
        assertTrue(account.supportOrders.isEmpty());

        ((TextView) form.findViewById(R.id.input_words_num)).setText("12000");
        // 12000 words passes, so the order is stored and the form finishes.
        Intent done = publish(form);
        Map<String, Object> order = account.supportOrders.get(0);
        assertEquals("1", order.get("orderType"));
        // Spinner position 3 of the education list gives "本科(全日制)"; the home entry gives orderType
        // "1" and its own source.
        assertEquals("本科(全日制)", order.get("education"));
        assertEquals("首页-论文辅导", order.get("source"));
        assertEquals(AppUtils.getUserId(app), order.get("userId"));
        assertTrue(order.get("content").toString().contains("6、时间：2026-6-30"));
        OrderSuccessActivity success = Robolectric.buildActivity(OrderSuccessActivity.class, done).setup().get();
        // The success screen shows the id of the stored order.
        assertEquals("订单编号：" + order.get("id"), text(success.getWindow().getDecorView(), R.id.order_id_view));
    }

    @Test
    public void reductionPlacesAReductionOrder() {
        ReductionActivity reduction = Robolectric.buildActivity(ReductionActivity.class).setup().get();
        reduction.findViewById(R.id.activity_main_create_support).performClick();
        Intent intent = shadowOf(reduction).getNextStartedActivity();
        CreateSupportActivity form = Robolectric.buildActivity(CreateSupportActivity.class, intent).setup().get();
        // From the reduction screen the education section is hidden. The order must then carry no
        // education key, orderType "3" and the reduction source.
        assertEquals(View.GONE, form.findViewById(R.id.container_educationinfo).getVisibility());
        fill(form, "9000");
        assertEquals(OrderSuccessActivity.class.getName(), publish(form).getComponent().getClassName());
        Map<String, Object> order = account.supportOrders.get(0);
        assertEquals("3", order.get("orderType"));
        assertEquals("降重-论文帮写", order.get("source"));
        assertFalse(order.containsKey("education"));
    }
}
