/*
 * Started service that, on creation, subscribes itself to each of the GPS and network providers
 * enabled at that moment, asking for a fix at most every 10 seconds with no minimum distance. Each
 * fix rewrites the static JSON string the page reads and posts the position with the stored
 * app_token. Only in this exact class, it also posts a track point when both recording keys are
 * set in SysSharePres. Requests go out through send, and their answers are ignored; onDestroy
 * removes the subscription.
 */
package com.cyvovik.frame.ui.main.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;

import com.android.volley.VolleyError;
import com.cyvovik.frame.cache.sp.SysSharePres;
import com.cyvovik.frame.function.mapworld.nettask.CreatCoordTask;
import com.cyvovik.frame.function.mapworld.nettask.UploadLocus;
import com.cyvovik.frame.net.netbase.BaseError;
import com.cyvovik.frame.net.netbase.BaseSuccess;
import com.cyvovik.frame.net.netbase.BaseTask;
import com.cyvovik.frame.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Follows the device's location: keeps the last fix for the page (getGps), uploads it as the user's position and,
 * while a track is being recorded ("ismap", "locusid"), sends it as a point of that track (this class only:
 * JgzhzlService runs beside it).
 */
public class JgzhzlTianService extends Service implements LocationListener {
    /** The last fix as the page reads it, or "" before the first one. */
    public static String sendGpsLocation = "";

    /**
     * Not bindable: it runs only as a started service.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        try {
            // A provider switched off at creation is skipped and is never registered later, since
            // the provider callbacks below are empty.
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (lm.isProviderEnabled(provider)) {
                    lm.requestLocationUpdates(provider, 10000, 0, this);
                }
            }
        } catch (SecurityException e) {
            // Without location permission the service stops itself at once.
            stopSelf();
        }
    }

    @Override
    public void onDestroy() {
        ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
        super.onDestroy();
    }

    @Override
    public void onLocationChanged(Location location) {
        String lat = String.valueOf(location.getLatitude());
        String lng = String.valueOf(location.getLongitude());
        // Example: 30.5 and 114.25 give {"latitude":"30.5","longitude":"114.25"}, with both
        // numbers as strings.
        sendGpsLocation = "{\"latitude\":\"" + lat + "\",\"longitude\":\"" + lng + "\"}";
        SysSharePres sp = SysSharePres.getInstance();
        Map<String, String> map = new HashMap<>();
        map.put("token", sp.getValueByKey("app_token"));
        map.put("latitude", lat);
        map.put("longitude", lng);
        send(new UploadLocus(this), map);
        // The exact class test makes JgzhzlService, a subclass, skip the track point; a missing or
        // empty ismap or locusid also skips it.
        if (getClass() == JgzhzlTianService.class && StringUtil.isNotEmpty(sp.getValueByKey("ismap")) && StringUtil.isNotEmpty(sp.getValueByKey("locusid"))) {
            // Copied so that the locusId key stays out of the map already passed to the position
            // task.
            Map<String, String> point = new HashMap<>(map);
            point.put("locusId", sp.getValueByKey("locusid"));
            CreatCoordTask task = new CreatCoordTask(this);
            task.setHeader(new HashMap<String, String>());
            send(task, point);
        }
    }

    /**
     * Sets do-nothing success and error listeners, then the parameters, then starts the request.
     */
    private void send(BaseTask task, Map<String, String> map) {
        task.setListeners(new BaseSuccess(this) {
            @Override
            public void onResponse(String s) {
            }
        }, new BaseError(this) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        });
        task.setMap(map);
        task.doTask();
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
