/*
 * Robolectric tests for the place chooser BaiduMapActivity and the track screens MapActivity and
 * MapMoreActivity, run against AppServer and LocusApi. Each test feeds fixes through the shadow
 * LocationManager, then polls the UI with Wait.until because search and network answers arrive
 * late. The chooser returns its pick with result code 8 and lat, lot and addr extras. The track
 * screens keep their recording state in SysSharePres under ismap and locusid. Tracks can be seeded
 * straight into LocusApi.loci, and the server's copy is read back to check that a track was
 * started or ended.
 */
package com.cyvovik.frame.function.baidumap;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.cyvovik.frame.cache.sp.SysSharePres;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cn.cqpaxc.R;
import cn.cqpaxc.Wait;
import server.AppServer;
import server.AppServer.Route;
import server.LocusApi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaiduMapTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Started once for the whole class, so a test that removes a route must put it back in a
     * finally block.
     */
    @BeforeClass
    public static void server() throws Exception {
        AppServer.start();
    }

    @Before
    public void setUp() {
        // Before every test the location permission and a token are set, and ismap and locusid are
        // emptied so no earlier recording is reloaded.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        SysSharePres sp = SysSharePres.getInstance();
        sp.setValueByKey("app_token", "tok-zhangsan");
        sp.setValueByKey("ismap", "");
        sp.setValueByKey("locusid", "");
    }

    private void fix(double lat, double lng) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        // Only the GPS provider gets the fix here; MapWorldTest feeds the network provider as
        // well.
        l.setAccuracy(10);
        l.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
    }

    private Activity chooser(Intent intent) {
        // setup() runs the activity through create, start and resume before it is returned.
        return Robolectric.buildActivity(BaiduMapActivity.class, intent).setup().get();
    }

    /** Lets late answers (Volley, search callbacks) arrive. */
    private static void settle() {
        // The deadline is measured in wall-clock time, unlike the idleFor calls, which only
        // advance the looper's clock.
        long end = System.currentTimeMillis() + 500;
        Wait.until(() -> System.currentTimeMillis() > end);
    }

    private static BaiduMap map(Activity a, int id) {
        return ((MapView) a.findViewById(id)).getMap();
    }

    private static ListView nearby(Activity a) {
        ListView list = a.findViewById(R.id.activity_baidumap_nearby_list);
        // Fails the test if the nearby list never gets an adapter with at least one laid-out row.
        assertTrue(Wait.until(() -> list.getAdapter() != null && list.getChildCount() > 0));
        return list;
    }

    /**
     * Latitudes and longitudes come flattened in pairs, so (30.27, 120.13, 30.271, 120.13) makes
     * two points stored as the strings "30.27"/"120.13" and "30.271"/"120.13". An odd count throws
     * on latLng[i + 1].
     */
    private static Map<String, Object> track(String id, double... latLng) {
        List<Map<String, String>> points = new ArrayList<>();
        for (int i = 0; i < latLng.length; i += 2) points.add(Map.of("latitude", "" + latLng[i], "longitude", "" + latLng[i + 1]));
        // Copied into a LinkedHashMap because Map.of is immutable and the server may update the
        // locus in place. The returned map is the same object put into LocusApi.loci.
        Map<String, Object> locus = new LinkedHashMap<>(Map.of("id", id, "userId", "1001", "state", "start", "points", points));
        LocusApi.loci.put(id, locus);
        return locus;
    }

    @Test
    public void locatesListsNearbyPlacesInRangeAndReturnsTheTappedOne() {
        // With moveRange 2000 around this fix, the nearby search lists 12 places, and tapping the
        // location marker toasts the fix's address.
        fix(30.2780, 120.1300);
        Activity a = chooser(new Intent().putExtra("moveRange", "2000"));
        ListView list = nearby(a);
        assertEquals(12, list.getAdapter().getCount());
        ((BaiduMap.OnMyLocationClickListener) a).onMyLocationClick();
        assertEquals("杭州市西湖区文三路90号", ShadowToast.getTextOfLatestToast());

        // A new fix plus the locate button reloads the list and the address. Scrolling to the end
        // leaves the count at 12.
        fix(30.2770, 120.1260);
        a.findViewById(R.id.activity_baidumap_location_img).performClick();
        list.scrollListBy(list.getHeight());
        assertTrue(Wait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 12));
        ((BaiduMap.OnMyLocationClickListener) a).onMyLocationClick();
        assertEquals("杭州市西湖区学院路33号", ShadowToast.getTextOfLatestToast());

        // Picking row 2 returns result code 8, with that place's coordinates as strings and its
        // short address.
        list.performItemClick(list.getChildAt(2), 2, 2);
        assertEquals(8, shadowOf(a).getResultCode());
        Intent result = shadowOf(a).getResultIntent();
        assertEquals("30.28", result.getStringExtra("lat"));
        assertEquals("120.127", result.getStringExtra("lot"));
        assertEquals("文一路28号", result.getStringExtra("addr"));
    }

    @Test
    public void typedNameListsSuggestionsInRangeOfThePresetPointAndReturnsTheChosenOne() {
        // No fix is given here; the latitude and longitude in the intent centre the search.
        Activity a = chooser(new Intent().putExtra("latitude", "30.2780").putExtra("longitude", "120.1300"));
        nearby(a);
        EditText name = a.findViewById(R.id.activity_baidumap_build_name_edit);
        // A name with no match shows the hint text. Each later name narrows the suggestions, to 6,
        // then 4, then 1, counting only places in range of the preset point.
        name.setText("不存在");
        assertTrue(Wait.until(() -> a.findViewById(R.id.activity_baidumap_search_hint_text).getVisibility() == View.VISIBLE));
        ListView list = a.findViewById(R.id.activity_baidumap_search_list);
        name.setText("文");
        assertTrue(Wait.until(() -> list.getVisibility() == View.VISIBLE && list.getAdapter() != null && list.getAdapter().getCount() == 6));
        name.setText("文三");
        list.scrollListBy(list.getHeight());
        assertTrue(Wait.until(() -> list.getAdapter().getCount() == 4));
        name.setText("国际");
        assertTrue(Wait.until(() -> list.getVisibility() == View.VISIBLE && list.getAdapter() != null && list.getAdapter().getCount() == 1));
        // A null view is passed, so the click handler must work from the position alone. settle
        // lets the chosen place's answer come back before the result is read.
        list.performItemClick(null, 0, 0);
        settle();
        assertEquals(8, shadowOf(a).getResultCode());
        Intent result = shadowOf(a).getResultIntent();
        assertEquals("30.276", result.getStringExtra("lat"));
        assertEquals("杭州市西湖区", result.getStringExtra("addr"));
    }

    @Test
    public void aNearbySearchThatFoundNothingLeavesRelocateAndSuggestionsWorkingAndClosingDropsTheGeocode() {
        fix(30.2780, 120.1300);
        // A 500 m range around this point finds nothing, and that is toasted. The locate button
        // and the suggestion search must still work after that empty answer.
        ActivityController<BaiduMapActivity> c = Robolectric.buildActivity(BaiduMapActivity.class, new Intent()
                .putExtra("latitude", "30.2780").putExtra("longitude", "120.1300").putExtra("moveRange", "500")).setup();
        Activity a = c.get();
        assertTrue(Wait.until(() -> ShadowToast.showedToast(app.getString(R.string.search_no_result))));
        a.findViewById(R.id.activity_baidumap_location_img).performClick();
        settle();
        ((EditText) a.findViewById(R.id.activity_baidumap_build_name_edit)).setText("国际");
        ListView list = a.findViewById(R.id.activity_baidumap_search_list);
        assertTrue(Wait.until(() -> list.getVisibility() == View.VISIBLE && list.getAdapter() != null));
        list.performItemClick(null, 0, 0);
        assertEquals(8, shadowOf(a).getResultCode());
        assertEquals("杭州市西湖区", shadowOf(a).getResultIntent().getStringExtra("addr"));
        // Destroyed while a geocode may still be pending. settle gives that answer time to arrive,
        // so a crash in its callback would show up in this test.
        c.pause().stop().destroy();
        settle();
    }

    @Test
    public void withoutANetworkTheFixIsStillShownAndNothingCrashes() {
        // With a null active network, the fix is still listed and the interrupt_network message is
        // toasted.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        fix(30.2780, 120.1300);
        Activity a = chooser(new Intent());
        assertEquals(12, nearby(a).getAdapter().getCount());
        assertTrue(ShadowToast.showedToast(app.getString(R.string.interrupt_network)));
    }

    @Test
    public void backReturnsNothingAndAFixFarFromAnyPlaceFindsNothing() {
        // The fix is far from every seeded place: both the no-result and location_fail toasts
        // appear, and the list never gets an adapter.
        fix(39.9, 116.4);
        Activity a = chooser(new Intent());
        assertTrue(Wait.until(() -> ShadowToast.showedToast(app.getString(R.string.search_no_result))));
        assertTrue(ShadowToast.showedToast(app.getString(R.string.location_fail)));
        assertNull(((ListView) a.findViewById(R.id.activity_baidumap_nearby_list)).getAdapter());
        // Back finishes the chooser with RESULT_CANCELED and no data intent.
        a.findViewById(R.id.activity_baidumap_back_layout).performClick();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
        assertNull(shadowOf(a).getResultIntent());
    }

    @Test
    public void recordsATrackThatFollowsTheFixes() {
        fix(30.2780, 120.1300);
        Activity a = Robolectric.buildActivity(MapActivity.class).setup().get();
        // An always-true wait that gives queued startup work one pass before the start button is
        // tapped.
        Wait.until(() -> true);
        ImageView start = a.findViewById(R.id.map_start);
        start.performClick();
        // The first tap creates a locus on the server and stores its id in locusid.
        assertTrue(Wait.until(() -> !SysSharePres.getInstance().getValueByKey("locusid").isEmpty()));
        Map<String, Object> locus = LocusApi.loci.get(SysSharePres.getInstance().getValueByKey("locusid"));
        for (int i = 1; i <= 3; i++) {
            // Each fix is 0.001° further north, and the looper is advanced 10 s so each one is
            // taken. The third fix is at 30.2780 + 3 × 0.001 = 30.2810.
            fix(30.2780 + i * 0.001, 120.1300);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        }
        List<Overlay> shown = map(a, R.id.mapLayout).getOverlays();
        // The track line is read as the last overlay on the map.
        Polyline line = (Polyline) shown.get(shown.size() - 1);
        assertEquals(3, line.getPoints().size());
        assertEquals(30.2810, line.getPoints().get(2).latitude, 1e-9);

        // The second tap ends the locus on the server, clears locusid and switches the icon back
        // to map_start.
        start.performClick();
        assertTrue(Wait.until(() -> "end".equals(locus.get("state"))));
        assertTrue(Wait.until(() -> SysSharePres.getInstance().getValueByKey("locusid").isEmpty()));
        assertEquals(R.drawable.map_start, shadowOf(start.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aFailedStartShowsStoppedAndClosingStopsTheFixes() {
        fix(30.2780, 120.1300);
        ActivityController<MapActivity> c = Robolectric.buildActivity(MapActivity.class).setup();
        ImageView start = c.get().findViewById(R.id.map_start);
        // Removing the route makes the create call fail. It is restored in finally because the
        // server is shared by every test in the class.
        Route create = AppServer.routes.remove("locus/createLocus");
        try {
            start.performClick();
            assertTrue(Wait.until(() -> SysSharePres.getInstance().getValueByKey("ismap").isEmpty()));
        } finally {
            AppServer.routes.put("locus/createLocus", create);
        }
        assertEquals(R.drawable.map_start, shadowOf(start.getDrawable()).getCreatedFromResId());

        // ismap is set again and the live overlay list is captured before closing, so any fix
        // still drawn after destroy would show up in it.
        SysSharePres.getInstance().setValueByKey("ismap", "yes");
        List<Overlay> shown = map(c.get(), R.id.mapLayout).getOverlays();
        c.pause().stop().destroy();
        for (int i = 1; i <= 3; i++) {
            fix(30.2780 + i * 0.001, 120.1300);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        }
        assertTrue(shown.isEmpty());
    }

    @Test
    public void reloadsTheUnfinishedTrackOnReturn() {
        // An unfinished three-point track whose id is in locusid makes MapActivity reload it on
        // open: a marker at the first point, a three-point line, and the stop icon.
        track("77", 30.27, 120.13, 30.271, 120.13, 30.272, 120.131);
        SysSharePres.getInstance().setValueByKey("locusid", "77");
        SysSharePres.getInstance().setValueByKey("ismap", "yes");
        Activity a = Robolectric.buildActivity(MapActivity.class).setup().get();
        List<Overlay> shown = map(a, R.id.mapLayout).getOverlays();
        assertTrue(Wait.until(() -> shown.size() == 2));
        assertEquals(30.27, ((Marker) shown.get(0)).getPosition().latitude, 1e-9);
        assertEquals(3, ((Polyline) shown.get(1)).getPoints().size());
        assertEquals(R.drawable.map_stop, shadowOf(((ImageView) a.findViewById(R.id.map_start)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void showsAStoredTrackWithStartAndEndMarkersAndNothingForAnUnknownId() {
        // MapMoreActivity draws the stored track as a start marker, a line and an end marker at
        // the last point (30.272), and hides the start button. It still follows live fixes, and
        // destroying it clears the overlays.
        track("78", 30.27, 120.13, 30.271, 120.13, 30.272, 120.131);
        fix(30.2780, 120.1300);
        ActivityController<MapMoreActivity> c = Robolectric.buildActivity(MapMoreActivity.class, new Intent().putExtra("locusId", "78")).setup();
        Activity a = c.get();
        List<Overlay> shown = map(a, R.id.mapLayout).getOverlays();
        assertTrue(Wait.until(() -> shown.size() == 3));
        assertEquals(30.27, ((Marker) shown.get(0)).getPosition().latitude, 1e-9);
        assertEquals(3, ((Polyline) shown.get(1)).getPoints().size());
        assertEquals(30.272, ((Marker) shown.get(2)).getPosition().latitude, 1e-9);
        assertEquals(View.GONE, a.findViewById(R.id.map_start).getVisibility());
        fix(30.2790, 120.1310);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(30.2790, map(a, R.id.mapLayout).getLocationData().latitude, 1e-9);
        c.pause().stop().destroy();
        assertTrue(shown.isEmpty());

        // An id the server does not know leaves the map empty, even after waiting.
        Activity none = Robolectric.buildActivity(MapMoreActivity.class, new Intent().putExtra("locusId", "999")).setup().get();
        settle();
        assertTrue(map(none, R.id.mapLayout).getOverlays().isEmpty());
    }
}
