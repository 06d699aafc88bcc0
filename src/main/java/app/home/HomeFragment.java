/*
 * Builds the home tab: onCreateView inflates the layout into rootView, then fills it in a fixed
 * order with click handlers, the notice banner, an eight-tool grid, the member banner and an
 * auto-rotating banner flipper. It ends by requesting the first page of the daily list, which
 * HomeDataCallback later fills in. Every init method except initClickListeners looks views up
 * through rootView, so rootView must be assigned before any of them run. The reduce-feature flag
 * from AppUtils is checked in several places and decides grid labels, click targets and which
 * panels are hidden. Requests carry getLogTag() as their tag so that onDestroy can cancel them.
 */
package app.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AppCompatActivity;

import app.common.AppConstants;
import app.common.AppUtils;
import app.common.HttpUtil;
import app.common.ImageLoader;
import app.common.OrderType;
import app.common.RequestManager;
import app.main.BaseFragment;

import com.calnelio.one.R;
import com.calnelio.one.commonorder.CreateAIGCOrderActivity;
import com.calnelio.one.commonorder.CreateCorrectOrderActivity;
import com.calnelio.one.commonorder.CreateFormatOrderActivity;
import com.calnelio.one.commonorder.CreatePPTOrderActivity;
import com.calnelio.one.create.CreateAIGCReduceActivity;
import com.calnelio.one.create.CreateGoodReviewsActivity;
import com.calnelio.one.reduction.ReductionActivity;
import com.calnelio.one.create.CreateSupportActivity;
import com.calnelio.one.daily.DailyDetailActivity;
import com.calnelio.one.daily.DailyListActivity;
import com.calnelio.one.daily.DailyListFragment;
import com.calnelio.one.fanyi.CreateFileFanyiActivity;
import com.calnelio.one.one.ClockInActivity;
import com.calnelio.one.one.check.ToolCheckMainActivity;
import com.calnelio.one.one.xpaper.XPaperMajorListActivity;
import com.calnelio.one.pay.PayCheckActivity;
import com.calnelio.one.promotion.FreeOfficaActivity;
import com.calnelio.one.promotion.MemberActActivity;

import app.network.MapRequest;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import stats.StatisticsHelper;
import app.util.ListUtils;
import app.util.StringUtils;
import app.callback.RawResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页.
 */
public class HomeFragment extends BaseFragment {

    /**
     * Set once in onCreateView and read by the init methods and by HomeDataCallback when it fills
     * the daily list.
     */
    View rootView;
    Button checkButton;
    TextView noticeTitleView;
    TextView noticeDescView;
    ImageView noticeImageView;
    LinearLayout reduceLayout;
    LinearLayout guideLayout;
    LinearLayout paperSupportLayout;
    LinearLayout dailyLayout;
    LinearLayout dailyListLayout;
    LinearLayout memberLayout;
    ListView dailyListView;
    DailyListFragment.DailyListAdapter dailyListAdapter;
    /**
     * Starts at 1 and is only read, at the single loadDailyList call, so only the first page is
     * ever requested.
     */
    int pageNum = 1;
    /**
     * Written by HomeDataCallback on a successful response and read by the daily list click
     * handler, so its order must match the adapter's rows.
     */
    List<Map<String, Object>> dailyList;
    LinearLayout reviewLayout;
    TextView memberTitleView;
    TextView memberDescView;

    private void initToolGrid() {

        // The fifth label depends on the reduce flag; the click switch below checks the same flag
        // at position 4, so label and target stay paired.
        String[] titleArr = { "AIGC检测", "PPT制作", "论文纠错", "格式排版", "查重福利", "付费查重", "论文翻译", "每日打卡" };
        if (AppUtils.isReduceEnabled(getActivity())) {
            titleArr = new String[]{"AIGC检测", "PPT制作", "论文纠错", "格式排版", "降AI率", "付费查重", "论文翻译", "每日打卡"};
        }
        final String[] titles = titleArr;
        // Indexed by the same position as titles; the loop reads drawales[i] for each title, so
        // this array needs at least as many entries as titles (8), or an
        // ArrayIndexOutOfBoundsException is thrown.
        int[] drawales = { R.mipmap.aigc_new, R.mipmap.ppt_new, R.mipmap.correct, R.mipmap.funpos, R.mipmap.free_duplicate,
                R.mipmap.duplicate, R.mipmap.english, R.mipmap.top_ribon
        };

        List<Map<String, Object>> menuList = new ArrayList<Map<String, Object>>();
        for (int i =0;i<titles.length;i++) {
            Map<String, Object> item = new HashMap<String, Object>();
            item.put("text", titles[i]);
            item.put("imageView", drawales[i]);
            menuList.add(item);
        }
        // SimpleAdapter binds the "text" value to itemText and the "imageView" value to itemImage;
        // an Integer bound to an ImageView is treated as a drawable resource id.
        SimpleAdapter simGrid = new SimpleAdapter(getActivity(), menuList, R.layout.grid_cell, new String[] { "text",
                "imageView" },
                new int[] { R.id.itemText, R.id.itemImage });

        GridView menuGrid = (GridView) rootView.findViewById(R.id.main_grid);
        menuGrid.setAdapter(simGrid);

        menuGrid.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Intent i = null;
                // Position is the grid index, which matches the titles order; for example, tapping
                // the fifth cell (position 4) opens CreateAIGCReduceActivity when the reduce flag
                // is on and FreeOfficaActivity otherwise.
                switch (position) {
                    case 0:
                        i = new Intent(getActivity(), CreateAIGCOrderActivity.class);
                        break;
                    case 1:
                        i = new Intent(getActivity(), CreatePPTOrderActivity.class);
                        break;
                    case 2:
                        i = new Intent(getActivity(), CreateCorrectOrderActivity.class);
                        break;
                    case 3:
                        i = new Intent(getActivity(), CreateFormatOrderActivity.class);
                        break;
                    case 4:
                        i = new Intent(getActivity(), FreeOfficaActivity.class);
                        if (AppUtils.isReduceEnabled(getActivity())) {
                            i = new Intent(getActivity(), CreateAIGCReduceActivity.class);
                        }
                        break;
                    case 5:
                        i = new Intent(getActivity(), PayCheckActivity.class);
                        break;
                    case 6:
                        i = new Intent(getActivity(), CreateFileFanyiActivity.class);
                        break;
                    case 7:
                        i = new Intent(getActivity(), ClockInActivity.class);
                        break;
                    // Returning here keeps startActivity from ever receiving a null intent.
                    default:
                        return;
                }
                startActivity(i);
            }
        });
    }

    @Override
    public String getLogTag() {
        return HomeFragment.class.getName();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {


    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from a screen this tab opened logs the page view
        // again.
        logOperation("pv_ps_首页tab");

        StatisticsHelper.report(getActivity());
    }

    /**
     * Takes the view to search instead of using rootView; onCreateView passes rootView.
     */
    public void initClickListeners(View v) {

        checkButton = (Button) v.findViewById(R.id.check_button);
        checkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logOperation("pv_btn_立即免费查重");

                Intent intent = new Intent(getActivity(), ToolCheckMainActivity.class);
                startActivity(intent);
            }
        });

        memberLayout = (LinearLayout) v.findViewById(R.id.member_layout);
        guideLayout = (LinearLayout) v.findViewById(R.id.guide_layout);
        guideLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logOperation("pv_click_首页_成稿导航");
                Intent intent = new Intent(getActivity(), XPaperMajorListActivity.class);
                startActivity(intent);
            }
        });
        // These panels are looked up first so that each one's listener can be attached below.
        paperSupportLayout = (LinearLayout) v.findViewById(R.id.paper_support_layout);
        reduceLayout = (LinearLayout) v.findViewById(R.id.reduce_layout);
        dailyListLayout = (LinearLayout) v.findViewById(R.id.daily_list_layout);
        dailyLayout = (LinearLayout) v.findViewById(R.id.daily_layout);

        paperSupportLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logOperation("pv_click_首页润色");
                Intent intent = new Intent(getActivity(), CreateSupportActivity.class);
                intent.putExtra("orderType", OrderType.PAPER_SUPPORT.getLabel());
                intent.putExtra(AppConstants.logInfoKey, AppConstants.homePaperTutoringPvKey);
                intent.putExtra("source", "首页-论文辅导");
                startActivity(intent);
            }
        });
        dailyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), DailyListActivity.class);
                startActivity(intent);
            }
        });
        reduceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logOperation("pv_click_首页降重");
                Intent intent = new Intent(getActivity(), ReductionActivity.class);
                startActivity(intent);
            }
        });
        // With the reduce flag off, the whole paper panel is hidden; the reduce panel's listener
        // is still attached but cannot be tapped while it is hidden.
        if (!AppUtils.isReduceEnabled(getActivity())) {
            LinearLayout xPaperLayout = (LinearLayout) v.findViewById(R.id.paper_layout);
            xPaperLayout.setVisibility(View.GONE);
        }
        memberLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MemberActActivity.class);
                startActivity(intent);
            }
        });
        // This check passes getContext() as the context while the reduce checks pass getActivity().
        if (!AppUtils.isMemberProductEnabled(getContext())) {
            memberLayout.setVisibility(View.GONE);
        }
    }

    public void initNotice() {
        // The title and description come from preference keys, each passed to getPref together
        // with a built-in text.
        noticeTitleView = rootView.findViewById(R.id.notice_title_view);
        noticeTitleView.setText(getPref("conf_one_notice_title", "今日活动："));

        noticeDescView = rootView.findViewById(R.id.notice_desc_view);
        AppUtils.highlightFreeKeywords(noticeDescView, getPref("conf_one_notice_describe", "凭借应用商店好评截图，立赠1次免费查重机会！点击查看详情>>！"));
        noticeImageView = rootView.findViewById(R.id.notice_image_view);
        String noticeImageUrl = getPref("conf_one_notice_image_url");
        // With an empty or missing URL, no load is started and the image view keeps whatever the
        // layout gives it.
        if (StringUtils.isNotEmpty(noticeImageUrl)) {
            ImageLoader.loadImageDefault(getContext(), noticeImageUrl, noticeImageView);
        }

        reviewLayout = (LinearLayout) rootView.findViewById(R.id.review_layout);
        reviewLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), CreateGoodReviewsActivity.class);
                intent.putExtra(AppConstants.logInfoKey, "pv_ps_首页_(好评截图)");
                startActivity(intent);
            }
        });
    }

    public void loadDailyList(int pageNum, RawResponseCallback callback) {
        // Query parameters are appended straight onto dailyRecommendUrl, so that constant must end
        // where a parameter can begin; with pageNum 1 and user id 42 the tail reads
        // "pageNum=1&userId=42&pageSize=3".
        String url = AppConstants.dailyRecommendUrl + "pageNum=" + pageNum + "&userId=" + this.getUserId() + "&pageSize=3";
        // The same callback object is passed in both listener positions, since RawResponseCallback
        // handles both the response and the error.
        Request<Map<String, Object>> request = new MapRequest(getContext(), callback, callback, null, url, Request.Method.GET);
        // The tag matches the one cancelled in onDestroy, so pending requests for this fragment
        // are dropped there.
        request.setTag(getLogTag());
        RequestManager.getInstance(getContext()).add(request);
    }

    public void initMemberBanner() {
        memberTitleView = rootView.findViewById(R.id.member_title_view);
        AppUtils.highlightPrice(memberTitleView, getPref("conf_member_title_home", "会员查重：低至0.08元/篇！"));
        memberDescView = rootView.findViewById(R.id.member_desc_view);
        memberDescView.setText(getPref("conf_member_describe_home", "低至19.9元开通会员，立享35次查重！ 立即去开通 >>"));
    }

    public void initDailyList() {
        dailyListView = (ListView) rootView.findViewById(R.id.daily_list_view);
        dailyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getContext(), DailyDetailActivity.class);
                Bundle bundle = new Bundle();
                // Reads the item's "id" at click time; rows exist only after a successful response
                // sets both dailyList and the adapter, and each item needs a non-null "id" or
                // toString throws.
                bundle.putString("id", dailyList.get(position).get("id").toString());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment's container adds the returned view itself.
        rootView = inflater.inflate(R.layout.fragment_home, container, false);
        ((AppCompatActivity)getActivity()).getSupportActionBar().hide();

        // These calls need rootView assigned above, and must run before the flipper is set up
        // because initClickListeners attaches the guide panel's listener.
        initClickListeners(rootView);
        initNotice();
        initToolGrid();
        initMemberBanner();
        ViewFlipper mViewFlipper = rootView.findViewById(R.id.bannerViewFlipper);
        mViewFlipper.setAutoStart(true);//自動輪播與開始播放
        // 3 * 1000 ms gives one flip every 3000 ms.
        mViewFlipper.setFlipInterval(3 * 1000);//設定時間3s
        mViewFlipper.startFlipping();
        if (!AppUtils.isReduceEnabled(getActivity())) {
            View guideView = (LinearLayout) rootView.findViewById(R.id.guide_layout);
            guideView.setVisibility(View.GONE);
            // Hiding the guide panel is not enough inside a flipper, which would still rotate to
            // it; removing it takes it out of the rotation.
            mViewFlipper.removeView(guideView);
        }
        initDailyList();
        // A new HomeDataCallback is created for each request, and its handlers write into this
        // fragment's fields.
        loadDailyList(pageNum, new HomeDataCallback());

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancel Request
        RequestManager.getInstance(getActivity()).cancelAll(getLogTag());
    }

    /**
     * An inner, non-static class, so it reaches the fragment's views and dailyList directly.
     */
    public class HomeDataCallback extends RawResponseCallback {
        Toast toast;
        // 访问成功，响应数据处理
        @Override
        public void onResponse(Map<String, Object> response) {
            // Status is compared as text, so a numeric 1 and the string "1" both pass, while a
            // value such as 1.0 (whose text is "1.0") falls through to the failure branch.
            if (response.get("status") != null && "1".equals(response.get("status").toString())) {
                dailyList = HttpUtil.getList(response);
                // A successful but empty page hides the whole daily section instead of showing an
                // empty list.
                if (ListUtils.isNotEmpty(dailyList)) {
                    dailyListLayout.setVisibility(View.VISIBLE);
                    ListView listView = (ListView) rootView.findViewById(R.id.daily_list_view);
                    listView.setVisibility(View.VISIBLE);
                    // A fresh adapter is built over the new list on each success instead of
                    // updating an existing one.
                    dailyListAdapter = new DailyListFragment.DailyListAdapter(getContext(), dailyList, R.layout.fragment_daily_item);
                    listView.setAdapter(dailyListAdapter);
                } else {
                    dailyListLayout.setVisibility(View.GONE);
                }
            } else {
                if (response.get("data")!= null) {
                    response.get("data").toString();
                }
                // A non-success status hides the section just as an empty list does.
                dailyListLayout.setVisibility(View.GONE);
            }
        }

        // 访问失败，错误提示
        @Override
        public void onErrorResponse(VolleyError error) {
            // A network error only shows a toast; the daily section keeps its current visibility.
            toast = Toast.makeText(getContext(), "网络请求失败，请重试", Toast.LENGTH_SHORT);
            toast.show();
        }
    }

}
