/*
 * Runs the check-in tab of the main screen against the app, map and sign-in servers. A simulated
 * location fix and the user's grid decide whether the check-in and check-out buttons work, and
 * each accepted tap writes a record into the server's map for today. Setup clears all sign records
 * and keeps a handle on user 1001's day, where key 1 is the check-in and key 2 the check-out.
 * Tests both read what a tap stored and plant records before the tab opens. A last test calls the
 * polygon check directly with a diamond-shaped grid.
 */
package com.cyvovik.frame.ui.check;

import android.app.AlertDialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvovik.frame.app.ConnUrls;
import com.cyvovik.frame.cache.sp.SysSharePres;
import com.cyvovik.frame.function.mapworld.utils.SpatialRelationUtil;
import com.cyvovik.frame.ui.main.activity.MainActivity;
import com.fenvalio.android.maps.GeoPoint;
import com.fenvalio.android.maps.MapView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import cn.cqpaxc.R;
import cn.cqpaxc.Wait;
import server.AppServer;
import server.MapApi;
import server.SignApi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CheckInTest {
    MainActivity main;
    Map<String, Map<String, String>> day;

    @Before
    public void setUp() throws Exception {
        AppServer.start();
        MapApi.start();
        SignApi.records.clear();
        day = SignApi.today("1001");
        // Check-ins made with this token are stored under 1001, the day read above.
        SysSharePres.getInstance().setValueByKey("app_token", "tok-zhangsan");
    }

    /** Opens the check-in tab with the device at this fix; waits until the grid is drawn. */
    View open(double lat, double lon) {
        // Robolectric refuses the SDK's GpsStatus listener before it reads the GPS fix: the network fix stands in
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location l = new Location(provider);
            l.setLatitude(lat);
            l.setLongitude(lon);
            l.setTime(System.currentTimeMillis());
            // The same fix is pushed for both providers, each stamped with the current time.
            shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
        }
        return tab();
    }

    /** Opens the check-in tab; waits until the grid is drawn. */
    View tab() {
        // setup() runs the activity up to resumed, and the fifth tab is check-in. Two overlays on
        // the map mark that the grid is drawn. The root view is returned because the buttons sit
        // outside the map view.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.mainTabs)).getChildAt(4).performClick();
        MapView map = main.findViewById(R.id.mapWorldViewFragment);
        assertTrue(Wait.until(() -> map.getOverlays().size() == 2));
        return map.getRootView();
    }

    String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void checkInUpdateAndCheckOutInsideTheGrid() {
        View v = open(39.9087, 116.3975);
        v.findViewById(R.id.mapCheckin).performClick();
        assertTrue(Wait.until(() -> day.containsKey("1") && v.findViewById(R.id.checkinTimeTv).getVisibility() == View.VISIBLE));
        Map<String, String> first = day.get("1");
        // The stored latitude is in millionths of a degree: 39.9087 becomes 39908700.
        assertEquals("39908700", first.get("latitude"));
        assertTrue(first.get("address"), first.get("address").contains("天安门"));
        // The stored time is a date, a space, then the time; its HH:mm part, such as 08:30 from
        // 08:30:00, must start the label.
        assertEquals(first.get("time").split(" ")[1].substring(0, 5), text(v, R.id.checkinTimeTv).substring(0, 5));
        // A second check-in asks before replacing; 确定 stores a new record map, which the identity
        // check below detects.
        v.findViewById(R.id.mapCheckin).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否更新签到信息", shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(Wait.until(() -> day.get("1") != first));
        v.findViewById(R.id.mapCheckout).performClick();
        // peek leaves the started activity queued, so getNextStartedActivity can still read its
        // url extra.
        assertTrue(Wait.until(() -> shadowOf(main).peekNextStartedActivity() != null));
        assertTrue(day.containsKey("2"));
        assertEquals(ConnUrls.ADD_TXT, shadowOf(main).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void outsideTheGridButtonsAreGreyTapsRefusedAndTheNoticeShows() {
        // Longitude 116.4590 lies east of the grid, so a notice dialog appears and both buttons
        // get the grey circle drawable.
        View v = open(39.9090, 116.4590);
        assertTrue(Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        assertEquals(R.drawable.circle_gray, shadowOf(v.findViewById(R.id.mapCheckin).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.circle_gray, shadowOf(v.findViewById(R.id.mapCheckout).getBackground()).getCreatedFromResId());
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("已超出所属网格区域"));
        v.findViewById(R.id.mapCheckout).performClick();
        assertEquals("未在所属网格区域内工作！", ShadowToast.getTextOfLatestToast());
        // The refused check-out writes no record 2.
        assertFalse(day.containsKey("2"));
    }

    @Test
    public void theGridReplyBeforeAnyFixGreysTheButtons() {
        // No fix is simulated, so the grid reply comes before any location and the buttons stay
        // grey.
        View v = tab();
        assertEquals(R.drawable.circle_gray, shadowOf(v.findViewById(R.id.mapCheckin).getBackground()).getCreatedFromResId());
        v.findViewById(R.id.mapCheckin).performClick();
        assertEquals("未在所属网格区域内工作！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPointOnTheLatitudeOfAGridCornerIsInsideOnceCounted() {
        // Corners in E6 are south 39.900/116.405, east 39.905/116.410, north 39.910/116.405 and
        // west 39.905/116.400. The centre 39.905/116.405 shares its latitude with the east and
        // west corners and must count as inside. 116.420 on that latitude lies east of the diamond
        // and is outside.
        List<GeoPoint> diamond = Arrays.asList(new GeoPoint(39900000, 116405000), new GeoPoint(39905000, 116410000),
                new GeoPoint(39910000, 116405000), new GeoPoint(39905000, 116400000));
        assertTrue(SpatialRelationUtil.isPolygonContainsPoint(diamond, new GeoPoint(39905000, 116405000)));
        assertFalse(SpatialRelationUtil.isPolygonContainsPoint(diamond, new GeoPoint(39905000, 116420000)));
    }

    @Test
    public void reopeningShowsTodaysRecordedTimes() {
        // Records planted before the tab opens; only the time after the space, 08:30:00 and
        // 17:45:10, appears on the labels.
        day.put("1", Map.of("time", "2026-01-01 08:30:00"));
        day.put("2", Map.of("time", "2026-01-01 17:45:10"));
        View v = open(39.9087, 116.3975);
        assertTrue(Wait.until(() -> "17:45:10".equals(text(v, R.id.checkoutTimeTv))));
        assertEquals("08:30:00", text(v, R.id.checkinTimeTv));
    }

    @Test
    public void trackButtonOpensTheTrackPageLocationButtonRecentresAndBackWorks() {
        View v = open(39.9087, 116.3975);
        MapView map = v.findViewById(R.id.mapWorldViewFragment);
        // Moving the centre far off makes the recentring visible; it must come back within 5
        // millionths of a degree of 39908700.
        map.getController().setCenter(new GeoPoint(30000000, 100000000));
        v.findViewById(R.id.locationIv).performClick();
        assertTrue(Wait.until(() -> Math.abs(map.getMapCenter().getLatitudeE6() - 39908700) < 5));
        v.findViewById(R.id.map_time).performClick();
        assertEquals(ConnUrls.BASEFWQ_URL + ConnUrls.MAP_TIME, shadowOf(main).getNextStartedActivity().getStringExtra("url"));
        // onKeyDown returns true when the screen handles the back press.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
    }
}
