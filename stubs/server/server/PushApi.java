// The app server's push WebSocket (/cqzz/service/remind, Java-WebSocket's server) and AppMessage/read: notices
// and events per user, sent to the user's open connections until they are marked read.
package server;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PushApi extends WebSocketServer {
    /** Every notice: id, userId, event (notice, upgrade, videoCall), content (a map, or a plain string), read. */
    public static final List<Map<String, Object>> notices = new ArrayList<>();
    public static PushApi server;
    private static int nextId = 1;

    PushApi(int port) {
        super(new InetSocketAddress("127.0.0.1", port));
        setReuseAddr(true);
    }

    static void register(int port) throws InterruptedException {
        AppServer.routes.put("AppMessage/read", PushApi::read);
        server = new PushApi(port);
        server.start();
    }

    /** Holds a notice for a user and sends it at once to the user's open connections. */
    public static synchronized Map<String, Object> add(String userId, String event, Object content) {
        Map<String, Object> n = new LinkedHashMap<>();
        n.put("id", String.valueOf(nextId++));
        n.put("userId", userId);
        n.put("event", event);
        n.put("content", content);
        n.put("read", false);
        notices.add(n);
        for (WebSocket ws : server.getConnections()) if (userId.equals(ws.getAttachment())) send(ws);
        return n;
    }

    /** Sends the unread notices of the connection's user, in the shape its form of connection reads. */
    static synchronized void send(WebSocket ws) {
        String userId = ws.getAttachment();
        boolean byId = ws.getResourceDescriptor().contains("?id=");
        List<Map<String, Object>> infos = new ArrayList<>();
        for (Map<String, Object> n : notices) {
            if (!userId.equals(n.get("userId")) || (Boolean) n.get("read")) continue;
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("id", n.get("id"));
            if (byId) {
                if (!"notice".equals(n.get("event"))) continue;
                info.put("content", ((Map<?, ?>) n.get("content")).get("content"));
            } else {
                info.put("event", n.get("event"));
                info.put("content", n.get("content"));
            }
            infos.add(info);
        }
        if (infos.isEmpty() || !ws.isOpen()) return;
        Map<String, Object> msg = new LinkedHashMap<>();
        msg.put("type", byId ? "notice" : 1);
        msg.put("unReadTotal", String.valueOf(infos.size()));
        msg.put("time", String.valueOf(System.currentTimeMillis()));
        msg.put("infos", infos);
        ws.send(AppServer.GSON.toJson(msg));
    }

    static synchronized Object read(AppServer.Request r) {
        Map<String, Object> user = AppServer.user("token", r.p("token"));
        if (user == null) return LocusApi.badToken();
        List<String> ids = new ArrayList<>();
        for (String id : String.valueOf(r.p("id")).split(",")) ids.add(id.trim());
        int marked = 0;
        for (Map<String, Object> n : notices)
            if (user.get("id").equals(n.get("userId")) && ids.contains(n.get("id")) && !(Boolean) n.get("read")) {
                n.put("read", true);
                marked++;
            }
        return LocusApi.reply("10000", "ok", Map.of("count", marked));
    }

    /** The user a connection names: ?id=<user id>, or ?eqmt=<BASE64 of {"type":1,"token":...}>; null if none. */
    static Map<String, Object> userOf(String resource) throws Exception {
        Map<String, String> q = new LinkedHashMap<>();
        int i = resource.indexOf('?');
        AppServer.parse(i < 0 ? "" : resource.substring(i + 1), q);
        if (q.containsKey("id")) return AppServer.users.get(q.get("id"));
        if (!q.containsKey("eqmt")) return null;
        Map<?, ?> login = AppServer.GSON.fromJson(new String(Base64.getDecoder().decode(q.get("eqmt")), StandardCharsets.UTF_8), Map.class);
        return login != null && Double.valueOf(1).equals(login.get("type")) ? AppServer.user("token", (String) login.get("token")) : null;
    }

    @Override
    public void onOpen(WebSocket ws, ClientHandshake handshake) {
        try {
            Map<String, Object> user = handshake.getResourceDescriptor().startsWith("/cqzz/service/remind")
                    ? userOf(handshake.getResourceDescriptor()) : null;
            if (user == null) {
                ws.close(1008, "unknown user");
                return;
            }
            ws.setAttachment(user.get("id"));
            send(ws);
        } catch (Exception e) {
            ws.close(1008, "bad request");
        }
    }

    @Override
    public void onClose(WebSocket ws, int code, String reason, boolean remote) {
    }

    @Override
    public void onMessage(WebSocket ws, String message) {
    }

    @Override
    public void onError(WebSocket ws, Exception ex) {
    }

    @Override
    public void onStart() {
    }
}
