// Stand-in for the app's own server (Application.AppUrl, www.app.example:8090): REST under /cqzz/service/v1/,
// started in-process by the tests and the start on 127.0.0.1:8090; each part registers its endpoints in start().
package server;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppServer {
    public static final int PORT = 8090;
    public static final String BASE = "/cqzz/service/v1/";
    public static final Gson GSON = new Gson();
    /** Path below BASE (a key ending in "/" matches every path that starts with it) to its handler. */
    public static final Map<String, Route> routes = new HashMap<>();
    /** The seed users of users.json, keyed by id. */
    public static final Map<String, Map<String, Object>> users = new HashMap<>();
    private static HttpServer http;

    public interface Route {
        Object handle(Request r) throws Exception;
    }

    public static class Request {
        public String method, path, contentType;
        public byte[] body;
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, String> headers = new HashMap<>();

        public String p(String name) {
            return params.get(name);
        }
    }

    public static synchronized void start() throws Exception {
        if (http != null) return;
        List<Map<String, Object>> seed = GSON.fromJson(new InputStreamReader(
                AppServer.class.getResourceAsStream("users.json"), StandardCharsets.UTF_8),
                new TypeToken<List<Map<String, Object>>>() {}.getType());
        for (Map<String, Object> u : seed) users.put((String) u.get("id"), u);
        // each part registers its endpoints here
        UploadApi.register();
        ChatApi.register();
        LocusApi.register();
        SignApi.register();
        FunApi.register();
        LoginApi.register();
        OpenApi.start();
        MapApi.start();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/cqzz/", AppServer::serve);
        http.start();
        PushApi.register(PORT + 10000);
        Front.start(PORT, http.getAddress().getPort(), PORT + 10000);
    }

    /** The user whose field equals value, or null. */
    public static Map<String, Object> user(String field, String value) {
        for (Map<String, Object> u : users.values()) if (value != null && value.equals(String.valueOf(u.get(field)))) return u;
        return null;
    }

    private static void serve(HttpExchange ex) {
        try {
            Request r = new Request();
            r.method = ex.getRequestMethod();
            r.path = ex.getRequestURI().getPath();
            r.contentType = ex.getRequestHeaders().getFirst("Content-Type");
            ex.getRequestHeaders().forEach((k, v) -> r.headers.put(k.toLowerCase(), v.get(0)));
            r.body = readAll(ex.getRequestBody());
            parse(ex.getRequestURI().getRawQuery(), r.params);
            if (r.contentType == null || r.contentType.startsWith("application/x-www-form-urlencoded"))
                parse(new String(r.body, StandardCharsets.UTF_8), r.params);
            Route route = null;
            if (r.path.startsWith(BASE)) {
                String sub = r.path.substring(BASE.length());
                route = routes.get(sub);
                for (Map.Entry<String, Route> e : routes.entrySet())
                    if (route == null && e.getKey().endsWith("/") && sub.startsWith(e.getKey())) route = e.getValue();
            }
            else route = routes.get(r.path);
            Object out = route == null ? null : route.handle(r);
            byte[] bytes = out == null ? new byte[0] : out instanceof byte[] ? (byte[]) out
                    : (out instanceof String ? (String) out : GSON.toJson(out)).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
            ex.sendResponseHeaders(route == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(bytes);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                ex.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
            }
        } finally {
            ex.close();
        }
    }

    static void parse(String s, Map<String, String> into) throws Exception {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) into.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
    }

    static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) bos.write(buf, 0, n);
        return bos.toByteArray();
    }
}
