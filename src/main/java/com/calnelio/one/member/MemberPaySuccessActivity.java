/*
 * Shows the confirmation screen after a membership purchase. It puts the order number from the
 * launching intent's "orderNo" extra into the order text, then sets the status icon and status
 * message. The done button only closes the screen. The use button opens ToolCheckMainActivity and
 * then closes this screen. A page-view event is logged each time the screen resumes.
 */
package com.calnelio.one.member;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnelio.one.R;
import com.calnelio.one.one.check.ToolCheckMainActivity;

import app.main.BaseActivity;

public class MemberPaySuccessActivity extends BaseActivity {

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public String getPageName() {
        return MemberPaySuccessActivity.class.getName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_pay_success);
        setTitle("开通会员成功！");

        String orderNo = getIntent().getStringExtra("orderNo");
        TextView orderText = findViewById(R.id.tv_order_text);
        orderText.setText("订单编号：" + orderNo);
        ImageView statusIcon = findViewById(R.id.iv_status_icon);
        statusIcon.setBackgroundResource(R.drawable.hdpi_xiaozhishou);
        TextView statusText = findViewById(R.id.tv_status_text);
        statusText.setText("您的会员身份已生效！\n今日「免费查重」次数已增加，快去体验吧！");

        Button done = findViewById(R.id.btn_done);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is started here, so the user returns to whatever screen launched this
                // confirmation.
                finish();
            }
        });

        Button useButton = findViewById(R.id.btn_use);
        useButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getContext(), ToolCheckMainActivity.class);
                startActivity(intent);
                // Finishing after starting the next activity removes this confirmation from the
                // back stack, so pressing back from the check screen does not come back here.
                finish();
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Logging in onResume rather than onCreate counts a return from another activity as
        // another view.
        logOperation("pv_ps_开通会员成功页");
    }
}
