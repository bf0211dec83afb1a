/*
 * Robolectric tests for the map-world chooser, track recorder and track viewer, and the services
 * started beside them, run against AppServer, MapApi and LocusApi. Fixes go through both the GPS
 * and network providers, and late network answers are polled with Wait.until. The recorder's tap
 * creates a locus on the server and keeps its id in SysSharePres under locusid, and the recorder
 * starts JgzhzlTianService. setUp empties ismap and locusid so no test resumes another's
 * recording. Results are checked through the shadow activity and the static maps in LocusApi.
 */
package com.cyvovik.frame.function.mapworld;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvovik.frame.cache.sp.SysSharePres;
import com.cyvovik.frame.function.Album;
import com.cyvovik.frame.function.JsFunctionUtils;
import com.cyvovik.frame.function.mapworld.activity.MapWorldActivity;
import com.cyvovik.frame.function.mapworld.activity.MapWorldChooseActivity;
import com.cyvovik.frame.function.mapworld.activity.MapWorldMoreActivity;
import com.cyvovik.frame.ui.main.activity.MainActivity;
import com.cyvovik.frame.ui.main.service.JgzhzlService;
import com.cyvovik.frame.ui.main.service.JgzhzlTianService;
import com.fenvalio.android.maps.GeoPoint;
import com.fenvalio.android.maps.MapView;
import com.fenvalio.android.maps.Overlay;
import com.fenvalio.android.maps.overlay.MarkerOverlay;
import com.fenvalio.android.maps.overlay.PolylineOverlay;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cn.cqpaxc.R;
import cn.cqpaxc.Wait;
import server.AppServer;
import server.AppServer.Route;
import server.LocusApi;
import server.MapApi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MapWorldTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Both servers are started before every test, not once per class.
        AppServer.start();
        MapApi.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        SysSharePres sp = SysSharePres.getInstance();
        sp.setValueByKey("app_token", "tok-zhangsan");
        sp.setValueByKey("ismap", "");
        sp.setValueByKey("locusid", "");
    }

    /** Sets the device's fix through the LocationManager and lets the location services' interval pass. */
    public static void fix(double lat, double lng) {
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location l = new Location(provider);
            l.setLatitude(lat);
            l.setLongitude(lng);
            l.setTime(System.currentTimeMillis());
            // Both providers get the same fix, stamped with the current wall-clock time and
            // elapsed-realtime time.
            l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
    }

    @Test
    public void picksTheTappedPlace() {
        fix(39.9090, 116.4590);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The chooser is built from the exact intent Album.open_baiduMap started for result, so it
        // reads the extras that helper sets.
        Album.open_baiduMap(caller, "39.9090", "116.4590");
        Intent started = shadowOf(caller).getNextStartedActivityForResult().intent;
        Activity a = Robolectric.buildActivity(MapWorldChooseActivity.class, started).setup().get();
        TextView addr = a.findViewById(R.id.choseAddr);
        assertTrue(Wait.until(() -> addr.getText().toString().contains("国贸大厦")));
        MapView map = a.findViewById(R.id.mapWorldView1);
        // GeoPoint takes micro-degrees: 39911000 and 116453000 mean 39.911° and 116.453°. That
        // point is converted through the current projection so the tap lands on it.
        Point at = map.getProjection().toPixels(new GeoPoint(39911000, 116453000), null);
        View v = map.getChildAt(0);
        long t = SystemClock.uptimeMillis();
        // Touches go to the map's first child. A DOWN and an UP 50 ms apart form a tap, and one
        // second of looper time lets it be handled.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at.x, at.y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, at.x, at.y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(Wait.until(() -> addr.getText().toString().contains("银泰中心")));
        a.findViewById(R.id.chose_ok).performClick();
        assertEquals(8, shadowOf(a).getResultCode());
        Intent result = shadowOf(a).getResultIntent();
        // The returned point must lie within 2e-4° of the tapped place, and addr must equal the
        // address text on screen.
        assertEquals(39.9110, Double.parseDouble(result.getStringExtra("lat")), 2e-4);
        assertEquals(116.4530, Double.parseDouble(result.getStringExtra("lot")), 2e-4);
        assertEquals(addr.getText().toString(), result.getStringExtra("addr"));
    }

    @Test
    public void recordsEachFixOnceBesideTheMainScreensServiceAndThePageKeepsTheFix() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first service MainActivity starts is skipped. The second is JgzhzlService, which is
        // created by hand because Robolectric does not run started services itself.
        shadowOf(main).getNextStartedService();
        Robolectric.buildService(JgzhzlService.class, shadowOf(main).getNextStartedService()).create();
        fix(39.9090, 116.4590);
        Activity a = Robolectric.buildActivity(MapWorldActivity.class).setup().get();
        View button = a.findViewById(R.id.mapWorldImg);
        // The tap starts recording. The activity then starts JgzhzlTianService, which is built
        // from its recorded start intent.
        button.performClick();
        SysSharePres sp = SysSharePres.getInstance();
        assertTrue(Wait.until(() -> !sp.getValueByKey("locusid").isEmpty()));
        Map<String, Object> locus = LocusApi.loci.get(sp.getValueByKey("locusid"));
        ServiceController<JgzhzlTianService> rec = Robolectric.buildService(JgzhzlTianService.class,
                shadowOf(a).getNextStartedService()).create();
        fix(39.9100, 116.4500);
        // the main screen's service sends each fix as it comes; the next comes once this one is in
        assertTrue(Wait.until(() -> Map.of("latitude", "39.91", "longitude", "116.45").equals(LocusApi.lastLocation.get("1001"))));
        fix(39.9110, 116.4400);
        List<?> points = (List<?>) locus.get("points");
        // Two fixes give exactly two points while both services run, so each fix is recorded once.
        assertTrue(Wait.until(() -> points.size() == 2));
        assertTrue(points.contains(Map.of("latitude", "39.911", "longitude", "116.44")));
        assertTrue(Wait.until(() -> Map.of("latitude", "39.911", "longitude", "116.44").equals(LocusApi.lastLocation.get("1001"))));
        // The second tap ends the locus without adding a point, and stops JgzhzlTianService.
        button.performClick();
        assertTrue(Wait.until(() -> "end".equals(locus.get("state"))));
        assertEquals(2, points.size());
        assertEquals(JgzhzlTianService.class.getName(), shadowOf(a).getNextStoppedService().getComponent().getClassName());
        rec.destroy();
        fix(39.9120, 116.4300);
        // After the recorder has stopped, the page's "Adapter" interface still reports the latest
        // fix. getGps loads setGps with it once the main looper runs.
        WebView index = main.findViewById(R.id.mainFragmentIndexWeb);
        ((JsFunctionUtils) shadowOf(index).getJavascriptInterface("Adapter")).getGps();
        ShadowLooper.idleMainLooper();
        assertEquals("javascript:setGps('{\"latitude\":\"39.912\",\"longitude\":\"116.43\"}','')", shadowOf(index).getLastLoadedUrl());
    }

    @Test
    public void theChooserOpensBeforeAnyFixAndItsLocationButtonTakesTheFixOnceThereIsOne() {
        // Tapping the location button before any fix must not crash. After a fix, the same tap
        // fills in the address.
        Activity a = Robolectric.buildActivity(MapWorldChooseActivity.class).setup().get();
        a.findViewById(R.id.choseLocation).performClick();
        fix(39.9090, 116.4590);
        a.findViewById(R.id.choseLocation).performClick();
        TextView addr = a.findViewById(R.id.choseAddr);
        assertTrue(Wait.until(() -> addr.getText().toString().contains("国贸大厦")));
    }

    @Test
    public void theRecorderOpensBeforeAnyFix() {
        Activity a = Robolectric.buildActivity(MapWorldActivity.class).setup().get();
        // With no fix yet, the recorder still opens and shows the start icon.
        assertEquals(R.drawable.map_start, shadowOf(((ImageView) a.findViewById(R.id.mapWorldImg)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void withoutTheLocationPermissionAndGpsOffTheRecorderOpensWithoutReadingTheNetworkFix() {
        // Both providers hold a fix before permission is denied and GPS is turned off. The first
        // line logged under that tag shows 0.0,0.0, so the stored network fix was not read.
        fix(39.9090, 116.4590);
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        Robolectric.buildActivity(MapWorldActivity.class).setup();
        assertEquals("==0.0,0.0", ShadowLog.getLogsForTag("GPS定位").get(0).msg);
    }

    @Test
    public void aFailedStartShowsStoppedAndStopsTheRecordingService() {
        fix(39.9090, 116.4590);
        Activity a = Robolectric.buildActivity(MapWorldActivity.class).setup().get();
        ImageView button = a.findViewById(R.id.mapWorldImg);
        // Taken out so creating the locus fails, and put back in finally for later tests. The
        // failure clears ismap, resets the icon, and stops the recording service the tap had
        // started.
        Route create = AppServer.routes.remove("locus/createLocus");
        try {
            button.performClick();
            assertTrue(Wait.until(() -> SysSharePres.getInstance().getValueByKey("ismap").isEmpty()));
        } finally {
            AppServer.routes.put("locus/createLocus", create);
        }
        assertEquals(R.drawable.map_start, shadowOf(button.getDrawable()).getCreatedFromResId());
        assertEquals(JgzhzlTianService.class.getName(), shadowOf(a).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void showsATrackAndNothingForAnUnknownId() {
        List<Map<String, String>> pts = new ArrayList<>();
        // The points come out as "39.900"/"116.450" through "39.902"/"116.452". State end marks a
        // finished track.
        for (int i = 0; i < 3; i++) pts.add(Map.of("latitude", "39.90" + i, "longitude", "116.45" + i));
        LocusApi.loci.put("77", Map.of("id", "77", "userId", "1001", "state", "end", "points", pts));
        // The unknown id's screen is built first. Its overlay list is only checked after the known
        // track has loaded, and must still be empty.
        List<Overlay> none = ((MapView) Robolectric.buildActivity(MapWorldMoreActivity.class,
                new Intent().putExtra("locusId", "999")).setup().get().findViewById(R.id.mapWorldMoreView)).getOverlays();
        List<Overlay> shown = ((MapView) Robolectric.buildActivity(MapWorldMoreActivity.class,
                new Intent().putExtra("locusId", "77")).setup().get().findViewById(R.id.mapWorldMoreView)).getOverlays();
        assertTrue(Wait.until(() -> shown.size() == 3));
        // The order is the line first, then a marker at the last point (39.902, 116.452 in
        // micro-degrees), then one at the first point.
        assertEquals(3, ((PolylineOverlay) shown.get(0)).getPoints().size());
        assertEquals(new GeoPoint(39902000, 116452000), ((MarkerOverlay) shown.get(1)).getPosition());
        assertEquals(new GeoPoint(39900000, 116450000), ((MarkerOverlay) shown.get(2)).getPosition());
        assertTrue(none.isEmpty());
    }
}
