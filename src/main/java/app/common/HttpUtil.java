package app.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.callback.RawResponseCallback;
import com.android.volley.Request;
import app.network.MapRequest;

public class HttpUtil {
    /**
     * Expects "data" to be present and to hold a Boolean "hasNextPage". If either is missing, this
     * throws NullPointerException.
     */
    public static boolean hasNextPage(Map<String, Object> m) {
        Map<String, Object> data = (Map<String, Object>) (m.get("data"));
        return (Boolean) data.get("hasNextPage");
    }

    public static Map<String, Object> getData(Map<String, Object> m) {
        Map<String, Object> data = (Map<String, Object>) (m.get("data"));
        return (data == null) ? new HashMap<String, Object>() : data;
    }

    /**
     * An empty list comes back only when "data" is absent. If "data" has no "list", the result is
     * null.
     */
    public static List<Map<String, Object>> getList(Map<String, Object> m) {
        Map<String, Object> data = (Map<String, Object>) (m.get("data"));
        if (data == null)
            return new ArrayList<Map<String, Object>>();
        return (List<Map<String, Object>>) data.get("list");
    }

    /**
     * url is relative to AppConstants.baseUrl. The caller's params map is modified in place. Keys
     * and values are appended without encoding, so they must already be URL-safe. For example,
     * "v3/x" with {a=1} gives baseUrl + "v3/x?a=1&appName=one&versionName=…&", with pair order set
     * by the map and a trailing "&".
     */
    public static void sendRequest(String url, Map<String, String> params, RawResponseCallback callback, String tag, Context context) {
        StringBuilder url_builder = new StringBuilder(AppConstants.baseUrl + url + "?");

        if (params == null)
            params = new HashMap<String, String>();

        // This is added after the null check, so every request carries appName and overrides any
        // caller value for that key.
        params.put("appName", "one");
        // If the lookup fails, the request is still sent, just without versionName.
        try {
            PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            params.put("versionName", pkgInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            AppUtils.logInfo("错误！获取versionName失败");
            e.printStackTrace();
        }

        for (Map.Entry<String, String> p : params.entrySet()) {
            url_builder.append(p.getKey()).append("=").append(p.getValue()).append("&");
        }
        Request<Map<String, Object>> request = new MapRequest(context, callback, callback, null, url_builder.toString(), Request.Method.GET);
        request.setTag(tag);
        RequestManager.getInstance(context).add(request);
    }

}
