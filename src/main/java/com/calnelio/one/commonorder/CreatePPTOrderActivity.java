/*
 * Host activity for the PPT order form; because it is this class, the fragment requires an
 * education choice from the rg_education group before it submits.
 */
package com.calnelio.one.commonorder;

import app.aigc.BaseAigcActivity;
import app.common.PaperServiceType;

import com.calnelio.one.R;

public class CreatePPTOrderActivity extends BaseAigcActivity {

    @Override
    public void onResume() {
        super.onResume();
        logOperation("pv_ps_新建_PPT制作");
    }

    @Override
    public String getServiceTitle() {
        return "答辩PPT：专业且快速";
    }

    @Override
    public int getFragmentLayoutId() {
        // Unlike the correction and format hosts, this uses a layout of its own, where the
        // fragment finds the rg_education radio group.
        return R.layout.ppt_order_fragment;
    }

    @Override
    public String getServiceDescription() {
        return "根据您的论文，制作专业精致答辩PPT!\n\n专业论文团队为您匠心服务。\n如需增值服务，可联系我们的专属人工客服。\n增值服务：答辩稿、答辩记录、论文答辩意见修改。";
    }

    @Override
    public String getOrderTypeCode() {
        return String.valueOf(PaperServiceType.PPT.getCode());
    }

    @Override
    public String getUploadHint() {
        return null;
    }
}
