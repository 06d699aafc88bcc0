/*
 * Runs the three paid flows (membership, report unlock and smart reduction) against a stub API
 * server, injecting the WeChat Pay answer through WXPayEntryActivity. Each flow creates an order
 * on the server. The payment answer is stored and the page is resumed, and after a 4 s delay the
 * page queries the order's status. A zero result code alone is not enough: the server reports the
 * order unpaid until the test calls markPaid, so the first round ends in the unpaid dialog and the
 * second opens the success page. setUp gives every test a fresh server, user 10001 and two check
 * orders, 501 and 502, owned by that user.
 */
package com.calnelio.one;

import static com.calnelio.one.TestSupport.freshServer;
import static com.calnelio.one.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.calnelio.one.member.MemberPaySuccessActivity;
import com.calnelio.one.promotion.MemberActActivity;
import com.calnelio.one.promotion.UnlockOrderPaySuccessActivity;
import com.calnelio.one.promotion.UnlockReportActActivityWXPay;
import com.calnelio.one.reduce.CreateMachineReduceActivity;
import com.calnelio.one.reduce.ReduceOrderPaySuccessActivity;
import com.calnelio.one.webview.WebActivity;
import com.calnelio.one.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.util.Map;

import app.common.AppConstants;
import app.common.AppUtils;
import app.main.BaseActivity;
import stub.server.ApiServer;
import stub.server.CheckRoutes;
import stub.server.PaidRoutes;
import stub.server.UserRoutes;

@RunWith(RobolectricTestRunner.class)
public class PaidOrdersTest {

    private Context context;
    private ApiServer server;
    private PaidRoutes paid;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // A new server per test keeps orders from earlier tests out of lastOrder() and out of the
        // paid.orders.isEmpty() check.
        server = freshServer();
        paid = server.module(PaidRoutes.class);
        // This id matches the userId on the seeded orders and on the orders the stub server lists.
        AppUtils.savePref("id", "10001", context);
        for (String id : new String[]{"501", "502"}) {
            server.module(CheckRoutes.class).orders.add(ApiServer.map("id", id, "userId", "10001", "title", "论文" + id,
                    "status", "2", "wordsNum", "12000", "repetitionNum", "3600", "repetitionRate", "30%"));
        }
    }

    /** WeChat answers the payment as WXPayEntryActivity receives it; the page then comes back. */
    private void wechatAnswers(int code, ActivityController<?> page) {
        PayResp resp = new PayResp();
        resp.errCode = code;
        // onResp is called directly on a created entry activity; it stores the code in prefs, as
        // the wxpay_code checks below show.
        Robolectric.buildActivity(WXPayEntryActivity.class).create().get().onResp(resp);
        // Pausing and resuming the page is what makes it pick up the stored result, the way it
        // would on returning from WeChat.
        page.pause().resume();
    }

    /** Waits out the page's 4 s delay and its status query, then the dialog or page it leads to. */
    private void poll(Activity page) {
        // Advancing 4 s fires the delayed status query. && binds tighter than ||, so the wait ends
        // when the page finishes, or when a dialog exists that is not the ProgressDialog spinner.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        waitFor(() -> page.isFinishing() || !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)
                && ShadowAlertDialog.getLatestAlertDialog() != null);
    }

    private static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Clearing right after reading means a later wait for "dialog != null" cannot be satisfied
        // by this old dialog. With no dialog shown, getMessage fails on null.
        ShadowAlertDialog.reset();
        return shadowOf(dialog).getMessage().toString();
    }

    private Map<String, Object> lastOrder() {
        // This is the server's live map, not a copy, so later changes by markPaid or reduceDone
        // show through it.
        return paid.orders.get(paid.orders.size() - 1);
    }

    @Test
    public void memberPurchaseIsUnpaidUntilMarkedPaidThenOpensTheSuccessPage() {
        ActivityController<MemberActActivity> page = Robolectric.buildActivity(MemberActActivity.class).setup();
        MemberActActivity a = page.get();
        Button pay = a.findViewById(R.id.btn_pay);
        waitFor(() -> pay.getText().toString().equals("立即开通 (19.9元)"));
        assertEquals("年度会员", ((TextView) a.findViewById(R.id.productTitle3)).getText().toString());
        a.findViewById(R.id.plan_option3).performClick();
        assertEquals("立即开通 (99元)", pay.getText().toString());

        a.findViewById(R.id.member_icon_4).performClick();
        Intent agreement = shadowOf(a).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), agreement.getComponent().getClassName());
        assertEquals(AppConstants.MEMBER_AGREEMENT_URL, agreement.getStringExtra(AppConstants.contentUrlKey));

        pay.performClick();
        assertEquals("请阅读并勾选会员服务协议", ShadowToast.getTextOfLatestToast());
        ((CheckBox) a.findViewById(R.id.checkBox)).setChecked(true);
        pay.performClick();
        // A non-empty memberOrderNo pref is the signal that order creation has returned.
        waitFor(() -> !a.getPref("memberOrderNo").isEmpty());
        Map<String, Object> order = lastOrder();
        assertEquals(5, order.get("orderType"));
        assertEquals(3, order.get("memberType"));
        assertEquals("99", order.get("orderPrice"));

        wechatAnswers(0, page);
        poll(a);
        assertEquals("您尚未支付成功，可尝试重新发起支付(如已付款，请勿重复支付，可联系客服专员处理核对)", dialogMessage());
        assertEquals(1, order.get("orderStatus"));
        assertEquals("普通用户", server.module(UserRoutes.class).user("10001").get("memberLevelValue"));

        pay.performClick();
        // The pref is waited on again because a new order replaces the first one; lastOrder() is
        // then the second order.
        waitFor(() -> !a.getPref("memberOrderNo").isEmpty());
        String orderNo = (String) lastOrder().get("orderNo");
        paid.markPaid(orderNo);
        wechatAnswers(0, page);
        poll(a);
        Intent success = shadowOf(a).getNextStartedActivity();
        assertEquals(MemberPaySuccessActivity.class.getName(), success.getComponent().getClassName());
        assertEquals(orderNo, success.getStringExtra("orderNo"));
        Map<String, Object> user = server.module(UserRoutes.class).user("10001");
        assertEquals("年度会员", user.get("memberLevelValue"));
        assertEquals(LocalDate.now().plusMonths(12).toString(), user.get("expiryDate"));
    }

    @Test
    public void reportUnlockIsUnpaidUntilMarkedPaidThenUnlocksTheReport() {
        Intent intent = new Intent(context, UnlockReportActActivityWXPay.class).putExtra("id", "501");
        ActivityController<UnlockReportActActivityWXPay> page = Robolectric.buildActivity(UnlockReportActActivityWXPay.class, intent).setup();
        UnlockReportActActivityWXPay a = page.get();
        Button unlock = a.findViewById(R.id.button_unlock);
        assertEquals("立即支付解锁(2.58元)", unlock.getText().toString());
        unlock.performClick();
        waitFor(() -> "501".equals(a.getPayingOrderId()));
        Map<String, Object> order = lastOrder();
        assertEquals(1, order.get("orderType"));
        assertEquals("501", order.get("relatedOrderId"));

        wechatAnswers(0, page);
        poll(a);
        assertTrue(dialogMessage().startsWith("您尚未支付成功"));
        assertNull(server.module(CheckRoutes.class).order("501").get("isUnlockReport"));

        paid.markPaid((String) order.get("orderNo"));
        wechatAnswers(0, page);
        poll(a);
        assertEquals(UnlockOrderPaySuccessActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals("1", server.module(CheckRoutes.class).order("501").get("isUnlockReport"));
    }

    @Test
    public void smartReduceShowsThreeOptionsAndRunsOncePaid() {
        Intent intent = new Intent(context, CreateMachineReduceActivity.class).putExtra("id", "502");
        ActivityController<CreateMachineReduceActivity> page = Robolectric.buildActivity(CreateMachineReduceActivity.class, intent).setup();
        CreateMachineReduceActivity a = page.get();
        Button pay = a.findViewById(R.id.reduceOrderPayButton);
        waitFor(() -> pay.getText().toString().equals("立即支付(29.9元)"));
        assertEquals("深度降重", ((TextView) a.findViewById(R.id.reduceServiceTitle2)).getText().toString());
        assertEquals("99.9", ((TextView) a.findViewById(R.id.price3)).getText().toString());
        a.findViewById(R.id.option2Layout).performClick();
        assertEquals("立即支付(59.9元)", pay.getText().toString());
        a.findViewById(R.id.option3Layout).performClick();
        assertEquals("立即支付(99.9元)", pay.getText().toString());

        pay.performClick();
        waitFor(() -> "502".equals(a.getPayingOrderId()));
        Map<String, Object> order = lastOrder();
        assertEquals(3, order.get("reduceType"));
        assertEquals("99.9", order.get("orderPrice"));
        wechatAnswers(0, page);
        poll(a);
        assertTrue(dialogMessage().startsWith("您尚未支付成功"));

        paid.markPaid((String) order.get("orderNo"));
        // markPaid sets orderStatus to 2 on the very map held by the server, which is why no
        // refetch is needed here.
        assertEquals(2, order.get("orderStatus"));
        wechatAnswers(0, page);
        poll(a);
        Intent success = shadowOf(a).getNextStartedActivity();
        assertEquals(ReduceOrderPaySuccessActivity.class.getName(), success.getComponent().getClassName());
        assertEquals(order.get("orderNo"), success.getStringExtra("orderNo"));
        paid.reduceDone((String) order.get("orderNo"));
        assertEquals("已完成", order.get("orderStatusValue"));
    }

    @Test
    public void wechatResultCodeIsStoredAndEachCodeGetsItsOwnDialog() {
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).create().get();
        entry.onResp(new SendAuth.Resp());
        assertEquals("", AppUtils.getStringPref("wxpay_code", context));
        PayResp resp = new PayResp();
        resp.errCode = -2;
        entry.onResp(resp);
        assertEquals("-2", AppUtils.getStringPref("wxpay_code", context));
        assertTrue(entry.isFinishing());

        // A result for another report's payment is left for that page.
        Intent other = new Intent(context, CreateMachineReduceActivity.class).putExtra("id", "501");
        ActivityController<CreateMachineReduceActivity> page = Robolectric.buildActivity(CreateMachineReduceActivity.class, other).setup();
        page.get().setPayingOrderId("502");
        wechatAnswers(0, page);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("0", AppUtils.getStringPref("wxpay_code", context));

        String[][] cases = {{"-2", "支付未成功"}, {"-1", "支付失败"}, {"-5", "支付状态未知"}};
        for (String[] c : cases) {
            page.get().setPayingOrderId("501");
            wechatAnswers(Integer.parseInt(c[0]), page);
            assertEquals(c[1], shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
            assertEquals("", AppUtils.getStringPref("wxpay_code", context));
            ShadowAlertDialog.reset();
        }
        assertTrue(server.callsTo("v1/check/core/order/view").isEmpty());
    }

    @Test
    public void failedOrderCreationAndAnEmptyProductListCreateNoOrder() {
        paid.products.clear();
        MemberActActivity member = Robolectric.buildActivity(MemberActActivity.class).setup().get();
        waitFor(() -> "暂无可开通的会员套餐".equals(ShadowToast.getTextOfLatestToast()));
        ((CheckBox) member.findViewById(R.id.checkBox)).setChecked(true);
        member.findViewById(R.id.btn_pay).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("会员套餐不存在", dialogMessage());

        server.module(CheckRoutes.class).order("501").put("isUnlockReport", "1");
        Intent intent = new Intent(context, UnlockReportActActivityWXPay.class).putExtra("id", "501");
        UnlockReportActActivityWXPay unlock = Robolectric.buildActivity(UnlockReportActActivityWXPay.class, intent).setup().get();
        unlock.findViewById(R.id.button_unlock).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("该报告已解锁，无需重复支付", dialogMessage());
        assertTrue(paid.orders.isEmpty());
        assertEquals("", unlock.getPayingOrderId());
    }

    @Test
    public void payButtonsStayOffUntilThePlansOrOptionsArrive() {
        paid.products.clear();
        MemberActActivity member = Robolectric.buildActivity(MemberActActivity.class).setup().get();
        waitFor(() -> "暂无可开通的会员套餐".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(member.findViewById(R.id.btn_pay).isEnabled());

        Intent intent = new Intent(context, CreateMachineReduceActivity.class).putExtra("id", "999");
        CreateMachineReduceActivity reduce = Robolectric.buildActivity(CreateMachineReduceActivity.class, intent).setup().get();
        waitFor(() -> "订单不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(reduce.findViewById(R.id.reduceOrderPayButton).isEnabled());
    }

    @Test
    public void pagesOpenedWithoutAnIdLeaveACachedPaymentAlone() {
        AppUtils.savePref("WXPAYCommonOrderId", "501", context);
        AppUtils.savePref("wxpay_code", "0", context);
        Robolectric.buildActivity(UnlockReportActActivityWXPay.class).setup();
        Robolectric.buildActivity(CreateMachineReduceActivity.class).setup();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("0", AppUtils.getStringPref("wxpay_code", context));
    }

    @Test
    public void leavingAPageWhileItChecksThePaymentStillAnswers() {
        // CO1 has status 1, so every status query answers unpaid.
        paid.orders.add(ApiServer.map("orderNo", "CO1", "userId", "10001", "orderStatus", 1));
        Class<?>[] pages = {MemberActActivity.class, UnlockReportActActivityWXPay.class, CreateMachineReduceActivity.class};
        for (Class<?> type : pages) {
            ActivityController<? extends BaseActivity> page = Robolectric.buildActivity(type.asSubclass(BaseActivity.class),
                    new Intent(context, type).putExtra("id", "501")).setup();
            // All three order-number keys are set because each page reads its own key, and the
            // same loop serves all three pages.
            for (String key : new String[]{"memberOrderNo", "wxpay_unlock_orderNo", "wxpay_reduce_orderNo"}) {
                page.get().putPref(key, "CO1");
            }
            page.get().setPayingOrderId("501");
            wechatAnswers(0, page);
            // The page is paused, stopped and has its state saved before the 4 s delay runs out;
            // the assertion shows the unpaid dialog still appears.
            page.pause().stop().saveInstanceState(new Bundle());
            poll(page.get());
            assertTrue(dialogMessage().startsWith("您尚未支付成功"));
        }
    }
}
