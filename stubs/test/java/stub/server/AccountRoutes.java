package stub.server;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Part of the API server stand-in: feedback, good reviews and paper support orders (v1/feedback, v1/goodreviews, v3/article/support).
 * A good-review record is pending ("1") until the staff's review, which a test plays with
 * review(): "2" approved, "3" rejected. A support order needs its fields and a word count of at least 1000.
 */
public final class AccountRoutes {

    /** The feedback received, oldest first: content, userid, createTime. */
    public final List<Map<String, Object>> feedback = new ArrayList<>();
    /** The good-review records, oldest first: id, userId, createTime, status, mark. */
    public final List<Map<String, Object>> reviews = new ArrayList<>();
    /** The paper support orders, oldest first: the fields the form sends, with id and createTime. */
    public final List<Map<String, Object>> supportOrders = new ArrayList<>();
    private int nextReview = 1;
    private int nextOrder = 5001;

    static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    /** A user's new good-review screenshot, pending review. */
    public synchronized Map<String, Object> addReview(String userId) {
        Map<String, Object> r = ApiServer.map("id", String.valueOf(nextReview++), "userId", userId,
                "createTime", now(), "status", "1", "mark", "");
        reviews.add(r);
        return r;
    }

    /** The staff's review of a record: "2" approved, "3" rejected; a mark replaces the app's default note. */
    public synchronized void review(Map<String, Object> record, String status, String mark) {
        record.put("status", status);
        record.put("mark", mark == null ? "" : mark);
    }

    void register(ApiServer server) {
        server.route("v1/feedback/create", call -> {
            String content = call.param("content");
            if (content == null || content.trim().isEmpty()) {
                return ApiServer.fail("0", "反馈内容不能为空");
            }
            synchronized (this) {
                feedback.add(ApiServer.map("content", content, "userid", call.param("userid"), "createTime", now()));
            }
            return ApiServer.ok("");
        });
        server.route("v1/goodreviews/list", call -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            synchronized (this) {
                for (int i = reviews.size() - 1; i >= 0; i--) {
                    if (reviews.get(i).get("userId").equals(call.param("userId"))) {
                        rows.add(ApiServer.map("id", reviews.get(i).get("id"), "createTime", reviews.get(i).get("createTime"),
                                "status", reviews.get(i).get("status"), "mark", reviews.get(i).get("mark")));
                    }
                }
            }
            return ApiServer.page(rows, call, 100);
        });
        server.route("v3/article/support/create", call -> {
            for (String key : new String[]{"userId", "title", "major", "wordsNum", "repetition", "orderWechat", "content"}) {
                String v = call.param(key);
                if (v == null || v.trim().isEmpty()) {
                    return ApiServer.fail("0", "必填信息不能为空");
                }
            }
            if (!call.param("wordsNum").trim().matches("[1-9][0-9]{3,6}")) {
                return ApiServer.fail("0", "字数请填写全文字数（不少于1000字）");
            }
            synchronized (this) {
                Map<String, Object> order = ApiServer.map("id", String.valueOf(nextOrder++), "createTime", now());
                order.putAll(call.params);
                supportOrders.add(order);
                return ApiServer.ok(ApiServer.map("id", order.get("id")));
            }
        });
    }
}
