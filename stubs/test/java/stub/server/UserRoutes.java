package stub.server;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Part of the API server stand-in: the users, one record per device. v2/user/init answers the
 * record of the stored user id, or creates a new user when the app has none yet ("0").
 */
public final class UserRoutes {

    /** The user records by id; the fields are the ones AppUtils.saveUserInfo stores. */
    public final Map<String, Map<String, Object>> users = new LinkedHashMap<>();
    private int nextId = 10001;

    void register(ApiServer server) {
        server.route("v2/user/init", call -> {
            synchronized (users) {
                Map<String, Object> user = users.get(call.param("userId"));
                if (user == null) {
                    user = newUser(String.valueOf(nextId++));
                }
                return ApiServer.ok(new LinkedHashMap<>(user));
            }
        });
    }

    /** The record of a user, created with the defaults if it does not exist. */
    public Map<String, Object> user(String id) {
        synchronized (users) {
            Map<String, Object> user = users.get(id);
            return user != null ? user : newUser(id);
        }
    }

    private Map<String, Object> newUser(String id) {
        Map<String, Object> user = ApiServer.map(
                "id", id,
                "conf_one_notice_title", "今日活动：",
                "conf_one_notice_describe", "凭借应用商店好评截图，立赠1次免费查重机会！点击查看详情>>！",
                "conf_one_notice_click_url", "",
                "conf_one_notice_image_url", "",
                "adSwitch_one", "0",
                "reduceSwitch", "1",
                "memberLevelValue", "普通用户",
                "expiryDate", "",
                "memberProductSwitch", "1",
                "reduceSwitchForVIVO", "0",
                "switch_wxpay", "1");
        users.put(id, user);
        return user;
    }
}
