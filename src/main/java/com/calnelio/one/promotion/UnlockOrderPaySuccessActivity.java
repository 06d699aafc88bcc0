/*
 * Confirms a paid report unlock: it fills the shared pay-success layout with a success icon and a
 * fixed message that the report will unlock within a couple of minutes, sets the title, and closes
 * on the back button. Nothing is read from the intent, so the page looks the same for every order.
 */
package com.calnelio.one.promotion;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.main.BaseActivity;

import com.calnelio.one.R;

public class UnlockOrderPaySuccessActivity extends BaseActivity {
    @Override
    public String getPageName() {
        return UnlockOrderPaySuccessActivity.class.getName();
    }

    @Override
    public Context getContext() {
        return this;
    }

    //-------------------------Lifecycle------------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_success);

        ImageView iconImg = findViewById(R.id.status_icon);
        TextView statusText = findViewById(R.id.status_text);

        iconImg.setBackgroundResource(R.drawable.icon_success_auth);
        statusText.setText("您已支付成功！\n报告正在解锁中，预计1-2分钟解锁完成，请您稍后重新进入「报告」列表页使用！");

        setTitle("支付成功提示");

        Button backBtn = findViewById(R.id.back_button);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Unlike the promotion pages, the page view here is logged after super.onResume.
        logOperation("pv_ps_解锁报告成功页");
    }
}
