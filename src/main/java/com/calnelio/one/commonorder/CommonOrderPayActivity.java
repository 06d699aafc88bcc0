/*
 * Shows the payment page for one common order, named by the "orderId" intent extra. onCreate keeps
 * the pay button disabled and calls loadPayParams, whose PayParamsCallback fills in the order
 * details, price and image, then sets the button's click handler and enables it. Tapping the
 * button hands the server's prepay fields to WxPayLauncher and records orderId through
 * setPayingOrderId. On resume, onResume compares getPayingOrderId with orderId and reads the
 * "wxpay_code" preference; on "0" it shows a progress dialog and, via scheduleQuery, runs
 * queryOrderStatus four seconds later, whose OrderStatusCallback opens CommonOrderTipsActivity
 * when paid or points to the order list otherwise.
 */
package com.calnelio.one.commonorder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.callback.ResponseCallback;
import app.common.AppConstants;
import app.common.AppUtils;
import app.common.HttpUtil;
import app.common.ImageLoader;
import app.common.RequestManager;
import app.main.BaseActivity;
import app.main.DialogAction;
import app.main.ProgressDialogFragment;
import app.order.PayStatus;
import app.pay.WxPayLauncher;
import app.network.MapRequest;
import app.util.StringUtils;

import com.calnelio.one.R;
import com.calnelio.one.promotion.AIGCPromotionActivity;

import java.util.HashMap;
import java.util.Map;

public class CommonOrderPayActivity extends BaseActivity {

    /**
     * Disabled in onCreate and enabled only at the end of PayParamsCallback.handleData, after its
     * click listener is set, so it cannot be tapped before pay parameters arrive.
     */
    Button payButton;
    /**
     * Created only in onResume for result code "0"; it is null until then, which is why
     * OrderStatusCallback checks both null and isAdded before dismissing it.
     */
    ProgressDialogFragment progressDialog;
    /**
     * Taken from the "orderId" intent extra and used in the pay-params request, the status query
     * and setPayingOrderId, and compared in onResume.
     */
    String orderId;
    /**
     * errorText, errorLayout and contentLayout are switched by PayParamsCallback.onResponse when
     * the reply's status is not "1": the error layout is shown with the message and the content
     * layout is hidden.
     */
    TextView errorText;
    LinearLayout errorLayout;
    LinearLayout contentLayout;

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public String getPageName() {
        return CommonOrderPayActivity.class.getName();
    }

    /**
     * Back does not finish directly; it goes through the same confirmation as the toolbar home
     * item in onOptionsItemSelected.
     */
    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        payButton = (Button) this.findViewById(R.id.pay_cmtimager_button);
        // Kept disabled until pay parameters have loaded, so a tap cannot reach the click handler
        // before the prepay fields exist.
        payButton.setEnabled(false);

        orderId = getIntent().getStringExtra("orderId");
        errorText = (TextView) findViewById(R.id.errorText);
        errorLayout = (LinearLayout) findViewById(R.id.errorLayout);
        contentLayout = (LinearLayout) findViewById(R.id.contentLayout);

        Button makeBtn = (Button) findViewById(R.id.makeBtn);
        makeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent myIntent = new Intent(CommonOrderPayActivity.this.getContext(), AIGCPromotionActivity.class);
                CommonOrderPayActivity.this.startActivity(myIntent);
            }
        });

        // Started as the last step, so every view the callback fills has already been looked up.
        loadPayParams();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            showExitDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds a URL carrying orderId and the current user id as query parameters and queues a
     * MapRequest through RequestManager.getInstance, with the same callback in both listener
     * positions; the reply arrives in OrderStatusCallback.handleData.
     */
    private void queryOrderStatus() {
        ResponseCallback responseCallback = new OrderStatusCallback(getContext());
        String url = AppConstants.baseUrl + "v1/common/order/view?id=" + orderId + "&userId=" + AppUtils.getUserId(getContext());
        MapRequest orderQueryRequest = new MapRequest(getContext(), responseCallback, responseCallback, null, url, 0);
        RequestManager.getInstance(getContext()).add(orderQueryRequest);
    }

    /**
     * Handles the status reply: dismisses the progress dialog if it is still attached, then
     * compares payStatus as text with the code of PayStatus.PAID. A match opens
     * CommonOrderTipsActivity and finishes this page; anything else shows a dialog whose confirm
     * opens OrderRecordsActivity and finishes.
     */
    public class OrderStatusCallback extends ResponseCallback {

        public OrderStatusCallback(Context context) {
            super(context);
        }

        @Override
        public void handleData(Map<String, Object> data)
        {
            logDebug("handleData 参数：" + data.toString());
            // dismissAllowingStateLoss lets the dialog close even when the reply arrives after the
            // activity's state has been saved, where a plain dismiss would throw.
            if(progressDialog!=null && progressDialog.isAdded()){
                progressDialog.dismissAllowingStateLoss();
            }
            String payStatus = null;
            if(data.get("payStatus")!=null){
                payStatus = data.get("payStatus").toString();
            }
            String orderNo = null;
            if(data.get("orderNo")!=null){
                orderNo = data.get("orderNo").toString();
            }
            // payStatus stays null when the reply has no "payStatus" key, and this call then
            // takes it as unpaid.
            if (String.valueOf(PayStatus.PAID.getCode()).equals(payStatus)) {
                Intent tipsIntent = new Intent(CommonOrderPayActivity.this.getContext(), CommonOrderTipsActivity.class);
                tipsIntent.putExtra("orderNo", orderNo);
                // Any source other than "102" makes CommonOrderTipsActivity show its
                // payment-success title, icon and text.
                tipsIntent.putExtra("source", "101");
                CommonOrderPayActivity.this.startActivity(tipsIntent);
                CommonOrderPayActivity.this.finish();
            } else {
                AppUtils.showConfirmDialog(CommonOrderPayActivity.this.getContext(),
                        "您的订单未支付，可尝试重新发起支付(如已付款，请勿重复支付，可返回订单列表核实订单状态)", "温馨提示",
                        "好的", false, new DialogAction() {
                    @Override
                    public void onConfirm() {
                        Intent myIntent = new Intent(CommonOrderPayActivity.this.getContext(), OrderRecordsActivity.class);
                        CommonOrderPayActivity.this.startActivity(myIntent);
                        CommonOrderPayActivity.this.finish();
                    }
                });

            }

        }

    }

    private void confirmExit(DialogInterface dialog, int which) {
        finish();
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Shared by back and the home item; "是" finishes the page, while "否" only closes the dialog
     * and leaves the payment page as it was.
     */
    public void showExitDialog() {
        new AlertDialog.Builder(this)
                .setTitle("是否退出支付")
                .setMessage("支付尚未完成，确认要返回吗？")
                .setPositiveButton("是", (dialog, which) -> confirmExit(dialog, which))
                .setNegativeButton("否", (dialog, which) -> dismissDialog(dialog, which))
                .show();
    }

    /**
     * onResponse checks the reply's status and either passes the unwrapped data to handleData or
     * shows the error layout; handleData fills the order fields, price text and image, then
     * installs the pay click handler.
     */
    public class PayParamsCallback extends ResponseCallback {

        public PayParamsCallback(Context context) {
            super(context);
        }

        @Override
        public void handleData(Map<String, Object> data)
        {
            // With null data nothing is filled and the pay button stays disabled.
            if (data == null) {
                return;
            }
            logDebug("handleData 参数：" + data);
            // The three arrays are parallel: index i pairs a reply key with a TextView id and a
            // label prefix, so a new field needs an entry in all three; a missing key leaves that
            // view's layout text unchanged.
            String[] fields = new String[]{"orderTypeDescribe", "serviceDescribe", "orderCreateTime", "orderId"};
            int[] ids = new int[]{R.id.orderTypeText, R.id.serviceDescribeText, R.id.orderCreateTimeText, R.id.orderIdText};
            String[] titles = new String[]{"订单类型：", "订单说明：", "订单日期：", "订单编号："};
            for (int i = 0; i < fields.length; i++) {
                Object field = data.get(fields[i]);
                if (field != null) {
                    String value = field.toString();
                    TextView view = (TextView) CommonOrderPayActivity.this.findViewById(ids[i]);
                    view.setText(titles[i] + value);
                }
            }

            // The price and originalPrice keys must be present in the reply, since both are read
            // directly with toString.
            String priceStr = data.get("price").toString();
            String originalPrice = data.get("originalPrice").toString();
            TextView priceText = (TextView) findViewById(R.id.priceText);
            String targetStr = "您需支付 " + priceStr + " 元 (原价：" + originalPrice + "元/篇)";
            SpannableString spannableString = new SpannableString(targetStr);
            // indexOf finds the first occurrence, and the fixed prefix "您需支付 " holds no digits, so
            // for a numeric price this is the price itself; for "29.9" start is 5 and end is 9.
            int start = targetStr.indexOf(priceStr);
            int end = start + priceStr.length();
            
            // 红色
            spannableString.setSpan(new ForegroundColorSpan(Color.RED),
                                   start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // 加粗
            spannableString.setSpan(new StyleSpan(android.graphics.Typeface.BOLD),
                                   start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // 字体大小放大
            spannableString.setSpan(new RelativeSizeSpan(1.3f), 
                                   start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            
            // "(原价：" 之后全部设为灰色
            int originalPriceStart = targetStr.indexOf("(原价");
            int originalPriceEnd = targetStr.length();
            spannableString.setSpan(new ForegroundColorSpan(Color.GRAY),
                                   originalPriceStart, originalPriceEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            
            priceText.setText(spannableString);

            ImageView payImg = findViewById(R.id.pay_cmtImgImager);
            // The image URL comes from the "conf_image_for_check_status" preference, with a
            // built-in default when it is unset; CommonOrderTipsActivity reads the same key.
            String payImgUrl = getPref("conf_image_for_check_status", "http://images.example/base/wechat2.jpg");
            ImageLoader.loadImageDefault(getContext(), payImgUrl, payImg);
            payButton.setText("点击立即支付(" + priceStr + "元)");

            // The pay fields are read from the captured reply map at click time, using the reply's
            // lower-case keys partnerid, prepayid, noncestr, timestamp, sign and package.
            payButton.setOnClickListener((view) -> {
                String partnerId = data.get("partnerid").toString();
                String prepayId = data.get("prepayid").toString();
                String nonceStr = data.get("noncestr").toString();
                String timestamp = data.get("timestamp").toString();
                String sign = data.get("sign").toString();
                String packageValue = data.get("package").toString();
                WxPayLauncher.startPay(CommonOrderPayActivity.this, partnerId, prepayId, nonceStr, timestamp, sign, packageValue);
                // 记录支付状态
                {
                    // Recording orderId lets onResume tell, when the page comes back, that the
                    // stored result code belongs to this order.
                    CommonOrderPayActivity.this.setPayingOrderId(orderId);
                }
            });

            payButton.setEnabled(true);

        }

        /**
         * Status "1" counts as success: the payload from HttpUtil.getData is stored in
         * responseData and then passed to handleData. Any other status shows the "data" value as
         * the error, or "未知原因" when it is absent.
         */
        @Override
        public void onResponse(Map<String, Object> data)
        {
            if(data.get("status")!=null && "1".equals(data.get("status").toString())){
                this.handleData(responseData=HttpUtil.getData(data));
            }else{
                String errorMsg = "未知原因";
                if(data.get("data")!=null){
                    errorMsg = data.get("data").toString();
                }
                errorText.setText(errorMsg);
                errorLayout.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Sends orderId to the pay-params endpoint together with the page name; the reply comes back
     * through PayParamsCallback.onResponse.
     */
    public void loadPayParams() {
        PayParamsCallback responseCallback = new PayParamsCallback(getContext());
        Map<String, String> params = new HashMap<>();
        params.put("orderId", orderId);
        HttpUtil.sendRequest("api/pay/commonorder/getPayParams", params, responseCallback, getPageName(), getContext());
    }

    /**
     * Posts one queryOrderStatus call to run 4000 ms later on the main looper, so the callback
     * updates views on the UI thread.
     */
    public void scheduleQuery() {
        new Handler(Looper.getMainLooper()).postDelayed(this::queryOrderStatus, 4000);
    }

    @Override
    public void onResume() {
        logOperation("pv_ps_常规订单支付页");
        super.onResume();
        // Reads back the id that the pay click stored through setPayingOrderId.
        String orderId_p = getPayingOrderId();

        logDebug("订单支付页：onResume  readWXPayOrderId" + orderId_p);
        // Returns only when both ids are empty; if just this.orderId is null, the equals below
        // finds no match.
        if(!StringUtils.isNotEmpty(this.orderId) && !StringUtils.isNotEmpty(orderId_p)){
            return;
        }

        logDebug("订单支付页：onResume  step2");

        // Only a matching order id reaches the result-code handling; a result recorded for a
        // different order leaves this page unchanged.
        if(orderId_p.equals(this.orderId)) {
            //支付场景
            logDebug("订单支付页：onResume  orderId=WXPAYCommonOrderId");
            // The payment result is read from the "wxpay_code" preference; an empty value means no
            // pending result, and nothing further happens.
            String payCode = getPref("wxpay_code");
            logDebug("订单支付页：onResume  WXPAYCode="+payCode);

            if(StringUtils.isNotEmpty(payCode)){

                // Code "0" shows the progress dialog that OrderStatusCallback later dismisses,
                // schedules the status check, and clears the stored code at once, so a later
                // resume does not start a second check.
                if(payCode.equals("0")){
                    // 成功。前端提示，后端尝试
                    logDebug("订单支付页：onResume  支付成功状态码");
                    progressDialog = ProgressDialogFragment.newInstance("正在确认订单支付状态，请稍候(请勿关闭当前页)");
                    progressDialog.show(getSupportFragmentManager(), "progressDialog");
                    scheduleQuery();
                    putPref("wxpay_code", "");
                }else if(payCode.equals("-2")){
                    logDebug("订单支付页：onResume  支付取消状态码");
                    AppUtils.showConfirmDialog(getContext(), "您已取消支付。订单有效时限10分钟，有效期内您可再次尝试支付。", "支付未成功",
                            "好的", false, new DialogAction() {
                                @Override
                                public void onConfirm() {
                                    putPref("wxpay_code", "");
                                    CommonOrderPayActivity.this.finish();
                                }
                            });
                }
                else if(payCode.equals("-1")){
                    logDebug("订单支付页：onResume  支付失败状态码");
                    AppUtils.showConfirmDialog(getContext(), "支付未成功，请检查网络或尝试重新支付(如已付款，请勿重复支付，可返回订单列表核实订单状态)", "支付失败",
                            "好的", false, new DialogAction() {
                                @Override
                                public void onConfirm() {
                                    putPref("wxpay_code", "");
                                    CommonOrderPayActivity.this.finish();
                                }
                            });
                }else {
                    logDebug("订单支付页：onResume  支付失败，未知状态码");
                    AppUtils.showConfirmDialog(getContext(), "可能是网络问题或订单已失效，请检查网络或尝试重新支付！", "支付状态未知",
                            "好的", false, new DialogAction() {
                                @Override
                                public void onConfirm() {
                                    putPref("wxpay_code", "");
                                    CommonOrderPayActivity.this.finish();
                                }
                            });
                }
                // Cleared right after any branch runs, before a dialog is confirmed, so a later
                // onResume does not handle the same code twice.
                putPref("wxpay_code","");
            }

        }

    }





    @Override
    public void onPause() {
        super.onPause();
    }
}
