package app.network;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.fasterxml.jackson.core.type.TypeReference;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import app.common.JsonUtils;

/**
 * A Volley request whose JSON body is read into a map: JSON objects become maps, arrays lists, and
 * whole numbers stay Integer. params, when given, are sent as the form body of a POST.
 */
public class MapRequest extends Request<Map<String, Object>> {

    private final Context context;
    private final Response.Listener<Map<String, Object>> listener;
    private final Map<String, String> params;

    /**
     * @param method 0 for GET, 1 for POST (Request.Method)
     */
    public MapRequest(Context context, Response.Listener<Map<String, Object>> listener,
                      Response.ErrorListener errorListener, Map<String, String> params, String url, int method) {
        super(method, url, errorListener);
        this.context = context;
        this.listener = listener;
        this.params = params;
    }

    @Override
    protected Map<String, String> getParams() {
        // When this is null, no body is sent. Volley only sends params for POST and PUT, so a GET
        // carries them in the url.
        return params;
    }

    @Override
    protected Response<Map<String, Object>> parseNetworkResponse(NetworkResponse response) {
        try {
            // The body is decoded with the charset from Content-Type, or UTF-8 when none is given,
            // so Chinese text survives.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, StandardCharsets.UTF_8.name()));
            Map<String, Object> map = JsonUtils.fromJson(json, new TypeReference<Map<String, Object>>() {
            });
            // The cache headers are parsed so that Volley can follow the server's caching rules.
            return Response.success(map, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            // Any exception while reading reaches the error listener as a ParseError.
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(Map<String, Object> response) {
        // Volley calls this on the main thread, so listeners may touch views.
        listener.onResponse(response);
    }
}
