/*
 * Supplies the hooks of BaseAigcActivity for the AIGC order type: its layout, the type code taken
 * from PaperServiceType.AIGC as text, the service title and description, and no upload hint.
 */
package com.calnelio.one.commonorder;

import app.aigc.BaseAigcActivity;
import app.common.PaperServiceType;

import com.calnelio.one.R;

/**
 * AIGC订单创建页
 */
public class CreateAIGCOrderActivity extends BaseAigcActivity {

    @Override
    public int getFragmentLayoutId() {
        return R.layout.activity_commonorder_create_aigc;
    }

    @Override
    public String getOrderTypeCode() {
        return String.valueOf(PaperServiceType.AIGC.getCode());
    }

    @Override
    public String getUploadHint() {
        // Returns null, so no upload hint text is supplied; how BaseAigcActivity handles a missing
        // hint is decided there.
        return null;
    }

    @Override
    public String getServiceDescription() {
        return "AIGC检测可有效识别文本是否部分或全部由AI模型生成，检测结果与论文质量无关、仅表示论文中内容片段存在AI生成可能性的概率。\n" +
                "根据《中华人民共和国学位法（草案）》第六章第三十三条之规定，已经获得学位者，在获得该学位过程中如有人工智能代写等学术不端行为，经学位评定委员会审议决定，可由学位授予单位撤销学位证书\n\n" +
                "检测范围：包括但不限于ChatGPT-5.0、DeepSeek-3.2、Gemini、Claude、文心一言、通义千问、智谱AI";
    }

    @Override
    public String getServiceTitle() {
        return "什么是AIGC检测(AI文本检测)?";
    }

    @Override
    public void onResume() {
        super.onResume();
        logOperation("pv_ps_新建_AIGC订单");
    }
}
