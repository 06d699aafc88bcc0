/*
 * Shows the page reached after a common order is paid, or while it is being processed. onCreate
 * calls setupTitle, which picks the title, icon and highlighted description from the "source"
 * extra, then setupContent, which shows one of two layouts depending on
 * AppUtils.isCompanyWechatEnabled. The disabled branch loads the contact image from the same
 * preference key the pay page uses. The enabled branch prepares a web view that loads a service
 * URL when the copy button is tapped.
 */
package com.calnelio.one.commonorder;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.common.AppConstants;
import app.common.AppUtils;
import app.common.ImageLoader;
import app.main.BaseActivity;
import app.util.StringUtils;

import com.calnelio.one.R;
import com.calnelio.one.util.customview.CustomWebView;

public class CommonOrderTipsActivity extends BaseActivity {

    String source;

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public String getPageName() {
        return CommonOrderTipsActivity.class.getName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commonorder_tips);
        setupTitle();
        setupContent();
    }

    public void setupContent(){
        LinearLayout tipsLayout = findViewById(R.id.commonorder_https_enable2_tips);
        LinearLayout commonLayout = findViewById(R.id.commonorder_https_enable1_tips);
        // Exactly one of the two layouts ends up visible: the image layout when the check is
        // false, the web-view layout when it is true.
        if(!AppUtils.isCompanyWechatEnabled(getContext())){
            commonLayout.setVisibility(View.GONE);
            tipsLayout.setVisibility(View.VISIBLE);
            ImageView payImg = findViewById(R.id.commonorder_cmtImgImager);
            String payImgUrl = getPref("conf_image_for_check_status", "http://images.example/base/wechat2.jpg");
            ImageLoader.loadImageDefault(getContext(), payImgUrl, payImg);
            TextView tipstext_2 = findViewById(R.id.commonorder_tipstext_2);
            String clickWord = "免费加速";
            String fullText = "如需加急处理("+clickWord+")，请扫码↓添加并通知客服专员，我们会优先为您服务！";
            AppUtils.highlightFirst(tipstext_2, fullText, clickWord);
        }else{
            commonLayout.setVisibility(View.VISIBLE);
            tipsLayout.setVisibility(View.GONE);
            Button btn = findViewById(R.id.commonorder_tips_copy_btn);
            CustomWebView webView = findViewById(R.id.customWebView);
            // Caching is turned off and JavaScript on before any page loads; the only loadUrl call
            // here is in the button's listener.
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            webView.getSettings().setJavaScriptEnabled(true);
            // 设置点击按钮跳转链接（仅支持当前 webView）
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    webView.loadUrl(AppConstants.weixinServiceUrl6);
                }
            });
        }
    }


    public void setupTitle() {
        source = getIntent().getStringExtra("source");
        // A missing or empty source falls back to "102", so callers that pass nothing get the
        // in-progress variant.
        if (StringUtils.isEmpty(source)) {
            source = "102";
        }
        ImageView imageView = (ImageView) findViewById(R.id.tips_titleImage);
        TextView tipsDesText = (TextView) findViewById(R.id.tips_titleDes);
        String title = null;
        // CommonOrderPayActivity passes "101", which goes to the else branch and shows the
        // payment-success title and text.
        if (source.equals("102")) {
            //进度提示页面
            title = "订单处理中";
            imageView.setBackgroundResource(R.drawable.commonorder_tips_jd_icon);
            String clickWord = "免费加速";
            String fullText = "您的订单正在处理中，如需加急：\n可联系客服专员免费加速，最快1-3分钟出结果！";
            AppUtils.highlightFirst(tipsDesText,fullText, clickWord);
        } else {
            //支付结果页，已经付款的
            title = "支付成功";
            imageView.setBackgroundResource(R.drawable.commonorder_tips_success_icon);
            String clickWord = "免费加速";
            String fullText = "您的订单已支付成功，如需加急：\n可联系客服专员免费加速，最快1-3分钟出结果！";
            AppUtils.highlightFirst(tipsDesText, fullText, clickWord);
        }
        this.setTitle(title);
    }

    @Override
    public void onResume() {
        super.onResume();
        logOperation("pv_ps_aigc提交成功或进展页");
    }
}
