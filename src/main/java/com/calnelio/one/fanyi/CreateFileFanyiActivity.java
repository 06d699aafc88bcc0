package com.calnelio.one.fanyi;

import com.calnelio.one.R;

import app.aigc.BaseAigcActivity;

/**
 * Host for translation orders: the uploaded paper is sent with order type code "5"; the results
 * are listed by FanyiResultListActivity.
 */
public class CreateFileFanyiActivity extends BaseAigcActivity {

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, so each return to the screen logs another page view.
        logOperation("pv_ps_新建_论文翻译");
    }

    @Override
    public int getFragmentLayoutId() {
        return R.layout.common_order_fragment;
    }

    @Override
    public String getOrderTypeCode() {
        return "5";
    }

    @Override
    public String getUploadHint() {
        // This order type shows no upload hint.
        return null;
    }

    @Override
    public String getServiceTitle() {
        return "论文翻译服务";
    }

    @Override
    public String getServiceDescription() {
        return "上传您的论文(Word文档)，专业译者中英互译，完成后可在「翻译记录」中预览或分享译文。";
    }
}
