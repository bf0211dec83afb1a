package com.cyvovik.frame.ui.main.service;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.cyvovik.frame.cache.sp.SysSharePres;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import cn.cqpaxc.Wait;
import server.AppServer;
import server.LocusApi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class JgzhzlTianServiceTest {

    private static Location fix(double lat, double lng) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return l;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void fixesReachThePageTheUserPositionAndTheRecordedTrack() throws Exception {
        AppServer.start();
        LocusApi.loci.clear();
        Map<String, Object> track = (Map<String, Object>) ((Map<String, Object>) LocusApi.createLocus(request()).get("data"));
        SysSharePres sp = SysSharePres.getInstance();
        sp.setValueByKey("app_token", "tok-zhangsan");
        sp.setValueByKey("ismap", "yes");
        sp.setValueByKey("locusid", (String) track.get("id"));
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Robolectric.buildService(JgzhzlTianService.class).create();
        shadowOf(lm).simulateLocation(fix(29.56, 106.55));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        shadowOf(lm).simulateLocation(fix(29.57, 106.56));
        List<Map<String, String>> points = (List<Map<String, String>>) LocusApi.loci.get(track.get("id")).get("points");
        assertTrue(Wait.until(() -> points.size() == 2));
        assertEquals("106.56", points.get(1).get("longitude"));
        assertEquals("29.57", LocusApi.lastLocation.get("1001").get("latitude"));
        assertEquals("{\"latitude\":\"29.57\",\"longitude\":\"106.56\"}", JgzhzlTianService.sendGpsLocation);
    }

    private static AppServer.Request request() {
        AppServer.Request r = new AppServer.Request();
        r.params.put("token", "tok-zhangsan");
        r.params.put("state", "start");
        return r;
    }
}
