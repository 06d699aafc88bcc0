package stub.server;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the API server stand-in: the daily articles, from stubs/test/resources/stub/reading.json,
 * served by page (newest first), filtered by typeList, with view counts that grow when a detail is
 * read.
 */
public final class ReadingRoutes {

    /** The daily items, newest first. */
    public final List<Map<String, Object>> daily = new ArrayList<>();

    ReadingRoutes() {
        try (InputStream in = ReadingRoutes.class.getResourceAsStream("/stub/reading.json")) {
            Map<String, List<Map<String, Object>>> data = new ObjectMapper().readValue(in,
                    new TypeReference<Map<String, List<Map<String, Object>>>>() {
                    });
            for (Map<String, Object> item : data.get("daily")) {
                daily.add(0, new LinkedHashMap<>(item));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    void register(ApiServer server) {
        server.route("v3/daily/recommend", call -> {
            String types = call.param("typeList");
            List<Map<String, Object>> rows = new ArrayList<>();
            synchronized (daily) {
                for (Map<String, Object> item : daily) {
                    if (types == null || types.isEmpty() || List.of(types.split(",")).contains(String.valueOf(item.get("type")))) {
                        rows.add(new LinkedHashMap<>(item));
                    }
                }
            }
            return ApiServer.page(rows, call, 10);
        });
        server.route("v3/daily/view/", call -> {
            synchronized (daily) {
                for (Map<String, Object> item : daily) {
                    if (String.valueOf(item.get("id")).equals(call.tail)) {
                        item.put("viewTimes", ((Number) item.get("viewTimes")).intValue() + 1);
                        return ApiServer.ok(new LinkedHashMap<>(item));
                    }
                }
            }
            return ApiServer.fail("0", "文章不存在");
        });
    }
}
