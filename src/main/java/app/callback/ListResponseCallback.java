package app.callback;

import android.content.Context;

import java.util.List;
import java.util.Map;

import app.common.HttpUtil;

/**
 * For list answers: status "1" hands the rows to onListLoaded, whether data is the list itself or
 * holds it under "list".
 */
public abstract class ListResponseCallback extends ResponseCallback {

    public ListResponseCallback(Context context) {
        super(context);
    }

    @Override
    public void onResponse(Map<String, Object> response) {
        Object status = response.get("status");
        if (status != null && "1".equals(status.toString())) {
            Object data = response.get("data");
            // When data is already a list, it is passed straight through. Otherwise
            // HttpUtil.getList takes it from the answer, for example from data.list.
            onListLoaded(data instanceof List ? (List<Map<String, Object>>) data : HttpUtil.getList(response));
        } else {
            // Any other status falls through to ResponseCallback, which shows the server's
            // message.
            super.onResponse(response);
        }
    }

    public abstract void onListLoaded(List<Map<String, Object>> list);
}
