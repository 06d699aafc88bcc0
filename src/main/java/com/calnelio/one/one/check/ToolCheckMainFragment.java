/*
 * Home fragment for the checking feature: it builds its view tree, fills texts from stored
 * preferences with built-in fallbacks, wires buttons and cards to other activities, and asks the
 * server how many check uses the user has. onCreateView inflates rootView first, because every
 * init method and loadBenefit look views up through it, and only then runs the init steps and
 * sends the benefit request. BenefitResponseListener receives that request's result and writes the
 * counts into the two TextViews that loadBenefit looked up. The request is tagged with the log tag
 * and cancelled in onDestroy.
 */
package com.calnelio.one.one.check;

import com.calnelio.one.R;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.common.AppConstants;
import app.common.AppUtils;
import app.common.HttpUtil;
import app.common.ImageLoader;
import app.common.RequestManager;
import app.main.BaseFragment;

import app.network.MapRequest;

import com.calnelio.one.create.CreateFileCheckActivity;
import com.calnelio.one.create.CreateGoodReviewsActivity;
import com.calnelio.one.create.CreateTextCheckActivity;
import com.calnelio.one.one.ClockInActivity;
import com.calnelio.one.pay.PayCheckActivity;
import com.calnelio.one.promotion.MemberActActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

import app.util.StringUtils;

public class ToolCheckMainFragment extends BaseFragment {

  /**
   * Root of the inflated layout; it is null until onCreateView assigns it, so no init method and
   * no loadBenefit call may run before that.
   */
  View rootView;

  // 剩余可用次数
  TextView availableTimesText;
  // 已用免费次数
  TextView usedTimesText;
  // 免费次数提示
  TextView freeTipsText;
  Button fileCheckButton;
  Button textCheckButton;

  ImageView payImage;
  TextView payDescriptionText;
  LinearLayout payLayout;

  TextView clockInText;
  TextView reviewsText;

  @Override
  public String getLogTag() {
    return ToolCheckMainFragment.class.getName();
  }

  /**
   * Appends the app name and version name as extra query parameters joined with '&', so the input
   * URL must already contain a '?'. For baseUrl + "v4/one/benefit/view?userId=42" the result ends
   * with "?userId=42&appName=one&versionName=" followed by the installed version name. If the
   * package lookup throws NameNotFoundException, the stack trace is printed and null is returned.
   */
  public String appendVersionParam(String url) {
    String newUrl = null;
    try {
      PackageInfo packageInfo = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
      newUrl = url + "&appName=one" + "&versionName=" + packageInfo.versionName;
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    return newUrl;
  }

  /**
   * The same listener object is passed as both the success and the error callback of the GET
   * request. The count TextViews are looked up here so that they are set before the listener
   * writes to them.
   */
  public void loadBenefit(BenefitResponseListener listener) {
    usedTimesText = rootView.findViewById(R.id.text_used_times);
    availableTimesText = rootView.findViewById(R.id.text_available_times);

    String url = AppConstants.baseUrl + "v4/one/benefit/view?userId=" + getUserId();
    url = appendVersionParam(url);
    Request<Map<String, Object>> request = new MapRequest(getContext(), listener, listener, null, url, Request.Method.GET);
    // Tagged with the log tag so that onDestroy can cancel this request through cancelAll.
    request.setTag(getLogTag());
    RequestManager.getInstance(getContext()).add(request);
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();
    logOperation("pv_ps_查重主页");
  }

  public void initFreeTipsAndButtons() {
    freeTipsText = (TextView) rootView.findViewById(R.id.text_tips_day_free);
    // The preference conf_one_free_tips supplies the text, and the second argument is the fallback
    // used when it is not stored.
    freeTipsText.setText(getPref("conf_one_free_tips", "每日赠送免费查重：1次/人！"));

    fileCheckButton = rootView.findViewById(R.id.button_file_check);
    fileCheckButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(getActivity(), CreateFileCheckActivity.class);
        startActivity(intent);
      }
    });

    textCheckButton = (Button) rootView.findViewById(R.id.button_text_check);
    textCheckButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        logOperation("pv_btn_立即免费查重");
        Intent intent = new Intent(getActivity(), CreateTextCheckActivity.class);
        startActivity(intent);
      }
    });
  }

  public void initReviewEntries() {
    reviewsText = rootView.findViewById(R.id.text_reviews);
    clockInText = rootView.findViewById(R.id.text_clock_in);

    LinearLayout reviewsLayout = rootView.findViewById(R.id.layout_reviews);
    reviewsLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Intent intent = new Intent(getContext(), CreateGoodReviewsActivity.class);
        intent.putExtra(AppConstants.logInfoKey, "pv_ps_查重主页_更多福利(好评截图)");
        startActivity(intent);
      }
    });

    LinearLayout clockInLayout = rootView.findViewById(R.id.layout_clock_in);
    clockInLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Intent intent = new Intent(getContext(), ClockInActivity.class);
        startActivity(intent);
      }
    });
  }

  public void initPayCard() {
    payDescriptionText = (TextView) rootView.findViewById(R.id.text_pay_describe);
    payDescriptionText.setText(getPref("conf_one_pay_describe", "1、极速：3分钟快速出报告(支持批量)\n2、字数：字数不限，单篇支持10万字\n 点击立即体验 >>  "));

    payImage = (ImageView) rootView.findViewById(R.id.img_pay_describe);
    // This preference has no fallback: the image is loaded only when it holds a non-empty URL, and
    // otherwise the image view keeps what the layout gives it.
    String imageUrl = getPref("conf_one_pay_image_url");
    if (StringUtils.isNotEmpty(imageUrl)) {
      ImageLoader.loadImageDefault(getContext(), imageUrl, payImage);
    }

    payLayout = (LinearLayout) rootView.findViewById(R.id.linear_one_pay);
    payLayout.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View view) {
        Intent intent = new Intent(getActivity(), PayCheckActivity.class);
        startActivity(intent);
      }
    });
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    rootView= inflater.inflate(R.layout.fragment_check_main, container, false);

    initFreeTipsAndButtons();

    initPayCard();

    initReviewEntries();

    initMemberBanner();

    // 请求数据
    loadBenefit(new BenefitResponseListener());

    return rootView;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {

  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Cancels the benefit request if it is still queued, so its listener does not run for a
    // destroyed fragment.
    RequestManager.getInstance(getActivity()).cancelAll(getLogTag());
  }

  public void initMemberBanner() {
    TextView memberTextView = (TextView) rootView.findViewById(R.id.memberDescribeText);
    String title = getPref("conf_member_title_home", "会员查重：低至0.08元/篇！");
    // The title is passed to AppUtils.highlightPrice instead of setText, so the TextView gets its
    // content there.
    AppUtils.highlightPrice(memberTextView, title);

    TextView memberDetailText = (TextView) rootView.findViewById(R.id.memberDetailDescribeText);
    memberDetailText.setText(getPref("conf_member_describe_home", "低至19.9元开通会员，立享35次查重！ 立即去开通 >>"));

    LinearLayout memberLayout = (LinearLayout) rootView.findViewById(R.id.memberLayout);
    memberLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Intent intent = new Intent(getActivity(), MemberActActivity.class);
        logOperation("pv_click_查重主页_开通会员");
        startActivity(intent);
      }
    });
  }

  /**
   * 网络回调监听器
   */
  public class BenefitResponseListener implements Response.Listener<Map<String, Object>>, Response.ErrorListener {

    /**
     * Holds the most recently created toast; each callback replaces it.
     */
    Toast toast;

    @Override
    public void onErrorResponse(VolleyError error) {
      // Any network-level failure shows a fixed [CODE 1001] message, and the counts keep their
      // current text.
      toast = Toast.makeText(getContext(), "[CODE 1001]网络请求失败，请稍后重试！", Toast.LENGTH_SHORT);
      toast.show();
    }

    @Override
    public void onResponse(Map<String, Object> response) {
      // Success means a non-null status whose string form is exactly "1", so a numeric 1 also
      // passes. For example, status 1 with availableTimes 3 and usedTimes 1 in the map from
      // HttpUtil.getData sets the two texts to "3" and "1".
      if (response.get("status") != null && "1".equals(response.get("status").toString())) {
        Map<String, Object> data = HttpUtil.getData(response);

        // 剩余次数
        if (data.get("availableTimes") != null) {
          // Each count is written only when its key is present, so a missing key leaves the
          // previous text in place.
          String availableTimes = data.get("availableTimes").toString();
          availableTimesText.setText(availableTimes);
        }
        // 已用免费次数
        if (data.get("usedTimes") != null) {
          String usedTimes = data.get("usedTimes").toString();
          usedTimesText.setText(usedTimes);
        }

      } else {
        // Any other status shows the response's data field as the toast text, or the literal
        // string "null" when that field is absent.
        String errorMessage = "null";
        if (response.get("data") != null)
          errorMessage = response.get("data").toString();

        toast = Toast.makeText(getContext(), errorMessage, Toast.LENGTH_SHORT);
        toast.show();
      }
    }
  }
}
