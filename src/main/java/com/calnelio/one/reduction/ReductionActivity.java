/*
 * Shows the main layout and wires its create-support view so that a tap logs the action and opens
 * CreateSupportActivity as a paper-reduction order. onCreate must set the layout before it calls
 * initSupportButton, because the view is looked up in that layout.
 */
package com.calnelio.one.reduction;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.calnelio.one.R;
import com.calnelio.one.create.CreateSupportActivity;

import app.common.OrderType;
import app.main.BaseActivity;

public class ReductionActivity extends BaseActivity {

    LinearLayout supportLayout;

    /**
     * Looks up the support view and installs its click handler. It relies on setContentView having
     * run, since findViewById searches the current layout.
     */
    public void initSupportButton(){
        supportLayout = findViewById(R.id.activity_main_create_support);
        supportLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ReductionActivity.this.logOperation("帮写");
                Intent intent = new Intent(ReductionActivity.this, CreateSupportActivity.class);
                // The order type goes over as the enum's label string rather than the enum itself,
                // with a source tag naming this entry point.
                intent.putExtra("orderType", OrderType.PAPER_REDUCTION.getLabel());
                intent.putExtra("source", "降重-论文帮写");
                startActivity(intent);
            }
        });

    }

    @Override
    public String getPageName() {
        return ReductionActivity.class.getName();
    }

    @Override
    public Context getContext() {
        return this;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        initSupportButton();

    }

    /**
     * Adds nothing of its own, so every menu item is handled by BaseActivity.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }


}
