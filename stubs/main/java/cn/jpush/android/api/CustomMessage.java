package cn.jpush.android.api;

/**
 * Stand-in for the JPush SDK (not served here): a custom (in-app) message.
 */
public class CustomMessage {
    public String message;
    public String extra;

    public CustomMessage(String message, String extra) {
        this.message = message;
        this.extra = extra;
    }
}
