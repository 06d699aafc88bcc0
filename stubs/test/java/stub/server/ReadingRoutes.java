package stub.server;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Part of the API server stand-in: the daily articles and the community articles, from
 * stubs/test/resources/stub/reading.json, served by page (newest first; daily items filtered by
 * typeList), with view counts that grow when a detail is read, and the daily items' pictures.
 */
public final class ReadingRoutes {

    /** The daily items, newest first. */
    public final List<Map<String, Object>> daily = new ArrayList<>();
    /** The articles, newest first. */
    public final List<Map<String, Object>> articles = new ArrayList<>();

    ReadingRoutes() {
        try (InputStream in = ReadingRoutes.class.getResourceAsStream("/stub/reading.json")) {
            Map<String, List<Map<String, Object>>> data = new ObjectMapper().readValue(in,
                    new TypeReference<Map<String, List<Map<String, Object>>>>() {
                    });
            String base = System.getProperty("one.baseUrl", "http://127.0.0.1:18089/bangbang/");
            for (Map<String, Object> item : data.get("daily")) {
                if (item.get("imageUrl") != null) {
                    item.put("imageUrl", base + item.get("imageUrl"));
                }
                daily.add(0, new LinkedHashMap<>(item));
            }
            for (Map<String, Object> item : data.get("articles")) {
                articles.add(0, new LinkedHashMap<>(item));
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
        server.route("v3/daily/view/", call -> view(daily, call.tail));
        server.route("image/daily/", call -> {
            // a picture of the item's own colour, drawn on request
            BufferedImage image = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(Color.getHSBColor(call.tail.hashCode() % 12 / 12f, 0.45f, 0.9f));
            g.fillRect(0, 0, 160, 120);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return new ApiServer.Raw("image/png", out.toByteArray());
        });
        server.route("v3/article/list", call -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            synchronized (articles) {
                for (Map<String, Object> item : articles) {
                    rows.add(new LinkedHashMap<>(item));
                }
            }
            return ApiServer.page(rows, call, 10);
        });
        server.route("v3/article/view", call -> view(articles, call.param("id")));
    }

    /** One item, read once more: its view count grows. */
    private static Map<String, Object> view(List<Map<String, Object>> items, String id) {
        synchronized (items) {
            Map<String, Object> item = ApiServer.byId(items, id);
            if (item == null) {
                return ApiServer.fail("0", "文章不存在");
            }
            item.put("viewTimes", ((Number) item.get("viewTimes")).intValue() + 1);
            return ApiServer.ok(new LinkedHashMap<>(item));
        }
    }
}
