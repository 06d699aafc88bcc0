/*
 * Robolectric tests that open the daily and article reading screens against a stub ApiServer and
 * compare what they show with the rows its ReadingRoutes module holds. setUp gives each test its
 * own server. A test then starts an activity and waits until an adapter or view is filled. It
 * checks the shown text, the started intents and the requests listed by server.callsTo. Faults are
 * staged by swapping a route with server.route for one that returns ApiServer.fail or throws, and
 * server.reset brings the normal answers back; some routes block on a CountDownLatch so a request
 * stays pending while the test taps or detaches a view.
 */
package com.calnelio.one.daily;

import static com.calnelio.one.TestSupport.finished;
import static com.calnelio.one.TestSupport.freshServer;
import static com.calnelio.one.TestSupport.tabView;
import static com.calnelio.one.TestSupport.tapRow;
import static com.calnelio.one.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.calnelio.one.R;
import com.calnelio.one.home.ArticleDetailActivity;
import com.calnelio.one.home.ArticleListActivity;
import com.calnelio.one.home.HHotListFragment;
import com.calnelio.one.home.HPersonInfoActivity;
import com.calnelio.one.home.HPrimaryListFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import article.ArticleDetailFragment;

import stub.server.ApiServer;
import stub.server.ReadingRoutes;

@RunWith(RobolectricTestRunner.class)
public class ReadingTest {

    private ApiServer server;
    private ReadingRoutes reading;

    @Before
    public void setUp() {
        server = freshServer();
        // The module's daily and articles lists are both the expected data and what the routes
        // serve, so changing them, as clear() does below, changes the answers.
        reading = server.module(ReadingRoutes.class);
    }

    /**
     * Casts without a check, so an id that is missing or not a TextView fails the test with an
     * exception rather than an assertion.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Selecting the last row does not by itself report a scroll state. So after idling the main
     * looper for layout, the list's own scroll listener is handed SCROLL_STATE_IDLE directly,
     * which is what makes the screen ask for the next page in the tests below.
     */
    private static void scrollToEnd(ListView list) {
        list.setSelection(list.getCount() - 1);
        shadowOf(list.getContext().getMainLooper()).idle();
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    @Test
    public void dailyListShowsPagesUntilTheLast() {
        Activity activity = Robolectric.buildActivity(DailyListActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listview);
        waitFor(() -> list.getAdapter() != null);
        // The first answer fills exactly 10 rows; the stub pages by 10, as the held route further
        // down also does.
        assertEquals(10, list.getCount());
        Map<String, Object> first = reading.daily.get(0);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(first.get("title"), text(row, R.id.title));
        assertEquals(first.get("content"), text(row, R.id.content));
        assertEquals(String.valueOf(first.get("viewTimes")), text(row, R.id.view_times));
        assertEquals(String.valueOf(first.get("praise")), text(row, R.id.praise));
        // The category value is wrapped in hashes, so a dailyTypeValue of "x" shows as "#x#".
        assertEquals("#" + first.get("dailyTypeValue") + "#", text(row, R.id.category_tag));

        scrollToEnd(list);
        // The second request carries pageNum "2", and after it the list holds every row of
        // reading.daily, so two pages cover the whole stub set.
        waitFor(() -> list.getAdapter().getCount() == reading.daily.size());
        assertEquals("2", server.callsTo("v3/daily/recommend").get(1).param("pageNum"));
        // A further scroll to the end must not send a third request: once the last page has
        // arrived, paging stops.
        scrollToEnd(list);
        shadowOf(activity.getMainLooper()).idle();
        assertEquals(2, server.callsTo("v3/daily/recommend").size());

        // Position 3 opens DailyDetailActivity with that row's id passed as a string extra.
        list.performItemClick(list, 3, 3);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DailyDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(String.valueOf(reading.daily.get(3).get("id")), next.getStringExtra("id"));
    }

    @Test
    public void dailyListEmptyServerErrorAndNetworkFailure() {
        // Emptying the stub data makes the first page empty, which must show the empty container
        // and hide the list.
        reading.daily.clear();
        Activity empty = Robolectric.buildActivity(DailyListActivity.class).setup().get();
        waitFor(() -> empty.findViewById(R.id.empty_container).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, empty.findViewById(R.id.listview).getVisibility());

        // A fail reply with code "0" has its message shown as a toast word for word.
        server.route("v3/daily/recommend", call -> ApiServer.fail("0", "服务暂不可用"));
        Robolectric.buildActivity(DailyListActivity.class).setup();
        waitFor(() -> "服务暂不可用".equals(ShadowToast.getTextOfLatestToast()));

        // A route that throws stands for a network failure; the screen shows its own fixed message
        // and must also hide the loading animation.
        server.route("v3/daily/recommend", call -> {
            throw new IllegalStateException("down");
        });
        Activity down = Robolectric.buildActivity(DailyListActivity.class).setup().get();
        waitFor(() -> "网络请求失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, down.findViewById(R.id.loading_animation).getVisibility());
    }

    @Test
    public void dailyPageThatFailsIsAskedForAgain() {
        Activity activity = Robolectric.buildActivity(DailyListActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listview);
        waitFor(() -> list.getAdapter() != null);
        // Only page 2 meets the faults, since the first page already loaded through the normal
        // route.
        server.route("v3/daily/recommend", call -> {
            throw new IllegalStateException("down");
        });
        scrollToEnd(list);
        waitFor(() -> "网络请求失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        // The same page fails a second way; after each failure the footer is removed, checked
        // below, so a later scroll can ask again.
        server.route("v3/daily/recommend", call -> ApiServer.fail("0", "服务暂不可用"));
        scrollToEnd(list);
        waitFor(() -> "服务暂不可用".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, list.getFooterViewsCount());

        // reset also clears the recorded calls, which is why index 0 below is the retry; its
        // pageNum is still "2", so the failed page was not skipped.
        server.reset();
        scrollToEnd(list);
        waitFor(() -> list.getAdapter().getCount() == reading.daily.size());
        assertEquals("2", server.callsTo("v3/daily/recommend").get(0).param("pageNum"));
    }

    @Test
    public void tappingTheLoadingFooterOpensNothing() {
        // The latch keeps page 2 pending so the loading footer stays the last row while it is
        // tapped; await gives up after 10 seconds so a stuck test still ends.
        CountDownLatch hold = new CountDownLatch(1);
        Activity activity = Robolectric.buildActivity(DailyListActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listview);
        waitFor(() -> list.getAdapter() != null);
        server.route("v3/daily/recommend", call -> {
            hold.await(10, TimeUnit.SECONDS);
            return ApiServer.page(reading.daily, call, 10);
        });
        scrollToEnd(list);
        shadowOf(activity.getMainLooper()).idle();
        // Scrolls by a full height so the footer is on screen for tapRow.
        list.scrollListBy(list.getHeight());
        tapRow(list, list.getCount() - 1);
        hold.countDown();
        // The footer tap must start no activity; the pending page is released first and then
        // allowed to finish.
        assertNull(shadowOf(activity).getNextStartedActivity());
        waitFor(() -> list.getAdapter().getCount() == reading.daily.size());
    }

    @Test
    public void aReusedDailyRowShowsOnlyItsOwnTagAndPicture() {
        Activity activity = Robolectric.buildActivity(DailyListActivity.class).setup().get();
        waitFor(() -> ((ListView) activity.findViewById(R.id.listview)).getAdapter() != null);
        // A copy, so removing dailyTypeValue leaves the served row untouched; without that value
        // the row should show an empty category.
        Map<String, Object> plain = new HashMap<>(reading.daily.get(1));
        plain.remove("dailyTypeValue");
        // Built directly over two rows so the second getView can be handed the first row's view to
        // reuse.
        DailyListFragment.DailyListAdapter adapter = new DailyListFragment.DailyListAdapter(activity, List.of(reading.daily.get(0), plain), R.layout.list_item_13);
        View row = adapter.getView(0, null, null);
        // The picture for row 0 is only set after the main looper runs.
        shadowOf(activity.getMainLooper()).idle();
        ImageView icon = row.findViewById(R.id.icon);
        assertNotNull(icon.getDrawable());
        // Reuse must return the same view and clear both the tag text and the picture left by row
        // 0, or content from another row would show.
        assertSame(row, adapter.getView(1, row, null));
        assertEquals("", text(row, R.id.category_tag));
        assertNull(icon.getDrawable());
    }

    @Test
    public void dailyDetailShowsItemAndRelated() {
        Map<String, Object> item = reading.daily.get(5);
        // Opening the detail counts a view, so the screen shows viewTimes plus one: a stored 40
        // would show "41".
        int views = (Integer) item.get("viewTimes");
        Intent intent = new Intent().putExtra("id", String.valueOf(item.get("id")));
        Activity activity = Robolectric.buildActivity(DailyDetailActivity.class, intent).setup().get();
        ListView related = activity.findViewById(R.id.listview);
        // Both the related list and the title come from the server, so the test waits for both
        // before reading either.
        waitFor(() -> related.getAdapter() != null && text(activity.getWindow().getDecorView(), R.id.title).length() > 0);
        View root = activity.getWindow().getDecorView();
        assertEquals(item.get("title"), text(root, R.id.title));
        assertEquals(item.get("content"), text(root, R.id.content));
        assertEquals(item.get("createTime"), text(root, R.id.create_time));
        assertEquals(String.valueOf(views + 1), text(root, R.id.tv_view_times));
        assertEquals(String.valueOf(item.get("praise")), text(root, R.id.praise));
        // Seven related rows are shown under the item.
        assertEquals(7, related.getCount());

        // A related row opens another DailyDetailActivity, here with the id of daily item 2.
        related.performItemClick(related, 2, 2);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DailyDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(String.valueOf(reading.daily.get(2).get("id")), next.getStringExtra("id"));
    }

    /** A pull down the list; its spinner ends in View.onAnimationEnd, called here as Robolectric does not. */
    private static void pull(ViewGroup layout) throws Exception {
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        // Starts 5 px from the top, then makes 30 moves in 20 px steps from 25 to 605, a 600 px
        // drag, all stamped with the same time t, before lifting at 605.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
        for (int y = 25; y <= 605; y += 20) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 605, 0));
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        end.invoke(layout.getChildAt(1));
    }

    @Test
    public void articleListRefreshesPageByPage() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(ArticleListActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        // The article list shows two tabs; the third tab slot is hidden.
        assertEquals("推荐", text(root, R.id.item1));
        assertEquals("热门", text(root, R.id.item2));
        assertEquals(View.GONE, root.findViewById(R.id.item3).getVisibility());
        ListView list = tabView(activity, HPrimaryListFragment.class).findViewById(R.id.articleListView);
        ListView hot = tabView(activity, HHotListFragment.class).findViewById(R.id.articleListView);
        waitFor(() -> list.getAdapter() != null && hot.getAdapter() != null);
        // The primary tab starts at article 3 and the hot tab at article 6, so each tab is filled
        // by its own request.
        assertEquals(reading.articles.get(3).get("title"), ((Map<?, ?>) list.getAdapter().getItem(0)).get("title"));
        assertEquals(reading.articles.get(6).get("title"), ((Map<?, ?>) hot.getAdapter().getItem(0)).get("title"));

        ViewGroup refresh = (ViewGroup) list.getParent();
        // Each successful pull moves the top row three articles further, from 3 to 6 to 9, with a
        // toast reporting three new items; the third pull finds nothing more and toasts that
        // instead.
        pull(refresh);
        waitFor(() -> "已为您推送新内容3条".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(reading.articles.get(6).get("title"), ((Map<?, ?>) list.getAdapter().getItem(0)).get("title"));
        pull(refresh);
        waitFor(() -> reading.articles.get(9).get("title").equals(((Map<?, ?>) list.getAdapter().getItem(0)).get("title")));
        pull(refresh);
        waitFor(() -> "休息一会~暂时无新内容推送给您".equals(ShadowToast.getTextOfLatestToast()));

        // After the pulls the top row is article 9, and the intent carries its id, its title and
        // the type "5".
        list.performItemClick(list, 0, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ArticleDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(String.valueOf(reading.articles.get(9).get("id")), next.getStringExtra("id"));
        assertEquals(reading.articles.get(9).get("title"), next.getStringExtra("artTitle"));
        assertEquals("5", next.getStringExtra("artType"));
    }

    @Test
    public void articleDetailShowsAuthor() {
        Map<String, Object> article = reading.articles.get(4);
        // Read before opening, since opening the article changes the stored value.
        int views = (Integer) article.get("viewTimes");
        Intent intent = new Intent().putExtra("id", String.valueOf(article.get("id"))).putExtra("artTitle", "t").putExtra("artType", "5");
        Activity activity = Robolectric.buildActivity(ArticleDetailActivity.class, intent).setup().get();
        waitFor(() -> activity.findViewById(R.id.r_inc_body).getVisibility() == View.VISIBLE);
        View root = activity.getWindow().getDecorView();
        assertEquals(article.get("title"), text(root, R.id.tv_m_detail_title));
        assertEquals(article.get("username"), text(root, R.id.tv_m_detail_username));
        assertEquals(article.get("createTime"), text(root, R.id.tv_m_detail_createTime));
        assertEquals(article.get("content"), text(root, R.id.tv_m_detail_content));
        // Here the stored viewTimes itself grows by one, so the view is counted on the server
        // side.
        assertEquals(views + 1, reading.articles.get(4).get("viewTimes"));

        // Tapping the author name opens the person screen for that article's authorId.
        root.findViewById(R.id.tv_m_detail_username).performClick();
        Intent person = shadowOf(activity).getNextStartedActivity();
        assertEquals(HPersonInfoActivity.class.getName(), person.getComponent().getClassName());
        assertEquals(String.valueOf(article.get("authorId")), person.getStringExtra("authorId"));
    }

    @Test
    public void articleRefreshThatFailsEndsTheSpinner() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(ArticleListActivity.class).setup().get();
        ListView list = tabView(activity, HPrimaryListFragment.class).findViewById(R.id.articleListView);
        waitFor(() -> list.getAdapter() != null);
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) list.getParent();
        // A fail reply has its message toasted; the spinner must stop while pulling stays enabled.
        server.route("v3/article/list", call -> ApiServer.fail("0", "稍后再试"));
        pull(refresh);
        waitFor(() -> "稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(refresh.isRefreshing());
        assertTrue(refresh.isEnabled());

        // A throw gives the coded network message rather than the plain one the daily list uses,
        // and again must not leave the spinner running.
        server.route("v3/article/list", call -> {
            throw new IllegalStateException("down");
        });
        pull(refresh);
        waitFor(() -> "[CODE 1001]网络请求失败，请稍后重试！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(refresh.isRefreshing());
        assertTrue(refresh.isEnabled());
        // Failed refreshes keep the rows already shown, still topped by article 3.
        assertEquals(reading.articles.get(3).get("title"), ((Map<?, ?>) list.getAdapter().getItem(0)).get("title"));
    }

    @Test
    public void articleAnswerAfterItsViewIsGoneIsDropped() {
        CountDownLatch hold = new CountDownLatch(1);
        Map<String, Object> article = reading.articles.get(4);
        // The detail request is held until the fragment has been detached.
        server.route("v3/article/view", call -> {
            hold.await(10, TimeUnit.SECONDS);
            return ApiServer.ok(article);
        });
        Intent intent = new Intent().putExtra("id", String.valueOf(article.get("id"))).putExtra("artTitle", "t");
        AppCompatActivity activity = Robolectric.buildActivity(ArticleDetailActivity.class, intent).setup().get();
        // The flag is obtained before release so the test can wait until the held answer has been
        // handled.
        AtomicBoolean done = finished(ArticleDetailFragment.class.getName());
        Fragment detail = activity.getSupportFragmentManager().findFragmentById(R.id.articleDetailFragment);
        // commitNow detaches at once, so the view is gone before the answer is released.
        activity.getSupportFragmentManager().beginTransaction().detach(detail).commitNow();
        hold.countDown();
        waitFor(done::get);
        // The late answer leaves the detached fragment without a view.
        assertNull(detail.getView());
    }

    @Test
    public void articleErrorsShowToasts() {
        // Id 999 gets no article: the screen shows the coded network message and leaves the body
        // hidden.
        Intent intent = new Intent().putExtra("id", "999");
        Activity activity = Robolectric.buildActivity(ArticleDetailActivity.class, intent).setup().get();
        waitFor(() -> "[CODE 1001]网络请求失败，请稍后重试！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, activity.findViewById(R.id.r_inc_body).getVisibility());

        // Clears the toast above, which has the same text as the one awaited next, so the next
        // wait cannot pass early.
        ShadowToast.reset();
        server.route("v3/article/list", call -> {
            throw new IllegalStateException("down");
        });
        AppCompatActivity list = Robolectric.buildActivity(ArticleListActivity.class).setup().get();
        waitFor(() -> "[CODE 1001]网络请求失败，请稍后重试！".equals(ShadowToast.getTextOfLatestToast()));
        // When the first list request fails, no adapter is set.
        assertNull(((ListView) tabView(list, HPrimaryListFragment.class).findViewById(R.id.articleListView)).getAdapter());
    }
}
