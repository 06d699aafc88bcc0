/*
 * Tells the user their free checks are used up. It shows the message from the "tips" extra with
 * its first "免费查重" phrase emphasised, plus a fixed note about a daily automatic grant with its key
 * phrase emphasised. The buy button opens PayCheckActivity and the visit button opens
 * CreateGoodReviewsActivity, each passing its own log label under AppConstants.logInfoKey. Neither
 * button closes this screen, so pressing back returns here.
 */
package com.calnelio.one.one;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calnelio.one.R;
import com.calnelio.one.create.CreateGoodReviewsActivity;
import com.calnelio.one.pay.PayCheckActivity;

import app.main.BaseActivity;

import app.common.AppConstants;
import app.common.AppUtils;

public class NoAvalibleTipsActivity extends BaseActivity {
    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public String getPageName() {
        return NoAvalibleTipsActivity.class.getName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tips_no_avalible);

        TextView subText=findViewById(R.id.alertContentText);
        TextView systemGiftText=(TextView)findViewById(R.id.tipsSystemGiftText);
        Button buyBtn=(Button)findViewById(R.id.buyButton);
        Button visitBtn=(Button)findViewById(R.id.visitButton);

        buyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getContext(), PayCheckActivity.class);
                // The label travels with the intent, so the receiving screen can tell which entry
                // point opened it.
                intent.putExtra(AppConstants.logInfoKey,"pv_ps_付费查重介绍页(价格)noava");
                startActivity(intent);
            }
        });

        visitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getContext(), CreateGoodReviewsActivity.class);
                intent.putExtra(AppConstants.logInfoKey,"pv_ps_免费查重权益用尽引导(好评截图)");
                startActivity(intent);
            }
        });

        String tips=getIntent().getStringExtra("tips");

        subText.setText(tips);
        // highlightFirst is called after setText and is given the same string, together with the
        // phrase to emphasise.
        AppUtils.highlightFirst(subText,tips,"免费查重");

        // This note is fixed in code rather than read from the intent, so it reads the same
        // whatever tips were passed.
        String systemGift="另外，系统每日0点为您自动赠送1次免费查重次数\n敬请关注使用！";
        AppUtils.highlightFirst(systemGiftText,systemGift,"自动赠送1次免费查重");

    }

    @Override
    public void onResume() {
        super.onResume();
        logOperation("pv_ps_免费查重次数用尽提示页");
    }
}
