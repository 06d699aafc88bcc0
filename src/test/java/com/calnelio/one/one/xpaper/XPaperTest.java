/*
 * Robolectric tests of the paper screens against a stub ApiServer: the major grid, the search list
 * with paging, pull-to-refresh and keyword search, and the paper detail. search opens the list for
 * a major, loadedList waits for an exact row count, and lastParam reads the latest recommend
 * request so a test can check what was asked. Faults come from swapping the recommend route for
 * one that fails, throws or blocks on a latch. Across these tests the first page holds 5 rows and
 * page 2 adds 2 more.
 */
package com.calnelio.one.one.xpaper;

import static com.calnelio.one.TestSupport.finished;
import static com.calnelio.one.TestSupport.freshServer;
import static com.calnelio.one.TestSupport.tapRow;
import static com.calnelio.one.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.calnelio.one.R;
import com.calnelio.one.home.MainActivity;
import com.calnelio.one.webview.WebActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import app.common.AppConstants;
import app.common.AppUtils;
import stub.server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class XPaperTest {

    private ApiServer server;

    @Before
    public void setUp() {
        server = freshServer();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Either extra may be null, which opens the search with no major.
     */
    private XPaperForSearchActivity search(String majorId, String majorName) {
        Intent intent = new Intent().putExtra("majorId", majorId).putExtra("majorName", majorName);
        return Robolectric.buildActivity(XPaperForSearchActivity.class, intent).setup().get();
    }

    /**
     * The list is looked up on every poll, since it may not exist yet when waiting starts, and
     * rows must match the adapter's full count.
     */
    private static ListView loadedList(Activity activity, int rows) {
        waitFor(() -> {
            ListView list = activity.findViewById(R.id.list_view);
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() == rows;
        });
        return activity.findViewById(R.id.list_view);
    }

    private static void enter(XPaperForSearchActivity activity, String key) {
        ((EditText) activity.findViewById(R.id.input_search_text)).setText(key);
        activity.findViewById(R.id.button_search).performClick();
    }

    /**
     * Reads the newest recommend call; with none recorded the index is -1 and get throws.
     */
    private String lastParam(String name) {
        List<ApiServer.Call> calls = server.callsTo("v4/xpaper/recommend");
        return calls.get(calls.size() - 1).param(name);
    }

    @Test
    public void majorsShowWithCountsAndATapOpensTheirSearch() {
        // the banner with the guide shows when the server's reduce switch is on, which may arrive late
        AppUtils.savePref("reduceSwitch", "1", RuntimeEnvironment.getApplication());
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The major list is then built from the banner's own intent, so it gets the extras the
        // home screen sends.
        home.findViewById(R.id.guide_layout).performClick();
        Intent banner = shadowOf(home).getNextStartedActivity();
        XPaperMajorListActivity activity = Robolectric.buildActivity(XPaperMajorListActivity.class, banner).setup().get();
        GridView grid = activity.findViewById(R.id.xpaper_major_gridview);
        waitFor(() -> grid.getAdapter() != null);
        // Three majors; cell 0 shows its name, paper count 7 and stock 5.
        assertEquals(3, grid.getAdapter().getCount());
        View cell = grid.getAdapter().getView(0, null, grid);
        assertEquals("计算机科学", text(cell, R.id.xpaper_major_grid_name));
        assertEquals("7", text(cell, R.id.xpaper_major_grid_paper_num));
        assertEquals("5", text(cell, R.id.xpaper_major_grid_stock));

        // Position 1 hands its id "2" and its name to the search screen.
        grid.performItemClick(cell, 1, 1);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(XPaperForSearchActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("majorId"));
        assertEquals("工商管理", next.getStringExtra("majorName"));
    }

    @Test
    public void searchListsTheMajorsPapersAndAKeywordReplacesThem() {
        XPaperForSearchActivity activity = search("1", "计算机科学");
        ListView list = loadedList(activity, 5);
        // The title is the prefix 成稿- followed by the major name.
        assertEquals("成稿-计算机科学", activity.getTitle().toString());
        assertEquals("1", lastParam("majorId"));
        // The first request carries majorId "1" and an empty searchWord.
        assertEquals("", lastParam("searchWord"));
        View sold = list.getAdapter().getView(2, null, list);
        assertEquals("分布式缓存一致性研究", text(sold, R.id.paperTitle));
        assertEquals("计算机科学", text(sold, R.id.paperOwner));
        // Word count and price are joined by two spaces: 13800 and 320 show as "13800字  320积分";
        // row 2 is a sold paper.
        assertEquals("13800字  320积分", text(sold, R.id.paperNum));
        assertEquals("已售出", text(sold, R.id.paperContent));

        // A keyword search replaces the 5 rows with 2 results and keeps the major id in the
        // request.
        enter(activity, "深度学习");
        ListView found = loadedList(activity, 2);
        assertEquals("深度学习", lastParam("searchWord"));
        assertEquals("1", lastParam("majorId"));
        assertEquals("可购买", text(found.getAdapter().getView(1, null, found), R.id.paperContent));
        // Row 1 opens its detail with paperId "104".
        shadowOf(found).performItemClick(1);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(XPaperDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("104", detail.getStringExtra("paperId"));

        // The more button opens a web page whose fixed URL is passed under
        // AppConstants.contentUrlKey.
        activity.findViewById(R.id.more_button).performClick();
        Intent more = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), more.getComponent().getClassName());
        assertEquals("http://www.paperhub.example/xpaper/more.html", more.getStringExtra(AppConstants.contentUrlKey));
    }

    @Test
    public void emptyKeywordIsRefusedAndNoResultShowsTheEmptyView() {
        XPaperForSearchActivity activity = search(null, null);
        loadedList(activity, 5);
        // A blank key is refused with a toast and sends nothing, so the call count stays at 1.
        enter(activity, "  ");
        assertEquals("请输入关键词", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.callsTo("v4/xpaper/recommend").size());

        // A key with no matches shows the no-data layout with its message and hides the swipe
        // container.
        enter(activity, "量子");
        waitFor(() -> server.callsTo("v4/xpaper/recommend").size() == 2
                && activity.findViewById(R.id.layout_no_data).getVisibility() == View.VISIBLE);
        assertEquals("暂无相关成稿", text(activity.findViewById(R.id.layout_no_data), R.id.noDataMsg));
        assertEquals(View.GONE, activity.findViewById(R.id.swipe_container).getVisibility());
    }

    @Test
    public void scrollingToTheEndPagesUntilTheLastPage() {
        XPaperForSearchActivity activity = search("1", "计算机科学");
        ListView list = loadedList(activity, 5);
        // Selects the last of 5 rows and waits until it is visible, then calls the list's private
        // scroll listener with SCROLL_STATE_IDLE, as the end of a fling would.
        list.setSelection(4);
        waitFor(() -> list.getLastVisiblePosition() == 4);
        AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // Page 2 adds 2 rows, taking the list from 5 to 7, and the footer goes away.
        waitFor(() -> list.getAdapter().getCount() == 7);
        assertEquals("2", lastParam("pageNum"));
        assertEquals(0, list.getFooterViewsCount());

        // page 2 was the last: the end of the list asks for nothing more
        list.setSelection(6);
        waitFor(() -> list.getLastVisiblePosition() == 6);
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(0, list.getFooterViewsCount());
        // The second scroll sends no request, so the count stays at 2.
        assertEquals(2, server.callsTo("v4/xpaper/recommend").size());
    }

    /**
     * Uses the current last row, so it still works after each page change.
     */
    private static void scrollToEnd(ListView list) {
        int last = list.getAdapter().getCount() - 1;
        list.setSelection(last);
        waitFor(() -> list.getLastVisiblePosition() == last);
        AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /**
     * Skips the touch drag: turns the spinner on and calls the layout's private listener directly,
     * as a finished pull would.
     */
    private static void pull(SwipeRefreshLayout refresh) {
        refresh.setRefreshing(true);
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(refresh, "mListener").onRefresh();
    }

    @Test
    public void pullToRefreshReloadsTheFirstPageAndPagingGoesOn() {
        XPaperForSearchActivity activity = search("1", "计算机科学");
        ListView list = loadedList(activity, 5);
        scrollToEnd(list);
        loadedList(activity, 7);

        // Refresh asks for page 1 again and cuts the list back to 5 rows; paging then restarts at
        // page 2.
        pull(activity.findViewById(R.id.swipe_container));
        loadedList(activity, 5);
        assertEquals("1", lastParam("pageNum"));
        scrollToEnd(list);
        loadedList(activity, 7);
        assertEquals("2", lastParam("pageNum"));
    }

    @Test
    public void aPullThatFailsEndsTheRefreshAndKeepsTheList() {
        XPaperForSearchActivity activity = search("1", "计算机科学");
        loadedList(activity, 5);
        SwipeRefreshLayout refresh = activity.findViewById(R.id.swipe_container);
        // A throw during refresh gives the coded network message; the wait also needs the spinner
        // stopped and the layout enabled.
        server.route("v4/xpaper/recommend", call -> {
            throw new IllegalStateException("down");
        });
        pull(refresh);
        waitFor(() -> "[CODE 1001]网络请求失败，请稍后重试！".equals(ShadowToast.getTextOfLatestToast())
                && refresh.isEnabled() && !refresh.isRefreshing());
        // The 5 rows already shown survive the failed refresh.
        loadedList(activity, 5);
    }

    @Test
    public void aFirstPageThatFailsStopsTheLoadingAnimation() {
        // Routed before the activity starts, so the very first page fails; unlike refresh, this
        // shows the uncoded message and must swap the loading view for the content.
        server.route("v4/xpaper/recommend", call -> {
            throw new IllegalStateException("down");
        });
        XPaperForSearchActivity activity = search(null, null);
        waitFor(() -> "网络请求失败，请重试".equals(ShadowToast.getTextOfLatestToast())
                && activity.findViewById(R.id.content).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.loading_view).getVisibility());
    }

    @Test
    public void aPageThatFailsIsAskedForAgain() {
        XPaperForSearchActivity activity = search("1", "计算机科学");
        ListView list = loadedList(activity, 5);
        // Only the next page meets the faults, a throw and then a fail reply; each is toasted and
        // leaves no footer behind.
        server.route("v4/xpaper/recommend", call -> {
            throw new IllegalStateException("down");
        });
        scrollToEnd(list);
        waitFor(() -> "网络请求失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        server.route("v4/xpaper/recommend", call -> ApiServer.fail("0", "服务繁忙"));
        scrollToEnd(list);
        waitFor(() -> "服务繁忙".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, list.getFooterViewsCount());

        // With the normal answer back, the retry still asks for page 2.
        server.reset();
        scrollToEnd(list);
        loadedList(activity, 7);
        assertEquals("2", lastParam("pageNum"));
    }

    @Test
    public void tappingTheLoadMoreFooterOpensNothing() {
        XPaperForSearchActivity activity = search("1", "计算机科学");
        ListView list = loadedList(activity, 5);
        // The latch keeps the page pending so the load-more footer is the last row when tapped;
        // the reply is a failure, so the list does not grow.
        CountDownLatch hold = new CountDownLatch(1);
        server.route("v4/xpaper/recommend", call -> {
            hold.await(10, TimeUnit.SECONDS);
            return ApiServer.fail("0", "稍后再试");
        });
        scrollToEnd(list);
        shadowOf(activity.getMainLooper()).idle();
        // Scrolls by a full height so the footer is on screen for tapRow.
        list.scrollListBy(list.getHeight());
        tapRow(list, list.getCount() - 1);
        hold.countDown();
        assertNull(shadowOf(activity).getNextStartedActivity());
        waitFor(() -> "稍后再试".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aSearchBeforeTheFirstPageAnswersDropsThatAnswer() {
        CountDownLatch hold = new CountDownLatch(1);
        // Only the first-page request, sent with an empty searchWord, is held; every reply fails
        // with a message naming the search word, which shows which request a toast came from.
        server.route("v4/xpaper/recommend", call -> {
            if (call.param("searchWord").isEmpty()) {
                hold.await(10, TimeUnit.SECONDS);
            }
            return ApiServer.fail("0", "无结果:" + call.param("searchWord"));
        });
        XPaperForSearchActivity activity = search(null, null);
        XPaperListFragment first = (XPaperListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.frame_fragment_list);
        // The flag is keyed by the first fragment's log tag so the test can wait until the held
        // request has been handled.
        AtomicBoolean done = finished(first.getLogTag());
        enter(activity, "深度学习");
        waitFor(() -> "无结果:深度学习".equals(ShadowToast.getTextOfLatestToast()));
        hold.countDown();
        waitFor(done::get);
        // After the held answer is handled the latest toast is still the keyword one, so the first
        // page's late answer showed nothing.
        assertEquals("无结果:深度学习", ShadowToast.getTextOfLatestToast());
    }

    private XPaperDetailActivity detail(String paperId) {
        Intent intent = new Intent().putExtra("paperId", paperId);
        XPaperDetailActivity activity = Robolectric.buildActivity(XPaperDetailActivity.class, intent).setup().get();
        waitFor(() -> text(activity.findViewById(android.R.id.content), R.id.text_title).length() > 0);
        return activity;
    }

    @Test
    public void detailShowsAPaperForSaleAndOpensItsPages() {
        XPaperDetailActivity activity = detail("101");
        View root = activity.findViewById(android.R.id.content);
        assertEquals("基于深度学习的图像识别研究", text(root, R.id.text_title));
        assertEquals("计算机科学", text(root, R.id.text_majorName));
        assertEquals("12000", text(root, R.id.text_wordNum));
        // The repetition rate shows with a percent sign and the price as points in brackets.
        assertEquals("8.5%", text(root, R.id.text_repetition));
        assertEquals("购买后可下载Word全文", text(root, R.id.text_paper_instruction));
        assertEquals("(需300积分)", text(root, R.id.text_price));

        // Tapping the buy row starts a screen titled for a too-low balance; the recharge link
        // opens a web page titled for the offer.
        activity.findViewById(R.id.layout_balance).performClick();
        assertEquals("积分余额不足", shadowOf(activity).getNextStartedActivity().getStringExtra("title"));
        activity.findViewById(R.id.text_recharge).performClick();
        Intent recharge = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), recharge.getComponent().getClassName());
        assertEquals("充值优惠活动", recharge.getStringExtra("title"));
    }

    @Test
    public void aSoldPaperDisablesTheBuyRow() {
        XPaperDetailActivity activity = detail("103");
        View root = activity.findViewById(android.R.id.content);
        // A sold paper disables the buy row, changes the download text and hides the price.
        assertFalse(activity.findViewById(R.id.layout_balance).isEnabled());
        assertEquals("已售出(不支持下载)", text(root, R.id.text_download));
        assertEquals(View.GONE, activity.findViewById(R.id.text_price).getVisibility());
    }
}
