// Stand-in for the camera platform's open API (ConnUrls.lechengapi, https://openapi.lorreno.cn:443/openapi/):
// signed JSON calls; tokens, each account's devices and their accessories kept in memory, seeded from openapi.json.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class OpenApi {
    public static Map<String, String> apps;
    /** Account (phone, or "developer") to its devices {deviceId, bindId, channels, apList}. */
    public static Map<String, List<Map<String, Object>>> accounts;
    /** Token to account. */
    public static final Map<String, String> tokens = new HashMap<>();
    /** Account to its message callback setting. */
    public static final Map<String, JsonObject> callbacks = new HashMap<>();
    private static HttpsServer https;

    static class Seed {
        Map<String, String> apps;
        Map<String, List<Map<String, Object>>> accounts;
    }

    public static synchronized void start() throws Exception {
        if (https != null) return;
        Seed seed = AppServer.GSON.fromJson(new InputStreamReader(OpenApi.class.getResourceAsStream("openapi.json"),
                StandardCharsets.UTF_8), Seed.class);
        apps = seed.apps;
        accounts = seed.accounts;
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream("target/openapi.p12")) {
            ks.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(ks, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
        ssl.init(kmf.getKeyManagers(), null, null);
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/openapi/", OpenApi::serve);
        https.start();
    }

    private static void serve(HttpExchange ex) {
        try {
            JsonObject req = JsonParser.parseString(new String(AppServer.readAll(ex.getRequestBody()), StandardCharsets.UTF_8)).getAsJsonObject();
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("id", req.has("id") ? req.get("id").getAsString() : null);
            out.put("result", handle(ex.getRequestURI().getPath().substring("/openapi/".length()), obj(req.get("system")), obj(req.get("params"))));
            byte[] bytes = AppServer.GSON.toJson(out).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
            ex.sendResponseHeaders(200, bytes.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(bytes);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                ex.sendResponseHeaders(400, -1);
            } catch (Exception ignored) {
            }
        } finally {
            ex.close();
        }
    }

    /** "system" and "params" come as objects or as JSON text. */
    static JsonObject obj(JsonElement e) {
        if (e == null || e.isJsonNull()) return new JsonObject();
        return e.isJsonPrimitive() ? JsonParser.parseString(e.getAsString()).getAsJsonObject() : e.getAsJsonObject();
    }

    static String s(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }

    static Map<String, Object> result(String code, String msg, Object data) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("code", code);
        r.put("msg", msg);
        if (data != null) r.put("data", data);
        return r;
    }

    static String md5(String text) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))));
    }

    static synchronized Map<String, Object> handle(String method, JsonObject sys, JsonObject p) throws Exception {
        String secret = apps.get(s(sys, "appId"));
        if (secret == null || !md5("time:" + s(sys, "time") + ",nonce:" + s(sys, "nonce") + ",appSecret:" + secret).equals(s(sys, "sign")))
            return result("SN1001", "sign error", null);
        if (method.equals("accessToken")) return token("accessToken", "developer");
        if (method.equals("userToken"))
            return accounts.containsKey(s(p, "phone")) ? token("userToken", s(p, "phone")) : result("TK1006", "no account for this phone", null);
        String account = tokens.get(s(p, "token"));
        if (account == null) return result("TK1002", "token invalid", null);
        List<Map<String, Object>> devices = accounts.get(account);
        if (method.equals("deviceOpenList")) {
            long from = s(p, "bindId").isEmpty() ? -1 : Long.parseLong(s(p, "bindId"));
            int limit = s(p, "limit").isEmpty() ? 128 : Integer.parseInt(s(p, "limit"));
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> d : devices) {
                if (((Number) d.get("bindId")).longValue() <= from || list.size() >= limit) continue;
                Map<String, Object> copy = new LinkedHashMap<>(d);
                if (!(p.has("needApInfo") && p.get("needApInfo").getAsBoolean())) copy.remove("apList");
                list.add(copy);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("count", list.size());
            data.put("deviceList", list);
            return result("0", "操作成功", data);
        }
        if (method.equals("setMessageCallback")) {
            if (!s(p, "status").matches("on|off") || s(p, "status").equals("on") && s(p, "callbackUrl").isEmpty())
                return result("OP1009", "invalid params", null);
            callbacks.put(account, p);
            return result("0", "操作成功", null);
        }
        Map<String, Object> device = null;
        for (Map<String, Object> d : devices) if (d.get("deviceId").equals(s(p, "deviceId"))) device = d;
        if (device == null) return result("DV1002", "device not found", null);
        @SuppressWarnings("unchecked") List<Map<String, Object>> aps = (List<Map<String, Object>>) device.get("apList");
        String apId = s(p, "apId");
        Map<String, Object> ap = null;
        for (Map<String, Object> a : aps) if (a.get("apId").equals(apId)) ap = a;
        if (method.equals("addAPDevice")) {
            if (apId.isEmpty() || s(p, "apType").isEmpty()) return result("OP1009", "invalid params", null);
            if (ap != null) return result("DV1003", "accessory already added", null);
            ap = new LinkedHashMap<>();
            ap.put("apId", apId);
            ap.put("apType", s(p, "apType"));
            ap.put("apName", apId);
            aps.add(ap);
            return result("0", "操作成功", null);
        }
        if (method.equals("deleteAPDevice")) {
            if (apId.isEmpty()) aps.clear();
            else if (!aps.remove(ap)) return result("DV1004", "accessory not found", null);
            return result("0", "操作成功", null);
        }
        return result("OP1001", "unknown method", null);
    }

    static Map<String, Object> token(String key, String account) {
        String t = key.substring(0, 1) + "t_" + UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, account);
        Map<String, Object> data = new HashMap<>();
        data.put(key, t);
        return result("0", "操作成功", data);
    }
}
