/*
 * Shows a recorded track on a Baidu map and follows the device's live position. onCreate sets up
 * the status bar, the views and the location client, then configures a coordinate request for the
 * locusId passed in the Intent. When that response arrives, the track is drawn as a start marker,
 * an end marker and, with enough points, a polyline. MyLocationListener receives a fix every 10 s
 * and moves the "my location" layer and camera to it, using the zoom last left by the user. The
 * start/stop button keeps its recording state in the shared-preferences key "ismap", and the
 * current track id in "locusid".
 */
package com.cyvovik.frame.function.baidumap;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.ZoomControls;

import cn.cqpaxc.R;

import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.cyvovik.frame.app.Application;
import com.cyvovik.frame.app.ConnUrls;
import com.cyvovik.frame.cache.sp.SysSharePres;
import com.cyvovik.frame.function.mapworld.model.Locus;
import com.cyvovik.frame.function.mapworld.model.LocusBack;
import com.cyvovik.frame.function.mapworld.model.LocusListBack;
import com.cyvovik.frame.function.mapworld.nettask.CreatLocusTask;
import com.cyvovik.frame.function.mapworld.nettask.GetCoordTask;
import com.cyvovik.frame.net.netbase.BaseError;
import com.cyvovik.frame.net.netbase.BaseSuccess;
import com.cyvovik.frame.net.utils.ForFl;
import com.cyvovik.frame.utils.CommonUtils;
import com.cyvovik.frame.utils.Gson.GsonUtil;
import com.cyvovik.frame.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MapMoreActivity extends Activity implements OnGetGeoCoderResultListener, BaiduMap.OnMyLocationClickListener {
    private BaiduMap baiduMap;
    private MapView mapLayout;
    public MyLocationListener myLocationListener;
    private LocationClient locClient;
    private MyLocationConfiguration.LocationMode currentMode;
    private ImageView mapBack, map_start;
    /**
     * latitude and longitude both at 0.0 mean no valid fix has arrived yet. The first valid fix
     * sets them, and from then on the listener takes its other branch.
     */
    private double latitude = 0.0;
    private double longitude = 0.0;
    private double latitude_location = 0.0;
    private double longitude_location = 0.0;
    /**
     * The zoom used when animating to each fix. It starts at 15 and is replaced by whatever level
     * the user last settled on, through onMapStatusChangeFinish.
     */
    private float zoom = 15;
    private CreatLocusTask creatLocusTask;
    /**
     * Starts as the Intent extra "locusId". Later it is replaced by the id from a create response,
     * or by the stored "locusid" when stopping.
     */
    private String locusId;
    private PolylineOptions polylineOptions;
    /**
     * Collects every point from the coordinate response, in server order, as the vertices of the
     * polyline.
     */
    private List<LatLng> lineList;
    private GetCoordTask getCoordTask;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map_all_activity);
        //状态栏颜色
        initState("#ffffff");
        Application.getInstance().addActivity(this);
        initView();
        // initView must run first, because it reads locusId from the Intent and creates the map
        // that the response handler draws on.
        doGetCoordTask(locusId, SysSharePres.getInstance().getValueByKey("app_token"));
    }

    /**
     * Only applies on API 23 (M) and above. It draws the status bar background in the given colour
     * and switches to dark status-bar icons so they stay visible on a light colour such as
     * "#ffffff".
     */
    private void initState(String color) {
        // 沉浸式状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //透明状态栏
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            View decor = getWindow().getDecorView();
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(Color.parseColor(color));
        }
    }


    private void initView() {
        locusId = getIntent().getStringExtra("locusId");
        lineList = new ArrayList<>();
        mapLayout = (MapView) findViewById(R.id.mapLayout);
        mapBack = (ImageView) findViewById(R.id.mapBack);
        map_start = (ImageView) findViewById(R.id.map_start);
        // An empty "ismap" means no recording is active, so the button shows the start icon; any
        // non-empty value shows the stop icon.
        final String ismap = SysSharePres.getInstance().getString("ismap");
        map_start.setVisibility(View.GONE);
        if (StringUtil.isEmpty(ismap)) {
            map_start.setImageDrawable(getResources().getDrawable(R.drawable.map_start));
        } else {
            map_start.setImageDrawable(getResources().getDrawable(R.drawable.map_stop));
        }
        mapBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        map_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The stored flag is read again on each click rather than the value captured at
                // setup, so each press toggles from the current state.
                if (StringUtil.isEmpty(SysSharePres.getInstance().getString("ismap"))) {//开始定位
                    SysSharePres.getInstance().setValueByKey("ismap", "yes");
                    map_start.setImageDrawable(getResources().getDrawable(R.drawable.map_stop));
                    // Starting sends an empty locusId with state "start". The id returned by the
                    // server is stored under "locusid" in initCreatLocusTask's success handler.
                    doCreatLocusTask("", "start");

                } else {//停止定位
                    SysSharePres.getInstance().setValueByKey("ismap", "");
                    map_start.setImageDrawable(getResources().getDrawable(R.drawable.map_start));
                    // Stopping reads back the id saved when the track was created, so the "end"
                    // request names the same track the "start" request opened.
                    locusId = SysSharePres.getInstance().getValueByKey("locusid");
                    doCreatLocusTask(locusId, "end");
                }
            }
        });
        /////百度地图相关设置初始化/////////////
        myLocationListener = new MyLocationListener();
        // The listener is registered before showMap calls locClient.start(), so it can receive the
        // first fix.
        locClient = new LocationClient(this);
        locClient.registerLocationListener(myLocationListener);
        mapLayout.showZoomControls(false);
        showMap();
    }

    private void showMap() {
        //定位初始化
        currentMode = MyLocationConfiguration.LocationMode.NORMAL;
        //获取百度地图实例
        baiduMap = mapLayout.getMap();
        //设置地图类型
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        //设置地图缩放级别范围
        baiduMap.setMaxAndMinZoomLevel(50, 150);
        // If the map view's second child is an ImageView or ZoomControls, it is hidden; any other
        // view type there is left as is.
        View child = mapLayout.getChildAt(1);
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }
        //开启我的位置图层
        baiduMap.setMyLocationEnabled(true);
        //设置地图缩放监听，用于手动拖动地图后的缩放比例
        baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus status) {

            }

            @Override
            public void onMapStatusChange(MapStatus status) {

            }

            @Override
            public void onMapStatusChangeFinish(MapStatus status) {
                // Only the finished state is recorded. This way, pinching or zooming by the user
                // survives the camera moves that each new fix triggers.
                zoom = status.zoom;
            }
        });
        LocationClientOption locationclientoption = new LocationClientOption();
        locationclientoption.setOpenGps(true);
        // Fixes are requested in bd09ll coordinates, the form the map layer and LatLng values here
        // use directly.
        locationclientoption.setCoorType("bd09ll");
        locationclientoption.setIsNeedAddress(true);
        locationclientoption.setIsNeedLocationDescribe(true);
        locationclientoption.setIsNeedLocationPoiList(true);
        // Requests a new location every 10000 ms (10 s). Each result goes to
        // MyLocationListener.onReceiveLocation.
        locationclientoption.setScanSpan(10000);
        locationclientoption.setAddrType("all");
        locClient.setLocOption(locationclientoption);
        locClient.start();
        // Location updates still start without a network; the toast only warns the user.
        if (!CommonUtils.isNetWorkConnected(this)) {
            Toast.makeText(this, getResources().getString(R.string.interrupt_network), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the create-track task with its handlers. The success handler stores a new id only
     * when the response parses and holds a non-null data id; otherwise locusId and "locusid" keep
     * their old values.
     */
    private void initCreatLocusTask() {
        creatLocusTask = new CreatLocusTask(this);
        creatLocusTask.setListeners(new BaseSuccess(this) {
            @Override
            public void onResponse(String response) {
                Log.e("creatLocusTask", response);
                LocusBack locusBack = GsonUtil.getObject(response, LocusBack.class);
                if (locusBack != null && locusBack.getData() != null && locusBack.getData().getId() != null) {
                    locusId = locusBack.getData().getId();
                    SysSharePres.getInstance().setValueByKey("locusid", locusId);
                }

            }
        }, new BaseError(this) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e("creatLocusTask", volleyError.toString());
            }
        });
    }

    /**
     * Sends three parameters: state ("start" or "end"), the stored app_token, and the track id.
     * Both are written into a fresh map on each call.
     */
    private void doCreatLocusTask(String locusid, String status) {
        Map<String, String> map = new HashMap<>();
        map.put("state", status);
        map.put("token", SysSharePres.getInstance().getValueByKey("app_token"));
        map.put("locusId", locusid);
        creatLocusTask.setMap(map);
        creatLocusTask.doTask();
    }

    /**
     * Sets the success and error handlers, then builds the request URL from locusId and token with
     * ForFl.getPUTUrl against ConnUrls.GetCoord.
     */
    private void doGetCoordTask(String locusId, String token) {
        getCoordTask = new GetCoordTask(this);
        getCoordTask.setListeners(new BaseSuccess(this) {
            @Override
            public void onResponse(String response) {
                Log.e("getCoordTask", response);
                LocusListBack locusListBack = GsonUtil.getObject(response, LocusListBack.class);
                // A null parse, null data or empty list leaves the map untouched. So get(0) and
                // get(size - 1) below only run on a list of at least one point.
                if (locusListBack != null && locusListBack.getData() != null && locusListBack.getData().size() != 0) {
                    List<Locus> locusList = locusListBack.getData();
                    // Each latitude and longitude arrives as a string. A value that
                    // Double.parseDouble cannot read throws NumberFormatException and stops the
                    // drawing partway through.
                    double firstLat = Double.parseDouble(locusList.get(0).getLatitude());
                    double firstLng = Double.parseDouble(locusList.get(0).getLongitude());
                    LatLng firstPoint = new LatLng(firstLat, firstLng);
                    BitmapDescriptor firstMarker = BitmapDescriptorFactory.fromResource(R.drawable.map_first);
                    //在地图上添加Marker，并显示
                    OverlayOptions options = new MarkerOptions().icon(firstMarker).position(firstPoint);
                    baiduMap.addOverlay(options);
                    // Only the centre is set here, so the camera jumps to the first track point at
                    // the current zoom.
                    MapStatus status = new MapStatus.Builder().target(firstPoint).build();
                    MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(status);
                    baiduMap.setMapStatus(mapStatusUpdate);
                    for (Locus item : locusList) {
                        double lat = Double.parseDouble(item.getLatitude());
                        double lng = Double.parseDouble(item.getLongitude());
                        LatLng point = new LatLng(lat, lng);
                        lineList.add(point);
                    }
                    // The polyline needs more than two points. For example, a response with 2
                    // points adds 2 entries and draws only the markers; a response with 3 or more
                    // draws the line too. Points from earlier responses remain in lineList and
                    // count toward this size.
                    if (lineList.size() > 2) {
                        polylineOptions = new PolylineOptions().width(5).
                                color(Color.argb(180, 0x49, 0x77, 0xe4)).points(lineList);
                        baiduMap.addOverlay(polylineOptions);
                    }
                    // With a one-point track, the end marker is placed on the same point as the
                    // start marker.
                    double lastLat = Double.parseDouble(locusList.get(locusList.size() - 1).getLatitude());
                    double lastLng = Double.parseDouble(locusList.get(locusList.size() - 1).getLongitude());
                    LatLng lastPoint = new LatLng(lastLat, lastLng);
                    BitmapDescriptor lastMarker = BitmapDescriptorFactory.fromResource(R.drawable.map_last);
                    //在地图上添加Marker，并显示
                    OverlayOptions options_last = new MarkerOptions().icon(lastMarker).position(lastPoint);
                    baiduMap.addOverlay(options_last);
                }
            }
        }, new BaseError(this) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e("getCoordTask", volleyError.toString());
            }
        });
        Map<String, String> map = new HashMap<>();
        map.put("locusId", locusId);
        map.put("token", token);
        getCoordTask.setUrl(ForFl.getPUTUrl(map, ConnUrls.GetCoord));
    }

    /**
     * Receives periodic fixes from locClient and keeps the "my location" layer and camera in step
     * with each valid fix.
     */
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // A null fix is ignored, and so is a fix arriving when the map view was never found.
            if (bdLocation == null || mapLayout == null) {
                return;
            }
            //会用于坐标显示
            LatLng latLng = null;

            //起始经纬度为0.0时使用定位结果
            if (latitude == 0.0 && longitude == 0.0) {
                // Both coordinates equal to Double.MIN_VALUE is treated as "no fix". In that case
                // latLng stays null and the error toast below is shown.
                if (bdLocation.getLatitude() == Double.MIN_VALUE && bdLocation.getLongitude() == Double.MIN_VALUE) {
                } else {
                    // 设置定位数据
                    MyLocationData locData = new MyLocationData.Builder()
                            // 此处设置开发者获取到的方向信息，顺时针0-360
                            .accuracy(bdLocation.getRadius()).direction(100).latitude(bdLocation.getLatitude())
                            .longitude(bdLocation.getLongitude()).build();
                    // 更新定位数据
                    baiduMap.setMyLocationData(locData);
                    //获取纬度、经度
                    latLng = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
                    // Setting these fields ends the first-fix branch, so later fixes skip the
                    // Double.MIN_VALUE check and go straight to the else branch.
                    latitude = bdLocation.getLatitude();
                    longitude = bdLocation.getLongitude();
                    // The *_location pair is written only here, once, so it keeps the first valid
                    // fix.
                    latitude_location = bdLocation.getLatitude();
                    longitude_location = bdLocation.getLongitude();
                }
            } else {
                // This branch has no Double.MIN_VALUE test, so after the first valid fix latLng is
                // always non-null and the error toast can no longer appear.
                MyLocationData locData = new MyLocationData.Builder()
                        // 此处设置开发者获取到的方向信息，顺时针0-360
                        .accuracy(bdLocation.getRadius()).direction(100).latitude(bdLocation.getLatitude())
                        .longitude(bdLocation.getLongitude()).build();

                // 更新定位数据
                baiduMap.setMyLocationData(locData);
                latLng = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
                StringUtil.isNotEmpty(SysSharePres.getInstance().getString("ismap"));
            }


            // Two steps are taken: an immediate jump to centre on the fix, then an animated move
            // to the same point at the stored zoom. So a user zoom of, say, 18 is kept rather than
            // reset to 15.
            if (latLng != null) {
                //地图中心点位置发生移动时，横竖屏，初始化
                baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(latLng));
                MapStatusUpdate update = MapStatusUpdateFactory.newLatLngZoom(latLng, zoom);
                baiduMap.animateMapStatus(update);
            } else {
                // Reached only while no valid fix has ever been received, when the client reports
                // Double.MIN_VALUE for both coordinates.
                Toast.makeText(MapMoreActivity.this, getResources().getString(R.string.location_key_error), Toast.LENGTH_LONG).show();
            }
        }

        public void onReceivePoi(BDLocation bdLocation) {

        }
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {

    }

    @Override
    public boolean onMyLocationClick() {
        // Returning false leaves clicks on the location icon unhandled by this activity.
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The MapView follows the activity lifecycle: it is resumed and paused along with the
        // activity here and destroyed in onDestroy.
        mapLayout.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapLayout.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the client and unregistering the listener come before the map is destroyed, so
        // no late fix tries to update a destroyed map.
        locClient.stop();
        locClient.unRegisterLocationListener(myLocationListener);
        baiduMap.setMyLocationEnabled(false);
        mapLayout.onDestroy();
    }

}
