/*
 * Lists order-history categories. bindClickListeners attaches one shared listener to six layout
 * rows. The listener switches on the clicked view's id and opens a records screen with "orderType"
 * and "title" extras. The correction, format, AIGC and PPT rows open OrderRecordsActivity with
 * PaperServiceType codes. The reduce and unlock rows open CoreOrderRecordsActivity with
 * ProductType codes.
 */
package com.calnelio.one.one;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.calnelio.one.R;
import com.calnelio.one.commonorder.OrderRecordsActivity;
import com.calnelio.one.reduce.CoreOrderRecordsActivity;

import app.main.BaseActivity;

import app.common.PaperServiceType;
import app.common.ProductType;

public class ToolOrderActivity extends BaseActivity {
    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public String getPageName() {
        return ToolOrderActivity.class.getName();
    }

    /**
     * One listener serves all six rows, so the target is chosen by view id. A view with any other
     * id matches no case and nothing is started.
     */
    View.OnClickListener  itemClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            Intent orderIntent;
            switch (v.getId()){
                case R.id.correctionOrderBtn:
                    orderIntent=new Intent(getContext(), OrderRecordsActivity.class);
                    // Concatenating with "" turns the numeric code into text, so the receiving
                    // screen reads orderType as a String extra; for example, a code of 3 arrives
                    // as "3".
                    orderIntent.putExtra("orderType",""+ PaperServiceType.CORRECTION.getCode());
                    // The title is resolved from string resources here, so the receiving screen
                    // gets display text rather than a resource id.
                    orderIntent.putExtra("title",getString(R.string.correction_name));
                    startActivity(orderIntent);
                    break;
                case R.id.formatOrderBtn:
                    orderIntent=new Intent(getContext(), OrderRecordsActivity.class);
                    orderIntent.putExtra("orderType",""+ PaperServiceType.FORMAT.getCode());
                    orderIntent.putExtra("title",getString(R.string.format_name));
                    startActivity(orderIntent);
                    break;
                case R.id.aigcOrderBtn:
                    orderIntent=new Intent(getContext(), OrderRecordsActivity.class);
                    orderIntent.putExtra("orderType",""+ PaperServiceType.AIGC.getCode());
                    orderIntent.putExtra("title",getString(R.string.aigc_name));
                    startActivity(orderIntent);
                    break;
                case R.id.pptOrderBtn:
                    orderIntent=new Intent(getContext(), OrderRecordsActivity.class);
                    orderIntent.putExtra("orderType",""+ PaperServiceType.PPT.getCode());
                    orderIntent.putExtra("title",getString(R.string.one_item_ppt));
                    startActivity(orderIntent);
                    break;
                case R.id.reduceOrderBtn:
                    // The reduce and unlock rows use a different records screen and the
                    // ProductType codes, so their orderType values come from another code set than
                    // the PaperServiceType rows.
                    orderIntent=new Intent(getContext(), CoreOrderRecordsActivity.class);
                    orderIntent.putExtra("orderType",""+ ProductType.REDUCE.getCode());
                    orderIntent.putExtra("title",getString(R.string.one_item_reduce));
                    startActivity(orderIntent);
                    break;
                case R.id.unlockOrderBtn:
                    orderIntent=new Intent(getContext(), CoreOrderRecordsActivity.class);
                    orderIntent.putExtra("orderType",""+ ProductType.UNLOCK.getCode());
                    orderIntent.putExtra("title",getString(R.string.one_item_unlock));
                    startActivity(orderIntent);
                    break;

            }

        }
    };


    public void bindClickListeners(){
        // The casts require each of these ids to be a LinearLayout in activity_tool_order; any
        // other view type throws ClassCastException here.
        LinearLayout aigcOrderBtn=(LinearLayout)findViewById(R.id.aigcOrderBtn);
        LinearLayout pptOrderBtn=(LinearLayout)findViewById(R.id.pptOrderBtn);
        LinearLayout correctionOrderBtn=(LinearLayout)findViewById(R.id.correctionOrderBtn);
        LinearLayout formatOrderBtn=(LinearLayout)findViewById(R.id.formatOrderBtn);
        LinearLayout reduceOrderBtn=(LinearLayout)findViewById(R.id.reduceOrderBtn);
        LinearLayout unlockOrderBtn=(LinearLayout)findViewById(R.id.unlockOrderBtn);

        aigcOrderBtn.setOnClickListener(itemClickListener);
        pptOrderBtn.setOnClickListener(itemClickListener);
        correctionOrderBtn.setOnClickListener(itemClickListener);
        formatOrderBtn.setOnClickListener(itemClickListener);
        reduceOrderBtn.setOnClickListener(itemClickListener);
        unlockOrderBtn.setOnClickListener(itemClickListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tool_order);
        // This must follow setContentView, because findViewById returns null for these ids before
        // the layout is set.
        bindClickListeners();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        logOperation("pv_ps_设置");
    }
}
