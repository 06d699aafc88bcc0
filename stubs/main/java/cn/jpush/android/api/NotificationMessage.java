package cn.jpush.android.api;

/**
 * Stand-in for the JPush SDK (not served here): a notification as the SDK hands it to the app's
 * receiver.
 */
public class NotificationMessage {
    public String notificationTitle;
    public String notificationContent;
    public String notificationExtras;

    public NotificationMessage(String title, String content, String extras) {
        notificationTitle = title;
        notificationContent = content;
        notificationExtras = extras;
    }
}
