/*
 * Lets a user pick one of three reduce service options for an existing order and pay for it
 * through WeChat Pay. On create it fetches the order's prices and texts by the intent's "id",
 * fills the three option cards and preselects the first. Pay posts a create request, and its reply
 * is unpacked into WeChat Pay parameters. Before payment starts, the new order number is saved as
 * a preference and this order id is recorded as the paying one. When the user returns, onResume
 * matches that id and reads the stored pay result code. On success it waits four seconds, then
 * queries the order status, which opens the success page or the order list.
 */
package com.calnelio.one.reduce;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnelio.one.R;

import java.util.HashMap;
import java.util.Map;

import app.main.BaseActivity;
import app.main.DialogAction;
import app.main.ProgressDialogFragment;

import app.common.AppConstants;
import app.common.AppUtils;
import app.common.HttpUtil;
import app.common.ProcessStatus;
import app.common.ProductType;
import app.common.RequestManager;

import com.android.volley.Request;
import app.network.MapRequest;
import app.pay.WxPayLauncher;
import app.util.StringUtils;
import app.callback.ResponseCallback;
import app.collection.MapUtils;

public class CreateMachineReduceActivity extends BaseActivity {

    private ImageView option1Icon, option2Icon, option3Icon;
    private TextView price1View, price2View, price3View;
    private TextView serviceTitle1View, serviceTitle2View, serviceTitle3View;
    private TextView serviceSummary1View, serviceSummary2View, serviceSummary3View;
    private TextView serviceDetail1View, serviceDetail2View, serviceDetail3View;
    /**
     * Id of the order being reduced, read from the intent extra "id" in loadOrderDetail; it is
     * sent as relatedOrderId when paying and compared in onResume with the stored paying order id.
     */
    String orderId;
    private LinearLayout option1Layout, option2Layout, option3Layout;
    /**
     * Zero-based index of the chosen option, 0 to 2; -1 means none is chosen yet, which keeps the
     * pay button disabled in onResume.
     */
    private int selectedIndex = -1;
    Button payButton;
    /**
     * Prices cached from the order detail reply as strings so selectOption can put the chosen one
     * on the pay button; each stays null when the reply lacks its key.
     */
    private String price1, price2, price3;
    /**
     * Shown in onResume on a success code and dismissed by OrderStatusCallback when the status
     * reply arrives.
     */
    ProgressDialogFragment progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_machine_reduce);

        // The detail request starts before initViews, but its callback writes into the views and
        // the pay button, so it relies on initViews having assigned them by the time it runs.
        loadOrderDetail();
        initViews();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public String getPageName() {
        // The fully qualified class name is the page name, and it also forms the tag of the detail
        // request.
        return CreateMachineReduceActivity.class.getName();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The order history entry is inflated only for a logged-in user; true is returned either
        // way.
        if(AppUtils.isLoggedIn(getContext()))
            getMenuInflater().inflate(R.menu.menu_core_order, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int itemId = item.getItemId();
        if(itemId == R.id.menuItem_orderQuery){
            // Opens the order records list with no order type extra, unlike the failure path in
            // OrderStatusCallback, which filters to reduce orders.
            Intent intent = new Intent(this,CoreOrderRecordsActivity.class);
            startActivity(intent);
            return true;
        }else{
            return super.onOptionsItemSelected(item);
        }
    }

    public void loadOrderDetail(){
        orderId = getIntent().getStringExtra("id");
        ResponseCallback responseCallback = new OrderInitCallback(getContext());
        Map params = new HashMap();
        params.put("id", orderId);
        params.put("userId", AppUtils.getUserId(getContext()));
        // Sends the order id and current user id; the reply goes to OrderInitCallback, and the
        // request is tagged with the page name plus "-init".
        HttpUtil.sendRequest("v4/one/checkOrder/reduceOrder", params, responseCallback, getPageName()+"-init", getContext());
    }

    public class OrderInitCallback extends ResponseCallback {

        public OrderInitCallback(Context context) {
            super(context);
        }

        @Override
        public void handleData(Map<String, Object> response) {
            if(response!=null){
                // views and attrs are parallel arrays of twelve entries each: attrs[i] is the
                // reply key whose value goes into views[i], for example "serviceSummary2" at index
                // 7 fills serviceSummary2View.
                TextView[] views = new TextView[]{price1View, price2View, price3View, serviceTitle1View,
                        serviceTitle2View, serviceTitle3View, serviceSummary1View, serviceSummary2View,
                        serviceSummary3View, serviceDetail1View,serviceDetail2View,serviceDetail3View};
                String[] attrs = new String[]{"price1", "price2", "price3", "serviceTitle1","serviceTitle2","serviceTitle3",
                "serviceSummary1", "serviceSummary2", "serviceSummary3", "serviceDetail1", "serviceDetail2", "serviceDetail3"};
                for(int i=0;i<attrs.length;i++){
                    // A missing or null key leaves that view's text as it was, so a partial reply
                    // still updates the fields it has.
                    if(response.get(attrs[i])!=null){
                        views[i].setText(String.valueOf(response.get(attrs[i])));
                    }
                }
                // The prices are cached before selectOption(0) runs, since that call reads price1
                // for the pay button text; the other order would leave the button without a price.
                if(response.get("price1")!=null)
                    price1 = String.valueOf(response.get("price1"));
                if(response.get("price2")!=null)
                    price2 = String.valueOf(response.get("price2"));
                if(response.get("price3")!=null)
                    price3 = String.valueOf(response.get("price3"));
                selectOption(0);
                // The pay button is enabled only after a non-null reply; on a null reply nothing
                // changes and selectedIndex stays -1.
                payButton.setEnabled(true);
            }
        }
    }

    @Override
    public void onResume() {
        logOperation("pv_ps_降重订单页");
        super.onResume();
        // Pressing pay disables the button, and this re-enables it when the user comes back from
        // the payment screen, once an option is chosen.
        payButton.setEnabled(selectedIndex >= 0);

        // The stored paying order id, written by PayCallback right after it launches WeChat Pay.
        String errorCode = getPayingOrderId();
        // Continues only when that stored id equals this page's orderId, so a result from paying
        // another order is not handled here; both being empty also returns.
        if(!(StringUtils.isNotEmpty(orderId) || StringUtils.isNotEmpty(errorCode)) || !errorCode.equals(orderId))
            return;
        // The pay result code is read from the "wxpay_code" preference; an empty value means no
        // pending result, so nothing is shown.
        String wxpay = getPref("wxpay_code");
        if(!StringUtils.isNotEmpty(wxpay)) return;
        // Code "0" shows a blocking progress dialog and queries the status after a delay; "-2",
        // "-1" and any other code each show a dialog whose confirm clears the code and closes this
        // page.
        if(wxpay.equals("0")){
            // 支付成功
            progressDialog =
                    ProgressDialogFragment.newInstance("正在确认订单支付状态，请稍候" +
                            "(请勿关闭当前页)");
            progressDialog.show(getSupportFragmentManager(), "progressDialog");
            // 稍等一下再查询
            scheduleOrderQuery();
            putPref("wxpay_code", "");
        }else if(wxpay.equals("-2")){
            // 用户取消支付
            AppUtils.showConfirmDialog(getContext(), "您当前已取消" +
                            "支付，如您仍需要解锁，可重新发起支付。", "支付未成功",
                    "好的", false, new DialogAction() {
                        @Override
                        public void onConfirm() {
                            putPref("wxpay_code", "");
                            finish();
                        }
                    });
        }else if(wxpay.equals("-1")){
            // 支付错误
            AppUtils.showConfirmDialog(getContext(), "支付未成功，请检查网络或尝试重新支付" +
                    "(如已付款，请勿重复支付，可联系客服咨询)", "支付失败",
                    "好的", false, new DialogAction() {
                        @Override
                        public void onConfirm() {
                            putPref("wxpay_code", "");
                            finish();
                        }
                    });
        }else{
            // 未知错误
            AppUtils.showConfirmDialog(getContext(), "可能是网络问题或订单已失效，请检查网络或尝试重新支付！", "支付状态未知",
                    "好的", false,new DialogAction() {
                        @Override
                        public void onConfirm() {
                            putPref("wxpay_code", "");
                            finish();
                        }
                    });
        }
        // 清空wxpay_code，避免再次运行到onResume时再弹窗
        putPref("wxpay_code", "");
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void initViews(){
        option1Layout = findViewById(R.id.option1Layout);
        option2Layout = findViewById(R.id.option2Layout);
        option3Layout = findViewById(R.id.option3Layout);
        option1Icon = findViewById(R.id.option1Icon);
        option2Icon = findViewById(R.id.option2Icon);
        option3Icon = findViewById(R.id.option3Icon);

        price1View = findViewById(R.id.price1);
        price2View = findViewById(R.id.price2);
        price3View = findViewById(R.id.price3);

        serviceTitle1View = findViewById(R.id.reduceServiceTitle1);
        serviceTitle2View = findViewById(R.id.reduceServiceTitle2);
        serviceTitle3View = findViewById(R.id.reduceServiceTitle3);
        serviceSummary1View = findViewById(R.id.reduceServiceSummary1);
        serviceSummary2View = findViewById(R.id.reduceServiceSummary2);
        serviceSummary3View = findViewById(R.id.reduceServiceSummary3);
        serviceDetail1View = findViewById(R.id.reduceServiceDetail1);
        serviceDetail2View = findViewById(R.id.reduceServiceDetail2);
        serviceDetail3View = findViewById(R.id.reduceServiceDetail3);

        // 设置服务内容选择事件
        option1Layout.setOnClickListener(l->onOption1Click(l));
        option2Layout.setOnClickListener(l->onOption2Click(l));
        option3Layout.setOnClickListener(l->onOption3Click(l));

        payButton = findViewById(R.id.reduceOrderPayButton);
        payButton.setOnClickListener(l->onPayClick(l));
    }

    private void onPayClick(View l) {
        // selectedIndex is 0-based, while reduceType is sent 1-based: option 0 sends "1". The
        // button stays disabled until the data has loaded, so "0" is never sent.
        String reduceTypeStr = String.valueOf(selectedIndex+1);
        // Disabled before the request so repeated taps send one create request; if the reply is
        // empty the button stays disabled until the next onResume.
        payButton.setEnabled(false);
        PayCallback responseCallback = new PayCallback(getContext());
        String url = AppConstants.baseUrl + "v1/check/core/order/create?";
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", AppUtils.getUserId(getContext()));
        // orderType is the REDUCE product code as a string, and relatedOrderId ties the new
        // payment order to the order loaded from the intent.
        params.put("orderType", String.valueOf(ProductType.REDUCE.getCode()));
        params.put("relatedOrderId", orderId);
        params.put("reduceType", reduceTypeStr);
        MapRequest request = new MapRequest(getContext(), responseCallback, responseCallback, params, url, Request.Method.POST);
        RequestManager.getInstance(getContext()).add(request);
    }

    public void scheduleOrderQuery(){
        // Runs queryOrderStatus on the main thread 4000 ms later, through a new Handler bound to
        // the main looper.
        android.os.Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(()->{
            queryOrderStatus();
        }, 4000L);
    }

    private void queryOrderStatus() {
        OrderStatusCallback responseCallback = new OrderStatusCallback(getContext());
        // The order number comes from the "wxpay_reduce_orderNo" preference that
        // PayCallback.handleData saved before launching payment.
        String url = AppConstants.baseUrl+"v1/check/core/order/view?orderNo="+getPref("wxpay_reduce_orderNo")+
        "&userId="+AppUtils.getUserId(getContext());
        // 0: GET
        MapRequest request = new MapRequest(getContext(), responseCallback, responseCallback, null, url, 0);
        RequestManager.getInstance(getContext()).add(request);
    }

    public class OrderStatusCallback extends ResponseCallback {
        @Override
        public void handleData(Map<String, Object> response) {
            // The progress dialog from onResume is dismissed first, whatever the status;
            // dismissAllowingStateLoss lets this run even after the activity state has been saved.
            if(progressDialog!=null && progressDialog.isAdded()){
                progressDialog.dismissAllowingStateLoss();
            }
            Object orderStatusObj = response.get("orderStatus");
            String orderStatus = orderStatusObj!=null?orderStatusObj.toString():null;
            // Success means the reply's orderStatus, as a string, equals the DOING code as a
            // string; a missing status gives null and falls to the dialog.
            if(String.valueOf(ProcessStatus.DOING.getCode()).equals(orderStatus)){
                Intent intent = new Intent(getContext(), ReduceOrderPaySuccessActivity.class);
                // The success page shows this order number from the same preference used for the
                // query.
                intent.putExtra("orderNo", getPref("wxpay_reduce_orderNo"));
                startActivity(intent);
                finish();
            }else{
                AppUtils.showConfirmDialog(getContext(), "您尚未支付成功，可尝试重新发起支付(如已付款，请勿重复支付，可联系客服专员处理核对)"
                        , "温馨提示", "好的", false, new DialogAction() {
                            @Override
                            public void onConfirm() {
                                // 查看订单列表
                                Intent intent = new Intent(getContext(), CoreOrderRecordsActivity.class);
                                // Opens the order records filtered to reduce orders by the REDUCE
                                // code, then closes this page.
                                intent.putExtra("orderType", String.valueOf(ProductType.REDUCE.getCode()));
                                startActivity(intent);
                                finish();
                            }
                        });
            }
        }

        public OrderStatusCallback(Context context) {
            super(context);
        }
    }

    private void onOption1Click(View v) {
        selectOption(0);
    }
    private void onOption2Click(View v) {
        selectOption(1);
    }
    private void onOption3Click(View v) {
        selectOption(2);
    }

    /**
     * Highlights the chosen option and puts that option's price on the pay button. Each case
     * checks its own price, so when that price is empty the button keeps its old text.
     */
    private void selectOption(int index) {
        // selectedIndex is set even for an index outside 0 to 2; then every card is drawn
        // unselected and the button text is left unchanged.
        selectedIndex = index;
        option1Layout.setBackgroundResource(index == 0?R.drawable.white_selected_background : R.drawable.white_editable_background);
        option2Layout.setBackgroundResource(index == 1?R.drawable.white_selected_background : R.drawable.white_editable_background);
        option3Layout.setBackgroundResource(index == 2?R.drawable.white_selected_background : R.drawable.white_editable_background);
        // The chosen card gets btn_mail_off and the other two get btn_mail_on.
        option1Icon.setImageResource(index == 0?R.drawable.btn_mail_off : R.drawable.btn_mail_on);
        option2Icon.setImageResource(index == 1?R.drawable.btn_mail_off : R.drawable.btn_mail_on);
        option3Icon.setImageResource(index == 2?R.drawable.btn_mail_off : R.drawable.btn_mail_on);
        switch (index){
            case 0:
                if(!StringUtils.isNotEmpty(price1)) return;
                payButton.setText("立即支付(" + price1+"元)");
                break;
            case 1:
                if(!StringUtils.isNotEmpty(price2)) return;
                payButton.setText("立即支付(" + price2+"元)");
                break;
            case 2:
                if(!StringUtils.isNotEmpty(price3)) return;
                payButton.setText("立即支付(" + price3+"元)");
                break;
        }
    }

    public class PayCallback extends ResponseCallback {
        @Override
        public void onResponse(Map<String, Object> response) {
            String errorMsg = null;
            // A failure response whose status is "1" is still treated as success. Its data is
            // unwrapped and passed through the normal handleData path.
            if(response.get("status")!=null && "1".equals(response.get("status").toString())){
                this.handleData(HttpUtil.getData(response));
            }else{
                // For any other status the "data" entry is shown as the error text, or a fallback
                // when it is null; confirming closes the page, so the disabled pay button is never
                // re-enabled here.
                errorMsg = response.get("data")==null?"未知原因":response.get("data").toString();
                AppUtils.showConfirmDialog(getContext()
                        , errorMsg
                        ,"提示","好的", false
                        , new DialogAction() {
                            @Override
                            public void onConfirm() {
                                finish();
                            }
                        });
            }
        }

        @Override
        public void handleData(Map<String, Object> response) {
            // An empty map shows a cancelable alert and leaves the page open with the pay button
            // disabled.
            if(MapUtils.isEmpty(response)){
                AppUtils.showAlert(getContext(), "支付未成功，请检查网络或尝试重新支付(如已付款，请勿重复支付，可返回报告列表重新点击相关功能尝试)", "支付未成功", "好的，稍后再试", true);
            }else{
                // The order number is saved before payment starts so queryOrderStatus and the
                // success page can read it after the user returns.
                putPref("wxpay_reduce_orderNo", response.get("orderNo").toString());
                // The six WeChat Pay fields are read by their lower-case keys and passed in this
                // order to WxPayLauncher.startPay.
                String partnerId = response.get("partnerid").toString();
                String prepayId = response.get("prepayid").toString();
                String nonceStr = response.get("noncestr").toString();
                String timestamp = response.get("timestamp").toString();
                String sign = response.get("sign").toString();
                String packageStr = response.get("package").toString();
                WxPayLauncher.startPay(CreateMachineReduceActivity.this,partnerId,prepayId,nonceStr,timestamp,sign,packageStr);
                // Recording orderId as the paying order is what lets onResume act on the pay
                // result when this page comes back to the front.
                setPayingOrderId(orderId);
            }
        }

        public PayCallback(Context context) {
            super(context);
        }
    }

}
