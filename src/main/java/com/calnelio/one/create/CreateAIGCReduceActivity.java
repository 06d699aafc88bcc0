/*
 * Shows a screen describing a text-reduction service. onCreate binds a submit button and a web
 * view with JavaScript enabled, and a tap on the button loads a URL constant from AppConstants
 * into that web view. The description text comes from a stored preference, with a built-in
 * default, and has its numbers highlighted.
 */
package com.calnelio.one.create;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.TextView;

import com.calnelio.one.R;
import com.calnelio.one.util.customview.CustomWebView;

import app.common.AppConstants;
import app.common.AppUtils;
import app.main.BaseActivity;
import app.util.StringUtils;

public class CreateAIGCReduceActivity extends BaseActivity {
  @Override
  public String getPageName() {
    return CreateAIGCReduceActivity.class.getName();
  }

  private Button submitButton;

  private CustomWebView webView;

  @Override
  public Context getContext() {
    return this;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_create_aigc_reduce);

    submitButton = findViewById(R.id.submit);

    webView = findViewById(R.id.wv);
    // LOAD_NO_CACHE makes each load fetch the page from the network instead of reusing a stored
    // copy.
    webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
    webView.getSettings().setJavaScriptEnabled(true);
    View.OnClickListener submitClickListener = new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        webView.loadUrl(AppConstants.weixinServiceUrl8 ) ;
      }
    };
    submitButton.setOnClickListener(submitClickListener);
    // When AppUtils.isCompanyWechatEnabled returns false, the button is hidden rather than
    // disabled, so no page load can be started from this screen.
    if (!AppUtils.isCompanyWechatEnabled(getContext())) {
      submitButton.setVisibility(View.GONE);
    }
    loadDescription();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onResume() {
    logOperation("pv_ps_AIGC降重快捷下单页");
    super.onResume();
  }

  /**
   * Reads the preference keyed "AIGCReduceDescribe" and falls back to the three-line default. A
   * blank result leaves the TextView's layout text untouched, and a missing view is skipped.
   */
  public void loadDescription() {
    String[] confKeys = new String[] { "AIGCReduceDescribe" };
    int[] ids = new int[] { R.id.desc1 };
    String conf = "AIGC降重：30%、20%、10% 多档位可选\n"
        + "费用标准：低至19.98元(按重复字数计费)\n"
        + "交付时间：支持加急，最快当天1小时以内";
    String confText = getPref(confKeys[0], conf);
    if (StringUtils.isNotBlank(confText)) {
      TextView descV = (TextView) findViewById(ids[0]);
      if (descV != null) {
        descV.setText(confText);
        AppUtils.highlightNumbers(descV, confText);
      }
    }
  }
}
