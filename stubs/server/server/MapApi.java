// Stand-in for the map web services (api.tianditu.gov.cn: geocoder, search, transit, drive; download.fenvalio.com: offline
// city list and map packages) on 127.0.0.1:80, answering by lookup in places.json. Plain sockets: the SDK sends its JSON unencoded in the query, which HttpServer refuses.
package server;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MapApi {
    public static final int PORT = 80;
    static final String[] DIRS = {"北", "东北", "东", "东南", "南", "西南", "西", "西北"};
    static Data data;
    private static ServerSocket server;
    private static Thread acceptor;

    static class Place { String uuid, name, kind, address; double lon, lat; }
    static class Road { String name; double[][] points; }
    static class Line { String uuid, name, company, starttime, endtime; List<Place> stations; }
    static class Offline { String province, name, file, version; int level, size; float lon, lat; }
    static class Data { String city; List<Place> places; List<Road> roads; List<Line> lines; List<Offline> offline; }

    public static synchronized void start() throws Exception {
        if (server != null) return;
        if (data == null) data = AppServer.GSON.fromJson(new InputStreamReader(
                MapApi.class.getResourceAsStream("places.json"), StandardCharsets.UTF_8), Data.class);
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), PORT));
        ServerSocket s = server;
        Thread t = new Thread(() -> {
            while (!s.isClosed()) try {
                Socket c = s.accept();
                new Thread(() -> serve(c)).start();
            } catch (Exception ignored) {
            }
        });
        t.setDaemon(true);
        t.start();
        acceptor = t;
    }

    public static synchronized void stop() throws Exception {
        if (server != null) {
            server.close();
            // the socket is let go only once the thread waiting in accept has left it
            acceptor.join();
        }
        server = null;
    }

    private static void serve(Socket c) {
        try (Socket s = c) {
            InputStream in = s.getInputStream();
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            for (int b; !head.toString(StandardCharsets.ISO_8859_1).endsWith("\r\n\r\n") && (b = in.read()) >= 0; ) head.write(b);
            String[] lines = head.toString(StandardCharsets.UTF_8).split("\r\n");
            String target = lines[0].substring(lines[0].indexOf(' ') + 1, lines[0].lastIndexOf(' '));
            Map<String, String> headers = new HashMap<>(), q = new HashMap<>();
            for (int i = 1; i < lines.length; i++) {
                int k = lines[i].indexOf(':');
                if (k > 0) headers.put(lines[i].substring(0, k).trim().toLowerCase(), lines[i].substring(k + 1).trim());
            }
            int qi = target.indexOf('?');
            String path = qi < 0 ? target : target.substring(0, qi);
            if (qi >= 0) for (String pair : target.substring(qi + 1).split("&")) {
                int k = pair.indexOf('=');
                if (k > 0) q.put(pair.substring(0, k), decode(pair.substring(k + 1)));
            }
            Object out = route(path, q);
            byte[] body = out == null ? new byte[0] : out instanceof byte[] ? (byte[]) out
                    : AppServer.GSON.toJson(out).getBytes(StandardCharsets.UTF_8);
            int from = 0, status = out == null ? 404 : 200;
            String range = headers.get("range");
            if (range != null && range.startsWith("bytes=") && out != null) {
                from = Math.min(Integer.parseInt(range.substring(6).split("-")[0]), body.length);
                status = 206;
            }
            OutputStream os = s.getOutputStream();
            os.write(("HTTP/1.1 " + status + (status == 404 ? " Not Found" : " OK") + "\r\nContent-Length: " + (body.length - from)
                    + (status == 206 ? "\r\nContent-Range: bytes " + from + "-" + (body.length - 1) + "/" + body.length : "")
                    + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            // Streams in 16 KB steps at about 400 KB/s, as a download server does.
            for (int i = from; i < body.length; i += 16384) {
                if (i > from) Thread.sleep(40);
                os.write(body, i, Math.min(16384, body.length - i));
                os.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Percent-decodes where the text is encoded; raw text stays as it is. */
    static String decode(String v) {
        try {
            return URLDecoder.decode(v.replace("+", "%2B"), "UTF-8");
        } catch (Exception e) {
            return v;
        }
    }

    static Object route(String path, Map<String, String> q) throws Exception {
        Map<String, Object> post = q.containsKey("postStr") ? AppServer.GSON.fromJson(q.get("postStr"), Map.class) : null;
        if (path.equals("/download/mobile/download_v23.xml")) return offlineList();
        for (Offline o : data.offline) if (path.equals("/download/mobile/map/" + o.file)) return vecMap(o);
        if (path.equals("/geocoder") && post != null) return geocode(num(post.get("lon")), num(post.get("lat")));
        if (path.equals("/search") && "query".equals(q.get("type")) && post != null)
            return "8".equals(String.valueOf(post.get("queryType"))) ? lines(String.valueOf(post.get("keyWord"))) : query(post);
        if (path.equals("/search") && "busline".equals(q.get("type")) && post != null) return line(String.valueOf(post.get("uuid")));
        if (path.equals("/transit") && post != null) return transit(pt(post.get("startposition")), pt(post.get("endposition")));
        if (path.equals("/drive") && post != null) return drive(pt(post.get("orig")), pt(post.get("dest")));
        return null;
    }

    static double num(Object o) {
        return o instanceof Number ? ((Number) o).doubleValue() : Double.parseDouble(String.valueOf(o));
    }

    /** Ground distance in meters (spherical). */
    static double meters(double lon1, double lat1, double lon2, double lat2) {
        double r = Math.PI / 180, a = Math.pow(Math.sin((lat2 - lat1) * r / 2), 2)
                + Math.cos(lat1 * r) * Math.cos(lat2 * r) * Math.pow(Math.sin((lon2 - lon1) * r / 2), 2);
        return 2 * 6371008.8 * Math.asin(Math.sqrt(a));
    }

    /** The compass direction of (lon, lat) as seen from (fromLon, fromLat). */
    static String direction(double fromLon, double fromLat, double lon, double lat) {
        double deg = Math.toDegrees(Math.atan2((lon - fromLon) * Math.cos(Math.toRadians(lat)), lat - fromLat));
        return DIRS[(int) Math.round((deg + 360) % 360 / 45) % 8];
    }

    /** Distance from a point to a road's polyline, on a local flat projection. */
    static double roadDistance(Road road, double lon, double lat) {
        double kx = 111320 * Math.cos(Math.toRadians(lat)), ky = 110540, best = Double.MAX_VALUE;
        for (int i = 0; i + 1 < road.points.length; i++) {
            double ax = (road.points[i][0] - lon) * kx, ay = (road.points[i][1] - lat) * ky;
            double bx = (road.points[i + 1][0] - lon) * kx, by = (road.points[i + 1][1] - lat) * ky;
            double dx = bx - ax, dy = by - ay, len = dx * dx + dy * dy;
            double t = len == 0 ? 0 : Math.max(0, Math.min(1, -(ax * dx + ay * dy) / len));
            best = Math.min(best, Math.hypot(ax + t * dx, ay + t * dy));
        }
        return best;
    }

    static Map<String, Object> geocode(double lon, double lat) {
        // The address is built only from the nearest place and road listed in places.json, however
        // far away they are, where the geocoder draws on its own map data.
        Place poi = null;
        for (Place p : data.places)
            if (poi == null || meters(lon, lat, p.lon, p.lat) < meters(lon, lat, poi.lon, poi.lat)) poi = p;
        Road road = null;
        for (Road r : data.roads) if (road == null || roadDistance(r, lon, lat) < roadDistance(road, lon, lat)) road = r;
        int dist = (int) Math.round(meters(lon, lat, poi.lon, poi.lat));
        String dir = direction(poi.lon, poi.lat, lon, lat);
        Map<String, Object> comp = new LinkedHashMap<>();
        comp.put("poi", poi.name);
        comp.put("poi_distance", dist);
        comp.put("poi_position", dir);
        comp.put("road", road.name);
        comp.put("road_distance", (int) Math.round(roadDistance(road, lon, lat)));
        comp.put("city", data.city);
        comp.put("address", poi.address);
        comp.put("address_distance", dist);
        comp.put("address_position", dir);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("formatted_address", data.city + poi.address + poi.name + dir + dist + "米");
        result.put("addressComponent", comp);
        return Map.of("status", "0", "result", result);
    }

    /** Places inside mapBound whose name or kind holds every word of keyWord. */
    static Map<String, Object> query(Map<String, Object> post) {
        String[] b = String.valueOf(post.get("mapBound")).split(",");
        String[] words = String.valueOf(post.get("keyWord")).trim().split("\\s+");
        List<Map<String, String>> pois = new ArrayList<>();
        for (Place p : data.places) {
            boolean in = b.length < 4 || (p.lon >= Double.parseDouble(b[0]) && p.lat >= Double.parseDouble(b[1])
                    && p.lon <= Double.parseDouble(b[2]) && p.lat <= Double.parseDouble(b[3]));
            for (String w : words) in &= p.name.contains(w) || p.kind.contains(w);
            if (in) pois.add(Map.of("name", p.name, "address", p.address, "lonlat", p.lon + "," + p.lat));
        }
        return Map.of("count", String.valueOf(pois.size()), "resultType", "1", "pois", pois);
    }

    /** "lon,lat" (a trailing "|" allowed) as {lon, lat}. */
    static double[] pt(Object s) {
        String[] v = String.valueOf(s).replace("|", "").split(",");
        return new double[]{Double.parseDouble(v[0]), Double.parseDouble(v[1])};
    }

    static String lonlats(List<Place> ps) {
        StringBuilder b = new StringBuilder();
        for (Place p : ps) b.append(b.length() > 0 ? ";" : "").append(p.lon).append(',').append(p.lat);
        return b.toString();
    }

    static int length(List<Place> ps) {
        double m = 0;
        for (int i = 1; i < ps.size(); i++) m += meters(ps.get(i - 1).lon, ps.get(i - 1).lat, ps.get(i).lon, ps.get(i).lat);
        return (int) Math.round(m);
    }

    /** Bus lines whose name holds the keyword (result type 5, POIs of type 103). */
    static Map<String, Object> lines(String keyword) {
        List<Map<String, String>> found = new ArrayList<>();
        for (Line l : data.lines)
            if (l.name.contains(keyword.trim()))
                found.add(Map.of("poiType", "103", "name", l.name, "uuid", l.uuid, "stationNum", String.valueOf(l.stations.size())));
        return Map.of("count", String.valueOf(found.size()), "resultType", "5", "lineData", found);
    }

    static Map<String, Object> station(Place s) {
        return Map.of("uuid", s.uuid == null ? "" : s.uuid, "name", s.name, "lonlat", s.lon + "," + s.lat);
    }

    /** One line's details, or null when there is no such line. */
    static Map<String, Object> line(String uuid) {
        for (Line l : data.lines) {
            if (!l.uuid.equals(uuid)) continue;
            List<Object> st = new ArrayList<>();
            for (Place s : l.stations) st.add(station(s));
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("linename", l.name);
            m.put("company", l.company);
            m.put("starttime", l.starttime);
            m.put("endtime", l.endtime);
            m.put("stationnum", l.stations.size());
            m.put("length", length(l.stations));
            m.put("linepoint", lonlats(l.stations));
            m.put("station", st);
            return m;
        }
        return null;
    }

    /** The station of a line nearest to a point, as its index, when within 1 km. */
    static int near(Line l, double[] p) {
        int best = -1;
        for (int i = 0; i < l.stations.size(); i++)
            if (meters(p[0], p[1], l.stations.get(i).lon, l.stations.get(i).lat) < 1000 && (best < 0
                    || meters(p[0], p[1], l.stations.get(i).lon, l.stations.get(i).lat) < meters(p[0], p[1], l.stations.get(best).lon, l.stations.get(best).lat)))
                best = i;
        return best;
    }

    /** Plans riding one line from the station nearest the start to the one nearest the end. */
    static Map<String, Object> transit(double[] a, double[] b) {
        // Each plan here is a single ride on one line, between stations within 1 km of the start
        // and end, with no transfers, where the transit service plans changes between lines.
        List<Object> plans = new ArrayList<>();
        boolean anyStart = false, anyEnd = false;
        for (Line l : data.lines) {
            int i = near(l, a), j = near(l, b);
            anyStart |= i >= 0;
            anyEnd |= j >= 0;
            if (i < 0 || j < 0 || i == j) continue;
            List<Place> ride = new ArrayList<>(l.stations.subList(Math.min(i, j), Math.max(i, j) + 1));
            if (i > j) java.util.Collections.reverse(ride);
            int len = length(ride);
            Map<String, Object> segLine = new LinkedHashMap<>();
            segLine.put("uuid", l.uuid);
            segLine.put("lineName", l.name);
            segLine.put("segmentStationCount", ride.size() - 1);
            segLine.put("segmentTime", len / 250);
            segLine.put("segmentDistance", len);
            segLine.put("direction", ride.get(ride.size() - 1).name);
            segLine.put("linePoint", lonlats(ride));
            Map<String, Object> seg = Map.of("segmentType", 2, "stationStart", station(ride.get(0)),
                    "stationEnd", station(ride.get(ride.size() - 1)), "segmentLine", List.of(segLine));
            plans.add(Map.of("lineName", l.name, "length", len, "costTime", len / 250, "stationCount", ride.size() - 1, "segments", List.of(seg)));
        }
        int code = !anyStart ? 1 : !anyEnd ? 2 : plans.isEmpty() ? 3 : 0;
        return Map.of("resultCode", code, "resultType", 0, "hasSubway", false, "results", plans);
    }

    /** A driving route along the road nearest the start: to the road, along it, then to the end (XML). */
    static byte[] drive(double[] a, double[] b) {
        // The driving route here is always the same four points (start, onto the line of the road
        // nearest the start, along it, off to the end), where the driving service plans a route
        // over its road network.
        Road road = null;
        for (Road r : data.roads) if (road == null || roadDistance(r, a[0], a[1]) < roadDistance(road, a[0], a[1])) road = r;
        double ry = road.points[0][1], rx = road.points[0][0];
        boolean eastWest = road.points[0][1] == road.points[road.points.length - 1][1];
        double[][] path = eastWest ? new double[][]{a, {a[0], ry}, {b[0], ry}, b} : new double[][]{a, {rx, a[1]}, {rx, b[1]}, b};
        double m = 0;
        StringBuilder pts = new StringBuilder();
        for (int i = 0; i < path.length; i++) {
            if (i > 0) m += meters(path[i - 1][0], path[i - 1][1], path[i][0], path[i][1]);
            pts.append(path[i][0]).append(',').append(path[i][1]).append(';');
        }
        String[] guides = {"从起点出发", "进入" + road.name, "离开" + road.name, "到达终点"};
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><result><routes count=\"4\">");
        for (int i = 0; i < path.length; i++)
            xml.append("<item id=\"").append(i).append("\"><strguide>").append(guides[i]).append("</strguide><streetName>")
                    .append(i == 1 || i == 2 ? road.name : "").append("</streetName><nextStreetName>").append(i == 0 ? road.name : "")
                    .append("</nextStreetName><turnlatlon>").append(path[i][0]).append(',').append(path[i][1]).append("</turnlatlon></item>");
        xml.append("</routes><distance>").append(m / 1000).append("</distance><duration>").append((int) (m / 10))
                .append("</duration><routelatlon>").append(pts).append("</routelatlon><center>").append((a[0] + b[0]) / 2)
                .append(',').append((a[1] + b[1]) / 2).append("</center></result>");
        return xml.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** The offline city list (offline.xml): provinces, their cities and the URL of each city's vector package. */
    static byte[] offlineList() {
        Map<String, StringBuilder> provinces = new LinkedHashMap<>();
        for (Offline o : data.offline)
            provinces.computeIfAbsent(o.province, k -> new StringBuilder()).append("<city name=\"").append(o.name).append("\" level=\"")
                    .append(o.level).append("\" center=\"").append(o.lon).append(',').append(o.lat).append("\"><url type=\"矢量\" size=\"")
                    .append(o.size).append("\" version=\"").append(o.version).append("\">http://download.fenvalio.com/download/mobile/map/")
                    .append(o.file).append("</url></city>");
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><offlinemap>");
        provinces.forEach((p, cities) -> xml.append("<province name=\"").append(p).append("\">").append(cities).append("</province>"));
        return xml.append("</offlinemap>").toString().getBytes(StandardCharsets.UTF_8);
    }

    /** A vector map package: the 96-byte TDTVMap header (flag, file version, map version, GB2312 city name, centre,
     *  bounds as little-endian floats), then the city's data up to its listed size. */
    static byte[] vecMap(Offline o) throws Exception {
        ByteBuffer b = ByteBuffer.allocate(o.size).order(ByteOrder.LITTLE_ENDIAN);
        b.put("TDTVMap".getBytes(StandardCharsets.US_ASCII)).position(8).put("2.3".getBytes(StandardCharsets.US_ASCII)).position(24)
                .put(o.version.getBytes(StandardCharsets.US_ASCII)).position(40).put(o.name.getBytes("GB2312")).position(72);
        b.putFloat(o.lon).putFloat(o.lat).putFloat(o.lon - 0.5f).putFloat(o.lat - 0.5f).putFloat(o.lon + 0.5f).putFloat(o.lat + 0.5f);
        // Past the header the package holds filler bytes computed from the position and the city
        // name, where the download server sends the city's real map data.
        for (int i = 96; i < o.size; i++) b.put(i, (byte) (i * 31 + o.name.hashCode()));
        return b.array();
    }
}
