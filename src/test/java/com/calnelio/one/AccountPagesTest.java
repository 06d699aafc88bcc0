/*
 * Tests the account screens (mine tab, settings, feedback, about, help, service QR and login
 * gating) against a stub API server. Before each test, setUp installs a fresh server and stores
 * user id "25" in prefs; tests that need a logged-out user overwrite or remove it. Navigation is
 * checked by tapping a view and comparing the class of the next started intent. Server effects are
 * read back from the calls the stub records. Results that arrive asynchronously are awaited with
 * waitFor before any assertion.
 */
package com.calnelio.one;

import static com.calnelio.one.TestSupport.freshServer;
import static com.calnelio.one.TestSupport.tabView;
import static com.calnelio.one.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;


import com.calnelio.one.action.LoginActionActivity;
import com.calnelio.one.create.CreateGoodReviewsActivity;
import com.calnelio.one.goodreview.GoodReviewRecordsActivity;
import com.calnelio.one.home.HPersonInfoActivity;
import com.calnelio.one.home.MainActivity;
import com.calnelio.one.navigation.AboutActivity;
import com.calnelio.one.navigation.FeedbackActivity;
import com.calnelio.one.one.ClockInActivity;
import com.calnelio.one.one.ServiceActivity;
import com.calnelio.one.one.ToolSettingActivity;
import com.calnelio.one.promotion.FreeOfficaActivity;
import com.calnelio.one.promotion.MemberActActivity;
import com.calnelio.one.webview.WebActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Base64;
import java.util.Map;

import app.common.AppConstants;
import app.common.AppUtils;
import app.home.MineFragment;
import stub.server.AccountRoutes;
import stub.server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class AccountPagesTest {

    /**
     * PNG bytes that the stub route serves as the QR image body.
     */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");
    private ApiServer server;
    private Context app;

    @Before
    public void setUp() {
        // A new server for each test, so routes and recorded calls never carry over between tests.
        server = freshServer();
        app = RuntimeEnvironment.getApplication();
        AppUtils.savePref("id", "25", app);
    }

    /**
     * Runs pending main-looper tasks, such as the fragment work started by a page switch.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a view and gives the screen it started. */
    private static Intent tap(Activity activity, View view) {
        // performClick returns true only when a click listener is set, so this also checks that
        // the view is wired.
        assertTrue(view.performClick());
        // The started intent is popped, so each tap sees only its own; null means nothing was
        // started.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void assertOpens(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    private View mineTab(MainActivity activity) {
        // Waits until the member level pref holds 普通用户 before showing the tab, which the later
        // member_type_view check relies on.
        waitFor(() -> "普通用户".equals(AppUtils.getStringPref("memberLevelValue", activity)));
        // Page 2 is the mine tab; the idle lets its fragment be created before the view is looked
        // up.
        activity.viewPager.setCurrentItem(2);
        idle();
        return tabView(activity, MineFragment.class);
    }

    @Test
    public void mineMenusOpenTheirScreens() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View mine = mineTab(activity);
        assertOpens(ClockInActivity.class, tap(activity, mine.findViewById(R.id.clock_in_layout)));
        assertOpens(ToolSettingActivity.class, tap(activity, mine.findViewById(R.id.setting_layout)));
        assertOpens(HPersonInfoActivity.class, tap(activity, mine.findViewById(R.id.person_info_layout)));
        assertOpens(MemberActActivity.class, tap(activity, mine.findViewById(R.id.mine_member_layout)));
        assertOpens(FreeOfficaActivity.class, tap(activity, mine.findViewById(R.id.free_office_layout)));
        Intent review = tap(activity, mine.findViewById(R.id.good_review_layout));
        assertOpens(CreateGoodReviewsActivity.class, review);
        // The good review entry passes a log tag in the extras along with the screen.
        assertEquals("pv_ps_我的_应用好评(好评截图)", review.getStringExtra(AppConstants.logInfoKey));
        assertEquals("普通用户", ((TextView) mine.findViewById(R.id.member_type_view)).getText().toString());
    }

    @Test
    public void settingsRowsOpenTheirScreens() {
        ToolSettingActivity settings = Robolectric.buildActivity(ToolSettingActivity.class).setup().get();
        assertOpens(ServiceActivity.class, tap(settings, settings.findViewById(R.id.layout_service)));
        Intent help = tap(settings, settings.findViewById(R.id.layout_help));
        assertOpens(WebActivity.class, help);
        assertEquals(AppConstants.helpPageUrl, help.getStringExtra(AppConstants.contentUrlKey));
        assertOpens(FeedbackActivity.class, tap(settings, settings.findViewById(R.id.layout_feedback)));
        assertOpens(AboutActivity.class, tap(settings, settings.findViewById(R.id.layout_about)));
    }

    private FeedbackActivity sendFeedback(String text) {
        FeedbackActivity page = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) page.findViewById(R.id.inputContent)).setText(text);
        // clickMenuItem is true only if the publish item exists and its click was delivered.
        assertTrue(shadowOf(page).clickMenuItem(R.id.action_feedback_publish));
        return page;
    }

    @Test
    public void feedbackIsSentWithTheUser() {
        FeedbackActivity page = sendFeedback("希望增加导出功能");
        waitFor(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(page.isFinishing());
        Map<String, Object> sent = server.module(AccountRoutes.class).feedback.get(0);
        assertEquals("希望增加导出功能", sent.get("content"));
        // The feedback carries the user id taken from prefs, "25" here.
        assertEquals("25", sent.get("userid"));
    }

    @Test
    public void emptyFeedbackIsRefusedAndThePageStays() {
        // Text made only of spaces counts as empty: a toast is shown, the page stays open and
        // nothing reaches the server.
        FeedbackActivity page = sendFeedback("  ");
        waitFor(() -> "反馈内容不能为空".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(page.isFinishing());
        assertTrue(server.module(AccountRoutes.class).feedback.isEmpty());
    }

    @Test
    public void aboutShowsVersionIdAndOpensAgreements() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("1.0", ((TextView) about.findViewById(R.id.textVersionName)).getText().toString());
        assertEquals("1", ((TextView) about.findViewById(R.id.textVersionCode)).getText().toString());
        // The shown user id is 107025, not the stored pref value 25.
        assertEquals("107025", ((TextView) about.findViewById(R.id.textUserID)).getText().toString());
        about.findViewById(R.id.btnService).performClick();
        // The copy button puts that same id on the clipboard and confirms it with a toast.
        assertEquals("107025", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        assertEquals("复制成功!107025", ShadowToast.getTextOfLatestToast());
        Intent privacy = tap(about, about.findViewById(R.id.btnPrivacy));
        assertEquals(AppConstants.PRIVACY_URL, privacy.getStringExtra(AppConstants.contentUrlKey));
        // The privacy link opens in agreement mode; the default of -1 would show that the mode
        // extra is missing.
        assertEquals(WebActivity.MODE_AGREEMENT, privacy.getIntExtra(WebActivity.EXTRA_MODE, -1));
        Intent statement = tap(about, about.findViewById(R.id.btnStatement));
        assertOpens(WebActivity.class, statement);
        assertEquals(AppConstants.STATEMENT_URL, statement.getStringExtra(AppConstants.contentUrlKey));
    }

    @Test
    public void helpPageAndServiceQrFromThePrefs() {
        Intent help = new Intent(app, WebActivity.class).putExtra(AppConstants.contentUrlKey, AppConstants.helpPageUrl);
        WebActivity web = Robolectric.buildActivity(WebActivity.class, help).setup().get();
        assertEquals(AppConstants.helpPageUrl, shadowOf((android.webkit.WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());

        // The QR address comes from a pref pointing at this stub route, so the image is fetched
        // over the network.
        server.route("test/service-qr.png", call -> new ApiServer.Raw("image/png", PNG));
        AppUtils.savePref("conf_image_for_center_service", AppConstants.baseUrl + "test/service-qr.png", app);
        ServiceActivity service = Robolectric.buildActivity(ServiceActivity.class).setup().get();
        ImageView qr = service.findViewById(R.id.qrImage);
        // A drawable not built from a resource id reports -1, so the wait ends only once the
        // downloaded image has been set.
        waitFor(() -> qr.getDrawable() != null && shadowOf(qr.getDrawable()).getCreatedFromResId() == -1);
        // The image is requested exactly once.
        assertEquals(1, server.callsTo("test/service-qr.png").size());
    }

    @Test
    public void pagesNeedingALoginOpenTheLoginPage() {
        // An empty id counts as no login: the page starts the login screen and never asks the
        // server for its list.
        AppUtils.savePref("id", "", app);
        GoodReviewRecordsActivity records = Robolectric.buildActivity(GoodReviewRecordsActivity.class).setup().get();
        Intent login = shadowOf(records).getNextStartedActivity();
        assertOpens(LoginActionActivity.class, login);
        assertTrue(login.getBooleanExtra("isStratHomePage", false));
        assertTrue(server.callsTo("v1/goodreviews/list").isEmpty());
        LoginActionActivity page = Robolectric.buildActivity(LoginActionActivity.class, login).setup().get();
        page.findViewById(R.id.login_button).performClick();
        assertEquals("登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withNoUserStoredAPageNeedingALoginOpensTheLoginPage() {
        // The key is removed outright, as opposed to being stored empty. commit writes it at once,
        // so the activity built next reads the change.
        AppUtils.getPrefs(app).edit().remove("id").commit();
        GoodReviewRecordsActivity records = Robolectric.buildActivity(GoodReviewRecordsActivity.class).setup().get();
        assertOpens(LoginActionActivity.class, shadowOf(records).getNextStartedActivity());
        assertTrue(server.callsTo("v1/goodreviews/list").isEmpty());
    }

    @Test
    public void authorNameOpensThePersonPage() {
        Activity host = Robolectric.buildActivity(ToolSettingActivity.class).setup().get();
        TextView author = new TextView(host);
        // Binds a click on the author view that opens the person page for author "42".
        AppUtils.openAuthorOnClick("42", host, author);
        Intent person = tap(host, author);
        assertOpens(HPersonInfoActivity.class, person);
        assertEquals("42", person.getStringExtra("authorId"));
        HPersonInfoActivity page = Robolectric.buildActivity(HPersonInfoActivity.class, person).setup().get();
        // The page's first content child is a TextView titled 个人信息.
        View info = ((ViewGroup) shadowOf(page).getContentView()).getChildAt(0);
        assertEquals("个人信息", ((TextView) info).getText().toString());
    }
}
