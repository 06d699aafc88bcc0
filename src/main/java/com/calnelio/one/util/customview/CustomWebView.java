package com.calnelio.one.util.customview;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.common.AppUtils;

public class CustomWebView extends WebView {


    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initClient();
    }

    private void initClient() {
        setWebViewClient(new WeixinLinkClient());
    }

    /**
     * Returning true tells the WebView that the URL was handled here and must not load. Returning
     * false lets the WebView load it as usual.
     */
    private class WeixinLinkClient extends WebViewClient {
        String weixinPrefix = "weixin://";
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String url;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                url = request.getUrl().toString();
            } else {
                url = request.toString();
            }

            if (url.startsWith(weixinPrefix)) {
                openUrl(url);
                return true;
            }

            return false;
        }
    }

    public void openUrl(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // NEW_TASK is needed because the view's context need not be an Activity, and starting
            // an activity from a non-Activity context without this flag fails.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();

            AppUtils.showAlert(getContext(), "请先安装微信APP后再添加论文帮客服：helpdesk_0001", "未安装微信应用!", "好的，我知道了", true);
        }
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        super.setWebViewClient(new WeixinLinkClient());
    }
}
