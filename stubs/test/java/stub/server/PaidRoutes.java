package stub.server;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Part of the API server stand-in: the paid products: member, report unlock, smart reduce, speed-up (core orders v1/check/core/order/..., v4/member/...).
 * A core order stays unpaid (orderStatus 1) until a test calls markPaid, as WeChat Pay's
 * notification would: a member order is then done (3) and the user's level and expiry change, an
 * unlock order is done and its report unlocked, a reduce order runs (2) until reduceDone.
 */
public final class PaidRoutes {

    static final String[] TYPES = {"", "解锁报告", "加速包", "智能降重", "智能降AI", "会员"};
    static final String[] STATUSES = {"", "待支付", "处理中", "已完成"};

    /** The core orders, oldest first. */
    public final List<Map<String, Object>> orders = new ArrayList<>();
    /** The member plans for the page's four slots: title, describe, price, level, months. */
    public final List<Map<String, Object>> products = new ArrayList<>(List.of(
            plan("月度会员", "每日免费查重3次，仅需19.9元", "19.9", "月度会员", 1),
            plan("季度会员", "每日免费查重3次，仅需49.9元", "49.9", "季度会员", 3),
            plan("年度会员", "每日免费查重5次，仅需99元", "99", "年度会员", 12),
            plan("三年会员", "每日免费查重5次，仅需199元", "199", "三年会员", 36)));
    /** The three smart reduce options: title, summary, detail, price. */
    public final List<Map<String, Object>> reduceOptions = new ArrayList<>(List.of(
            ApiServer.map("title", "基础降重", "summary", "同义替换", "detail", "适合重复率30%以下", "price", "29.9"),
            ApiServer.map("title", "深度降重", "summary", "句式重组", "detail", "适合重复率30%-50%", "price", "59.9"),
            ApiServer.map("title", "专家降重", "summary", "人工复核", "detail", "适合重复率50%以上", "price", "99.9")));
    public String unlockPrice = "2.58";
    private ApiServer server;
    private int nextNo = 1;

    private static Map<String, Object> plan(String title, String describe, String price, String level, int months) {
        return ApiServer.map("title", title, "describe", describe, "price", price, "level", level, "months", months);
    }

    void register(ApiServer server) {
        this.server = server;
        server.route("v4/member/product", call -> {
            if (products.isEmpty()) {
                return ApiServer.fail("0", "暂无可开通的会员套餐");
            }
            Map<String, Object> data = ApiServer.map();
            for (int i = 0; i < 4; i++) {
                Map<String, Object> p = i < products.size() ? products.get(i) : ApiServer.map("title", "", "describe", "", "price", "");
                data.put("member_product_title" + (i + 1), p.get("title"));
                data.put("member_product_describe" + (i + 1), p.get("describe"));
                data.put("member_price" + (i + 1), p.get("price"));
            }
            return ApiServer.ok(data);
        });
        server.route("v4/one/checkOrder/reduceOrder", call -> {
            if (checkOrder(call) == null) {
                return ApiServer.fail("0", "订单不存在");
            }
            Map<String, Object> data = ApiServer.map();
            for (int i = 0; i < reduceOptions.size(); i++) {
                Map<String, Object> o = reduceOptions.get(i);
                data.put("price" + (i + 1), o.get("price"));
                data.put("serviceTitle" + (i + 1), o.get("title"));
                data.put("serviceSummary" + (i + 1), o.get("summary"));
                data.put("serviceDetail" + (i + 1), o.get("detail"));
            }
            return ApiServer.ok(data);
        });
        server.route("v4/one/checkOrder/view", call -> {
            Map<String, Object> check = checkOrder(call);
            if (check == null) {
                return ApiServer.fail("0", "订单不存在");
            }
            Map<String, Object> data = ApiServer.map("id", check.get("id"), "reducePrice", reduceOptions.get(0).get("price"));
            for (String key : new String[]{"wordsNum", "repetitionNum", "repetitionRate"}) {
                if (check.get(key) != null) {
                    data.put(key, String.valueOf(check.get(key)));
                }
            }
            return ApiServer.ok(data);
        });
        server.route("v1/check/core/order/create", this::create);
        server.route("v1/check/core/order/view", call -> {
            synchronized (orders) {
                Map<String, Object> order = order(call.param("orderNo"));
                if (order == null || !order.get("userId").equals(call.param("userId"))) {
                    return ApiServer.fail("0", "订单不存在");
                }
                return ApiServer.ok(new LinkedHashMap<>(order));
            }
        });
        server.route("v1/check/core/order/list", call -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            synchronized (orders) {
                for (Map<String, Object> o : orders) {
                    String type = call.param("orderType");
                    if (o.get("userId").equals(call.param("userId")) && (type == null || type.equals(String.valueOf(o.get("orderType"))))) {
                        rows.add(0, new LinkedHashMap<>(o));
                    }
                }
            }
            return ApiServer.page(rows, call, 20);
        });
    }

    /** The caller's check order named by id, or null. */
    private Map<String, Object> checkOrder(ApiServer.Call call) {
        Map<String, Object> check = server.module(CheckRoutes.class).order(call.param("id") != null ? call.param("id") : call.param("relatedOrderId"));
        return check != null && String.valueOf(check.get("userId")).equals(call.param("userId")) ? check : null;
    }

    private Object create(ApiServer.Call call) {
        String userId = call.param("userId");
        if (userId == null || userId.isEmpty() || userId.equals("0")) {
            return ApiServer.fail("0", "请先登录");
        }
        int type = call.intParam("orderType", 0);
        Map<String, Object> order = ApiServer.map("userId", userId, "orderType", type,
                "orderTypeValue", type > 0 && type < TYPES.length ? TYPES[type] : "", "payStatus", 0);
        if (type == 5) {
            int plan = call.intParam("memberType", 0);
            if (plan < 1 || plan > products.size() || String.valueOf(products.get(plan - 1).get("price")).isEmpty()) {
                return ApiServer.fail("0", "会员套餐不存在");
            }
            order.put("memberType", plan);
            order.put("orderPrice", products.get(plan - 1).get("price"));
        } else if (type == 1 || type == 3) {
            Map<String, Object> check = checkOrder(call);
            if (check == null) {
                return ApiServer.fail("0", "报告不存在");
            }
            order.put("relatedOrderId", String.valueOf(check.get("id")));
            if (type == 1) {
                if ("1".equals(String.valueOf(check.get("isUnlockReport")))) {
                    return ApiServer.fail("0", "该报告已解锁，无需重复支付");
                }
                order.put("orderPrice", unlockPrice);
            } else {
                int option = call.intParam("reduceType", 0);
                if (option < 1 || option > reduceOptions.size()) {
                    return ApiServer.fail("0", "请选择降重方式");
                }
                order.put("reduceType", option);
                order.put("orderPrice", reduceOptions.get(option - 1).get("price"));
            }
        } else {
            return ApiServer.fail("0", "不支持的订单类型");
        }
        LocalDateTime now = LocalDateTime.now();
        String orderNo;
        synchronized (orders) {
            orderNo = "CO" + now.format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + String.format("%04d", nextNo++);
            order.put("orderNo", orderNo);
            order.put("createTime", now.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
            status(order, 1);
            orders.add(order);
        }
        // The prepay id is built from the order number here rather than obtained from WeChat Pay's
        // order API, so WeChat Pay holds no prepaid order under it.
        String prepayId = "wx" + Long.toHexString(orderNo.hashCode() & 0xffffffffL) + orderNo.substring(2);
        String nonce = Integer.toHexString((orderNo + userId).hashCode());
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        // The partnerid is a fixed value and the sign is an upper-case hex String.hashCode. WeChat
        // Pay checks a signature made with the merchant's key, so these parameters cannot start a
        // real payment in the WeChat app.
        return ApiServer.ok(ApiServer.map("orderNo", orderNo, "partnerid", "1900000109", "prepayid", prepayId,
                "noncestr", nonce, "timestamp", timestamp, "package", "Sign=WXPay",
                "sign", Integer.toHexString((prepayId + nonce + timestamp).hashCode()).toUpperCase()));
    }

    private static void status(Map<String, Object> order, int code) {
        order.put("orderStatus", code);
        order.put("orderStatusValue", STATUSES[code]);
    }

    /** The core order with this number, or null. */
    public Map<String, Object> order(String orderNo) {
        synchronized (orders) {
            for (Map<String, Object> o : orders) {
                if (o.get("orderNo").equals(orderNo)) {
                    return o;
                }
            }
        }
        return null;
    }

    /** Marks an order paid, as the payment notification would; only a test calls this. */
    public void markPaid(String orderNo) {
        synchronized (orders) {
            Map<String, Object> order = order(orderNo);
            if (order == null || !Integer.valueOf(1).equals(order.get("orderStatus"))) {
                return;
            }
            order.put("payStatus", 1);
            int type = (Integer) order.get("orderType");
            status(order, type == 3 ? 2 : 3);
            if (type == 1) {
                CheckRoutes checks = server.module(CheckRoutes.class);
                synchronized (checks.orders) {
                    checks.order((String) order.get("relatedOrderId")).put("isUnlockReport", "1");
                }
            } else if (type == 5) {
                Map<String, Object> plan = products.get((Integer) order.get("memberType") - 1);
                UserRoutes users = server.module(UserRoutes.class);
                synchronized (users.users) {
                    Map<String, Object> user = users.user((String) order.get("userId"));
                    String expiry = Objects.toString(user.get("expiryDate"), "");
                    LocalDate from = expiry.isEmpty() || LocalDate.parse(expiry).isBefore(LocalDate.now()) ? LocalDate.now() : LocalDate.parse(expiry);
                    user.put("memberLevelValue", plan.get("level"));
                    user.put("expiryDate", from.plusMonths((Integer) plan.get("months")).toString());
                }
            }
        }
    }

    /** A running reduce order's work is finished. */
    public void reduceDone(String orderNo) {
        synchronized (orders) {
            Map<String, Object> order = order(orderNo);
            if (order != null && Integer.valueOf(2).equals(order.get("orderStatus"))) {
                status(order, 3);
            }
        }
    }
}
