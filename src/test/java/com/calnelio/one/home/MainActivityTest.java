/*
 * Robolectric tests of MainActivity's tabs against a stub ApiServer: the home tab's daily list,
 * the mine tab's user details, and the screen each grid cell opens. start waits until AppUtils
 * reports a user id other than "0", so a test only reads the tabs once a user has been stored.
 */
package com.calnelio.one.home;

import static com.calnelio.one.TestSupport.freshServer;
import static com.calnelio.one.TestSupport.tabView;
import static com.calnelio.one.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;


import com.calnelio.one.R;
import com.calnelio.one.commonorder.CreateAIGCOrderActivity;
import com.calnelio.one.commonorder.CreateCorrectOrderActivity;
import com.calnelio.one.commonorder.CreateFormatOrderActivity;
import com.calnelio.one.commonorder.CreatePPTOrderActivity;
import com.calnelio.one.create.CreateAIGCReduceActivity;
import com.calnelio.one.fanyi.CreateFileFanyiActivity;
import com.calnelio.one.fanyi.FanyiResultListActivity;
import com.calnelio.one.goodreview.GoodReviewRecordsActivity;
import com.calnelio.one.one.ClockInActivity;
import com.calnelio.one.one.ToolOrderActivity;
import com.calnelio.one.one.ToolReportActivity;
import com.calnelio.one.pay.PayCheckActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import app.common.AppUtils;
import app.home.MineFragment;
import stub.server.ApiServer;
import stub.server.ReadingRoutes;
import stub.server.UserRoutes;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private ApiServer server;

    @Before
    public void setUp() {
        server = freshServer();
    }

    private MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waiting past "0" keeps tests from reading tabs before a user id is saved.
        waitFor(() -> !"0".equals(AppUtils.getUserId(activity)));
        return activity;
    }

    @Test
    public void homeTabShowsTheServersDailyItems() {
        MainActivity activity = start();
        ListView daily = activity.findViewById(R.id.daily_list_view);
        waitFor(() -> daily.getAdapter() != null && daily.getAdapter().getCount() > 0);
        Map<String, Object> newest = server.module(ReadingRoutes.class).daily.get(0);
        // The home list's first row is the first daily item the server holds.
        assertEquals(newest.get("title"), ((Map<?, ?>) daily.getAdapter().getItem(0)).get("title"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.daily_list_layout).getVisibility());
        assertEquals("首页", ((TextView) activity.findViewById(R.id.item1)).getText().toString());
    }

    @Test
    public void mineTabShowsTheUserTheServerStored() {
        UserRoutes users = server.module(UserRoutes.class);
        // The server's user 20001 gets a level and an expiry, and its id is saved in prefs before
        // the activity starts so that user is the one loaded.
        Map<String, Object> user = users.user("20001");
        user.put("memberLevelValue", "年度会员");
        user.put("expiryDate", "2027-12-31");
        AppUtils.savePref("id", "20001", RuntimeEnvironment.getApplication());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The level reaches prefs only after the user answer, so waiting on it makes sure the mine
        // tab below has data to show.
        waitFor(() -> "年度会员".equals(AppUtils.getStringPref("memberLevelValue", activity)));
        // Page 2 is the mine tab; idling the main looper lets it create and bind its views.
        activity.viewPager.setCurrentItem(2);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The serial shown, 107020001, ends in the stored id 20001; level and expiry carry fixed
        // label prefixes.
        assertEquals("107020001", ((TextView) activity.findViewById(R.id.mine_person_serial_no_view)).getText().toString());
        assertEquals("会员类型：年度会员", ((TextView) activity.findViewById(R.id.member_type_view)).getText().toString());
        assertEquals("有效期至：2027-12-31", ((TextView) activity.findViewById(R.id.expiry_view)).getText().toString());
    }

    /**
     * Clicks the cell at position and returns the class of the activity it started; if nothing
     * started, getNextStartedActivity gives null and the test fails there.
     */
    private static Class<?> tap(MainActivity activity, GridView grid, int position) {
        // getChildAt only returns laid-out cells, so position must be a visible child of the grid.
        grid.performItemClick(grid.getChildAt(position), position, position);
        Intent next = shadowOf(activity).getNextStartedActivity();
        try {
            return Class.forName(next.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void gridTapsOpenTheirScreens() {
        MainActivity activity = start();
        // Expected screens in grid order, eight cells on the home tab.
        Class<?>[] home = {CreateAIGCOrderActivity.class, CreatePPTOrderActivity.class, CreateCorrectOrderActivity.class,
                CreateFormatOrderActivity.class, CreateAIGCReduceActivity.class, PayCheckActivity.class,
                CreateFileFanyiActivity.class, ClockInActivity.class};
        GridView homeGrid = activity.findViewById(R.id.main_grid);
        for (int i = 0; i < home.length; i++) {
            assertEquals(home[i], tap(activity, homeGrid, i));
        }
        activity.viewPager.setCurrentItem(2);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The mine tab's grid has the same id as the home one, so it is looked up inside
        // MineFragment's view.
        GridView mineGrid = tabView(activity, MineFragment.class).findViewById(R.id.main_grid);
        Class<?>[] mine = {ToolReportActivity.class, ToolOrderActivity.class, FanyiResultListActivity.class, GoodReviewRecordsActivity.class};
        for (int i = 0; i < mine.length; i++) {
            assertEquals(mine[i], tap(activity, mineGrid, i));
        }
        // The reduce switch read through AppUtils is on once start-up has finished.
        assertTrue(AppUtils.isReduceEnabled(activity));
    }
}
