/*
 * Host activity for the format-layout order form, giving the fragment its texts, the shared
 * common_order_fragment layout and the FORMAT order type code.
 */
package com.calnelio.one.commonorder;

import app.aigc.BaseAigcActivity;
import app.common.PaperServiceType;

import com.calnelio.one.R;

public class CreateFormatOrderActivity extends BaseAigcActivity {

    @Override
    public void onResume() {
        super.onResume();
        logOperation("pv_ps_新建_格式排版");
    }

    @Override
    public String getServiceTitle() {
        return "格式排版";
    }

    @Override
    public String getServiceDescription() {
        return "专业团队为您提供格式排版服务。\n\n您需提供：\n论文(word) + 格式模板(word)或格式说明文档(不限格式)\n\n服务流程：提交论文 -> 提交格式模板 -> 下单支付";
    }

    @Override
    public int getFragmentLayoutId() {
        return R.layout.common_order_fragment;
    }

    @Override
    public String getOrderTypeCode() {
        return String.valueOf(PaperServiceType.FORMAT.getCode());
    }

    @Override
    public String getUploadHint() {
        // Null keeps the upload prompt text that is already in the layout.
        return null;
    }
}
