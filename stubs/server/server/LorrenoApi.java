// The app server's camera-platform binding (lorreno/bindUser, lorreno/untieUser): the app user's platform phone account.
package server;

import java.util.Map;

public class LorrenoApi {
    static void register() {
        AppServer.routes.put("lorreno/bindUser", LorrenoApi::bind);
        AppServer.routes.put("lorreno/untieUser", LorrenoApi::untie);
    }

    static synchronized Object bind(AppServer.Request r) {
        Map<String, Object> user = AppServer.user("token", r.p("token"));
        if (user == null) return LocusApi.badToken();
        if (r.p("phone") == null || !r.p("phone").matches("\\d{11}")) return LocusApi.reply("40002", "phone invalid", null);
        if (user.containsKey("lcPhone")) return LocusApi.reply("40003", "already bound", null);
        user.put("lcPhone", r.p("phone"));
        return LocusApi.reply("10000", "ok", null);
    }

    static synchronized Object untie(AppServer.Request r) {
        Map<String, Object> user = AppServer.user("token", r.p("token"));
        if (user == null) return LocusApi.badToken();
        if (user.remove("lcPhone") == null) return LocusApi.reply("40004", "not bound", null);
        return LocusApi.reply("10000", "ok", null);
    }
}
