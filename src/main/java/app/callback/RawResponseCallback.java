package app.callback;

import com.android.volley.Response;

import java.util.Map;

/**
 * Listener for a MapRequest: onResponse gets the raw {status, data} map, onErrorResponse a network
 * or parse failure. Passed as both listener arguments of the request.
 */
public abstract class RawResponseCallback implements Response.Listener<Map<String, Object>>, Response.ErrorListener {
}
