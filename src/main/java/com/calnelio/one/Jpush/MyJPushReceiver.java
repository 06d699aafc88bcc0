package com.calnelio.one.Jpush;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.calnelio.one.home.MainActivity;

import org.json.JSONObject;

import badge.BadgeHelper;

public class MyJPushReceiver extends JPushMessageReceiver {

    /* -------------------- 工具方法：维护 SP 角标 -------------------- */
    private int getUnreadCount(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences("notification_prefs", Context.MODE_PRIVATE);
        return sp.getInt("unread_count", 0);
    }

    private void setUnreadCount(Context ctx, int count) {
        SharedPreferences sp = ctx.getSharedPreferences("notification_prefs", Context.MODE_PRIVATE);
        sp.edit().putInt("unread_count", count).apply();
        updateBadge(ctx, count);
    }

    /** 根据总未读数刷新桌面角标 */
    private void updateBadge(Context ctx, int total) {
        if (BadgeHelper.isSupported(ctx)) {
            if (total > 0) {
                BadgeHelper.setCount(ctx, total);
            } else {
                BadgeHelper.clear(ctx);
            }
        }
    }

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onAliasOperatorResult(context, jPushMessage);
        int sequence = jPushMessage.getSequence();
        String alias = jPushMessage.getAlias();
        int errorCode = jPushMessage.getErrorCode();

        Log.d("JPushLog", "onAliasOperatorResult: sequence=" + sequence
                + ",alias=" + alias + ",errorCode=" + errorCode);

        if (errorCode == 0) {
            switch (sequence) {
                case 1:
                    Log.d("JPushLog", "别名设置成功: " + alias);
                    break;
                case 2:
                    Log.d("JPushLog", "别名删除成功");
                    break;
                default:
                    break;
            }
        } else {
            Log.e("JPushLog", "别名操作失败，错误码: " + errorCode);
        }
    }

    @Override
    public void onConnected(Context context, boolean isConnected) {
        super.onConnected(context, isConnected);
        Log.d("JPushLog", "推送服务连接状态: " + (isConnected ? "已连接" : "已断开"));
    }

    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        super.onMessage(context, customMessage);
        Log.d("JPushLog", "收到自定义消息: " + customMessage.message);
        Log.d("JPushLog", "附加字段: " + customMessage.extra);
    }

    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage notifyMessage) {
        super.onNotifyMessageArrived(context, notifyMessage);
        Log.d("JPushLog", "收到通知消息: " + notifyMessage.notificationContent);
        Log.d("JPushLog", "通知标题: " + notifyMessage.notificationTitle);

        // 收到新通知，未读数 +1
        int current = getUnreadCount(context);
        setUnreadCount(context, current + 1);
    }

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage notifyMessage) {
        super.onNotifyMessageOpened(context, notifyMessage);

        if (notifyMessage == null || TextUtils.isEmpty(notifyMessage.notificationExtras)) {
            Log.w("JPushLog", "空的 notificationExtras，忽略此次回调");
            // 通知已被点击，未读数同样 -1
            setUnreadCount(context, Math.max(0, getUnreadCount(context) - 1));
            return;
        }

        Log.d("JPushLog", "用户点击了通知: " + notifyMessage.notificationContent);

        // 用户已浏览，未读数 -1
        int current = getUnreadCount(context);
        setUnreadCount(context, Math.max(0, current - 1));

        try {
            // ===== 通用解析：既支持 JSON，也支持 key=value&...，解析不到则跳默认页 =====
            String extras = notifyMessage.notificationExtras;
            String type = null;

            Log.d("JPushLog", "【原始 extras】=" + extras);

            // 1) 尝试 JSON 解析
            if (!TextUtils.isEmpty(extras)) {
                String trimmed = extras.trim();
                if (trimmed.startsWith("{")) {
                    try {
                        JSONObject jo = new JSONObject(trimmed);
                        type = jo.optString("type", null);
                    } catch (Exception ignore) {
                        // ignore
                    }
                }
                // 2) 兜底：key=value&... 的简单解析
                if (type == null && trimmed.contains("=")) {
                    String[] parts = trimmed.split("&");
                    for (String p : parts) {
                        String[] kv = p.split("=", 2);
                        if (kv.length == 2 && "type".equals(kv[0])) {
                            type = kv[1];
                            break;
                        }
                    }
                }
            }

            Log.d("JPushLog", "【解析后 type】=" + type);
            // ==========================================================================

            Intent intent;
            if ("aigcReport".equals(type)) {
                // AIGC 跳转
                intent = new Intent(context, MainActivity.class);
            } else if ("home".equals(type)) {
                // 首页
                intent = new Intent(context, MainActivity.class);
            } else {
                // 默认：解析不到或传了其他值，也跳首页
                intent = new Intent(context, MainActivity.class);
            }

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("notification_title", notifyMessage.notificationTitle);
            intent.putExtra("notification_content", notifyMessage.notificationContent);
            intent.putExtra("notification_extras", notifyMessage.notificationExtras);

            context.startActivity(intent);
        } catch (Exception e) {
            Log.e("JPushLog", "跳转失败: " + e.getMessage());
        }
    }

    @Override
    public void onRegister(Context context, String registrationId) {
        super.onRegister(context, registrationId);
        Log.d("JPushLog", "设备注册成功，Registration ID: " + registrationId);
    }
}
