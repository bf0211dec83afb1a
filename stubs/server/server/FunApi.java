// The app server's function list (fun/list): the function modules each user may open, from funs.json, filtered by key.
package server;

import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FunApi {
    /** Function modules ({id, name, href, parentid, ..., users: [user ids]}). */
    static List<Map<String, Object>> funs;

    static void register() {
        funs = AppServer.GSON.fromJson(new InputStreamReader(FunApi.class.getResourceAsStream("funs.json"), StandardCharsets.UTF_8),
                new TypeToken<List<Map<String, Object>>>() {}.getType());
        AppServer.routes.put("fun/list", FunApi::list);
    }

    static Object list(AppServer.Request r) {
        Map<String, Object> user = AppServer.user("token", r.p("token"));
        if (user == null) return LocusApi.badToken();
        String key = r.p("key") == null ? "" : r.p("key");
        List<Map<String, Object>> data = new ArrayList<>();
        for (Map<String, Object> f : funs)
            if (((List<?>) f.get("users")).contains(user.get("id")) && ((String) f.get("name")).contains(key)) data.add(f);
        return LocusApi.reply("10000", "ok", data);
    }
}
