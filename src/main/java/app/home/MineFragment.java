/*
 * Builds the "mine" tab: onCreateView inflates the layout, hides the action bar, builds a
 * four-entry grid and fills the membership card from preferences. initView then finds the profile
 * panels, shows the user's name, avatar initial and serial number, and attaches one shared
 * listener to four panels. That listener picks a destination by the tapped view's id, while the
 * grid picks one by position and tags each launch with a log value. The member panel is hidden
 * when the member product is disabled, and onDestroy cancels requests tagged with the class name.
 */
package app.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.common.AppConstants;
import app.common.AppUtils;
import app.common.RequestManager;
import app.main.TaggedFragment;

import com.calnelio.one.R;
import com.calnelio.one.create.CreateGoodReviewsActivity;
import com.calnelio.one.fanyi.FanyiResultListActivity;
import com.calnelio.one.goodreview.GoodReviewRecordsActivity;
import com.calnelio.one.home.HPersonInfoActivity;
import com.calnelio.one.one.ClockInActivity;
import com.calnelio.one.one.ToolOrderActivity;
import com.calnelio.one.one.ToolReportActivity;
import com.calnelio.one.one.ToolSettingActivity;
import com.calnelio.one.promotion.FreeOfficaActivity;
import com.calnelio.one.promotion.MemberActActivity;

import app.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的.
 */
public class MineFragment extends TaggedFragment {

    View rootView;
    LinearLayout freeOfficeLayout;
    private LinearLayout memberLayout;
    private LinearLayout clockInLayout;
    private LinearLayout personInfoLayout;
    private LinearLayout goodReviewLayout;
    private TextView userIdView;
    private TextView userNameView;
    private TextView serialNoView;
    /**
     * Filled in initView; because menuClickListener dispatches on view id, the order of this array
     * does not matter.
     */
    LinearLayout[] menuLayouts;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_mine, container, false);
        ((AppCompatActivity)getActivity()).getSupportActionBar().hide();

        initToolGrid();

        initMemberInfo();

        return rootView;
    }

    @Override
    public String getLogTag() {
        return MineFragment.class.getName();
    }

    @Override
    public void initView() {
        // These views are looked up through getView() while the free-office layout is looked up through
        // rootView, so both must already hold the inflated layout when this runs.
        clockInLayout = (LinearLayout) getView().findViewById(R.id.clock_in_layout);
        LinearLayout settingLayout = (LinearLayout) getView().findViewById(R.id.setting_layout);
        personInfoLayout = (LinearLayout) getView().findViewById(R.id.person_info_layout);
        memberLayout = (LinearLayout) getView().findViewById(R.id.mine_member_layout);
        goodReviewLayout = (LinearLayout) getView().findViewById(R.id.good_review_layout);
        // Both the free-office and good-review panels get their own listeners here instead of
        // sharing menuClickListener.
        freeOfficeLayout = (LinearLayout) rootView.findViewById(R.id.free_office_layout);
        freeOfficeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), FreeOfficaActivity.class);
                startActivity(intent);
            }
        });

        goodReviewLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), CreateGoodReviewsActivity.class);
                intent.putExtra(AppConstants.logInfoKey, "pv_ps_我的_应用好评(好评截图)");
                startActivity(intent);
            }
        });

        userIdView = (TextView) getView().findViewById(R.id.mine_person_user_id_view);
        userNameView  = (TextView) getView().findViewById(R.id.mine_person_user_name_view);
        serialNoView = (TextView) getView().findViewById(R.id.mine_person_serial_no_view);

        menuLayouts = new LinearLayout[] {clockInLayout, settingLayout, personInfoLayout, memberLayout};
        // A missing "id" preference falls back to "0", which Integer.valueOf turns into 0; a
        // stored value that is not a number would throw NumberFormatException.
        String userName = getPrefs().getString("userName", "");
        String id = getPrefs().getString("id", "0");
        AppUtils.setAvatarInitial(Integer.valueOf(id), userIdView, userName);
        userNameView.setText(userName);
        // The serial number is the text "1070" followed by the user id, so a user id of 42 shows
        // "107042".
        serialNoView.setText("1070" + getUserId());
        for (int i = 0; i < menuLayouts.length; i++) {
            menuLayouts[i].setOnClickListener(menuClickListener);
        }
        // Only the visibility changes; the panel still carries its listener.
        if (!AppUtils.isMemberProductEnabled(getContext())) {
            memberLayout.setVisibility(View.GONE);
        }
    }

    /**
     * As a field initializer this runs when the fragment is constructed, so the listener already
     * exists when initView attaches it.
     */
    View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // One listener serves all four panels by switching on the clicked view's id; any other
            // id does nothing.
            switch (view.getId()) {
                case R.id.setting_layout:
                    logOperation("pv_click_我的_设置");
                    Intent settingIntent = new Intent(getActivity(), ToolSettingActivity.class);
                    startActivity(settingIntent);
                    break;
                case R.id.clock_in_layout:
                    logOperation("pv_click_我的_打卡");
                    Intent clockInIntent = new Intent(getActivity(), ClockInActivity.class);
                    startActivity(clockInIntent);
                    break;
                case R.id.person_info_layout:
                    Intent personInfoIntent = new Intent(getActivity(), HPersonInfoActivity.class);
                    startActivity(personInfoIntent);
                    logOperation("pv_click_我的_个人信息");
                    break;
                case R.id.mine_member_layout:
                    logOperation("pv_click_我的_开通会员");
                    Intent memberIntent = new Intent(getActivity(), MemberActActivity.class);
                    startActivity(memberIntent);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Each text is replaced only when its preference is non-empty, so an empty value leaves the
     * layout's default text in place.
     */
    public void initMemberInfo() {
        TextView memberIntroduceView = (TextView) rootView.findViewById(R.id.member_introduce_view);
        String memberIntroduce = getPref("conf_member_introduce_mine");
        if (StringUtils.isNotEmpty(memberIntroduce)) {
            memberIntroduceView.setText(memberIntroduce);
        }
        TextView memberTypeView = (TextView)  rootView.findViewById(R.id.member_type_view);
        String memberTypeValue = getPref("memberLevelValue");
        TextView actionView = (TextView)  rootView.findViewById(R.id.action_view);
        if (StringUtils.isNotEmpty(memberTypeValue)) {
            memberTypeView.setText(memberTypeValue);
            // Any level other than the literal 普通用户 is shown with a prefix, switches the action
            // text and shows the expiry date when one is stored; that exact value is shown as it
            // is.
            if (!memberTypeValue.equals("普通用户")) {
                memberTypeView.setText("会员类型：" + memberTypeValue);
                actionView.setText("立即续费");
                TextView expiryView = (TextView) rootView.findViewById(R.id.expiry_view);
                String endTime = getPref("expiryDate");
                if (StringUtils.isNotEmpty(endTime)) {
                    expiryView.setText("有效期至：" + endTime);
                }
            }
        }
    }

    private void initToolGrid() {

        // Each title pairs with the drawable at the same index; both arrays have four entries (the
        // trailing comma in drawales adds none).
        String[] titleArr = { "查重报告", "我的订单", "翻译记录", "我的好评" };
        final String[] titles = titleArr;
        int[] drawales = { R.mipmap.icon_report, R.mipmap.icon_order, R.mipmap.english,
                R.mipmap.mine_good_review,
        };

        List<Map<String, Object>> menuList = new ArrayList<Map<String, Object>>();
        for (int i =0;i<titles.length;i++) {
            Map<String, Object> item = new HashMap<String, Object>();
            item.put("text", titles[i]);
            item.put("imageView", drawales[i]);
            menuList.add(item);
        }
        SimpleAdapter simGrid = new SimpleAdapter(getActivity(), menuList, R.layout.grid_cell, new String[] { "text",
                "imageView" },
                new int[] { R.id.itemText, R.id.itemImage });

        GridView menuGrid = (GridView) rootView.findViewById(R.id.main_grid);
        menuGrid.setAdapter(simGrid);

        menuGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Intent intent = null;
                // Every grid launch carries the logInfoKey extra, with a value that depends on the
                // tapped position.
                String tag = AppConstants.logInfoKey;
                String value = "";
                switch (position) {
                    case 0:
                        intent = new Intent(getActivity(), ToolReportActivity.class);
                        value = "pv_click_我的_我的报告";
                        break;
                    case 1:
                        intent = new Intent(getActivity(), ToolOrderActivity.class);
                        value = "pv_click_我的_我的订单";
                        break;
                    case 2:
                        intent = new Intent(getActivity(), FanyiResultListActivity.class);
                        value = "pv_click_我的_翻译记录";
                        break;
                    case 3:
                        intent = new Intent(getActivity(), GoodReviewRecordsActivity.class);
                        value = "pv_click_我的_我的好评";
                        break;
                    default:
                        break;
                }
                // An unmatched position leaves the intent null, so nothing is started.
                if (intent != null) {
                    intent.putExtra(tag, value);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning from a screen this tab opened logs the page view
        // again.
        logOperation("pv_ps_我的tab");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancel Request
        RequestManager.getInstance(getActivity()).cancelAll(getLogTag());
    }

}
