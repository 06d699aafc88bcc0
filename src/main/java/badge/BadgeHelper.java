/*
 * Static wrappers over ShortcutBadger for the launcher icon badge: check support, set a count, or
 * remove the badge.
 */
package badge;

import android.content.Context;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * The launcher icon's unread badge, through ShortcutBadger.
 */
public class BadgeHelper {

    public static boolean isSupported(Context context) {
        return ShortcutBadger.isBadgeCounterSupported(context);
    }

    public static void setCount(Context context, int count) {
        ShortcutBadger.applyCount(context, count);
    }

    public static void clear(Context context) {
        ShortcutBadger.removeCount(context);
    }
}
