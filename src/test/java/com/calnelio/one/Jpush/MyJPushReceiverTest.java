/*
 * Drives the push receiver through real broadcasts and checks what it leaves behind: the unread
 * counter in shared preferences, the launcher badge written through the content resolver, the
 * activity started when a notification is opened, and the lines logged under the receiver's tag.
 * setUp makes a launcher with a badge content provider resolve as the home app. send delivers each
 * broadcast and drains the main looper, so the receiver has run before any assertion reads state.
 * unread, badge and logs each read back one of those outputs.
 */
package com.calnelio.one.Jpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.calnelio.one.home.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.android.service.JPushMessageReceiver;

@RunWith(RobolectricTestRunner.class)
public class MyJPushReceiverTest {

    private Application context;

    /** Nova Launcher as the home app: ShortcutBadger's NovaHomeBadger writes the count to its provider. */
    @Before
    public void setUp() throws PackageManager.NameNotFoundException {
        context = RuntimeEnvironment.getApplication();
        ComponentName nova = new ComponentName("com.teslacoilsw.launcher", "com.teslacoilsw.launcher.NovaLauncher");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(nova);
        IntentFilter home = new IntentFilter(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        home.addCategory(Intent.CATEGORY_DEFAULT);
        // Adding the activity alone is not enough: it also needs the MAIN/HOME/DEFAULT filter to
        // answer the home query, so that the badge count goes to the provider URI that badge()
        // checks.
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(nova, home);
    }

    /**
     * Extras come as alternating key/value pairs, so an odd count would index past the end. The
     * value's runtime type picks the putExtra overload. A null value falls through to the String
     * branch, which is how open(null) sends a null extras string.
     */
    private void send(String action, Object... extras) {
        Intent intent = new Intent(action);
        for (int i = 0; i < extras.length; i += 2) {
            if (extras[i + 1] instanceof Integer) {
                intent.putExtra((String) extras[i], (Integer) extras[i + 1]);
            } else if (extras[i + 1] instanceof Boolean) {
                intent.putExtra((String) extras[i], (Boolean) extras[i + 1]);
            } else {
                intent.putExtra((String) extras[i], (String) extras[i + 1]);
            }
        }
        context.sendBroadcast(intent);
        // The broadcast is only queued; idling the main looper runs the receiver before the test
        // reads prefs, inserts or logs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void open(String extras) {
        send(JPushMessageReceiver.ACTION_NOTIFICATION_OPENED, "title", "报告已出", "content", "点击查看", "extras", extras);
    }

    private int unread() {
        // The default of -1 tells "never written" apart from a real zero.
        return context.getSharedPreferences("notification_prefs", Context.MODE_PRIVATE).getInt("unread_count", -1);
    }

    /**
     * Only the newest insert counts. Its URI and tag pin it to this app's main activity, and the
     * boxed count is returned for assertEquals. With no inserts at all, get(-1) throws.
     */
    private Object badge() {
        List<ShadowContentResolver.InsertStatement> inserts = shadowOf(context.getContentResolver()).getInsertStatements();
        ShadowContentResolver.InsertStatement last = inserts.get(inserts.size() - 1);
        assertEquals("content://com.teslacoilsw.notifier/unread_count", last.getUri().toString());
        assertEquals("com.calnelio.one/com.calnelio.one.home.MainActivity", last.getContentValues().get("tag"));
        return last.getContentValues().get("count");
    }

    private List<String> logs() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("JPushLog")) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void arrivingNotificationsCountOnTheBadgeAndOpeningOneStartsMain() {
        send(JPushMessageReceiver.ACTION_NOTIFICATION_ARRIVED, "title", "报告已出", "content", "点击查看");
        send(JPushMessageReceiver.ACTION_NOTIFICATION_ARRIVED, "title", "降重完成", "content", "去看看");
        assertEquals(2, unread());
        assertEquals(2, badge());
        assertTrue(logs().contains("通知标题: 降重完成"));

        open("{\"type\":\"aigcReport\"}");
        assertEquals(1, unread());
        assertEquals(1, badge());
        Intent started = shadowOf(context).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, started.getFlags());
        assertEquals("报告已出", started.getStringExtra("notification_title"));
        assertEquals("点击查看", started.getStringExtra("notification_content"));
        assertEquals("{\"type\":\"aigcReport\"}", started.getStringExtra("notification_extras"));
    }

    @Test
    public void extrasAsJsonPairsOrUnknownAllOpenMainAndTheCountStopsAtZero() {
        String[][] cases = {{"{\"type\":\"aigcReport\"}", "aigcReport"}, {"id=3&type=home", "home"}, {"unknown", "null"}};
        for (String[] c : cases) {
            open(c[0]);
            assertTrue(logs().contains("【解析后 type】=" + c[1]));
            Intent started = shadowOf(context).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
            assertEquals(c[0], started.getStringExtra("notification_extras"));
            assertEquals(0, unread());
        }
        assertEquals(0, badge());

        send(JPushMessageReceiver.ACTION_NOTIFICATION_ARRIVED, "title", "t", "content", "c");
        open(null);
        assertNull(shadowOf(context).getNextStartedActivity());
        assertEquals(0, unread());
        assertTrue(logs().contains("空的 notificationExtras，忽略此次回调"));
    }

    @Test
    public void aliasConnectionMessageAndRegisterCallbacksLog() {
        send(JPushMessageReceiver.ACTION_ALIAS, "sequence", 1, "alias", "u42", "errorCode", 0);
        send(JPushMessageReceiver.ACTION_ALIAS, "sequence", 2, "alias", "u42", "errorCode", 0);
        send(JPushMessageReceiver.ACTION_ALIAS, "sequence", 1, "alias", "u42", "errorCode", 6002);
        send(JPushMessageReceiver.ACTION_CONNECTION, "connected", true);
        send(JPushMessageReceiver.ACTION_CONNECTION, "connected", false);
        send(JPushMessageReceiver.ACTION_MESSAGE, "message", "hello", "extras", "{\"k\":1}");
        send(JPushMessageReceiver.ACTION_REGISTRATION, "registrationId", "rid-1");
        assertEquals(List.of(
                "onAliasOperatorResult: sequence=1,alias=u42,errorCode=0", "别名设置成功: u42",
                "onAliasOperatorResult: sequence=2,alias=u42,errorCode=0", "别名删除成功",
                "onAliasOperatorResult: sequence=1,alias=u42,errorCode=6002", "别名操作失败，错误码: 6002",
                "推送服务连接状态: 已连接", "推送服务连接状态: 已断开",
                "收到自定义消息: hello", "附加字段: {\"k\":1}",
                "设备注册成功，Registration ID: rid-1"), logs());
    }
}
