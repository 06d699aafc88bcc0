/*
 * Checks pages that mainly show data from the stub server or from prefs and link out to contact
 * web views: pay-check, pay-reduce and report-speed, the order records list with its in-progress
 * page, and the promotion pages. Each test gets a fresh server and user 10001. text reads a
 * TextView's string, and loaded reads the last URL a WebView was given, which is how the tests see
 * which contact page a button opened.
 */
package com.calnelio.one;

import static com.calnelio.one.TestSupport.freshServer;
import static com.calnelio.one.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.calnelio.one.create.CreateGoodReviewsActivity;
import com.calnelio.one.one.ClockInActivity;
import com.calnelio.one.pay.PayCheckActivity;
import com.calnelio.one.pay.PayReduceActivity;
import com.calnelio.one.pay.ReportSpeedActivity;
import com.calnelio.one.promotion.AIGCPromotionActivity;
import com.calnelio.one.promotion.FreeOfficaActivity;
import com.calnelio.one.promotion.FreeUnlockActivity;
import com.calnelio.one.promotion.HomeActActivity;
import com.calnelio.one.promotion.UnlockReportActActivity;
import com.calnelio.one.reduce.CoreOrderDoingTipsActivity;
import com.calnelio.one.reduce.CoreOrderRecordsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import app.common.AppConstants;
import app.common.AppUtils;
import stub.server.ApiServer;
import stub.server.CheckRoutes;
import stub.server.PaidRoutes;

@RunWith(RobolectricTestRunner.class)
public class PaidPagesTest {

    private Context context;
    private ApiServer server;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        server = freshServer();
        AppUtils.savePref("id", "10001", context);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String loaded(Activity a, int webView) {
        return shadowOf((WebView) a.findViewById(webView)).getLastLoadedUrl();
    }

    @Test
    public void payCheckPayReduceAndSpeedPagesShowTheirTextsAndContactPages() {
        PayCheckActivity check = Robolectric.buildActivity(PayCheckActivity.class).setup().get();
        // button2 is hidden by default; the pref that shows it is read when the page is created,
        // so the page is rebuilt after saving it.
        assertEquals(View.GONE, check.findViewById(R.id.button2).getVisibility());
        AppUtils.savePref("companyWechatSwitch", "1", context);
        check = Robolectric.buildActivity(PayCheckActivity.class).setup().get();
        check.findViewById(R.id.button2).performClick();
        assertEquals(AppConstants.weixinServiceUrl1, loaded(check, R.id.webView1));

        // wordsNum is an int here rather than a string, and it is still shown as "12000".
        server.module(CheckRoutes.class).orders.add(ApiServer.map("id", "88", "userId", "10001",
                "wordsNum", 12000, "repetitionNum", "3600", "repetitionRate", "30%"));
        PayReduceActivity reduce = Robolectric.buildActivity(PayReduceActivity.class,
                new Intent(context, PayReduceActivity.class).putExtra("id", "88")).setup().get();
        waitFor(() -> text(reduce, R.id.reducePriceText).equals("29.9"));
        // For order id 88 the page shows "800088".
        assertEquals("800088", text(reduce, R.id.orderIdText));
        assertEquals("12000", text(reduce, R.id.wordsNumText));
        assertEquals("30%", text(reduce, R.id.repetitionRateText));
        reduce.findViewById(R.id.buyButton).performClick();
        assertEquals(AppConstants.weixinServiceUrl2, loaded(reduce, R.id.webView1));
        // Id 99 has no order, so only the not-found toast is expected.
        Robolectric.buildActivity(PayReduceActivity.class, new Intent(context, PayReduceActivity.class).putExtra("id", "99")).setup();
        waitFor(() -> "订单不存在".equals(ShadowToast.getTextOfLatestToast()));

        AppUtils.savePref("conf_describe_for_speed_report", "加急3分钟出报告", context);
        ReportSpeedActivity speed = Robolectric.buildActivity(ReportSpeedActivity.class).setup().get();
        assertEquals("加急3分钟出报告", text(speed, R.id.message));
        speed.findViewById(R.id.action).performClick();
        assertEquals(AppConstants.weixinServiceUrl3, loaded(speed, R.id.webView1));
    }

    /**
     * Builds one record for user 10001. Type 3 is labelled as smart reduction and any other type
     * as report unlock; status and label are set independently.
     */
    private static Map<String, Object> row(String no, int type, int status, String label) {
        return ApiServer.map("orderNo", no, "userId", "10001", "orderType", type, "orderTypeValue", type == 3 ? "智能降重" : "解锁报告",
                "orderPrice", "29.9", "orderStatus", status, "orderStatusValue", label, "createTime", "2025-03-01 10:00:00");
    }

    @Test
    public void coreOrderRecordsListTheUsersOrdersOfTheTypeAndOpenByStatus() {
        Intent intent = new Intent(context, CoreOrderRecordsActivity.class).putExtra("orderType", "3").putExtra("title", "智能降重");
        CoreOrderRecordsActivity empty = Robolectric.buildActivity(CoreOrderRecordsActivity.class, intent).setup().get();
        waitFor(() -> empty.findViewById(R.id.emptyView).getVisibility() == View.VISIBLE);
        assertEquals("智能降重", empty.getTitle().toString());

        List<Map<String, Object>> orders = server.module(PaidRoutes.class).orders;
        orders.add(row("CO1", 3, 1, "待支付"));
        orders.add(row("CO2", 3, 2, "处理中"));
        orders.add(row("CO3", 1, 3, "已完成"));
        orders.add(row("CO4", 3, 4, "处理失败"));
        orders.add(row("CO5", 3, 5, "已过期"));
        orders.add(ApiServer.map("orderNo", "CO6", "userId", "10002", "orderType", 3));
        CoreOrderRecordsActivity a = Robolectric.buildActivity(CoreOrderRecordsActivity.class, intent).setup().get();
        waitFor(() -> a.findViewById(R.id.scrollView).getVisibility() == View.VISIBLE);
        GridView grid = a.findViewById(R.id.gridView);
        assertEquals(4, grid.getAdapter().getCount());
        View first = grid.getAdapter().getView(0, null, grid);
        assertEquals("CO5", ((TextView) first.findViewById(R.id.orderNoView)).getText().toString());
        assertEquals("已过期", ((TextView) first.findViewById(R.id.statusView)).getText().toString());
        assertEquals("智能降重", ((TextView) first.findViewById(R.id.typeView)).getText().toString());

        // The same row view is passed each time; only the position decides the outcome. Position 0
        // (expired) and 1 (failed) show dialogs, 2 (processing) opens the in-progress page for
        // CO2, and 3 (pending, status 1) starts nothing.
        grid.performItemClick(first, 0, 0);
        assertEquals("文档已过期!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        grid.performItemClick(first, 1, 1);
        assertEquals("您的订单处理异常，请联系客服人工处理!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        grid.performItemClick(first, 2, 2);
        Intent doing = shadowOf(a).getNextStartedActivity();
        assertEquals(CoreOrderDoingTipsActivity.class.getName(), doing.getComponent().getClassName());
        assertEquals("CO2", doing.getStringExtra("orderNo"));
        CoreOrderDoingTipsActivity tips = Robolectric.buildActivity(CoreOrderDoingTipsActivity.class, doing).setup().get();
        tips.findViewById(R.id.contactButton).performClick();
        assertEquals(AppConstants.weixinServiceUrl4, loaded(tips, R.id.customWebView));
        grid.performItemClick(first, 3, 3);
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void promotionPagesShowTheBannerAndTextsFromThePrefsAndFollowTheirLinks() {
        Class<?>[] pages = {FreeOfficaActivity.class, FreeUnlockActivity.class, AIGCPromotionActivity.class, HomeActActivity.class};
        for (Class<?> page : pages) {
            String path = "media/" + page.getSimpleName() + ".jpg";
            AppUtils.savePref("groupChatUrl", AppConstants.baseUrl + path, context);
            Robolectric.buildActivity(page.asSubclass(Activity.class)).setup();
            waitFor(() -> !server.callsTo(path).isEmpty());
        }
        HomeActActivity home = Robolectric.buildActivity(HomeActActivity.class).setup().get();
        // The first entry starts its page with a log-info extra naming the source page, and the
        // clock-in entry starts ClockInActivity.
        home.findViewById(R.id.reviewsEntryLayout).performClick();
        Intent reviews = shadowOf(home).getNextStartedActivity();
        assertEquals(CreateGoodReviewsActivity.class.getName(), reviews.getComponent().getClassName());
        assertEquals("pv_ps_首页_今日活动(好评截图)", reviews.getStringExtra(AppConstants.logInfoKey));
        home.findViewById(R.id.clockInEntryLayout).performClick();
        assertEquals(ClockInActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        AppUtils.savePref("conf_title_for_unlock_report", "如何解锁？只需2.58元", context);
        UnlockReportActActivity unlock = Robolectric.buildActivity(UnlockReportActActivity.class).setup().get();
        // The title follows the pref, while the description is fixed text, and the guide opens
        // FreeUnlockActivity.
        assertEquals("如何解锁？只需2.58元", text(unlock, R.id.text_title));
        assertEquals("操作方式：扫一扫公众号↓发送「查重编号」并注明「解锁报告」", text(unlock, R.id.text_describe));
        unlock.findViewById(R.id.layout_guide).performClick();
        assertEquals(FreeUnlockActivity.class.getName(), shadowOf(unlock).getNextStartedActivity().getComponent().getClassName());
    }
}
