package stub.server;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the API server stand-in: the service orders (AIGC check, PPT, correction, format, translation: v1/common/order/...).
 * An order is created from an uploaded Word file at its type's price and stays unpaid (orderStatus
 * 1) until a test's own call, markPaid, pays it: then it is done (3) with a result file to download.
 * Translation orders (type "5") are also listed as translation records under v1/fanyi/list.
 */
public final class OrderRoutes {

    /** The order types by code: label, price, original price. */
    static final Map<String, String[]> TYPES = Map.of(
            "1", new String[]{"AIGC检测", "9.9", "19.9"},
            "2", new String[]{"论文纠错", "19.9", "39.9"},
            "3", new String[]{"PPT制作", "49.9", "99.0"},
            "4", new String[]{"格式排版", "29.9", "59.9"},
            "5", new String[]{"论文翻译", "39.9", "79.9"});

    /** The orders, oldest first; each a map with at least "id" (String) and "userId". */
    public final List<Map<String, Object>> orders = new ArrayList<>();
    /** The result file of each paid order, by order id. */
    public final Map<String, byte[]> results = new LinkedHashMap<>();
    private int nextId = 501;

    /** The order with this id, or null. */
    public Map<String, Object> order(String id) {
        return ApiServer.byId(orders, id);
    }

    /** Marks an order paid, as the pay notice of WeChat would: it is done and its result is made. */
    public void markPaid(String id) {
        Map<String, Object> o = order(id);
        o.put("payStatus", 1);
        o.put("orderStatus", 3);
        o.put("orderStatusValue", "已完成");
        o.put("resultUrl", url("v1/common/order/result/" + id));
        results.put(id, ("结果文档：" + o.get("orderTypeValue") + " " + o.get("fileName")).getBytes(StandardCharsets.UTF_8));
    }

    void register(ApiServer server) {
        server.route("v1/common/order/createOrder", this::create);
        server.route("v1/common/order/create", this::create);
        server.route("api/pay/commonorder/getPayParams", call -> {
            Map<String, Object> o = order(call.param("orderId"));
            if (o == null) {
                return ApiServer.fail("0", "订单不存在");
            }
            if (Integer.valueOf(1).equals(o.get("payStatus"))) {
                return ApiServer.fail("0", "订单已支付，请勿重复支付");
            }
            String[] type = TYPES.get(o.get("orderType"));
            return ApiServer.ok(ApiServer.map("orderId", o.get("id"), "orderTypeDescribe", type[0],
                    "serviceDescribe", type[0] + "：" + o.get("fileName"), "orderCreateTime", o.get("createTime"),
                    "price", type[1], "originalPrice", type[2],
                    // stand-in values: no WeChat merchant here, so these can't pay
                    "partnerid", "stand-in", "prepayid", "prepay-" + o.get("id"), "noncestr", "n" + o.get("id"),
                    "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "sign", "unsigned", "package", "Sign=WXPay"));
        });
        server.route("v1/common/order/view", call -> {
            Map<String, Object> o = order(call.param("id"));
            if (o == null || !o.get("userId").equals(call.param("userId"))) {
                return ApiServer.fail("0", "订单不存在");
            }
            return ApiServer.ok(new LinkedHashMap<>(o));
        });
        server.route("v1/common/order/list", call -> ApiServer.page(rows(call.param("userId"), call.param("orderType")), call, 50));
        server.route("v1/common/order/result/", call -> {
            byte[] result = results.get(call.tail);
            return result == null ? null : new ApiServer.Raw("application/octet-stream", result);
        });
        server.route("v1/common/order/h5pay", call -> new ApiServer.Raw("text/html; charset=utf-8",
                "<html><body>订单待支付（H5支付在此不可用）</body></html>".getBytes(StandardCharsets.UTF_8)));
        server.route("v1/fanyi/list", call -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> o : rows(call.param("userId"), "5")) {
                boolean done = Integer.valueOf(1).equals(o.get("payStatus"));
                rows.add(ApiServer.map("id", o.get("id"), "fileName", o.get("fileName"), "fileSize", o.get("fileSize"),
                        "createTime", o.get("createTime"), "source", "中文", "target", "英文",
                        "status", done ? 2 : 1, "resultUrl", done ? o.get("resultUrl") : ""));
            }
            return ApiServer.page(rows, call, 50);
        });
    }

    private Object create(ApiServer.Call call) {
        String userId = call.param("userId");
        String[] type = TYPES.get(call.param("orderType"));
        byte[] file = call.files.get("file1");
        String fileName = call.fileNames.get("file1");
        if (userId == null || userId.isEmpty() || type == null) {
            return ApiServer.fail("0", "参数错误");
        }
        if (file == null || file.length == 0) {
            return ApiServer.fail("0", "请您选择要上传的论文文档");
        }
        if (!fileName.endsWith(".doc") && !fileName.endsWith(".docx")) {
            return ApiServer.fail("0", "仅支持Word文档(.doc/.docx)，请重新选择!");
        }
        String id = add(userId, call.param("orderType"), fileName, file.length, call.param("education"));
        return ApiServer.ok(ApiServer.map("orderId", id, "payUrl", order(id).get("payUrl")));
    }

    /** Stores a new unpaid order, as an upload creates it; gives its id. */
    public String add(String userId, String orderType, String fileName, int fileSize, String education) {
        String[] type = TYPES.get(orderType);
        synchronized (orders) {
            String id = String.valueOf(nextId++);
            orders.add(ApiServer.map("id", id, "userId", userId, "orderNo", "8000" + id, "orderType", orderType,
                    "orderTypeValue", type[0], "fileName", fileName, "fileSize", String.format(java.util.Locale.ROOT, "%.1fKB", fileSize / 1024.0),
                    "education", education, "orderPrice", type[1],
                    "createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()),
                    "payStatus", 0, "orderStatus", 1, "orderStatusValue", "待支付", "payUrl", url("v1/common/order/h5pay?id=" + id)));
            return id;
        }
    }

    /** The orders of a user, newest first, of one type when given. */
    private List<Map<String, Object>> rows(String userId, String orderType) {
        List<Map<String, Object>> rows = new ArrayList<>();
        synchronized (orders) {
            for (Map<String, Object> o : orders) {
                if (o.get("userId").equals(userId) && (orderType == null || orderType.isEmpty() || o.get("orderType").equals(orderType))) {
                    rows.add(0, new LinkedHashMap<>(o));
                }
            }
        }
        return rows;
    }

    private static String url(String path) {
        return System.getProperty("one.baseUrl", "http://127.0.0.1:18089/bangbang/") + path;
    }
}
