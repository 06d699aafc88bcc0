package stats;

import android.content.Context;
import android.content.SharedPreferences;

import app.common.AppUtils;

/**
 * Reports how long the user stayed since the previous report, in seconds, as a duration log.
 */
public class StatisticsHelper {

    public static void report(Context context) {
        SharedPreferences prefs = AppUtils.getPrefs(context);
        long now = System.currentTimeMillis();
        // The first report has no stored time and falls back to now, so it reports 0 seconds.
        long last = prefs.getLong("lastReportTime", now);
        prefs.edit().putLong("lastReportTime", now).commit();
        // Durations are whole seconds, rounded down: 90500 ms gives "90".
        AppUtils.sendDurationLog("pv_duration", context, StatisticsHelper.class.getName(),
                AppUtils.getUserId(context), String.valueOf((now - last) / 1000));
    }
}
