/*
 * Sells a membership in four plans through a round trip to an external payment flow. onCreate
 * binds the views and asks the server for plan titles, descriptions and prices;
 * ProductListCallback fills them in, selects plan one and enables the pay button. A pay click
 * creates an order, and CreateOrderCallback hands its signed fields to WxPayLauncher and stores
 * the order number in preferences. When the page resumes, onResume reads that number once together
 * with the wxpay_code preference and either shows a notice or waits four seconds and asks the
 * server for the order status, which PayStatusCallback turns into the success page or a notice.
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
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.callback.ResponseCallback;
import app.collection.MapUtils;
import app.common.AppConstants;
import app.common.AppUtils;
import app.common.HttpUtil;
import app.common.ProcessStatus;
import app.common.ProductType;
import app.common.RequestManager;
import app.main.BaseActivity;
import app.main.DialogAction;
import app.main.ProgressDialogFragment;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import app.pay.WxPayLauncher;
import app.network.MapRequest;
import app.util.StringUtils;

import com.calnelio.one.R;
import com.calnelio.one.member.MemberPaySuccessActivity;
import com.calnelio.one.webview.WebActivity;

import java.util.HashMap;
import java.util.Map;

public class MemberActActivity extends BaseActivity {
    /**
     * Index of the chosen plan, 0 to 3, or -1 before any choice; the order request sends it plus
     * one as memberType, and onResume enables the pay button only when it is not negative.
     */
    private int selectedPlan = -1;
    private Button payButton;
    private LinearLayout planLayout1;
    private LinearLayout planLayout2;
    private LinearLayout planLayout3;
    private LinearLayout planLayout4;

    private ImageView planIcon1;
    private ImageView planIcon2;
    private ImageView planIcon3;
    private ImageView planIcon4;

    /**
     * Shared between onResume, which shows it while the delayed status check waits, and
     * PayStatusCallback, which dismisses it; it stays null until a payment code of "0" is seen.
     */
    ProgressDialogFragment progressDialog;

    /**
     * Per-plan prices as text from the product list answer; null until ProductListCallback runs,
     * and updatePayButtonText leaves the label alone while the chosen one is empty.
     */
    private String priceOption1;
    private String priceOption2;
    private String priceOption3;
    private String priceOption4;

    @Override
    public String getPageName() {
        return MemberActActivity.class.getName();
    }

    @Override
    public Context getContext() {
        return this;
    }

    //-------------------------Lifecycle------------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_act);
        // bindViews has to come first because setPayButtonEnabled dereferences payButton; the
        // button then stays disabled until ProductListCallback has the prices and has chosen plan
        // one.
        bindViews();
        setPayButtonEnabled(false);

        loadProducts();

        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled on every click so a second tap cannot send a second order; the
                // unchecked-agreement branch and the error paths turn it back on, while a started
                // payment leaves it off until onResume.
                setPayButtonEnabled(false);
                // 校验是否已选择协议
                CheckBox checkBox = findViewById(R.id.checkBox);
                if (!checkBox.isChecked()) {
                    Toast.makeText(getContext(), "请阅读并勾选会员服务协议", Toast.LENGTH_SHORT).show();
                    setPayButtonEnabled(true);
                    return;
                }

                // 根据当前选中的索引确定会员类型
                String memberType = String.valueOf(selectedPlan + 1);

                // The order is created by POST with the user id, memberType (the plan index plus
                // one, so the second plan, index 1, is sent as "2") and the membership order-type
                // code; the button only becomes clickable after a plan is chosen, so memberType
                // runs from "1" to "4".
                String url = AppConstants.baseUrl + "v1/check/core/order/create?";
                Map<String, String> params = new HashMap<>();
                params.put("userId", AppUtils.getUserId(getContext()));
                params.put("memberType", memberType);
                params.put("orderType", String.valueOf(ProductType.MEMBER.getCode())); // 会员订单类型
                // One object serves as both success and error listener, so CreateOrderCallback
                // both restores the button on failure and starts payment on success.
                CreateOrderCallback callback = new CreateOrderCallback(getContext());
                MapRequest mapRequest = new MapRequest(getContext(), callback, callback, params,
                        url, Request.Method.POST);
                RequestManager.getInstance(getContext()).add(mapRequest);
            }
        });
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
        logOperation("pv_ps_会员活动详情页");
        super.onResume();
        // Turned back on at every resume once a plan is chosen, including the return from the
        // payment app.
        setPayButtonEnabled(selectedPlan >= 0);

        // The pending order number is read and cleared in one step, so the status handling below
        // runs at most once per stored order even if the page resumes again.
        String orderNo = loadPendingOrderNo();
        if (StringUtils.isEmpty(orderNo)) {
            return;
        }

        // An empty payment code ends the handling here, and because the order number was already
        // cleared it is not looked at on a later resume.
        String orderStatus = getPref("wxpay_code");
        if (StringUtils.isEmpty(orderStatus)) {
            return;
        }

        // Code "0" is the only case that asks the server; "-2" shows the cancelled notice, "-1"
        // the failed notice and any other value the unknown-status notice, each closing the page
        // once confirmed.
        if (orderStatus.equals("0")) {
            progressDialog = ProgressDialogFragment.newInstance("正在确认订单支付状态，请稍候(请勿关闭当前页)");
            progressDialog.show(getSupportFragmentManager(), "progressDialog");
            // The progress dialog stays up until PayStatusCallback dismisses it when the delayed
            // query answers.
            checkOrderDelayed(orderNo);
        } else if (orderStatus.equals("-2")) {
            AppUtils.showConfirmDialog(getContext(), "您当前已取消支付，如您仍需要开通会员，可重新点击「立即开通会员」", "支付未成功", "好的", false, new DialogAction() {
                @Override
                public void onConfirm() {
                    finish();
                }
            });
        } else if (orderStatus.equals("-1")) {
            AppUtils.showConfirmDialog(getContext(), "支付未成功，请检查网络或尝试重新支付(如已付款，请勿重复支付，可联系客服咨询)", "支付失败", "好的", false, new DialogAction() {
                @Override
                public void onConfirm() {
                    finish();
                }
            });
        } else {
            AppUtils.showConfirmDialog(getContext(), "可能是网络问题或订单已失效，请检查网络或尝试重新支付！", "支付状态未知", "好的", false, new DialogAction() {
                @Override
                public void onConfirm() {
                    finish();
                }
            });
        }
    }

    /**
     * Returns the stored order number, possibly empty, after overwriting the preference with an
     * empty string.
     */
    private String loadPendingOrderNo() {
        String orderNo = getPref("memberOrderNo");
        // 不让后续再次查询
        savePendingOrderNo("");
        return orderNo;
    }

    /**
     * Writes under memberOrderNo; CreateOrderCallback stores the new order here after launching
     * payment and loadPendingOrderNo clears it with an empty string.
     */
    private void savePendingOrderNo(String orderNo) {
        putPref("memberOrderNo", orderNo);
    }

    public void checkOrderDelayed(String orderNo) {
        // A main-looper Handler runs the query on the UI thread 4000 ms later; the status is asked
        // only once, with no retry.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(() -> {
            queryOrderStatus(orderNo);
        }, 4000L);
    }

    private void queryOrderStatus(String orderNo) {
        PayStatusCallback payStatusCallback = new PayStatusCallback(getContext());
        // Order number and user id go in the query string, so no body map is passed to the GET
        // request.
        String url = AppConstants.baseUrl + "v1/check/core/order/view?" + "orderNo=" + orderNo + "&userId=" + AppUtils.getUserId(getContext());
        // 0 = GET
        MapRequest mapRequest = new MapRequest(getContext(), payStatusCallback, payStatusCallback, null,
                url, 0);
        RequestManager.getInstance(getContext()).add(mapRequest);
    }

    /**
     * Handles the single order-status answer: the success page for a finished order, otherwise a
     * notice that closes this page.
     */
    public class PayStatusCallback extends ResponseCallback {

        public PayStatusCallback(Context context) {
            super(context);
        }

        @Override
        public void handleData(Map<String, Object> response) {
            // 关闭弹出框
            if (progressDialog != null && progressDialog.isAdded()) {
                // dismissAllowingStateLoss lets this run even after the activity has saved its
                // state; the isAdded check skips a dialog that was never shown or is already gone.
                progressDialog.dismissAllowingStateLoss();
            }

            Object obj = response.get("orderStatus");
            String orderStatus = obj == null ? null : obj.toString();
            // Compared as text so the status matches whatever type it arrives as; only the code of
            // ProcessStatus.DONE opens MemberPaySuccessActivity with the order number, and this
            // page finishes so back does not return to the purchase screen.
            if (String.valueOf(ProcessStatus.DONE.getCode()).equals(orderStatus)) {
                Intent intent = new Intent(getContext(),
                        MemberPaySuccessActivity.class);
                intent.putExtra("orderNo", response.get("orderNo").toString());
                startActivity(intent);
                finish();
            } else {
                // Any other status, including a missing one, ends in this notice and closes the
                // page; the order is not queried again.
                AppUtils.showConfirmDialog(getContext(), "您尚未支付成功，可尝试重新发起支付(如已付款，请勿重复支付，可联系客服专员处理核对)", "温馨提示", "好的", false, new DialogAction() {
                    @Override
                    public void onConfirm() {
                        finish();
                    }
                });
            }
        }
    }

    //--------------------------What you see------------------------------------------------

    public void bindViews() {
        // Must run before anything touches payButton or the plan views; each of the four plan rows
        // selects its own index 0 to 3, and the agreement text opens WebActivity in agreement
        // mode.
        payButton = findViewById(R.id.btn_pay);
        planLayout1 = findViewById(R.id.plan_option1);
        planLayout2 = findViewById(R.id.plan_option2);
        planLayout3 = findViewById(R.id.plan_option3);
        planLayout4 = findViewById(R.id.plan_option4);

        planIcon1 = findViewById(R.id.plan_icon_1);
        planIcon2 = findViewById(R.id.plan_icon_2);
        planIcon3 = findViewById(R.id.plan_icon_3);
        planIcon4 = findViewById(R.id.plan_icon_4);

        planLayout1.setOnClickListener(this::onPlanOneClick);
        planLayout2.setOnClickListener(this::onPlanTwoClick);
        planLayout3.setOnClickListener(this::onPlanThreeClick);
        planLayout4.setOnClickListener(this::onPlanFourClick);

        TextView memberProtocol = findViewById(R.id.member_icon_4);
        memberProtocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), WebActivity.class);
                intent.putExtra(AppConstants.contentUrlKey, AppConstants.MEMBER_AGREEMENT_URL);
                intent.putExtra(AppConstants.logInfoKey, "pv_ps_会员服务协议");
                intent.putExtra("title", "会员服务协议");
                intent.putExtra(WebActivity.EXTRA_MODE, WebActivity.MODE_AGREEMENT);
                startActivity(intent);
            }
        });
    }

    private void onPlanOneClick(View v) {
        selectPlan(0);
    }

    private void onPlanTwoClick(View v) {
        selectPlan(1);
    }

    private void onPlanThreeClick(View v) {
        selectPlan(2);
    }

    private void onPlanFourClick(View v) {
        selectPlan(3);
    }

    // 选择套餐
    private void selectPlan(int planIndex) {
        // Stores the index first, then refreshes backgrounds, icons and the button label for it;
        // it does not change whether the button is enabled.
        selectedPlan = planIndex;

        // 更新背景和图标
        updatePlanBackgrounds(planIndex);
        updatePlanIcons(planIndex);
        // 更新按钮文案
        updatePayButtonText(planIndex);
    }

    /**
     * Keeps the enabled flag and the colour in step: orange when clickable, grey when not.
     */
    private void setPayButtonEnabled(boolean enabled) {
        if (enabled) {
            payButton.setEnabled(true);
            payButton.setBackgroundColor(getResources().getColor(R.color.orange));
        } else {
            payButton.setEnabled(false);
            payButton.setBackgroundColor(getResources().getColor(R.color.grey));
        }
    }

    /**
     * Each row shows the selected icon only when its index matches, so exactly one row is marked
     * for 0 to 3 and none for -1.
     */
    private void updatePlanIcons(int selectedPlan) {
        // 更新图标显示
        planIcon1.setImageResource(selectedPlan == 0 ? R.drawable.plan_icon_selected : R.drawable.plan_icon_normal);
        planIcon2.setImageResource(selectedPlan == 1 ? R.drawable.plan_icon_selected : R.drawable.plan_icon_normal);
        planIcon3.setImageResource(selectedPlan == 2 ? R.drawable.plan_icon_selected : R.drawable.plan_icon_normal);
        planIcon4.setImageResource(selectedPlan == 3 ? R.drawable.plan_icon_selected : R.drawable.plan_icon_normal);
    }

    /**
     * Same matching rule as updatePlanIcons, applied to the row backgrounds.
     */
    private void updatePlanBackgrounds(int selectedPlan) {
        // 更新背景
        planLayout1.setBackgroundResource(selectedPlan == 0 ? R.drawable.plan_option_selected : R.drawable.plan_option_normal);
        planLayout2.setBackgroundResource(selectedPlan == 1 ? R.drawable.plan_option_selected : R.drawable.plan_option_normal);
        planLayout3.setBackgroundResource(selectedPlan == 2 ? R.drawable.plan_option_selected : R.drawable.plan_option_normal);
        planLayout4.setBackgroundResource(selectedPlan == 3 ? R.drawable.plan_option_selected : R.drawable.plan_option_normal);
    }

    /**
     * Picks the stored price for the index; with an empty price or an index outside 0 to 3 the
     * label is left as it was. Example: index 1 with priceOption2 "68" sets the text to 立即开通
     * (68元).
     */
    private void updatePayButtonText(int selectedPlan) {
        String price = null;
        if (selectedPlan == 0) {
            if (StringUtils.isNotEmpty(priceOption1)) {
                price = priceOption1;
            }
        } else if (selectedPlan == 1) {
            if (StringUtils.isNotEmpty(priceOption2)) {
                price = priceOption2;
            }
        } else if (selectedPlan == 2) {
            if (StringUtils.isNotEmpty(priceOption3)) {
                price = priceOption3;
            }
        } else if (selectedPlan == 3) {
            if (StringUtils.isNotEmpty(priceOption4)) {
                price = priceOption4;
            }
        }

        if (StringUtils.isNotEmpty(price)) {
            payButton.setText("立即开通 (" + price + "元)");
        }
    }

    /**
     * Handles the order-create response. Status "1" is success, and its parsed body goes to
     * handleData. Any other status shows the server's data text and closes the page after
     * confirmation.
     */
    public class CreateOrderCallback extends ResponseCallback {
        public CreateOrderCallback(Context context) {
            super(context);
        }

        /**
         * A failed request only re-enables the button and logs; no dialog is shown and the page
         * stays open.
         */
        @Override
        public void onErrorResponse(VolleyError error) {
            // 支付按钮恢复可点
            setPayButtonEnabled(true);
            logDebug("会员预下单处理响应结果：异常, message=" + error.fillInStackTrace());
        }

        @Override
        public void onResponse(Map<String, Object> response) {
            Object status = response.get("status");
            // The status is compared as text, so an integer 1 and the string "1" both count as
            // success.
            if (status != null && "1".equals(status.toString())) {
                logDebug("会员预下单响应结果：正常" + response);
                responseData = HttpUtil.getData(response);
                handleData(responseData);
            } else {
                // 错误
                Object dataObj = response.get("data");
                // A missing data entry falls back to a fixed unknown-reason text; the dialog
                // closes the page on confirm, so another order needs the page reopened.
                String message = dataObj == null ? "未知原因" : dataObj.toString();
                logDebug("会员预下单响应结果：异常， data=" + message);
                // 支付按钮恢复可点
                setPayButtonEnabled(true);
                AppUtils.showConfirmDialog(getContext(), message, "提示", "好的", false, new DialogAction() {
                    @Override
                    public void onConfirm() {
                        finish();
                    }
                });
            }
        }

        @Override
        public void handleData(Map<String, Object> response) {
            // An empty payload shows an alert without starting payment or storing an order number.
            if (MapUtils.isEmpty(response)) {
                // 支付失败
                AppUtils.showAlert(getContext(),
                        "支付未成功，请检查网络或尝试重新支付(如已付款，请勿重复支付，可返回报告列表重新点击相关功能尝试)", "支付未成功",
                        "好的，稍后再试", true);
            } else {
                // The six signed payment fields are read by their lowercase server keys and passed
                // unchanged to WxPayLauncher.
                String partnerId = response.get("partnerid").toString();
                String prepayId = response.get("prepayid").toString();
                String nonceStr = response.get("noncestr").toString();
                String timeStamp = response.get("timestamp").toString();
                String sign = response.get("sign").toString();
                String packageValue = response.get("package").toString();

                WxPayLauncher.startPay(MemberActActivity.this, partnerId,
                        prepayId, nonceStr, timeStamp, sign, packageValue);

                // Saved right after launching payment so that onResume, on the return to this
                // page, finds the order to check.
                savePendingOrderNo(response.get("orderNo").toString());
            }
        }
    }

    /**
     * Asks the product endpoint for this user's plans; the heading is set from the
     * conf_member_title_home preference right away and again when the answer arrives.
     */
    public void loadProducts() {
        ProductListCallback responseCallback = new ProductListCallback(getContext());
        Map<String, String> params = new HashMap();
        params.put("userId", AppUtils.getUserId(getContext()));
        HttpUtil.sendRequest("v4/member/product", params, responseCallback,
                getPageName(), getContext());
        TextView memberTitleTextView = findViewById(R.id.memberTitle);
        memberTitleTextView.setText(getPref("conf_member_title_home"));
    }

    /**
     * Fills the four plan rows from flat keys ending in 1 to 4, then stores prices, selects the
     * first plan and enables the pay button; a null body leaves the page with the button disabled.
     */
    public class ProductListCallback extends ResponseCallback {

        public ProductListCallback(Context context) {
            super(context);
        }

        @Override
        public void handleData(Map<String, Object> body) {
            if (body != null) {
                // 设置套餐标题与描述
                String[] productTitleKeys = {"member_product_title1", "member_product_title2",
                        "member_product_title3", "member_product_title4"};
                String[] productDescribeKeys = {"member_product_describe1", "member_product_describe2",
                        "member_product_describe3", "member_product_describe4"};
                int[] productTitleIds = {R.id.productTitle1, R.id.productTitle2, R.id.productTitle3, R.id.productTitle4};
                int[] productDescribeIds = {R.id.productDescribe1, R.id.productDescribe2, R.id.productDescribe3, R.id.productDescribe4};
                // Index i pairs the keys ending in i + 1 with the matching view ids; an empty
                // title or description keeps the layout's own text, and a view missing from the
                // layout is skipped.
                for (int i = 0; i < 4; i++) {
                    String title = body.get(productTitleKeys[i]).toString();
                    if (StringUtils.isNotEmpty(title)) {
                        TextView titleText = findViewById(productTitleIds[i]);
                        if (titleText != null) {
                            titleText.setText(title);
                        }
                    }

                    String describe = body.get(productDescribeKeys[i]).toString();
                    if (StringUtils.isNotEmpty(describe)) {
                        TextView describeText = findViewById(productDescribeIds[i]);
                        if (describeText != null) {
                            describeText.setText(describe);
                            AppUtils.highlightPrice(describeText, describe);
                        }
                    }
                }
                TextView memberTitleTextView = findViewById(R.id.memberTitle);
                memberTitleTextView.setText(getPref("conf_member_title_home"));

                String[] productPriceKeys = {"member_price1", "member_price2",
                        "member_price3", "member_price4"};
                // Prices must be in place before selectPlan(0) below, which reads priceOption1 for
                // the button label.
                priceOption1 = body.get(productPriceKeys[0]).toString();
                priceOption2 = body.get(productPriceKeys[1]).toString();
                priceOption3 = body.get(productPriceKeys[2]).toString();
                priceOption4 = body.get(productPriceKeys[3]).toString();

                // 默认选中第一个套餐
                selectPlan(0);
                setPayButtonEnabled(true);
            }
        }
    }
}
