/*
 * Checks that the app reacts to a finished download only when its id is the one saved in the
 * "downloadId" preference. The test queues a download, then saves its id and file name as
 * preferences. It broadcasts completion for another id and expects no toast. It then broadcasts
 * the saved id and expects a toast ending with the saved file name.
 */
package com.calnelio.one.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.common.AppUtils;

@RunWith(RobolectricTestRunner.class)
public class DownloadReceiverTest {

    /**
     * Sends the same broadcast the system sends when a download ends. The main looper must then be
     * idled, or the receiver has not run yet when the assertions check for a toast.
     */
    private void complete(Context context, long id) {
        context.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theSavedDownloadEndingShowsItsFileNameAndAnotherShowsNothing() {
        Context context = RuntimeEnvironment.getApplication();
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        long id = manager.enqueue(new DownloadManager.Request(Uri.parse("http://127.0.0.1/report.pdf")));
        AppUtils.savePref("downloadId", String.valueOf(id), context);
        AppUtils.savePref("downloadFileName", "report.pdf", context);

        // The mismatched id must be tested first; once the matching broadcast has shown a toast,
        // getLatestToast would no longer be null.
        complete(context, id + 1);
        assertNull(ShadowToast.getLatestToast());
        complete(context, id);
        assertEquals("已下载！请查看通知栏或打开文件管理器查看\n文件名:report.pdf", ShadowToast.getTextOfLatestToast());
    }
}
