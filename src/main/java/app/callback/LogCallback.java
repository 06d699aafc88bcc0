package app.callback;

import android.content.Context;
import android.util.Log;

import com.android.volley.VolleyError;

import java.util.Map;

/**
 * Callback of the log requests: it only writes the outcome to the log, prefixed with label.
 */
public class LogCallback extends RawResponseCallback {

    private final String label;
    private final Context context;

    public LogCallback(String label, Context context) {
        this.label = label;
        this.context = context;
    }

    /**
     * Unlike ResponseCallback, this shows nothing to the user for either outcome. Both outcomes
     * only go to the log.
     */
    @Override
    public void onResponse(Map<String, Object> response) {
        Log.i("applog", label + " log sent: " + response.get("status"));
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Log.i("applog", label + " log failed: " + error);
    }
}
