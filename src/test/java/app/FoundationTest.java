/*
 * Robolectric tests of the networking and storage base against a local stub server. They cover
 * MapRequest GET and POST, how the callbacks route a success, a refused status and a network
 * error, list unwrapping, a screen's page-view log, the query fields HttpUtil adds, the disk cache
 * files, and the feature switches that depend on the channel. Volley delivers asynchronously, so
 * each check first waits with waitFor on a field the callback sets.
 */
package app;

import static com.calnelio.one.TestSupport.freshServer;
import static com.calnelio.one.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageManager;

import org.robolectric.RuntimeEnvironment;

import com.android.volley.VolleyError;
import com.calnelio.one.base.CheckSuccessActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.ObjectInputStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.callback.ListResponseCallback;
import app.callback.ResponseCallback;
import app.common.AppConstants;
import app.common.AppUtils;
import app.common.CacheManager;
import app.common.DiskCache;
import app.common.HttpUtil;
import app.common.RequestManager;
import app.network.MapRequest;
import stub.server.ApiServer;
import stub.server.LogRoutes;

@RunWith(RobolectricTestRunner.class)
public class FoundationTest {

    private Context context;
    private ApiServer server;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        server = freshServer();
        // The echo route returns the request's own parameters plus its method and a fixed count,
        // or a refusal when mode is "fail", so one route serves every request test.
        server.route("test/echo", call -> {
            if ("fail".equals(call.param("mode"))) {
                // A status other than "1", whose message the callback should show as a toast.
                return ApiServer.fail("0", "echo refused");
            }
            Map<String, Object> data = new HashMap<>(call.params);
            data.put("method", call.method);
            // A whole number, so a test can check that MapRequest keeps it as an Integer.
            data.put("count", 7);
            return ApiServer.ok(data);
        });
    }

    /**
     * Keeps the map passed to handleData. It stays null unless a success arrives, so it serves
     * both as the wait condition and as proof that a refusal skipped handleData.
     */
    private static class Recorder extends ResponseCallback {
        Map<String, Object> data;
        Recorder(Context c) {
            super(c);
        }
        @Override
        public void handleData(Map<String, Object> d) {
            data = d;
        }
    }

    @Test
    public void mapRequestGetAndPostReachTheServer() {
        Recorder get = new Recorder(context);
        // Method 0 is GET, with q carried in the url; params is null, so no form body is sent.
        RequestManager.getInstance(context).add(new MapRequest(context, get, get, null, AppConstants.baseUrl + "test/echo?q=1", 0));
        waitFor(() -> get.data != null);
        assertEquals("GET", get.data.get("method"));
        assertEquals("1", get.data.get("q"));
        // Integer 7, not Long or Double, because whole numbers stay Integer when the JSON is read.
        assertEquals(Integer.valueOf(7), get.data.get("count"));

        Recorder post = new Recorder(context);
        Map<String, String> params = new HashMap<>();
        params.put("title", "论文 A&B");
        // Method 1 is POST; the title holds non-ASCII text, a space and an &, to check that the
        // form body survives the round trip.
        RequestManager.getInstance(context).add(new MapRequest(context, post, post, params, AppConstants.baseUrl + "test/echo", 1));
        waitFor(() -> post.data != null);
        assertEquals("POST", post.data.get("method"));
        assertEquals("论文 A&B", post.data.get("title"));
    }

    @Test
    public void callbacksRouteOtherStatusAndNetworkErrors() {
        Recorder refused = new Recorder(context);
        RequestManager.getInstance(context).add(new MapRequest(context, refused, refused, null, AppConstants.baseUrl + "test/echo?mode=fail", 0));
        // A refusal can only be seen through the toast text, since handleData is never called.
        waitFor(() -> "echo refused".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(refused.data);

        boolean[] failed = {false};
        // Wraps onErrorResponse to mark completion while still showing the toast from
        // ResponseCallback.
        Recorder unreachable = new Recorder(context) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                failed[0] = true;
            }
        };
        // Nothing normally listens on port 1 of loopback, so the request ends in a Volley error
        // rather than an answer.
        RequestManager.getInstance(context).add(new MapRequest(context, unreachable, unreachable, null, "http://127.0.0.1:1/none", 0));
        waitFor(() -> failed[0]);
        assertEquals("[CODE 1001]网络请求失败，请稍后重试！", ShadowToast.getTextOfLatestToast());

        List<List<Map<String, Object>>> lists = new ArrayList<>();
        ListResponseCallback list = new ListResponseCallback(context) {
            @Override
            public void onListLoaded(List<Map<String, Object>> rows) {
                lists.add(rows);
            }
        };
        // Here data is a map holding "list", so this exercises the HttpUtil.getList path of
        // ListResponseCallback rather than a bare list.
        server.route("test/rows", call -> ApiServer.ok(ApiServer.map("list", List.of(ApiServer.map("id", 1), ApiServer.map("id", 2)), "hasNextPage", false)));
        RequestManager.getInstance(context).add(new MapRequest(context, list, list, null, AppConstants.baseUrl + "test/rows", 0));
        waitFor(() -> !lists.isEmpty());
        // Both rows arrive together in a single onListLoaded call.
        assertEquals(2, lists.get(0).size());
    }

    @Test
    public void pageViewOfAScreenReachesTheLogWithTheStoredUser() {
        // The user id is stored under pref "id", and the log is expected to carry it as userId.
        AppUtils.savePref("id", "42", context);
        // setup drives the activity through its start-up lifecycle, which sends its page-view log.
        Robolectric.buildActivity(CheckSuccessActivity.class).setup();
        LogRoutes logs = server.module(LogRoutes.class);
        waitFor(() -> !logs.logs.isEmpty());
        Map<String, String> log = logs.logs.get(0);
        assertEquals("42", log.get("userId"));
        assertEquals("pv_ps_查重提交成功页", log.get("operateType"));
        assertEquals("one", log.get("appName"));
        assertEquals("1.0", log.get("versionName"));
    }

    @Test
    public void sendRequestAddsAppNameAndVersionToTheQuery() {
        Map<String, String> params = new HashMap<>();
        // A caller-supplied appName is passed in to show that the app's own value, "one", wins
        // over it.
        params.put("appName", "other");
        params.put("k", "v");
        Recorder r = new Recorder(context);
        HttpUtil.sendRequest("test/echo", params, r, "t", context);
        waitFor(() -> r.data != null);
        assertEquals("one", r.data.get("appName"));
        assertEquals("1.0", r.data.get("versionName"));
        assertEquals("v", r.data.get("k"));
    }

    @Test
    public void diskCacheStoresAStringAndItsMetadata() throws Exception {
        DiskCache cache = CacheManager.getDiskCache(context);
        HashMap<String, String> meta = new HashMap<>();
        meta.put("etag", "e1");
        // One entry with metadata and one without, so both write paths are checked.
        cache.putStringWithMetadata("report", "正文", meta);
        cache.putString("plain", "text");

        // Entries live in one_cache under the external cache dir; each file is named by the MD5
        // hex of its key, with .0 for the value and .1 for the metadata.
        File dir = new File(context.getExternalCacheDir(), "one_cache");
        assertEquals("正文", new String(Files.readAllBytes(new File(dir, md5("report") + ".0").toPath())));
        assertEquals("text", new String(Files.readAllBytes(new File(dir, md5("plain") + ".0").toPath())));
        // The metadata is stored as a serialized Java object, so it is read back with
        // ObjectInputStream and compared as a map.
        try (ObjectInputStream in = new ObjectInputStream(Files.newInputStream(new File(dir, md5("report") + ".1").toPath()))) {
            assertEquals(meta, in.readObject());
        }
    }

    /**
     * Same digest as EncodeUtils.encode: an unsigned BigInteger printed in hex, so leading zero
     * bytes drop out of the name.
     */
    private static String md5(String s) throws Exception {
        return new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))).toString(16);
    }

    /**
     * Writes CHANNEL into the shadow package's meta-data and checks that AppUtils reads it back,
     * so the switch checks that follow really run under that channel.
     */
    private void channel(String name) throws Exception {
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .applicationInfo.metaData.putString("CHANNEL", name);
        assertEquals(name, AppUtils.getChannel(context));
    }

    @Test
    public void reduceAndMemberSwitchesFollowTheChannel() throws Exception {
        // Reduce is off by default and the generic reduceSwitch turns it on, but under channel
        // vivo only reduceSwitchForVIVO counts.
        assertFalse(AppUtils.isReduceEnabled(context));
        AppUtils.savePref("reduceSwitch", "1", context);
        assertTrue(AppUtils.isReduceEnabled(context));
        channel("vivo");
        assertFalse(AppUtils.isReduceEnabled(context));
        AppUtils.savePref("reduceSwitchForVIVO", "1", context);
        assertTrue(AppUtils.isReduceEnabled(context));

        // On the default channel, member products stay on even with memberProductSwitch "0"; under
        // oppo they follow the switch and are on only for "1".
        AppUtils.savePref("memberProductSwitch", "0", context);
        assertTrue(AppUtils.isMemberProductEnabled(context));
        channel("oppo");
        assertFalse(AppUtils.isMemberProductEnabled(context));
        AppUtils.savePref("memberProductSwitch", "1", context);
        assertTrue(AppUtils.isMemberProductEnabled(context));
    }
}
