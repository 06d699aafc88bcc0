/*
 * Host activity for the thesis-correction order form: it supplies the title, description, shared
 * order layout, order type code and a null upload hint that CreateCommonOrderFragment reads from
 * it.
 */
package com.calnelio.one.commonorder;

import app.aigc.BaseAigcActivity;
import app.common.PaperServiceType;

import com.calnelio.one.R;

public class CreateCorrectOrderActivity extends BaseAigcActivity {

    @Override
    public void onResume() {
        super.onResume();
        logOperation("pv_ps_新建_论文纠错");
    }

    @Override
    public String getServiceTitle() {
        return "论文纠错服务";
    }

    @Override
    public String getServiceDescription() {
        return "专业团队人工通读全文，快速纠错\n\n1.省心省事：摆脱熬夜审稿，避免神经疲劳；\n2.安全高效：速度快、隐私保、错字错词全改掉\n3.省钱、稳定：知网高价伤不起，奶茶价格高价搞定\n\n快来上传您的论文，立即体验纠错服务";
    }

    @Override
    public int getFragmentLayoutId() {
        return R.layout.common_order_fragment;
    }

    @Override
    public String getOrderTypeCode() {
        // The fragment parses this code as an integer to choose its page name and button labels,
        // and sends it as the orderType field.
        return String.valueOf(PaperServiceType.CORRECTION.getCode());
    }

    @Override
    public String getUploadHint() {
        return null;
    }
}
