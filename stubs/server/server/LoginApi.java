// App-server endpoints of the native logins (QQ/WeChat accounts, account check, phone codes and binding) and the
// update file with the package it points to; oauth.json holds the users signed up through QQ or WeChat.
package server;

import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class LoginApi {
    public static final String VERSION = "/cqzz/mobile/GovernApp/version/";
    /** The update file: "version;package url;style" (style 2: the user may put it off). */
    public static String ini = "1.0;http://www.app.example:8090" + VERSION + "cqpaxc.apk;2";
    /** The last code sent to each phone number. */
    public static final Map<String, String> codes = new HashMap<>();
    private static final SecureRandom random = new SecureRandom();

    static void register() {
        List<Map<String, Object>> seed = AppServer.GSON.fromJson(new InputStreamReader(LoginApi.class.getResourceAsStream(
                "oauth.json"), StandardCharsets.UTF_8), new TypeToken<List<Map<String, Object>>>() {}.getType());
        for (Map<String, Object> u : seed) AppServer.users.put((String) u.get("id"), u);
        AppServer.routes.put("user/getQQUserInfo", r -> account(r, "openid"));
        AppServer.routes.put("user/getWXUserInfo", r -> account(r, "code"));
        AppServer.routes.put("user/loginValidate", r -> {
            Map<String, Object> u = check(r, r.p("username"));
            return u == null ? error("1001", "用户名、密码或签名错误") : session(u);
        });
        AppServer.routes.put("user/code", r -> {
            if (!"POST".equals(r.method) || r.p("phone") == null) return error("1003", "请求有误");
            String code = String.format("%06d", random.nextInt(1000000));
            codes.put(r.p("phone"), code);
            return Map.of("code", code);
        });
        AppServer.routes.put("user/bond", r -> {
            Map<String, Object> u = check(r, unescape(r.p("username")));
            if (u == null || r.p("phoneNum") == null) return error("1001", "用户名、密码或签名错误");
            u.put("phone", r.p("phoneNum"));
            return session(u);
        });
        AppServer.routes.put("user/availablePhoneNum", r -> Map.of("available", AppServer.user("phone", r.p("phoneNum")) == null));
        AppServer.routes.put(VERSION + "androidupdate.ini", r -> ini);
        // The package served here is 20000 zero bytes, where the update URL of the real server
        // gives the actual APK.
        AppServer.routes.put(VERSION + "cqpaxc.apk", r -> new byte[20000]);
    }

    /** QQ (by openid) or WeChat (by the sign-in code) account: found or made, and whether a phone is bound. */
    private static Object account(AppServer.Request r, String key) throws Exception {
        String openid = r.p(key);
        if (openid == null || !signed(r, key, "timestamp")) return error("1002", "签名错误");
        Map<String, Object> u = AppServer.user("openid", openid);
        if (u == null) {
            u = new HashMap<>(Map.of("id", String.valueOf(2000 + AppServer.users.size()), "openid", openid,
                    "password", UUID.randomUUID().toString().substring(0, 8), "token", UUID.randomUUID().toString()));
            u.put("username", key + "_" + openid);
            u.put("nickname", r.params.getOrDefault("nickname", openid));
            u.put("name", u.get("nickname"));
            AppServer.users.put((String) u.get("id"), u);
        }
        Map<String, Object> out = new HashMap<>(Map.of("username", u.get("username"), "password", u.get("password")));
        out.put("isbond", u.get("phone") != null);
        return out;
    }

    /** The user of that name whose password and request sign (over username, password, timestamp, phoneId) hold. */
    private static Map<String, Object> check(AppServer.Request r, String username) throws Exception {
        Map<String, Object> u = AppServer.user("username", username);
        return u != null && u.get("password").equals(r.p("password"))
                && signed(r, "username", "password", "timestamp", "phoneId") ? u : null;
    }

    private static boolean signed(AppServer.Request r, String... keys) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (String k : keys) sb.append(sb.length() > 0 ? "&" : "").append(k).append('=').append(r.p(k));
        sb.append("http://").append(r.headers.get("host")).append(r.path);
        byte[] md5 = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, md5)).equals(r.p("sign"));
    }

    private static Map<String, Object> session(Map<String, Object> u) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("type", "1");
        out.put("code", "0");
        out.put("token", u.get("token"));
        out.put("userId", u.get("id"));
        out.put("nickName", u.get("nickname"));
        out.put("phoneNum", u.get("phone"));
        out.put("userType", "1");
        return out;
    }

    private static Map<String, Object> error(String code, String msg) {
        return Map.of("errorCode", code, "errorMsg", msg);
    }

    /** The name the bind screen sends as \\uXXXX escapes. */
    private static String unescape(String s) {
        StringBuilder sb = new StringBuilder();
        for (String part : s == null ? new String[0] : s.split("\\\\u")) if (!part.isEmpty()) sb.append((char) Integer.parseInt(part, 16));
        return sb.toString();
    }
}
