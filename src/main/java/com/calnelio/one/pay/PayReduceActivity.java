/*
 * Order screen that takes an order "id" from the launching intent and uses it twice: it shows the
 * id through AppUtils.toPrefixedId, and it posts it with the user id to v4/one/checkOrder/view.
 * The InitCallback response fills four text views, and a failure is reported in a toast. The
 * request starts before the text view fields are looked up, so the callback relies on its response
 * arriving after onCreate has assigned them. The buy button loads AppConstants.weixinServiceUrl2
 * into the embedded web view.
 */
package com.calnelio.one.pay;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calnelio.one.R;
import com.calnelio.one.util.customview.CustomWebView;

import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import app.main.BaseActivity;

import app.common.AppConstants;
import app.common.AppUtils;
import app.common.ImageLoader;
import app.common.HttpUtil;

import app.callback.RawResponseCallback;

public class PayReduceActivity extends BaseActivity {

    private Button buyButton;
    private Button closeButton;
    private ImageView imageView;
    private CustomWebView webView;
    private TextView wordsNumText;
    private TextView reducePriceText;
    private TextView repetitionNumText;
    private TextView repetitionRateText;

    @Override
    public Context getContext() {
        return PayReduceActivity.this;
    }
    @Override
    public String getPageName() {
        return PayReduceActivity.class.getName();
    }

    @SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_reduce);

        // The fields used by InitCallback are assigned only by the findViewById calls below, after
        // this request has been sent.
        this.loadInitData();

        reducePriceText = (TextView) this.findViewById(R.id.reducePriceText);
        imageView = (ImageView) this.findViewById(R.id.imageView);
        buyButton = (Button) this.findViewById(R.id.buyButton);
        closeButton  = (Button) this.findViewById(R.id.button2);
        wordsNumText = (TextView) this.findViewById(R.id.wordsNumText);
        repetitionNumText = (TextView) this.findViewById(R.id.repetitionNumText);
        repetitionRateText = (TextView) this.findViewById(R.id.repetitionRateText);

        // This is the same extra that loadInitData reads; if the intent lacks it, the value is
        // null.
        String id = this.getIntent().getStringExtra("id");
        this.logDebug("订单编号：id   " + id);
        TextView tvId = (TextView) this.findViewById(R.id.orderIdText);
        tvId.setText(AppUtils.toPrefixedId(id));
        // The image comes from getPayUrl, which is inherited, and it is loaded independently of
        // the order request.
        ImageLoader.loadImageDefault(this.getContext(), this.getPayUrl(), imageView);

        webView = (CustomWebView) this.findViewById(R.id.webView1);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setJavaScriptEnabled(true);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.loadUrl(AppConstants.weixinServiceUrl2);
            }
        };
        buyButton.setOnClickListener(listener);
        // The buy button loads the reduce-price page into the web view; the close button closes
        // the screen.
        closeButton.setOnClickListener(v -> finish());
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
        // The page view is logged before super.onResume runs.
        logOperation("pv_ps_降重下单页");
        super.onResume();
    }


    /**
     * 加载初始数据
     */
    public void loadInitData() {
        String id = this.getIntent().getStringExtra("id");
        InitCallback callback = new InitCallback();
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", id);
        params.put("userId", AppUtils.getUserId(getContext()));
        // The tag is the page name plus "-init", for example
        // "com.calnelio.one.pay.PayReduceActivity-init".
        HttpUtil.sendRequest("v4/one/checkOrder/view", params, callback, getPageName() + "-init", this.getContext());
    }

    /**
     * 初始化数据获取回调
     */
    public class InitCallback extends RawResponseCallback {
        /**
         * One field holds whichever toast was shown last; each error or failure response replaces
         * it.
         */
        Toast toast;

        @Override
        public void onErrorResponse(VolleyError error) {
            PayReduceActivity.this.logDebug("初始化数据获取失败");
            toast = Toast.makeText(PayReduceActivity.this.getContext(), "[CODE 1001]网络请求失败，请稍后重试！", Toast.LENGTH_SHORT);
            toast.show();
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onResponse(Map<String, Object> result) {
            // Comparing toString() with "1" accepts a status sent as the number 1 or as the string
            // "1"; a missing status falls to the else branch.
            if (result.get("status") != null && "1".equals(result.get("status").toString())) {
                Map<String, Object> resData = (Map<String, Object>) result.get("data");
                // A successful status with no data map returns silently, leaving the text views
                // unchanged and showing no toast.
                if (resData == null) return;
                // 设置数据
                if (resData.get("wordsNum") != null) {
                    // wordsNum, repetitionNum and repetitionRate are cast directly to
                    // CharSequence, so they must arrive as strings; only reducePrice goes through
                    // String.valueOf, so a number such as 12.5 shows as "12.5".
                    wordsNumText.setText((CharSequence) resData.get("wordsNum"));
                }
                if (resData.get("reducePrice") != null) {
                    reducePriceText.setText(String.valueOf(resData.get("reducePrice")));
                }
                if (resData.get("repetitionNum") != null) {
                    repetitionNumText.setText((CharSequence) resData.get("repetitionNum"));
                }
                if (resData.get("repetitionRate") != null) {
                    repetitionRateText.setText((CharSequence) resData.get("repetitionRate"));
                }
            } else {
                // On a non-success status the data field is shown as the message; when data is
                // missing, the toast shows the literal text "null".
                String message = result.get("data") == null ? "null" : result.get("data").toString();
                toast = Toast.makeText(PayReduceActivity.this.getContext(), message, Toast.LENGTH_SHORT);
                toast.show();
            }
        }
    }

}
