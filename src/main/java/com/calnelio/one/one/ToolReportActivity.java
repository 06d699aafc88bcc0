/*
 * Shows a report screen. Its action bar gets a full or a simple menu depending on
 * AppUtils.isReduceEnabled, and its report-address item opens ReductionActivity. An optional
 * "from" value from the launching intent is kept in a field exposed by a getter and a setter.
 */
package com.calnelio.one.one;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.calnelio.one.R;
import com.calnelio.one.reduction.ReductionActivity;

import app.main.BaseActivity;

import app.common.AppUtils;

public class ToolReportActivity extends BaseActivity {
    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public String getPageName() {
        return ToolReportActivity.class.getName();
    }

    /**
     * This stays "" unless the launching intent carries a non-null "from" extra.
     */
    String from="";

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tool_report);
        // This local variable shadows the field, so the field changes only through setFrom and
        // only when the extra is non-null.
        String from=getIntent().getStringExtra("from");
        if(from!=null)setFrom(from);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu variant is chosen when the options menu is built. A later change to the flag
        // shows up only if the menu is rebuilt.
        if(AppUtils.isReduceEnabled(getContext())){
            getMenuInflater().inflate(R.menu.report_all_actions,menu);
        }else {
            getMenuInflater().inflate(R.menu.report_all_actions_simple,menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        // Items other than the report-address item are passed to the base class unchanged.
        if(id==R.id.action_report_address) {
            Intent intent=new Intent(this, ReductionActivity.class);
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
