/*
 * Hosts the PDF preview layout and adds an action-bar menu whose pay-check item opens
 * PayCheckActivity, while all other items fall through to BaseActivity.
 */
package com.calnelio.one.webview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.calnelio.one.R;
import com.calnelio.one.pay.PayCheckActivity;

import app.main.BaseActivity;

public class PDFWebViewActivity extends BaseActivity {
    @Override
    public String getPageName() {
        return PDFWebViewActivity.class.getName();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_machine_reduce_pdf_webview);
    }

    /**
     * Returning true is what makes the inflated menu appear.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_pay_check, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning true marks the item as consumed, so the base class does not handle it as well.
        if (item.getItemId() == R.id.menu_pay_check) {
            Intent intent = new Intent(getContext(), PayCheckActivity.class);
            startActivity(intent);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Both lifecycle overrides only call through to BaseActivity.
     */
    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
