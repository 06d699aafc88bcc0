package stub.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Part of the API server stand-in: v2/log/create, which keeps every operation and duration log.
 */
public final class LogRoutes {

    /** The stored logs, each the request's fields, oldest first. */
    public final List<Map<String, String>> logs = new ArrayList<>();

    void register(ApiServer server) {
        server.route("v2/log/create", call -> {
            if (call.param("operateType") == null) {
                return ApiServer.fail("0", "operateType is required");
            }
            synchronized (logs) {
                logs.add(call.params);
                return ApiServer.ok(ApiServer.map("id", logs.size()));
            }
        });
    }
}
