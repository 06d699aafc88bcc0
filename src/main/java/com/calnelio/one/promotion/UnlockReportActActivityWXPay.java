/*
 * Lets the user pay to unlock a report. A tap creates an unlock order on the server, and the
 * reply's payment fields launch the payment through WxPayLauncher. On each onResume the page
 * compares the cached paying order id with its own id. On a match it acts on the code held in the
 * wxpay_code preference: "0" shows a progress dialog and queries the order status four seconds
 * later, and other codes explain the outcome and close the page. The order number saved under
 * wxpay_unlock_orderNo ties the create reply to that later status query.
 */
package com.calnelio.one.promotion;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calnelio.one.R;
import com.calnelio.one.commonorder.OrderRecordsActivity;

import java.util.HashMap;
import java.util.Map;

import app.common.AppConstants;
import app.common.AppUtils;
import app.common.HttpUtil;
import app.common.ProcessStatus;
import app.common.ProductType;
import app.common.RequestManager;
import app.main.BaseActivity;
import app.main.DialogAction;
import app.main.ProgressDialogFragment;

import app.callback.ResponseCallback;
import com.android.volley.Request;
import app.network.MapRequest;
import app.collection.MapUtils;
import app.util.StringUtils;
import app.pay.WxPayLauncher;

public class UnlockReportActActivityWXPay extends BaseActivity {

    /**
     * Report order id taken from the "id" extra; it is sent as relatedOrderId when the order is
     * created and compared in onResume with the cached paying id.
     */
    String relatedOrderId;
    /**
     * Assigned only in onResume's "0" branch, just before the status query is scheduled, so it
     * stays null on every other path.
     */
    ProgressDialogFragment progressDialog;
    private TextView titleText;

    @Override
    public String getPageName() {
        return UnlockReportActActivityWXPay.class.getName();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unlock_report_a_wxpay);
        relatedOrderId = getIntent().getStringExtra("id");
        logDebug("解锁报告：relatedOrderId=" + relatedOrderId);
        String pageTitle = getPref("conf_title_for_unlock_report", "如何解锁？只需1元");
        String unlockPrice = getPref("conf_unlock_report_price", "2.58");
        titleText = findViewById(R.id.text_title);
        titleText.setText(pageTitle);
        // Only amounts with exactly two decimals followed by 元 are highlighted: a title ending
        // "2.58元" gets "2.58元" marked, while the literal title passed to getPref, ending "1元", has
        // nothing to match.
        AppUtils.highlightRegex(titleText, pageTitle, "\\d+\\.\\d{2}元");
        final Button unlockButton = findViewById(R.id.button_unlock);
        // The price from conf_unlock_report_price is shown on the label only; the create request
        // below sends userId, orderType and relatedOrderId, not an amount.
        unlockButton.setText("立即支付解锁(" + unlockPrice + "元)");
        unlockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //禁用按钮
                unlockButton.setEnabled(false);
                // Disabling first keeps repeated taps from creating several orders while the
                // request is pending; only the empty-reply path in CreateOrderCallback.handleData
                // enables the button again.
                CreateOrderCallback responseCallback = new CreateOrderCallback(getContext());
                String requestUrl = AppConstants.baseUrl + "v1/check/core/order/create?";
                HashMap<String, String> parms = new HashMap<>();
                parms.put("userId", AppUtils.getUserId(getContext()));
                parms.put("orderType", String.valueOf(ProductType.UNLOCK.getCode()));
                parms.put("relatedOrderId", relatedOrderId);
                // A POST with a parameter map; queryOrder below sends a GET (0) with its
                // arguments in the URL instead.
                MapRequest wxRequest = new MapRequest(getContext(), responseCallback, responseCallback, parms, requestUrl, Request.Method.POST);
                RequestManager.getInstance(getContext()).add(wxRequest);
            }
        });
        // The second button opens the free unlock list without finishing this page.
        Button backButton = findViewById(R.id.button_to_unlock_list);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), FreeUnlockActivity.class);
                startActivity(intent);
            }
        });

    }

    /**
     * Builds the status URL from the orderNo that CreateOrderCallback saved and the current user
     * id, and sends it without a parameter map; the reply goes to OrderStatusCallback.
     */
    private void queryOrder() {
        OrderStatusCallback responseCallback = new OrderStatusCallback(getContext());
        String requestUrl = AppConstants.baseUrl + "v1/check/core/order/view?" + "orderNo=" + getPref("wxpay_unlock_orderNo") + "&userId=" + AppUtils.getUserId(getContext());
        MapRequest wxRequest = new MapRequest(getContext(), responseCallback, responseCallback, null, requestUrl, 0);
        RequestManager.getInstance(getContext()).add(wxRequest);
    }

    // 延迟4秒后查询订单支付状态
    public void scheduleQuery() {
        // The handler is bound to the main looper, so queryOrder runs on the UI thread four
        // seconds after a "0" code is seen.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(() -> {
            queryOrder();
        }, 4000L);
    }

    /**
     * Handles the status reply to the query scheduled after a "0" code; its handleData is where
     * the progress dialog is dismissed.
     */
    public class OrderStatusCallback extends ResponseCallback {

        public OrderStatusCallback(Context context) {
            super(context);
        }

        @Override
        public void handleData(Map<String, Object> map) {
            logDebug("handleData 参数：" + map.toString());
            // The null and isAdded checks skip dismissal when no dialog is attached;
            // dismissAllowingStateLoss lets it close even after the activity state has been saved.
            if (progressDialog != null && progressDialog.isAdded()) {
                progressDialog.dismissAllowingStateLoss();
            }
            Object object = map.get("orderStatus");
            // Both sides are compared as strings, so a numeric or text orderStatus matches DONE's
            // code alike; a missing field yields null, which equals nothing and leads to the else
            // branch.
            String orderStatus = object != null ? object.toString() : null;
            if (String.valueOf(ProcessStatus.DONE.getCode()).equals(orderStatus)) {
                Intent intent = new Intent(getContext(), UnlockOrderPaySuccessActivity.class);
                startActivity(intent);
                finish();
            } else {
                // Any status other than DONE, including a missing one, ends here; confirming opens
                // the order records page and closes this one.
                AppUtils.showConfirmDialog(
                        getContext(),
                        "您尚未支付成功，可尝试重新发起支付(如已付款，请勿重复支付，可返回报告列表尝试使用解锁功能)",
                        "温馨提示",
                        "好的",
                        false,
                        new DialogAction() {
                            @Override
                            public void onConfirm() {
                                Intent intent = new Intent(getContext(), OrderRecordsActivity.class);
                                startActivity(intent);
                                finish();

                            }
                        });
            }
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        String routeValue = "pv_ps_报告_解锁查重报告";
        logOperation(routeValue);
        super.onResume();
        // Compared with relatedOrderId below; handleData passes relatedOrderId to setPayingOrderId
        // right after launching the payment, which is what lets a match tie the stored result to
        // this page's order.
        String orderIdFromCache = getPayingOrderId();
        logDebug("解锁报告支付页：onResume" + "  orderIdFromCache" + orderIdFromCache);
        // The outer check passes if either id is set, but the equals call below runs on
        // the cached id, never null, so a page opened without an id matches no payment.
        if (StringUtils.isNotEmpty(relatedOrderId) || StringUtils.isNotEmpty(orderIdFromCache)) {
            //如果两个订单ID数据相同
            logDebug("解锁报告支付页：onResume" + "  step2");
            if (orderIdFromCache.equals(relatedOrderId)) {
                logDebug("解锁报告支付页：onResume" + "  orderId=WXPAYCommonOrderId");
                // An empty code means there is nothing to handle, so an ordinary resume leaves the
                // page as it is.
                String WXPAYCode = getPref("wxpay_code");
                logDebug("解锁报告支付页：onResume" + "  WXPAYCode=" + WXPAYCode);
                if (StringUtils.isNotEmpty(WXPAYCode)) {
                    if (WXPAYCode.equals("0")) {
                        logDebug("解锁报告支付页：onResume" + "  支付成功状态码");
                        //应该要弹加载圈等待状态
                        progressDialog = ProgressDialogFragment.newInstance("正在确认订单支付状态，请稍候(请勿关闭当前页)");
                        progressDialog.show(getSupportFragmentManager(), "progressDialog");
                        scheduleQuery();
                        //清空状态码
                        putPref("wxpay_code", "");
                    } else if (WXPAYCode.equals("-2")) {
                        // Treated as a cancel; confirming clears the code again and closes the
                        // page.
                        logDebug("解锁报告支付页：onResume" + "  支付取消状态码");
                        String errorMsg = "您当前已取消支付，如您仍需要解锁，可重新发起支付。";
                        AppUtils.showConfirmDialog(
                                getContext(),
                                errorMsg,
                                "支付未成功",
                                "好的",
                                false,
                                new DialogAction() {
                                    @Override
                                    public void onConfirm() {
                                        //清空状态码
                                        putPref("wxpay_code", "");
                                        finish();
                                    }
                                });
                    } else if (WXPAYCode.equals("-1")) {
                        // Treated as a failure; the message also warns against paying twice if the
                        // user was already charged.
                        logDebug("订单支付页：onResume" + "  支付失败状态码");
                        String errorMsg = "支付未成功，请检查网络或尝试重新支付" + "(如已付款，请勿重复支付，可联系客服咨询)";
                        AppUtils.showConfirmDialog(
                                getContext(),
                                errorMsg,
                                "支付失败",
                                "好的",
                                false,
                                new DialogAction() {
                                    @Override
                                    public void onConfirm() {
                                        //清空状态码
                                        putPref("wxpay_code", "");
                                        finish();
                                    }
                                });
                    } else {
                        // Any other non-empty code is reported as an unknown state, with the same
                        // clear-and-close on confirm.
                        logDebug("订单支付页：onResume" + "  支付失败，未知状态码");
                        String errorMsg = "可能是网络问题或订单已失效，请检查网络或尝试重新支付！";
                        AppUtils.showConfirmDialog(
                                getContext(),
                                errorMsg,
                                "支付状态未知",
                                "好的",
                                false,
                                new DialogAction() {
                                    @Override
                                    public void onConfirm() {
                                        //清空状态码
                                        putPref("wxpay_code", "");
                                        finish();
                                    }
                                });
                    }
                    // Runs after whichever branch was taken, before any dialog is confirmed, so
                    // the code is cleared even if the user never taps the button; without this
                    // step, the next onResume would show the same dialog or start another query.
                    putPref("wxpay_code", "");
                }
            }
        }
    }

    /**
     * Handles the order-create reply. onResponse checks the status first, and handleData only
     * reads the payment fields.
     */
    public class CreateOrderCallback extends ResponseCallback {

        public CreateOrderCallback(Context context) {
            super(context);
        }

        @Override
        public void handleData(Map<String, Object> response) {
            logDebug("handleData 参数：" + response.toString());
            // An empty data map means no payment fields came back, so no payment is launched.
            if (MapUtils.isEmpty(response)) {
                String errorMessageForDialog = "支付未成功，请检查网络或尝试重新支付" + "(如已付款，请勿重复支付，可返回报告列表重新点击相关功能尝试)";
                AppUtils.showAlert(getContext(), errorMessageForDialog, "支付未成功", "好的，稍后再试", true);
                // The button was disabled on tap; the user may try again.
                findViewById(R.id.button_unlock).setEnabled(true);
                return;
            }
            // Stored in preferences, where queryOrder reads it later to build the status URL.
            putPref("wxpay_unlock_orderNo", response.get("orderNo").toString());
            String partnerId = response.get("partnerid").toString();
            String prepayId = response.get("prepayid").toString();
            String noncestr = response.get("noncestr").toString();
            String timestamp = response.get("timestamp").toString();
            String sign = response.get("sign").toString();
            String packageString = response.get("package").toString();
            // The six fields are passed on as received; the map keys are the lowercase names used
            // by the reply.
            WxPayLauncher.startPay(UnlockReportActActivityWXPay.this, partnerId, prepayId, noncestr, timestamp, sign, packageString);
            // Recorded only after a launch, so onResume reacts to a result code only when it
            // follows a payment started for this relatedOrderId.
            setPayingOrderId(relatedOrderId);
        }

        @Override
        public void onResponse(Map<String, Object> res) {
            // Only a status whose text is "1" counts as success; a missing status or any other
            // value takes the error path.
            if (res.get("status") != null && "1".equals(res.get("status").toString())) {
                handleData(responseData = HttpUtil.getData(res));
            } else {
                // The reply's data field becomes the message, or a fixed text when it is absent;
                // confirming closes the page while the unlock button stays disabled.
                String errorReason = res.get("data") == null ? "未知原因" : res.get("data").toString();
                AppUtils.showConfirmDialog(
                        getContext(),
                        errorReason,
                        "提示",
                        "好的",
                        false,
                        new DialogAction() {
                            @Override
                            public void onConfirm() {
                                finish();
                            }
                        });
            }
        }
    }


}
