// Stand-in for the app server's chat-user look-ups (user/contact/{id}, user/userListByUserIds), answering from users.json.
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ChatApi {
    static void register() {
        AppServer.routes.put("user/contact/", r -> {
            if (AppServer.user("token", r.p("token")) == null) return result("401", "token invalid", null);
            Map<String, Object> u = AppServer.users.get(r.path.substring(r.path.lastIndexOf('/') + 1));
            return u == null ? result("404", "user not found", null) : result("0", "ok", open(u));
        });
        AppServer.routes.put("user/userListByUserIds", r -> {
            if (AppServer.user("token", r.p("token")) == null) return result("401", "token invalid", null);
            List<Object> list = new ArrayList<>();
            for (String id : String.valueOf(r.p("userIds")).split(","))
                if (AppServer.users.containsKey(id)) list.add(open(AppServer.users.get(id)));
            return result("0", "ok", list);
        });
    }

    /** What others may see of a user. */
    static Map<String, Object> open(Map<String, Object> u) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String k : new String[]{"id", "name", "nickname", "headImgurl"}) m.put(k, u.get(k));
        return m;
    }

    static Map<String, Object> result(String code, String msg, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("msg", msg);
        m.put("data", data);
        return m;
    }
}
