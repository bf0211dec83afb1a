// The app server's track endpoints (locus/..., user/uploadLocus): tracks and their points per user, in memory.
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LocusApi {
    /** Track id to its owner, state and points ({latitude, longitude}). */
    public static final Map<String, Map<String, Object>> loci = new LinkedHashMap<>();
    /** User id to the last location the user uploaded. */
    public static final Map<String, Map<String, String>> lastLocation = new LinkedHashMap<>();
    private static int nextId = 1;

    static void register() {
        AppServer.routes.put("locus/createLocus", LocusApi::createLocus);
        AppServer.routes.put("locus/createCoordinates", LocusApi::createCoordinates);
        AppServer.routes.put("locus/getLocusList", LocusApi::getLocusList);
        AppServer.routes.put("locus/getLocusCoordinates", LocusApi::getLocusCoordinates);
        AppServer.routes.put("user/uploadLocus", LocusApi::uploadLocus);
    }

    static Map<String, Object> reply(String code, String msg, Object data) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("code", code);
        out.put("msg", msg);
        if (data != null) out.put("data", data);
        return out;
    }

    static Map<String, Object> badToken() {
        return reply("40001", "token invalid", null);
    }

    /** The track of this user with this id, or null. */
    static Map<String, Object> own(Map<String, Object> user, String locusId) {
        Map<String, Object> locus = locusId == null ? null : loci.get(locusId);
        return locus != null && user.get("id").equals(locus.get("userId")) ? locus : null;
    }

    public static synchronized Map<String, Object> createLocus(AppServer.Request r) {
        Map<String, Object> user = AppServer.user("token", r.p("token"));
        if (user == null) return badToken();
        if ("start".equals(r.p("state"))) {
            String id = String.valueOf(nextId++);
            Map<String, Object> locus = new LinkedHashMap<>();
            locus.put("id", id);
            locus.put("userId", user.get("id"));
            locus.put("state", "start");
            locus.put("points", new ArrayList<Map<String, String>>());
            loci.put(id, locus);
            return reply("10000", "ok", Map.of("id", id));
        }
        Map<String, Object> locus = own(user, r.p("locusId"));
        if (locus == null) return reply("40004", "no such track", null);
        locus.put("state", "end");
        return reply("10000", "ok", new LinkedHashMap<>());
    }

    @SuppressWarnings("unchecked")
    static synchronized Object createCoordinates(AppServer.Request r) {
        Map<String, Object> user = AppServer.user("token", r.p("token"));
        if (user == null) return badToken();
        Map<String, Object> locus = own(user, r.p("locusId"));
        if (locus == null || !"start".equals(locus.get("state"))) return reply("40004", "no open track", null);
        ((List<Map<String, String>>) locus.get("points")).add(Map.of("latitude", r.p("latitude"), "longitude", r.p("longitude")));
        return reply("10000", "ok", null);
    }

    static synchronized Object getLocusList(AppServer.Request r) {
        Map<String, Object> user = AppServer.user("token", r.p("token"));
        if (user == null) return badToken();
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> locus : loci.values())
            if (user.get("id").equals(locus.get("userId"))) list.add(Map.of("id", locus.get("id")));
        return reply("10000", "ok", list);
    }

    static synchronized Object getLocusCoordinates(AppServer.Request r) {
        Map<String, Object> user = AppServer.user("token", r.p("token"));
        if (user == null) return badToken();
        Map<String, Object> locus = own(user, r.p("locusId"));
        return locus == null ? reply("40004", "no such track", new ArrayList<>()) : reply("10000", "ok", locus.get("points"));
    }

    static synchronized Object uploadLocus(AppServer.Request r) {
        Map<String, Object> user = AppServer.user("token", r.p("token"));
        if (user == null) return badToken();
        lastLocation.put((String) user.get("id"), Map.of("latitude", r.p("latitude"), "longitude", r.p("longitude")));
        return reply("10000", "ok", null);
    }
}
