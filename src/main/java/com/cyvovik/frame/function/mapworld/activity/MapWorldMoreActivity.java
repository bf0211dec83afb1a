/*
 * Shows one recorded track on a map. onCreate reads the stored app token, initView takes the track
 * id from the launching intent and prepares the map, and doGetCoordTask sets up a coordinate task
 * for that id. When a reply arrives, its points are converted to E6 integer coordinates, the first
 * and last get start and end markers, and all of them are collected into points and joined by a
 * red polyline. A location overlay is kept only so compass and location tracking can be switched
 * off at creation and again in onDestroy.
 */
package com.cyvovik.frame.function.mapworld.activity;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.cqpaxc.R;

import com.android.volley.VolleyError;
import com.cyvovik.frame.app.ConnUrls;
import com.cyvovik.frame.cache.sp.SysSharePres;
import com.cyvovik.frame.function.mapworld.model.Locus;
import com.cyvovik.frame.function.mapworld.model.LocusListBack;
import com.cyvovik.frame.function.mapworld.nettask.CreatCoordTask;
import com.cyvovik.frame.function.mapworld.nettask.CreatLocusTask;
import com.cyvovik.frame.function.mapworld.nettask.GetCoordTask;
import com.cyvovik.frame.function.mapworld.nettask.GetLocusTask;
import com.cyvovik.frame.net.netbase.BaseError;
import com.cyvovik.frame.net.netbase.BaseSuccess;
import com.cyvovik.frame.net.utils.ForFl;
import com.cyvovik.frame.utils.Gson.GsonUtil;
import com.fenvalio.android.maps.GeoPoint;
import com.fenvalio.android.maps.MapView;
import com.fenvalio.android.maps.MyLocationOverlay;
import com.fenvalio.android.maps.Overlay;
import com.fenvalio.android.maps.overlay.MarkerOverlay;
import com.fenvalio.android.maps.overlay.PolylineOverlay;
import com.fenvalio.android.maps.renderoption.DrawableOption;
import com.fenvalio.android.maps.renderoption.LineOption;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

public class MapWorldMoreActivity extends Activity {

    private Map<String, String> header;
    private String token;

    MyLocationOverlay mLocation;
    private MapView mapWorldMoreView;
    private MarkerOverlay startOverlay;
    private MarkerOverlay endOverlay;

    private ImageView mapWorldImg;
    private CreatCoordTask creatCoordTask;
    private GetCoordTask getCoordTask;
    private CreatLocusTask creatLocusTask;
    private GetLocusTask getLocusTask;

    private MyLocationOverlay mMyLocation;
    private MyOverlay mOverlay;

    PolylineOverlay line;
    LineOption loption;

    private Timer locationTimer;

    /**
     * Track id read from the "locusId" intent extra; null when the launching intent lacks that
     * extra.
     */
    private String locusId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_world_more);
        token = SysSharePres.getInstance().getValueByKey("app_token");
        header = new HashMap<>();
        initView();
        initState("#ffffff");
        // Must run after initView, which assigns locusId; called earlier it would pass null. The
        // token is read from storage again under the same key rather than taken from the token
        // field.
        doGetCoordTask(locusId,SysSharePres.getInstance().getValueByKey("app_token"));
    }

    @SuppressWarnings("deprecation")
    private void initState(String colorStr) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Status bar colouring needs API 21 and the light-status-bar flag API 23, so older
            // devices keep the default bar.
            Window window = getWindow();
            // Clearing translucent status and enabling system-bar background drawing is what lets
            // setStatusBarColor take effect.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // Light-status-bar mode draws dark status icons so they stay visible on the white bar
            // set below; this call replaces all other system UI visibility flags.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            window.setStatusBarColor(Color.parseColor(colorStr));
        }
    }

    private MarkerOverlay[] mMarker = null;

    private boolean start = true;

    /**
     * Decoded track points in E6 form, in the server's order; created once in initView and only
     * appended to by the response handler.
     */
    private ArrayList<GeoPoint> points;

    private void initView() {
        points = new ArrayList<>();

        locusId =  getIntent().getStringExtra("locusId");
        mapWorldImg = (ImageView) findViewById(R.id.mapWorldImg);
        mapWorldImg.setVisibility(View.GONE);
        mapWorldMoreView = (MapView) findViewById(R.id.mapWorldMoreView);
        // The zoom is fixed at 14, and nothing in the response handler recentres or rezooms the
        // map onto the track.
        mapWorldMoreView.getController().setZoom(14);

        //定位
        // The overlay is created only so compass and location tracking can be switched off. It is
        // never added to the map.
        mLocation = new MyLocationOverlay(this, mapWorldMoreView);
        if (mLocation.isCompassEnabled())
            mLocation.disableCompass();
        if (mLocation.isMyLocationEnabled())
            mLocation.disableMyLocation();
    }

    /**
     * Creates the coordinate task, attaches handlers for its reply and error, and then builds its
     * URL from the track id and token.
     */
    private void doGetCoordTask(String locusId, String token) {
        Map<String,String> map = new HashMap<>();
        getCoordTask = new GetCoordTask(this);
        getCoordTask.setListeners(new com.cyvovik.frame.net.netbase.BaseSuccess(this) {
            @Override
            public void onResponse(String response) {
                Log.e("getCoordTask",response);
                LocusListBack listBack = GsonUtil.getObject(response, LocusListBack.class);
                // Each level guards one empty case: a null parse result, a missing data list or an
                // empty list leaves the map with no overlays.
                if(listBack!=null) {
                    if(listBack.getData()!=null) {
                        if(listBack.getData().size()!=0) {
                            List<Locus> data = listBack.getData();
                            // Coordinates arrive as strings; parseDouble throws
                            // NumberFormatException for a non-numeric value, which ends the
                            // handler before any marker is added.
                            Double lat_f = Double.parseDouble(data.get(0).getLatitude());
                            Double lng_f = Double.parseDouble(data.get(0).getLongitude());
                            // Multiplying by 1E6 and casting truncates toward zero into integer
                            // microdegrees: 29.5 becomes 29500000, and digits past the sixth
                            // decimal are dropped.
                            int lat_first = (int) (lat_f * 1E6);
                            int lng_first = (int) (lng_f * 1E6);
                            Double lat_l = Double.parseDouble(data.get(data.size() - 1).getLatitude());
                            Double lng_l = Double.parseDouble(data.get(data.size() - 1).getLongitude());
                            int lat_last = (int) (lat_l * 1E6);
                            int lng_last = (int) (lng_l * 1E6);
                            // With a single point, start and end are the same position, so both
                            // markers sit on it.
                            GeoPoint ptStart = new GeoPoint(lat_first, lng_first);
                            GeoPoint ptEnd = new GeoPoint(lat_last,lng_last);

                            endOverlay = new MarkerOverlay();
                            endOverlay.setPosition(ptEnd);
                            endOverlay.setIcon(getResources().getDrawable(R.drawable.map_last));
                            mapWorldMoreView.addOverlay(endOverlay);

                            startOverlay = new MarkerOverlay();
                            startOverlay.setPosition(ptStart);
                            startOverlay.setIcon(getResources().getDrawable(R.drawable.map_first));
                            mapWorldMoreView.addOverlay(startOverlay);

                            // Every point, including the first and last again, is parsed a second
                            // time and appended to the shared points list.
                            for(Locus locus:data) {
                                Double lat = Double.parseDouble(locus.getLatitude());
                                Double lng = Double.parseDouble(locus.getLongitude());
                                int lat_i = (int) (lat * 1E6);
                                int lng_i = (int) (lng * 1E6);
                                points.add(new GeoPoint(lat_i,lng_i));
                            }
                            // The line is drawn only from three points up; a track of one or two
                            // points shows only the markers.
                            if (points.size() > 2) {
                                LineOption loption = new LineOption();
                                int lineWidth = 1;
                                float screenDensity = getResources().getDisplayMetrics().density;
                                // The compound assignment casts back to int and truncates: density
                                // 2.75 gives a 2-pixel stroke, and density 1.5 gives 1.
                                lineWidth *= screenDensity;
                                int lineColor = getResources().getColor(R.color.msg_red);
                                // isDotted is fixed at 0, so the comparison always yields a solid
                                // line.
                                int isDotted = 0;
                                loption.setStrokeWidth(lineWidth);
                                loption.setDottedLine(isDotted == 1);
                                loption.setStrokeColor(lineColor);
                                PolylineOverlay line = new PolylineOverlay();
                                line.setOption(loption);
                                line.setPoints(points);
                                // Inserted at index 0 instead of appended like the two markers.
                                mapWorldMoreView.addOverlay(line,0);
                            }

                        }
                    }
                }
            }
        }, new com.cyvovik.frame.net.netbase.BaseError(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures are only logged; the map keeps no track overlays and nothing retries.
                Log.e("getCoordTask",error.toString());
            }
        });
        // These two values are used only here, to build the task's URL from the GetCoord address
        // through ForFl.getPUTUrl.
        map.put("locusId",locusId);
        map.put("token",token);
        getCoordTask.setUrl(ForFl.getPUTUrl(map, ConnUrls.GetCoord));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Repeats the shutdown done in initView; mLocation is assigned there, so this relies on
        // onCreate having run to completion.
        if (mLocation.isCompassEnabled())
            mLocation.disableCompass();
        if (mLocation.isMyLocationEnabled())
            mLocation.disableMyLocation();
    }



    /**
     * Overlay whose tap handler logs the tapped point's E6 latitude and longitude and returns true
     * for every tap; its drawing options use anchor 0.5, 1.0.
     */
    public class MyOverlay extends Overlay {
        private GeoPoint mGeoPoint = null;
        private Drawable mDrawable = null;
        private DrawableOption mOption = new DrawableOption();

        public MyOverlay() {
            //初始化设置options，绘制图标时需要使用
            mOption.setAnchor(0.5f , 1.0f);
        }

        public void setGeoPoint(GeoPoint p)
        {
            mGeoPoint = p;
        }

        @Override
        public boolean onTap(GeoPoint point, MapView mapView) {
            Log.e("位置", point.getLatitudeE6()+"  "+point.getLongitudeE6());
            return true;
        }
    }
}
