/*
 * Robolectric tests that drive the map SDK through a real activity and check its results. Before
 * each test, setUp starts MapApi, puts a fresh MapView in a new activity, lets the main looper lay
 * it out, then centres it on GUOMAO at zoom 14; every test works on these two shared fields.
 * Asynchronous searches report through callbacks that write into one-element arrays or lists, and
 * the test waits on them with Wait.until. The helpers tap, frame, answer and ok feed the map
 * touches, GL frames and fixed socket replies. Tests that need a failing network call MapApi.stop
 * or bind their own server with answer.
 */
package com.fenvalio;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import cn.cqpaxc.Wait;
import com.fenvalio.android.maps.*;
import com.fenvalio.android.maps.overlay.*;
import com.fenvalio.android.maps.overlayutil.*;
import com.fenvalio.android.maps.renderoption.DrawableOption;
import com.fenvalio.android.maps.renderoption.FontOption;
import com.fenvalio.android.maps.renderoption.PlaneOption;
import com.fenvalio.android.Overlay.TextManager;
import com.fenvalio.android.core.BaseProtocol;
import com.fenvalio.android.core.LoadServicesURL;
import com.fenvalio.android.core.TileView;
import com.fenvalio.engine.PoiSearch.SearchParam;
import com.fenvalio.engine.PoiSearch.SearchRequest;
import com.fenvalio.maps.Utils.NetworkUtil;
import com.fenvalio.maps.GeoPointEx;
import com.fenvalio.maps.Map.Controller;
import com.fenvalio.maps.Utils.UtilsURLToFile;
import com.fenvalio.maps.offline.AllCitys.MapItem;
import com.fenvalio.maps.offline.Downloading.MapDownloadItem;
import com.fenvalio.maps.offline.OfflineMapMan;
import com.sun.net.httpserver.HttpServer;
import com.fenvalio.maps.Utils.UtilsFolder;

import org.junit.Before;
import org.junit.Test;
import org.apache.http.util.ByteArrayBuffer;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

import server.MapApi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MapSdkTest {
    /**
     * Coordinates are integer microdegrees, as the E6 getters show: 39909000 is 39.909° north and
     * 116459000 is 116.459° east.
     */
    static final GeoPoint GUOMAO = new GeoPoint(39909000, 116459000);
    Activity activity;
    MapView map;

    @Before
    public void setUp() throws Exception {
        // Runs before the activity and map are built, so services the map reaches for while
        // starting up can already answer.
        MapApi.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        map = new MapView(activity, (AttributeSet) null);
        activity.setContentView(map);
        // Running the queued main-looper work lays the view out, which gives the map a nonzero
        // width before its centre and zoom are set.
        shadowOf(Looper.getMainLooper()).idle();
        map.getController().setCenter(GUOMAO);
        map.getController().setZoom(14);
    }

    @Test
    public void showsMapAndRestoresState() {
        assertTrue(map.getWidth() > 0);
        assertEquals(14, map.getZoomLevel());
        // The tolerance of 5 microdegrees allows for rounding when the centre is converted to and
        // from the map's own coordinates.
        assertEquals(GUOMAO.getLatitudeE6(), map.getMapCenter().getLatitudeE6(), 5);
        Bundle state = new Bundle();
        map.onSaveInstanceState(state);
        // Moves the map away from the saved state so that the restore below must really change
        // zoom and centre back.
        map.getController().setZoom(3);
        map.getController().setCenter(new GeoPoint(30000000, 100000000));
        map.onRestoreInstanceState(state);
        assertEquals(14, map.getZoomLevel());
        assertEquals(GUOMAO.getLongitudeE6(), map.getMapCenter().getLongitudeE6(), 5);
        // zoomIn reports success and steps the level up by one, from the restored 14 to 15.
        assertTrue(map.getController().zoomIn());
        assertEquals(15, map.getZoomLevel());
    }

    @Test
    public void overlaysTakeTapsAndGoAway() {
        // One-element arrays let the lambda and the anonymous overlay write results, because
        // captured locals must be effectively final.
        GeoPoint[] tapped = new GeoPoint[1];
        MarkerOverlay[] clicked = new MarkerOverlay[1];
        MarkerOverlay marker = new MarkerOverlay();
        marker.setPosition(GUOMAO);
        ShapeDrawable icon = new ShapeDrawable();
        // An empty ShapeDrawable has no intrinsic size, so the icon is given 30 by 30 pixels to
        // draw with.
        icon.setIntrinsicWidth(30);
        icon.setIntrinsicHeight(30);
        marker.setIcon(icon);
        marker.setClickListener(m -> { clicked[0] = m; return true; });
        Overlay own = new Overlay() {
            @Override
            public boolean onTap(GeoPoint p, MapView mapView) {
                tapped[0] = p;
                return true;
            }
        };
        PolylineOverlay line = new PolylineOverlay();
        line.setPoints(new ArrayList<>(Arrays.asList(GUOMAO, new GeoPoint(39910000, 116460000))));
        PolygonOverlay polygon = new PolygonOverlay();
        polygon.setOption(new PlaneOption());
        // Overlays are indexed in the order they are added, so the marker, added fourth, is
        // expected at index 3.
        map.addOverlay(own);
        map.addOverlay(line);
        map.addOverlay(polygon);
        map.addOverlay(marker);
        assertEquals(3, map.getOverlayIndex(marker));
        // Projects GUOMAO to screen pixels so the tap lands exactly on the marker's position.
        Point at = map.getProjection().toPixels(GUOMAO, null);
        tap(map.getChildAt(0), at.x, at.y);
        // One tap reaches both the marker's click listener and the custom overlay's onTap, even
        // though both handlers return true.
        assertSame(marker, clicked[0]);
        // The point handed to onTap comes back from a pixel, so up to 20 microdegrees of rounding
        // is allowed.
        assertEquals(GUOMAO.getLatitudeE6(), tapped[0].getLatitudeE6(), 20);
        assertEquals(GUOMAO.getLongitudeE6(), tapped[0].getLongitudeE6(), 20);
        map.removeOverlay(marker);
        assertEquals(-1, map.getOverlayIndex(marker));
        // After removeOverlay has taken out one overlay, removeAllOverlay must clear the remaining
        // three.
        map.removeAllOverlay();
        assertTrue(map.getOverlays().isEmpty());
    }

    /**
     * Sends one tap to a view: a down and an up at the same point, 50 ms apart, then advances the
     * main looper by one second so any delayed tap handling runs before the caller checks results.
     */
    static void tap(View v, int x, int y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void myLocationGetsTheFix() {
        // Without this permission enableMyLocation would not be expected to return true.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MyLocationOverlay me = new MyLocationOverlay(activity, map);
        map.addOverlay(me);
        assertTrue(me.enableMyLocation());
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9087);
        fix.setLongitude(116.3975);
        fix.setAccuracy(8);
        fix.setTime(System.currentTimeMillis());
        // The shadow LocationManager delivers the location to registered listeners; the idle below
        // runs whatever they post to the main looper.
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        // 39.9087° and 116.3975° become 39908700 and 116397500 microdegrees, and the accuracy of 8
        // metres is passed through unchanged.
        assertEquals(new GeoPoint(39908700, 116397500), me.getMyLocation());
        assertEquals(8f, me.getAccuracy(), 0);
    }

    @Test
    public void geocodesAPoint() throws Exception {
        TGeoAddress[] got = new TGeoAddress[1];
        // The code starts at 1, not 0, so the later check for 0 proves that the callback ran and
        // set it.
        int[] code = {1};
        new TGeoDecode((a, c) -> { got[0] = a; code[0] = c; }).search(new GeoPoint(39909200, 116459500));
        assertTrue(Wait.until(() -> got[0] != null));
        assertEquals(0, code[0]);
        assertEquals("国贸大厦", got[0].getPoiName());
        assertEquals("长安街", got[0].getRoadName());
        assertEquals("北京市", got[0].getCity());
        assertTrue(got[0].getPoiDistance() < 60);
        // With the map service stopped, the second reverse geocode still calls back, with an
        // address that is not null and code -1.
        MapApi.stop();
        got[0] = null;
        new TGeoDecode((a, c) -> { got[0] = a; code[0] = c; }).search(GUOMAO);
        assertTrue(Wait.until(() -> got[0] != null));
        assertEquals(-1, code[0]);
    }

    @Test
    public void findsPlacesInView() {
        ArrayList<ArrayList<PoiInfo>> got = new ArrayList<>();
        int[] type = {0};
        // An empty first argument and a keyword start a search around the map's current view; the
        // callback stores each result list and its type.
        new PoiSearch(activity, (r, prov, kw, t) -> { got.add(r); type[0] = t; }, map).search("", "写字楼");
        assertTrue(Wait.until(() -> !got.isEmpty()));
        assertEquals(TErrorCode.POISEARCH_POI, type[0]);
        ArrayList<String> names = new ArrayList<>();
        for (PoiInfo p : got.get(0)) names.add(p.mStrName);
        // Order matters: the names must come back in exactly this sequence.
        assertEquals(Arrays.asList("国贸大厦", "银泰中心"), names);
    }

    @Test
    public void findsBusLinesByNameAndId() {
        ArrayList<ArrayList<TBusLineInfo>> got = new ArrayList<>();
        TBusLineSearch search = new TBusLineSearch((r, e) -> got.add(r), map);
        // A search by line name yields the line id "101", and the search by that numeric id then
        // gives the full line with its stations.
        search.search("1路");
        assertTrue(Wait.until(() -> got.size() == 1));
        assertEquals("101", got.get(0).get(0).getId());
        search.search(101);
        assertTrue(Wait.until(() -> got.size() == 2));
        TBusLineInfo line = got.get(1).get(0);
        assertEquals("1路", line.getName());
        assertEquals("国贸", line.getStations().get(3).getName());
        // The fourth station must sit at exactly the GUOMAO longitude, with no tolerance.
        assertEquals(GUOMAO.getLongitudeE6(), line.getStations().get(3).getPoint().getLongitudeE6());
        BusLineOverlay overlay = new BusLineOverlay(activity);
        overlay.setData(line);
        map.addOverlay(overlay);
        // The overlay holds one item per station of the line, four here, and is the only overlay
        // on the map, so its index is 0.
        assertEquals(4, overlay.size());
        assertEquals(0, map.getOverlayIndex(overlay));
    }

    @Test
    public void plansTransitAndDrivingRoutes() throws Exception {
        SearchParam p = new SearchParam();
        p.mStartPosition = new GeoPoint(39908000, 116375000);
        p.mEndPosition = GUOMAO;
        // searchRequest runs synchronously and returns the transit reply text, which toObject
        // parses.
        TTransitResult transit = TTransitResult.toObject(new SearchRequest().searchRequest(p, SearchRequest.REQUEST_BUS_ROUTE));
        TTransitSegmentInfo seg = transit.getTransitLines().get(0).getSegmentInfo().get(0);
        assertEquals("西单", seg.getStart().getName());
        assertEquals("国贸", seg.getEnd().getName());
        TransitRouteOverlay transitOverlay = new TransitRouteOverlay(activity, null);
        transitOverlay.setData(transit);
        map.addOverlay(transitOverlay);
        int[] error = {0};
        // A start at 31.0° N, 121.0° E finds no start for the bus route; error starts at 0 so the
        // wait ends only once the callback has set a code.
        new TBusRoute((r, e) -> error[0] = e).search(new GeoPoint(31000000, 121000000), GUOMAO, 1);
        assertTrue(Wait.until(() -> error[0] != 0));
        assertEquals(TErrorCode.BUS_RESULT_NOTFIND_START, error[0]);

        NetworkUtil.HttpConfig c = new NetworkUtil.HttpConfig();
        c.isFullUrl = true;
        // With isFullUrl set, strUrl is used as a complete URL: the driving service base plus a
        // query with origin and destination as longitude,latitude pairs and an empty tk.
        c.strUrl = LoadServicesURL.getDrivingService() + "postStr={\"orig\":\"116.375,39.908\",\"dest\":\"116.459,39.909\"}&type=search&tk=";
        StringBuffer xml = new StringBuffer();
        // The first StringBuffer receives the response body; the other two are not read here.
        assertTrue(NetworkUtil.SendToServer_Get(c, xml, new StringBuffer(), new StringBuffer()));
        TDrivingRouteResult drive = TDrivingRouteResult.toObject(xml.toString());
        assertEquals(4, drive.getSegmentCount());
        assertEquals("长安街", drive.getStreetName(1));
        // The route length must be within 200 of 7400.
        assertEquals(7400, drive.getLength(), 200);
        TdrivingRouteOverlay driveOverlay = new TdrivingRouteOverlay(activity, null);
        driveOverlay.setData(drive);
        map.addOverlay(driveOverlay);
        // The transit overlay was added first, so the driving overlay lands at index 1.
        assertEquals(1, map.getOverlayIndex(driveOverlay));
    }

    @Test
    public void setsMapTypeAndLayers() {
        map.setMapType(MapView.TMapType.MAP_TYPE_IMG);
        assertTrue(map.isSatellite());
        // The chosen map type is persisted in the "layer" preferences under "maptype", here as 1
        // for the image type.
        assertEquals(1, activity.getSharedPreferences("layer", 0).getInt("maptype", 0));
        TMapLayerManager layers = new TMapLayerManager(map);
        assertEquals(MapView.TMapType.MAP_TYPE_VEC, layers.getMapType("矢量"));
        assertEquals("影像", layers.getMapName(1));
        // Showing only the one named layer drops the others from getLayersShow.
        layers.setLayersShow(new String[]{"地名"});
        assertFalse(Arrays.asList(layers.getLayersShow()).contains("道路"));
        map.setPlaceName(false);
        assertFalse(map.isPlaceNameShow());
        // After turning place names off, the stored "selectedlayers" value is the string "null".
        assertEquals("null", activity.getSharedPreferences("layer", 0).getString("selectedlayers", ""));
    }

    @Test
    public void downloadsOfflineMapWithPauseAndResume() throws Exception {
        ArrayList<TOfflineMapManager.MapAdminSet> sets = new ArrayList<>();
        ArrayList<Integer> percents = new ArrayList<>(), over = new ArrayList<>();
        TOfflineMapManager man = new TOfflineMapManager(activity, (list, code) -> sets.addAll(list));
        // The list arrives asynchronously through the constructor's callback, which appends every
        // set it is given.
        man.getMapList();
        assertTrue(Wait.until(() -> !sets.isEmpty()));
        // The first map of the first city of the first set is the one this test downloads, resumes
        // and deletes.
        TOfflineMapInfo listed = sets.get(0).getCitys().get(0).getMaps().get(0);
        assertEquals("北京", listed.getCity());
        man.setOnDownLoadListener(new TOfflineMapManager.OnDownLoadResult() {
            public void onDownLoadStart(String c, int t, int e) { }
            public void onDownLoadStop(String c, int t, int e) { }
            public void onDownLoadData(String c, int t, int percent) { percents.add(percent); }
            public void onDownLoadOver(String c, int t, int e) { over.add(e); }
            public void onDownLoadDelete(String c, int t, int e) { }
        });
        // Type 2 is passed to every call here, so all of them address the same map of this city.
        assertTrue(man.startDownload("北京", 2));
        assertTrue(Wait.until(() -> !percents.isEmpty()));
        man.pauseDownload("北京", 2);
        // After the pause the partial size must be strictly between 0 and the full size, and at
        // least one progress report above 0 must have arrived.
        int part = man.getPausedMaps().get(0).getDownloadedSize();
        assertTrue(part > 0 && part < listed.getSize() && percents.get(0) > 0);
        // A second start on the paused map resumes it, and the only completion it reports carries
        // code 0.
        assertTrue(man.startDownload("北京", 2));
        assertTrue(Wait.until(() -> !over.isEmpty()));
        assertEquals(Arrays.asList(0), over);
        File file = new File(man.getMapPath(), "beijing_vec.data");
        // The finished file must match the listed size byte for byte, so the resume neither lost
        // nor repeated data.
        assertEquals(listed.getSize(), file.length());
        // scan finds exactly one local map, whose version matches the one listed.
        assertEquals(1, man.scan());
        assertEquals(listed.getVersion(), man.searchLocalMaps("北京").get(0).getVersion());
        man.deleteMap("北京", 2);
        assertFalse(file.exists());
        assertTrue(man.searchLocalMaps().isEmpty());
        // With the map server gone the size lookup fails, and the start says so.
        MapApi.stop();
        assertFalse(man.startDownload("北京", 2));
    }

    @Test
    public void requestsKeepTheirKeywordUrlAndHeaders() {
        ArrayList<ArrayList<PoiInfo>> got = new ArrayList<>();
        int[] type = {0};
        new PoiSearch(activity, (r, prov, kw, t) -> { got.add(r); type[0] = t; }, map).search("国贸&银泰", "写字楼");
        assertTrue(Wait.until(() -> !got.isEmpty()));
        assertEquals(TErrorCode.POISEARCH_POI, type[0]);
        assertTrue(got.get(0).isEmpty());

        NetworkUtil.HttpConfig c = new NetworkUtil.HttpConfig();
        c.strIp = "download.fenvalio.com";
        c.iPort = 80;
        c.strUrl = "/download/mobile/download_v23.xml";
        StringBuffer whole = new StringBuffer(), rest = new StringBuffer(), posted = new StringBuffer();
        assertTrue(NetworkUtil.SendToServer_Get(c, whole, new StringBuffer(), new StringBuffer()));
        c.header.put("Range", "bytes=10-");
        assertTrue(NetworkUtil.SendToServer_Get(c, rest, new StringBuffer(), new StringBuffer()));
        assertEquals(whole.substring(10), rest.toString());
        NetworkUtil.HttpConfig post = new NetworkUtil.HttpConfig();
        post.isFullUrl = true;
        post.strUrl = "http://download.fenvalio.com/download/mobile/download_v23.xml";
        assertTrue(NetworkUtil.SendToServer_Post(post, "", posted, new StringBuffer(), new StringBuffer()));
        assertEquals(whole.toString(), posted.toString());
    }

    @Test
    public void helpersGiveExactAnswers() throws Exception {
        assertEquals("0°42′0.0″", GeoPointEx.toSexagesimalString(0.7));
        int[] runs = {0};
        Controller controller = new Controller();
        controller.animateTo(new PointF(116.459f, 39.909f), null, () -> runs[0]++);
        controller.animateCallBack(2);
        controller.animateCallBack(2);
        assertEquals(1, runs[0]);
        PoiInfo poi = new PoiInfo();
        poi.mStrName = "国贸大厦";
        poi.mPoint = GUOMAO;
        PoisOverlay pois = new PoisOverlay(new ShapeDrawable());
        pois.setData(new ArrayList<>(Arrays.asList(poi)));
        pois.populate();
        assertEquals(GUOMAO, pois.getCenter());
        File old = File.createTempFile("services", ".json");
        old.setLastModified(System.currentTimeMillis() - 48 * 3600 * 1000L);
        assertTrue(UtilsURLToFile.isNeedsUpdateFile(old.getPath(), 2));
        old.setLastModified(System.currentTimeMillis() - 3600 * 1000L);
        assertFalse(UtilsURLToFile.isNeedsUpdateFile(old.getPath(), 2));
    }

    @Test
    public void offlineDownloadsLoadBigRecordsResumeWholeFilesAndReportFailures() throws Exception {
        String path = activity.getFilesDir() + "/offline/";
        new File(path).mkdirs();
        OfflineMapMan man = new OfflineMapMan();
        man.setMapPath(path);
        man.setDinfPath(path);
        // The record gives the total size as 3,000,000,000 and the progress as 2,500,000,000, both
        // above the int maximum of 2,147,483,647, so both must be read as long values to
        // round-trip.
        try (FileWriter w = new FileWriter(path + "china_vec.dinf")) {
            w.write("TIANDITU_MAPDOWNLOAD_INFO\ntotalsize=3000000000\nprogress=2500000000\ntype=矢量\n"
                    + "url=http://download.fenvalio.com/download/mobile/map/china_vec.data\ncityname=全国\ndataversion=20150101\n");
        }
        assertEquals(1, man.searchDownLoadingList());
        assertEquals(3000000000L, man.searchDownLoadingList("全国", 2).mFileSize);

        // A server that ignores Range answers the resumed download with the whole file.
        byte[] body = new byte[50000];
        // Each byte is (i * 31) cut to 8 bits, so content depends on position and a misplaced or
        // repeated chunk breaks the comparison below.
        for (int i = 0; i < body.length; i++) body[i] = (byte) (i * 31);
        // Port 0 lets the system pick a free port, which is read back when building the item URL.
        HttpServer plain = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        plain.createContext("/", ex -> { ex.sendResponseHeaders(200, body.length); ex.getResponseBody().write(body); ex.close(); });
        plain.start();
        // A 20000-byte partial file makes the next download a resume, while this server always
        // sends status 200 and all 50000 bytes.
        try (FileOutputStream part = new FileOutputStream(path + "tianjin_vec.tmp")) {
            part.write(body, 0, 20000);
        }
        MapItem item = new MapItem();
        item.mMapType = 2;
        item.mFileSize = body.length;
        item.mMapVersion = "20150101";
        item.mMapUrl = "http://127.0.0.1:" + plain.getAddress().getPort() + "/tianjin_vec.data";
        ArrayList<Integer> over = new ArrayList<>();
        man.setDownLoadListener(new OfflineMapMan.OfflineDownLoadListener() {
            public void onDownLoadStart(String c, int t, int e) { }
            public void onDownLoadStop(String c, int t, int e) { }
            public void onDownLoadData(String c, int t, int percent) { }
            public void onDownLoadOver(String c, int t, int e) { over.add(e); }
            public void onDownLoadDelete(String c, int t, int e) { }
        });
        assertTrue(man.updateMap("天津", item));
        assertTrue(Wait.until(() -> !over.isEmpty()));
        plain.stop(0);
        assertEquals(Arrays.asList(0), over);
        // The finished file must equal the body exactly, not the 20000 old bytes followed by the
        // whole 50000.
        assertArrayEquals(body, Files.readAllBytes(new File(path + "tianjin_vec.data").toPath()));

        // With the server gone the size lookup fails: the download does not start and stays paused.
        item.mMapUrl = item.mMapUrl.replace("tianjin", "chongqing");
        // The renamed URL still points at the stopped server, so downLoadMap returns false and the
        // map is listed with STATUS_PAUSE.
        assertFalse(man.downLoadMap("重庆", item));
        assertEquals(MapDownloadItem.DownLoadStatus.STATUS_PAUSE, man.searchDownLoadingList("重庆", 2).getStatus());
    }

    /** Draws one frame of the map, as its GL thread does. */
    static void frame(MapView map) {
        // A dynamic proxy implements GL11 with a handler that does nothing, which lets onDrawMap
        // run its drawing code with no GL context.
        GL11 gl = (GL11) Proxy.newProxyInstance(GL11.class.getClassLoader(), new Class<?>[]{GL11.class}, (p, m, a) -> null);
        ((TileView) map.getChildAt(0)).onDrawMap(gl);
    }

    /** An icon that counts how often it is rasterised (once for each texture made of it). */
    static class CountingIcon extends ShapeDrawable {
        /**
         * Counts draw calls; tests read it after frames to tell how many textures were built from
         * this icon.
         */
        int drawn;

        CountingIcon() {
            // 20 by 20 pixels gives the shape a size to rasterise, since an empty ShapeDrawable
            // has none.
            setIntrinsicWidth(20);
            setIntrinsicHeight(20);
        }

        @Override
        public void draw(Canvas canvas) {
            drawn++;
            super.draw(canvas);
        }
    }

    /** A server or proxy on the map services' port that answers every request with one fixed reply, until closed. */
    static ServerSocket answer(String reply) throws Exception {
        // Stops MapApi first so its port becomes free for this socket.
        MapApi.stop();
        ServerSocket s = new ServerSocket();
        // Reuse-address lets the bind succeed while the old socket on the port is still closing.
        s.setReuseAddress(true);
        // A server just closed may hold the port a moment longer.
        for (long end = System.currentTimeMillis() + 5000; !s.isBound(); Thread.sleep(20)) try {
            // Retries every 20 ms; once the 5-second deadline has passed, the next BindException
            // is rethrown to the test.
            s.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), MapApi.PORT));
        } catch (java.net.BindException e) {
            if (System.currentTimeMillis() > end) throw e;
        }
        Thread t = new Thread(() -> {
            // Each connection is handled in turn: header lines are read up to the blank line, the
            // fixed reply is written, and try-with-resources closes the client socket. When the
            // caller closes the server socket, accept throws, the exception is swallowed and the
            // loop ends.
            while (!s.isClosed()) try (Socket c = s.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8));
                for (String l = in.readLine(); l != null && !l.isEmpty(); l = in.readLine()) { }
                c.getOutputStream().write(reply.getBytes(StandardCharsets.UTF_8));
            } catch (Exception ignored) {
            }
        });
        // A daemon thread does not keep the JVM alive if a test never closes the socket.
        t.setDaemon(true);
        t.start();
        return s;
    }

    static String ok(String body) {
        // Content-Length counts UTF-8 bytes, not chars, so a body with Chinese text is not cut
        // short; Connection: close marks the reply as ending with the socket.
        return "HTTP/1.1 200 OK\r\nContent-Length: " + body.getBytes(StandardCharsets.UTF_8).length + "\r\nConnection: close\r\n\r\n" + body;
    }

    @Test
    public void boundsAndZoomControlsLandOnScreenTheRightWayUp() throws Exception {
        GeoPoint ne = new GeoPoint(39920000, 116470000);
        // The bound spans GUOMAO and a point 0.011° further north and east; its pixel rectangle
        // must have positive width and height.
        Rect r = map.getProjection().toPixels(new GeoBound(new ArrayList<>(Arrays.asList(GUOMAO, ne))), null);
        assertTrue(r.left < r.right && r.top < r.bottom);
        // North is up, so the rectangle's top is the y of the north-east corner, within one pixel.
        assertEquals(map.getProjection().toPixels(ne, null).y, r.top, 1);

        FrameLayout parent = new FrameLayout(activity);
        // Padding on the parent shifts the inner map but must not shift the zoom control within
        // it.
        parent.setPadding(40, 60, 0, 0);
        MapView inner = new MapView(activity, (AttributeSet) null);
        parent.addView(inner);
        activity.setContentView(parent);
        shadowOf(Looper.getMainLooper()).idle();
        // Child 2 of the map is the zoom control; its right and bottom edges must equal the map's
        // width and height.
        View zoom = inner.getChildAt(2);
        assertEquals(inner.getWidth(), zoom.getRight());
        assertEquals(inner.getHeight(), zoom.getBottom());

        Field urls = LoadServicesURL.class.getDeclaredField("mURLs");
        urls.setAccessible(true);
        // Clearing the static URL table through reflection forces initLoadServices to load it
        // again, and that reload must succeed.
        urls.set(null, null);
        assertTrue(LoadServicesURL.initLoadServices(activity, UtilsFolder.getCachePath(activity), LoadServicesURL.getKey()));
    }

    @Test
    public void busLineSearchGivesOnlyTheLatestSearch() throws Exception {
        ArrayList<ArrayList<TBusLineInfo>> got = new ArrayList<>();
        TBusLineSearch search = new TBusLineSearch((r, e) -> got.add(r), map);
        search.search("1路");
        // The id search is sent before the name search has called back.
        search.search(101);
        assertTrue(Wait.until(() -> got.size() == 1));
        // Waiting 500 ms and running the main looper gives any late callback time to arrive; there
        // must still be only one.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, got.size());
        // The one result delivered has four stations.
        assertEquals(4, got.get(0).get(0).getStations().size());
    }

    @Test
    public void badRepliesOfTheWebServicesAreReportedAsErrors() throws Exception {
        ArrayList<ArrayList<TBusLineInfo>> got = new ArrayList<>();
        ArrayList<Integer> errors = new ArrayList<>();
        TBusLineSearch search = new TBusLineSearch((r, e) -> { got.add(r); errors.add(e); }, map);
        TGeoAddress[] address = new TGeoAddress[1];
        int[] code = {0};
        // A 200 reply with an HTML body is not valid service data, so each bus-line search, by
        // name and by id, reports -11.
        try (ServerSocket s = answer(ok("<html><body>502 Bad Gateway</body></html>"))) {
            search.search("1路");
            assertTrue(Wait.until(() -> got.size() == 1));
            search.search(101);
            assertTrue(Wait.until(() -> got.size() == 2));
            assertEquals(Arrays.asList(-11, -11), errors);
        }
        // JSON with a line name and a single point parses with error 0 into a line named "1路"
        // whose station list is empty.
        try (ServerSocket s = answer(ok("{\"linename\":\"1路\",\"linepoint\":\"116.459,39.909\"}"))) {
            search.search(101);
            assertTrue(Wait.until(() -> got.size() == 3));
            assertEquals(0, (int) errors.get(2));
            assertEquals("1路", got.get(2).get(0).getName());
            assertTrue(got.get(2).get(0).getStations().isEmpty());
        }
        // A status of "1" makes the reverse geocode call back with code -1.
        try (ServerSocket s = answer(ok("{\"status\":\"1\",\"msg\":\"no data\"}"))) {
            new TGeoDecode((a, c) -> { address[0] = a; code[0] = c; }).search(GUOMAO);
            assertTrue(Wait.until(() -> address[0] != null));
            assertEquals(-1, code[0]);
        }
        // The header promises 1000 bytes, but the socket closes after only a few, so reading the
        // body fails.
        try (ServerSocket s = answer("HTTP/1.1 200 OK\r\nContent-Length: 1000\r\n\r\n{\"status\":")) {
            // An anonymous subclass reaches the protected getRequest, getByteArrayBuffer and
            // mError of BaseProtocol.
            var protocol = new BaseProtocol() {
                ByteArrayBuffer read(String url) {
                    return getByteArrayBuffer(getRequest(url));
                }

                int error() {
                    return mError;
                }
            };
            assertNull(protocol.read("http://127.0.0.1/geocoder"));
            // The truncated body makes the read return null and leaves error code -4.
            assertEquals(-4, protocol.error());
        }
    }

    @Test
    public void routeOverlaysDrawTheirLinesAndMarkers() throws Exception {
        SearchParam p = new SearchParam();
        p.mStartPosition = new GeoPoint(39908000, 116375000);
        p.mEndPosition = GUOMAO;
        String json = new SearchRequest().searchRequest(p, SearchRequest.REQUEST_BUS_ROUTE);
        TransitRouteOverlay transitOverlay = new TransitRouteOverlay(activity, null);
        CountingIcon start = new CountingIcon();
        // Passes the counting icon to the overlay under the method's own name, so the test can see
        // whether the overlay draws it.
        transitOverlay.getStartMarker(start);
        // The reply is altered so that resultType is 1 instead of 0 before parsing.
        transitOverlay.setData(TTransitResult.toObject(json.replace("\"resultType\":0", "\"resultType\":1")));
        map.addOverlay(transitOverlay);
        frame(map);
        // One frame rasterises the start marker exactly once.
        assertEquals(1, start.drawn);

        NetworkUtil.HttpConfig c = new NetworkUtil.HttpConfig();
        c.isFullUrl = true;
        c.strUrl = LoadServicesURL.getDrivingService() + "postStr={\"orig\":\"116.375,39.908\",\"dest\":\"116.459,39.909\"}&type=search&tk=";
        StringBuffer xml = new StringBuffer();
        assertTrue(NetworkUtil.SendToServer_Get(c, xml, new StringBuffer(), new StringBuffer()));
        TdrivingRouteOverlay driveOverlay = new TdrivingRouteOverlay(activity, null);
        driveOverlay.setData(TDrivingRouteResult.toObject(xml.toString()));
        // Item 1 takes its title from the street name of segment 1, the same "长安街" that
        // getStreetName(1) gives.
        assertEquals("长安街", driveOverlay.getItem(1).getTitle());
        TdrivingRouteOverlay noShape = new TdrivingRouteOverlay(activity, null);
        // Removing every routelatlon element leaves a route without shape points; the frame below
        // must still draw both overlays without throwing.
        noShape.setData(TDrivingRouteResult.toObject(xml.toString().replaceAll("<routelatlon>[^<]*</routelatlon>", "")));
        map.addOverlay(driveOverlay);
        map.addOverlay(noShape);
        frame(map);
    }

    @Test
    public void texturesAreMadeOnceAndAgainAfterAPause() {
        CountingIcon icon = new CountingIcon();
        HashSet<TextManager.TextTexture> texts = new HashSet<>();
        FontOption font = new FontOption() {
            @Override
            public Point getTopLeft(TextManager.TextTexture texture, int x, int y) {
                texts.add(texture);
                return super.getTopLeft(texture, x, y);
            }
        };
        Overlay own = new Overlay() {
            @Override
            public void draw(GL10 gl, MapView mapView, boolean shadow) {
                // Each frame draws one icon and two texts, one of them a single space, all at
                // GUOMAO.
                mapView.getMapViewRender().drawDrawable(gl, new DrawableOption(), icon, GUOMAO);
                mapView.getMapViewRender().drawText(gl, font, "国贸", GUOMAO);
                mapView.getMapViewRender().drawText(gl, font, " ", GUOMAO);
            }
        };
        map.addOverlay(own);
        frame(map);
        frame(map);
        // Two frames rasterise the icon only once, so the second frame reuses the texture made in
        // the first.
        assertEquals(1, icon.drawn);
        // The two strings give two distinct textures in the set after both frames.
        assertEquals(2, texts.size());
        // Hiding and then showing the overlay makes the next frame rasterise the icon again, so
        // drawn becomes 2.
        own.setVisible(false);
        frame(map);
        own.setVisible(true);
        frame(map);
        assertEquals(2, icon.drawn);
    }

    @Test
    public void myLocationLetsGoOfRemovedOverlaysAndHearsGpsTurnedOn() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowLocationManager locations = shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE));
        ShadowSensorManager sensors = shadowOf((SensorManager) activity.getSystemService(Context.SENSOR_SERVICE));
        // Registering an orientation sensor with the shadow SensorManager lets enableCompass find
        // a sensor to listen to.
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
        MyLocationOverlay me = new MyLocationOverlay(activity, map);
        map.addOverlay(me);
        boolean[] ran = {false};
        // With no location known yet, runOnFirstFix returns false and keeps the runnable for
        // later.
        assertFalse(me.runOnFirstFix(() -> ran[0] = true));
        map.removeOverlay(me);
        // GPS is off when location is enabled; turning it on later with a last known location must
        // still reach the overlay.
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        assertTrue(me.enableMyLocation());
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9087);
        fix.setLongitude(116.3975);
        fix.setTime(System.currentTimeMillis());
        locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(Looper.getMainLooper()).idle();
        // The overlay takes the location even while it is off the map, but does not run the stored
        // runnable then.
        assertEquals(new GeoPoint(39908700, 116397500), me.getMyLocation());
        assertFalse(ran[0]);
        map.addOverlay(me);
        // Once the overlay is back on the map, a new location runs the runnable.
        locations.simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ran[0]);
        me.disableMyLocation();
        // Disabling location clears the stored position to null.
        assertNull(me.getMyLocation());

        assertTrue(me.enableCompass());
        // Enabling the compass registers exactly one sensor listener, and disabling it removes
        // that listener.
        assertEquals(1, sensors.getListeners().size());
        me.disableCompass();
        assertTrue(sensors.getListeners().isEmpty());
        assertTrue(me.enableCompass());
        // Destroying the map must also unregister a compass that is still enabled.
        map.onDestroy();
        assertTrue(sensors.getListeners().isEmpty());
    }

    @Test
    public void itemsWithoutAMarkerShowAndTakeTapsWithTheDefaultOne() {
        CountingIcon pin = new CountingIcon();
        ItemizedOverlay<OverlayItem> points = new ItemizedOverlay<OverlayItem>(pin) {
            {
                // The instance initializer runs after the ItemizedOverlay constructor, so populate
                // reads the overridden size and createItem.
                populate();
            }

            @Override
            protected OverlayItem createItem(int i) {
                // The item is built without a marker of its own, so the overlay must draw and
                // hit-test it with the default pin.
                return new OverlayItem(GUOMAO, "国贸", "");
            }

            @Override
            public int size() {
                return 1;
            }
        };
        map.addOverlay(points);
        frame(map);
        // One frame draws the default pin once for the single item.
        assertEquals(1, pin.drawn);
        Point at = map.getProjection().toPixels(GUOMAO, null);
        tap(map.getChildAt(0), at.x, at.y);
        // A tap on the item's position gives focus to item 0.
        assertEquals(0, points.getFocusID());
    }
}
