/*
 * Collects a title, an author name and pasted text for a duplicate check, and posts them as a
 * check order. The publish button's click runs validateInputs, which stops at the first empty
 * field or at text under 1000 characters; submitCheck then sends a Volley POST through
 * RequestManager. CheckResponseListener handles both outcomes. A network error or a missing status
 * restores the publish button inherited from OrderPublishActivity. Status "1" shows a toast and
 * closes the screen, and any other status shows the server's data field in an alert.
 */
package com.calnelio.one.create;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calnelio.one.R;
import com.calnelio.one.webview.WebActivity;

import app.common.AppConstants;
import app.common.AppUtils;
import app.common.RequestManager;
import app.main.OrderPublishActivity;
import app.network.MapRequest;
import app.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class CreateCheckActivity extends OrderPublishActivity {

  @Override
  public String getPageName() {
    return CreateCheckActivity.class.getName();
  }

  /**
   * One instance serves as both the success listener and the error listener for a single request;
   * the toast field holds only the most recent toast.
   */
  public class CheckResponseListener implements Response.Listener<Map<String, Object>>, Response.ErrorListener {

    Toast toast;

    @Override
    public void onErrorResponse(VolleyError requestError) {
      // Index 1 of the inherited message array is the failure text. The button is re-enabled,
      // recoloured and given the idle label so the user can retry.
      toast = Toast.makeText(getBaseContext(), getMessages()[1], Toast.LENGTH_SHORT);
      toast.show();
      publishButton.setEnabled(true);
      publishButton.setBackgroundColor(getResources().getColor(R.color.red));
      publishButton.setText(getIdleText());
    }

    @Override
    public void onResponse(Map<String, Object> respMap) {
      Object status = respMap.get("status");
      if (status == null) {
        toast = Toast.makeText(CreateCheckActivity.this, "[CODE 1002]服务异常，请稍后重试！", Toast.LENGTH_SHORT);
        toast.show();
        publishButton.setEnabled(true);
        publishButton.setText(getIdleText());
        return;
      }
      // Success needs a status whose toString is exactly "1": an Integer 1 or the string "1"
      // passes, while any other text does not.
      if ("1".equals(status.toString())) {
        toast = Toast.makeText(CreateCheckActivity.this, getSuccessMessage(), Toast.LENGTH_SHORT);
        toast.show();
        finish();
      } else {
        // For any other status, the data entry is shown through AppUtils.showAlert with a failure
        // title and a back button label.
        String statusDatas = respMap.get("data").toString();
        String[] alertTexts = new String[] { "返回", "提交失败" };
        AppUtils.showAlert(CreateCheckActivity.this, statusDatas, alertTexts[1], alertTexts[0], false);
      }
    }
  }

  @Override
  public String getSuccessMessage() {
    return "查重订单已提交，24小时";
  }

  /** 初始化View */
  public void initViews() {
    tipsView = (TextView) findViewById(R.id.tips);
    publishButton = (Button) findViewById(R.id.publish);
    moreButton = (Button) findViewById(R.id.moreServe);
    moreButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(CreateCheckActivity.this, WebActivity.class);
        String url = getPref("conf_one_more_click_url", "http://www.moreservice.example/one/more.html");
        intent.putExtra(AppConstants.contentUrlKey, url);
        startActivity(intent);
      }
    });
    titleView = (TextView) findViewById(R.id.titlepaper);
    contentView = (TextView) findViewById(R.id.check_content);
    authorView = (TextView) findViewById(R.id.author_name);
    // The order here must match tipMessages (index 0 title, 1 author, 2 content), so the first
    // blank field shows its own hint.
    inputViews = new TextView[] { titleView, authorView, contentView };
    // Stores the label that the error paths of CheckResponseListener put back on the publish
    // button.
    setIdleText(getString(R.string.publish_text));

    publishButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        logOperation("pv_btn_开始查重");
        if (!validateInputs()) {
          return;
        }
        HashMap<String, String> postParas = new HashMap<String, String>();
        postParas.put("title", titleView.getText().toString());
        postParas.put("content", contentView.getText().toString());
        postParas.put("author", authorView.getText().toString());
        // The user id comes from AppUtils for the current context and is sent with the three field
        // values as form parameters.
        postParas.put("userId", AppUtils.getUserId(getContext()));

        submitCheck(postParas);
      }
    });
  }

  String[] tipMessages = new String[] { "请输入或粘贴您的论文题目!", "请输入或粘贴您的作者的名字!",
      "请输入或粘贴您的查重内容!" };
  TextView tipsView;
  Button moreButton;
  TextView titleView;
  TextView contentView;
  TextView authorView;
  TextView[] inputViews;

  /**
   * Checks the fields in inputViews order and reports only the first blank one. After that the
   * content must hold at least 1000 characters: 999 shows the too-short hint and returns false,
   * while 1000 passes.
   */
  private boolean validateInputs() {
    for (int i = 0; i < inputViews.length; i++) {
      TextView textView = inputViews[i];
      if (textView.getText() == null || StringUtils.isBlank(inputViews[i].getText().toString())) {
        tipsView.setText(tipMessages[i]);
        tipsView.setVisibility(View.VISIBLE);
        return false;
      }
    }
    int length = contentView.getText().length();
    logDebug("查重文本长度 " + length);
    if (length < 1000) {
      tipsView.setText("查重内容过短，不能小于1000");
      tipsView.setVisibility(View.VISIBLE);
      return false;
    }
    return true;

  }

  public void submitCheck(HashMap<String, String> postParas) {
    CheckResponseListener responseListener = new CheckResponseListener();
    String useUrl = AppConstants.baseUrl + "v5/one/checkOrder/create?";
    int method = Request.Method.POST;
    MapRequest request = new MapRequest(this, responseListener, responseListener, postParas, useUrl, method);
    // The page-name tag lets the Volley queue cancel every request from this screen by tag.
    request.setTag(getPageName());
    RequestManager.getInstance(this).add(request);
    // The hint area is cleared right after the request is queued, before any response arrives.
    tipsView.setText("");
    tipsView.setVisibility(View.GONE);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_create_one_check);
    initViews();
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
    super.onResume();
    logOperation("pv_ps_新建文档查重");
  }
}
