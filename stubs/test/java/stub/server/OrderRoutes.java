package stub.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Part of the API server stand-in: the service orders (AIGC check, PPT, correction, format, translation: v1/common/order/...).
 */
public final class OrderRoutes {

    /** The orders, oldest first; each a map with at least "id" (String) and "userId". */
    public final List<Map<String, Object>> orders = new ArrayList<>();

    /** The order with this id, or null. */
    public Map<String, Object> order(String id) {
        synchronized (orders) {
            for (Map<String, Object> o : orders) {
                if (String.valueOf(o.get("id")).equals(id)) {
                    return o;
                }
            }
        }
        return null;
    }

    void register(ApiServer server) {
    }
}
