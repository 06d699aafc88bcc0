/*
 * Drives FanyiResultListActivity, the translation records grid, under Robolectric against the
 * ApiServer's OrderRoutes. The first test builds the rows for user 25 and checks their texts and
 * the alerts for an unfinished or not yet downloaded result. It then checks the download into the
 * app's files folder and the preview and share intents built from one FileProvider content Uri.
 * The other tests cut a download short, leave the screen while a download runs, or leave before
 * the list arrives, and assert that no file is left and nothing crashes. Each test first saves the
 * "id" pref as the user whose orders the grid should show.
 */
package com.calnelio.one;

import static com.calnelio.one.TestSupport.forgetFileProviderRoots;
import static com.calnelio.one.TestSupport.freshServer;
import static com.calnelio.one.TestSupport.uncaughtIn;
import static com.calnelio.one.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.calnelio.one.fanyi.FanyiResultListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import app.common.AppUtils;
import app.common.RequestManager;
import stub.server.ApiServer;
import stub.server.OrderRoutes;

@RunWith(RobolectricTestRunner.class)
public class TranslationRecordsTest {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Relies on the click showing its dialog at once: getLatestAlertDialog gives the last dialog
     * shown, so a click that shows none would return an earlier dialog's message.
     */
    private static String alertAfter(View button) {
        button.performClick();
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void recordsListDownloadPreviewAndShareAFinishedTranslation() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppUtils.savePref("id", "25", app);
        forgetFileProviderRoots();
        // Only thesis.docx is marked paid, so only it counts as finished. other.docx belongs to
        // user 26, which is why the grid below waits for exactly two rows.
        OrderRoutes orders = freshServer().module(OrderRoutes.class);
        // The size is in bytes: 20480 / 1024 gives the "20.0KB" asserted for this row.
        String doneId = orders.add("25", "5", "thesis.docx", 20480, null);
        orders.markPaid(doneId);
        orders.add("25", "5", "draft.docx", 10240, null);
        orders.add("26", "5", "other.docx", 10240, null);

        FanyiResultListActivity page = Robolectric.buildActivity(FanyiResultListActivity.class).setup().get();
        GridView grid = page.findViewById(R.id.result_gridview);
        waitFor(() -> grid.getAdapter() != null && grid.getChildCount() == 2);
        // The unfinished draft is expected at position 0 and the finished thesis at position 1.
        View doing = grid.getChildAt(0);
        View done = grid.getChildAt(1);
        assertEquals("draft.docx", text(doing, R.id.file_name));
        assertEquals("正在翻译", text(doing, R.id.status));
        assertEquals("中文", text(done, R.id.source));
        assertEquals("英文", text(done, R.id.target));
        assertEquals("20.0KB", text(done, R.id.fileSize));
        // The creation time is not fixed by the test; it is read back from the order as the server
        // stored it.
        assertEquals(orders.order(doneId).get("createTime"), text(done, R.id.createTime));
        assertEquals("翻译完成", text(done, R.id.status));
        assertEquals("未下载", text(done, R.id.download_state));

        // The same not-finished message is expected from all three buttons of the unfinished row.
        String unfinished = "尚未完成翻译，暂不支持该操作，请您耐心等待!";
        assertEquals(unfinished, alertAfter(doing.findViewById(R.id.preview_btn)));
        assertEquals(unfinished, alertAfter(doing.findViewById(R.id.share_button)));
        // A finished but not yet downloaded result gets a different alert that asks for the
        // download first.
        assertEquals("翻译结果需先下载到本地才能预览，请先下载!", alertAfter(done.findViewById(R.id.preview_btn)));

        assertEquals(unfinished, alertAfter(doing.findViewById(R.id.share_download_button)));
        // Below Android 10 the storage permission is asked for first; from 10 on it is not needed.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
        // The finally block restores SDK_INT to 35 even if the click throws, so later steps and
        // tests do not run as Android 9.
        try {
            done.findViewById(R.id.share_download_button).performClick();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
        assertEquals("权限申请", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // This second click runs at SDK 35, needs no permission, and starts the download.
        done.findViewById(R.id.share_download_button).performClick();
        waitFor(() -> "已下载完成，您可预览或分享!".equals(ShadowToast.getTextOfLatestToast()));
        File result = new File(app.getFilesDir(), "thesis.docx");
        // The saved file must hold exactly the bytes the server keeps as this order's result.
        assertArrayEquals(orders.results.get(doneId), Files.readAllBytes(result.toPath()));

        done.findViewById(R.id.preview_btn).performClick();
        Intent view = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The content Uri goes through the com.calnelio.one.provider authority. It resolves only
        // because the FileProvider roots were cleared for this test's folders.
        assertEquals("content://com.calnelio.one.provider/files/thesis.docx", view.getData().toString());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        done.findViewById(R.id.share_button).performClick();
        // Sharing is wrapped in a chooser: the started intent carries the ACTION_SEND intent in
        // EXTRA_INTENT, and that intent must stream the same Uri that the preview opens.
        Intent share = shadowOf(page).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(view.getData(), (Uri) share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /** The one row of the records page, once the list has come. */
    private static View finishedRow(FanyiResultListActivity page) {
        GridView grid = page.findViewById(R.id.result_gridview);
        // Waits for exactly one laid-out row, which is the single finished order set up by
        // oneFinished.
        waitFor(() -> grid.getAdapter() != null && grid.getChildCount() == 1);
        return grid.getChildAt(0);
    }

    /** User 25 with one finished translation, thesis.docx. */
    private static ApiServer oneFinished() {
        AppUtils.savePref("id", "25", RuntimeEnvironment.getApplication());
        ApiServer server = freshServer();
        OrderRoutes orders = server.module(OrderRoutes.class);
        orders.markPaid(orders.add("25", "5", "thesis.docx", 20480, null));
        return server;
    }

    @Test
    public void aDownloadCutOffPartwayLeavesNoFile() {
        // With cutFiles set, the download must fail. The expected toast text ends in a space and
        // is matched exactly.
        oneFinished().cutFiles = true;
        View done = finishedRow(Robolectric.buildActivity(FanyiResultListActivity.class).setup().get());
        done.findViewById(R.id.share_download_button).performClick();
        waitFor(() -> "文件缓存失败，无法预览或分享，稍后再试或联系管理员 ".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(new File(RuntimeEnvironment.getApplication().getFilesDir(), "thesis.docx").exists());
    }

    @Test
    public void leavingWhileADownloadRunsDoesNotCrash() throws Exception {
        ApiServer server = oneFinished();
        ActivityController<FanyiResultListActivity> c = Robolectric.buildActivity(FanyiResultListActivity.class).setup();
        View done = finishedRow(c.get());
        // The latch is created only after the list has arrived and is counted down only after
        // destroy, so the download's reply lands on a destroyed activity. uncaughtIn joins the
        // pool threads started by the action and must return null.
        server.hold = new CountDownLatch(1);
        assertNull(uncaughtIn(() -> {
            done.findViewById(R.id.share_download_button).performClick();
            c.pause().stop().destroy();
            server.hold.countDown();
        }));
    }

    @Test
    public void leavingBeforeTheListArrivesDoesNotCrash() {
        ApiServer server = oneFinished();
        // Reads the private requestQueue field the same way TestSupport.finished does, but matches
        // the list request by its URL instead of by tag.
        RequestQueue queue = ReflectionHelpers.getField(RequestManager.getInstance(RuntimeEnvironment.getApplication()), "requestQueue");
        AtomicBoolean finished = new AtomicBoolean();
        RequestQueue.RequestFinishedListener<Object> listener = r -> {
            if (r.getUrl().contains("v1/fanyi/list")) {
                finished.set(true);
            }
        };
        queue.addRequestFinishedListener(listener);
        // Here the latch is set before the activity exists, so the list request is still
        // outstanding when the activity is destroyed.
        server.hold = new CountDownLatch(1);
        Robolectric.buildActivity(FanyiResultListActivity.class).setup().pause().stop().destroy();
        server.hold.countDown();
        // This succeeds once the list request is answered or cancelled. If it never finishes, the
        // test fails with the ten-second timeout.
        waitFor(finished::get);
        // The queue comes from RequestManager.getInstance, so without this removal the listener
        // would stay attached after the test.
        queue.removeRequestFinishedListener(listener);
    }
}
