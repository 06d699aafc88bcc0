/*
 * Turns a MapRequest answer into one of three outcomes: status "1" runs handleData, which
 * subclasses override; any other status shows the data field as a toast; a Volley error shows a
 * fixed network-failure toast.
 */
package app.callback;

import android.content.Context;

import com.android.volley.VolleyError;

import java.util.Map;

import app.common.AppUtils;
import app.common.HttpUtil;

/**
 * Unwraps the answer: status "1" hands the data map to handleData, any other status shows the
 * server's message.
 */
public class ResponseCallback extends RawResponseCallback {

    protected Context context;
    /**
     * Set just before handleData runs, so it holds the map of the latest successful answer and
     * stays null until one arrives.
     */
    protected Map<String, Object> responseData;

    public ResponseCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onResponse(Map<String, Object> response) {
        Object status = response.get("status");
        // Status is compared as text, so an Integer 1 from the JSON and the string "1" both count
        // as success; a missing status counts as a refusal.
        if (status != null && "1".equals(status.toString())) {
            responseData = HttpUtil.getData(response);
            handleData(responseData);
        } else {
            Object data = response.get("data");
            // On a refusal the server's message travels in data; a missing data hands showToast a
            // null text.
            AppUtils.showToast(data == null ? null : data.toString(), context);
        }
    }

    public void handleData(Map<String, Object> data) {
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        AppUtils.showToast("[CODE 1001]网络请求失败，请稍后重试！", context);
    }
}
