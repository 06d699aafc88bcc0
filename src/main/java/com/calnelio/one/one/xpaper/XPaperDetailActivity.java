/*
 * Detail screen for one paper item: it reads the paperId extra, requests that item from the server
 * and fills its text fields from the reply in onDataLoaded. onCreate sends the request, then wires
 * the click handlers and shows the stored balance; onDataLoaded uses balanceLayout, which
 * initClickListeners assigns. The recharge text and the balance row each open WebActivity on a URL
 * from preferences with a built-in default, passing a log label and a title.
 */
package com.calnelio.one.one.xpaper;

import com.calnelio.one.R;
import android.content.Context;
import app.common.AppUtils;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.common.AppConstants;
import app.common.HttpUtil;
import app.common.RequestManager;
import app.main.BaseActivity;

import com.android.volley.Request;
import app.network.MapRequest;

import com.calnelio.one.webview.WebActivity;

import java.util.Map;

import app.util.StringUtils;

/**
 * 成稿详情页
 */
public class XPaperDetailActivity extends BaseActivity {

  // 余额不足
  public LinearLayout balanceLayout;

  // 充值优惠活动
  public TextView rechargeText;

  public TextView balanceText;

  public void initBalance() {
    balanceText = (TextView) findViewById(R.id.text_balance);
    // Shows the stored balance preference, or "-" when none is stored; this method does not fetch
    // it from the server.
    balanceText.setText(getPref("balance", "-"));
  }

  public void initClickListeners() {
    balanceLayout = findViewById(R.id.layout_balance);

    rechargeText = findViewById(R.id.text_recharge);
    rechargeText.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(getContext(), WebActivity.class);
        String url = getPref("conf_xpaper_recharge_page", "http://www.paper-mall.example/promotion/recharge.html");
        intent.putExtra(AppConstants.contentUrlKey, url);
        intent.putExtra(AppConstants.logInfoKey, "pv_ps_立即去充值_活动详情页(wv)");
        intent.putExtra("title", "充值优惠活动");
        startActivity(intent);
      }
    });

    balanceLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Intent intent = new Intent(getContext(), WebActivity.class);

        String defUrl = "http://www.paper-mall.example/mall/paper/balanceNotEnough.html";
        String url = getPref("conf_xpaper_balance_page", defUrl);
        intent.putExtra(AppConstants.contentUrlKey, url);
        intent.putExtra(AppConstants.logInfoKey, "pv_ps_成稿_积分余额不足提示页(wv)");
        intent.putExtra("title", "积分余额不足");
        startActivity(intent);
      }
    });
  }

  /**
   * 获取详细信息
   */
  public void loadPaperDetail() {
    Bundle bundle = getIntent().getExtras();
    // The item id comes from the launching intent's "paperId" extra and goes into the path; for
    // example, id 57 gives .../v4/xpaper/view/57?userId= followed by the user id.
    String id = bundle.getString("paperId");

    // The base class's ResponseListener serves as both the success and the error callback.
    BaseActivity.ResponseListener listener = new BaseActivity.ResponseListener();

    String url = AppConstants.baseUrl + "v4/xpaper/view/" + id + "?userId=" + AppUtils.getUserId(getContext());
    MapRequest request = new MapRequest(getContext(), listener, listener, null, url, Request.Method.GET);
    RequestManager.getInstance(getContext()).add(request);
  }

  @Override
  public Context getContext() {
    return XPaperDetailActivity.this;
  }

  @Override
  public String getPageName() {
    return XPaperDetailActivity.class.getName();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_xpaper_detail);

    loadPaperDetail();

    initClickListeners();

    initBalance();
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();

    logOperation("pv_ps_成稿_详情页");
  }

  @Override
  public void onDataLoaded(Map<String, Object> response) {
    Map<String, Object> res = HttpUtil.getData(response);

    // When HttpUtil.getData gives null, only a debug line is logged and every field keeps its
    // layout text.
    if (res == null) {
      logDebug("网络返回数据异常，res is null");
      return;
    }

    TextView wordNumText = findViewById(R.id.text_wordNum);
    TextView majorNameText = findViewById(R.id.text_majorName);
    TextView titleText = findViewById(R.id.text_title);
    TextView repeatetionText = findViewById(R.id.text_repetition);
    TextView paperAbstract = findViewById(R.id.text_paper_abstract);
    TextView paperOutline = findViewById(R.id.text_paper_outline);
    TextView paperMoreTips = findViewById(R.id.text_paper_moreTips);
    TextView paperInstruction = findViewById(R.id.text_paper_instruction);
    TextView priceText = findViewById(R.id.text_price);

    if (res.get("price") != null) {
      // Example: a price of 30 shows "(需30", then the tb_point string, then ")".
      priceText.setText("(需" + res.get("price").toString() + getString(R.string.tb_point) + ")");
    }

    // 判断成稿是否可销售
    if (res.get("status") != null && !res.get("status").toString().equals("1")) {
      // A missing status leaves the row enabled. Any value other than "1" disables the balance row
      // so its click handler stops firing, greys it and hides the price.
      balanceLayout.setEnabled(false);
      balanceLayout.setBackgroundColor(getResources().getColor(android.R.color.darker_gray));

      TextView downloadText = findViewById(R.id.text_download);
      downloadText.setText("已售出(不支持下载)");

      priceText.setVisibility(View.GONE);
    }

    // The two arrays are paired by position, so they must keep the same length and order; i
    // advances on every path through the loop to keep them aligned.
    TextView[] validArray = {wordNumText, majorNameText, titleText, repeatetionText, paperOutline, paperAbstract, paperMoreTips, paperInstruction};
    String[] nameArray = {"wordNum", "majorName", "title", "repetition", "paperOutline", "paperAbstract", "paperMoreTips", "paperInstruction"};
    int i = 0;
    for (TextView view: validArray) {
      String name = nameArray[i];

      // A missing key logs its index and skips that view; for example, with no majorName, i moves
      // from 1 to 2 and that text keeps its layout value.
      if (res.get(name) == null) {
        logDebug("key[i] is null " + "i=" + i);
        i = i + 1;
        continue;
      }

      String value = res.get(name).toString();
      // Empty values are skipped too, so blank server fields never overwrite existing text.
      if (StringUtils.isNotEmpty(value)) {
        view.setText(value);
      }
      i = i + 1;
    }
  }
}
