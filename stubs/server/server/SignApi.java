// The app server's patrol check-in endpoints (sign/..., commandtrans/docommandtrans): grids from sign.json, records per user and day in memory.
package server;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SignApi {
    static class Data { Map<String, List<Map<String, String>>> grids; List<Map<String, String>> road; }
    static Data data;
    /** "userId|yyyy-MM-dd" to type ("1" check-in, "2" check-out) to its record (time, longitude, latitude, address). */
    public static final Map<String, Map<String, Map<String, String>>> records = new HashMap<>();

    static void register() {
        data = AppServer.GSON.fromJson(new InputStreamReader(SignApi.class.getResourceAsStream("sign.json"), StandardCharsets.UTF_8), Data.class);
        AppServer.routes.put("sign/checkpos", r -> LocusApi.reply("10000", "ok", Map.of("sign", String.valueOf(!data.road.isEmpty()))));
        AppServer.routes.put("sign/roadlist", r -> LocusApi.reply("10000", "ok", Map.of("grid", data.road)));
        AppServer.routes.put("sign/checkSign", r -> user(r) == null ? LocusApi.badToken()
                : LocusApi.reply("10000", "ok", Map.of("sign", String.valueOf(data.grids.containsKey(user(r))))));
        AppServer.routes.put("sign/grid", r -> user(r) == null || !data.grids.containsKey(user(r)) ? grid("40004", "该用户未配置网格", null)
                : grid("10000", "ok", Map.of("grid", data.grids.get(user(r)))));
        AppServer.routes.put("sign/checkIsFirst", SignApi::checkIsFirst);
        AppServer.routes.put("sign/create", SignApi::create);
        AppServer.routes.put("commandtrans/docommandtrans", SignApi::yueJie);
    }

    static String user(AppServer.Request r) {
        Map<String, Object> u = AppServer.user("token", r.p("token"));
        return u == null ? null : (String) u.get("id");
    }

    static Map<String, Object> grid(String code, String message, Object data) {
        Map<String, Object> out = LocusApi.reply(code, message, data);
        out.put("message", message);
        return out;
    }

    public static synchronized Map<String, Map<String, String>> today(String userId) {
        return records.computeIfAbsent(userId + "|" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()), k -> new HashMap<>());
    }

    static synchronized Object checkIsFirst(AppServer.Request r) {
        if (user(r) == null) return LocusApi.badToken();
        Map<String, Map<String, String>> day = today(user(r));
        Map<String, String> out = new HashMap<>();
        out.put("signIn", day.containsKey("1") ? "0" : "1");
        out.put("signOut", day.containsKey("2") ? "0" : "1");
        if (day.containsKey("1")) out.put("signInTime", day.get("1").get("time"));
        if (day.containsKey("2")) out.put("signOutTime", day.get("2").get("time"));
        return LocusApi.reply("10000", "ok", out);
    }

    /** Stores (or replaces) today's check-in or check-out with the posted fix (E6) and address. */
    static synchronized Object create(AppServer.Request r) {
        if (user(r) == null) return LocusApi.badToken();
        if (!"1".equals(r.p("type")) && !"2".equals(r.p("type"))) return LocusApi.reply("40002", "bad type", null);
        today(user(r)).put(r.p("type"), Map.of("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()),
                "longitude", r.p("longitude"), "latitude", r.p("latitude"), "address", r.p("address")));
        return LocusApi.reply("10000", "ok", null);
    }

    /** The out-of-bounds notice: a point (E6) that lies in no user's grid gets one. */
    static Object yueJie(AppServer.Request r) {
        double lat = Double.parseDouble(r.p("latitude")) / 1e6, lon = Double.parseDouble(r.p("longitude")) / 1e6;
        boolean in = false;
        for (List<Map<String, String>> g : data.grids.values()) in |= inside(g, lat, lon);
        return LocusApi.reply("10000", "ok", Map.of("content", in ? "" : r.p("time") + " " + r.p("address") + " 已超出所属网格区域"));
    }

    static boolean inside(List<Map<String, String>> poly, double lat, double lon) {
        boolean in = false;
        for (int i = 0, j = poly.size() - 1; i < poly.size(); j = i++) {
            double ai = Double.parseDouble(poly.get(i).get("lat")), oi = Double.parseDouble(poly.get(i).get("lon"));
            double aj = Double.parseDouble(poly.get(j).get("lat")), oj = Double.parseDouble(poly.get(j).get("lon"));
            if ((ai > lat) != (aj > lat) && lon < (oj - oi) * (lat - ai) / (aj - ai) + oi) in = !in;
        }
        return in;
    }
}
