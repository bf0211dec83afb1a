/*
 * Shows a Baidu map that follows the device and records a track the user starts and stops, drawing
 * the track as a polyline. onCreate builds the views and location client through initView, which
 * calls showMap, and then prepares the start/stop request in initCreatLocusTask. A stored
 * "locusid" makes initView fetch that track's points with doGetCoordTask. Every 10 seconds
 * MyLocationListener receives a fix, moves the location marker and, while "ismap" is non-empty,
 * appends the fix to lineList. lineList, the "ismap" and "locusid" preference keys and zoom are
 * the state shared by the click handler, the network callbacks and the location listener.
 */
package com.cyvovik.frame.function.baidumap;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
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

/**
 * The geocoder and location-click callbacks have empty bodies here; all map behaviour comes from
 * MyLocationListener and the two network tasks.
 */
public class MapActivity extends Activity implements BaiduMap.OnMyLocationClickListener, OnGetGeoCoderResultListener
{
    /**
     * 地图显示布局
     */
    private MapView mapLayout;
    private ImageView mapBack; // 地图返回

    /**
     * 地图
     */
    private BaiduMap baiduMap;
    private MyLocationConfiguration.LocationMode currentMode;
    /**
     * Rebuilt from the whole of lineList each time a line is drawn, so it always describes the
     * complete track so far.
     */
    private PolylineOptions polylineOptions;

    /**
     * 经纬度
     */
    private double latitude = 0;
    /**
     * Both still being 0 marks "no fix accepted yet"; onReceiveLocation uses that to pick its
     * first-fix branch.
     */
    private double longitude = 0;
    /**
     * Assigned only when the first fix is accepted, together with latitude and longitude.
     */
    private double latitude_location = 0;
    private double longitude_location = 0;
    /**
     * 定位点
     */
    private LocationClient locClient;
    public MyLocationListener myLocationListener;

    /**
     * Starts at 15 and is overwritten after each finished map gesture or animation, so re-centring
     * on a new fix keeps the user's zoom.
     */
    private float zoom = 15;
    /**
     * 开始与结束
     */
    private ImageView map_start;
    /**
     * creatLocusTask
     */
    private CreatLocusTask creatLocusTask;
    /**
     * Server id of the current track, also stored under "locusid" so it survives leaving the
     * screen.
     */
    private String locusId;

    /**
     * getCoordTask
     */
    private GetCoordTask getCoordTask;
    /**
     * Holds both the points loaded from the server and the live points appended by the listener,
     * in arrival order.
     */
    private List<LatLng> lineList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout has to be set before initView looks up its views.
        setContentView(R.layout.map_all_activity);
        initState("#ffffff");
        Application.getInstance().addActivity(this);
        initView();
        // Runs after initView, but the click handlers that use creatLocusTask only get events once
        // onCreate has returned.
        initCreatLocusTask();
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {

    }

    @Override
    public boolean onMyLocationClick() {
        return false;
    }
    /**
     * 设置状态栏颜色及浅色状态栏图标
     */
    private void initState(String colorName) {
        // Applies only from API 23 up, where setStatusBarColor (21) and the light status bar flag
        // (23) exist. colorName must be a string Color.parseColor accepts, such as "#ffffff".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = this.getWindow();
            //清除透明状态栏
            window.clearFlags( WindowManager.LayoutParams. FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.getDecorView() .setSystemUiVisibility( View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            //设置状态栏颜色
            window.setStatusBarColor(Color.parseColor(colorName));
        }
    }
    /**
     * 初始化控件
     */
    private void initView(){
        // Created first because doGetCoordTask and the location listener append to it.
        lineList = new ArrayList<>();
        mapLayout = (MapView) findViewById(R.id.mapLayout);
        mapBack = (ImageView) findViewById(R.id.mapBack);
        map_start = (ImageView) findViewById(R.id.map_start);
        // The icon follows the stored flag, so reopening the screen during a recording shows the
        // stop icon.
        if (StringUtil.isEmpty(SysSharePres.getInstance().getString("ismap"))){
            map_start.setImageDrawable(getResources().getDrawable(R.drawable.map_start));
        }else {
            map_start.setImageDrawable(getResources().getDrawable(R.drawable.map_stop));
        }
        mapBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MapActivity.this.finish();
            }
        });
        map_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // "ismap" works as the on/off flag for recording: empty means stopped. It is
                // flipped and the icon swapped before the request is sent; a request that fails
                // sets both back to stopped.
                if (StringUtil.isEmpty(SysSharePres.getInstance().getString("ismap"))){
                    SysSharePres.getInstance().setValueByKey("ismap","yes");
                    map_start.setImageDrawable(getResources().getDrawable(R.drawable.map_stop));
                    // A start request has no id yet; the success handler saves the id the server
                    // returns under "locusid".
                    doCreatLocusTask("","start");
                }else {
                    SysSharePres.getInstance().setValueByKey("ismap","");
                    map_start.setImageDrawable(getResources().getDrawable(R.drawable.map_start));
                    // This is the id saved by the start response; if that response held no id it
                    // is empty, and the end request is sent with an empty id.
                    locusId = SysSharePres.getInstance().getValueByKey("locusid");
                    doCreatLocusTask(locusId,"end");
                }
            }
        });

        myLocationListener = new MyLocationListener();
        locClient = new LocationClient(this);
        // The listener is registered before showMap calls start, so the first fix is not missed.
        locClient.registerLocationListener(myLocationListener);
        mapLayout.showZoomControls(false);
        showMap();
        // A stored id means a track was started earlier, so its points are drawn first and live
        // points are appended after them.
        String localId = SysSharePres.getInstance().getValueByKey("locusid");
        if (StringUtil.isNotEmpty(localId)){
            doGetCoordTask(localId,SysSharePres.getInstance().getValueByKey("app_token"));
        }
    }


    /**
     * 地图设置
     */
    private void showMap() {
        currentMode = MyLocationConfiguration.LocationMode.NORMAL;
        //显示普通地图
        baiduMap = mapLayout.getMap();
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        // 设置缩放比例
        baiduMap.setMaxAndMinZoomLevel(50f, 150f);
        // Hides the map view's second child only when it is an ImageView or ZoomControls; any
        // other child is left visible.
        View child = mapLayout.getChildAt(1);
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }
        baiduMap.setMyLocationEnabled(true);
        baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                zoom = mapStatus.zoom;
            }
        });

        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
        option.setIsNeedLocationDescribe(true);// 返回的定位结果包含地址描述信息
        option.setIsNeedLocationPoiList(true);// 返回的定位结果包含POI信息
        // The value is in milliseconds, so a fix arrives about every 10 seconds, each one going to
        // onReceiveLocation.
        option.setScanSpan(10000);// 设置发起请求时间间隔
        option.setAddrType("all");// 设置地址类型

        locClient.setLocOption(option);
        locClient.start();
        /**
         * 提示网络中断情况
         */
        if (!CommonUtils.isNetWorkConnected(this)) {
            Toast.makeText(this, getResources().getString(R.string.interrupt_network), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 初始化创建轨迹任务
     */
    private void initCreatLocusTask() {
        // This single instance serves both start and end; doCreatLocusTask replaces its parameter
        // map before each call.
        creatLocusTask = new CreatLocusTask(this);
        creatLocusTask.setHeader(new HashMap<String, String>());
        creatLocusTask.setListeners(new BaseSuccess(this) {
            @Override
            public void onResponse(String response) {
                Log.e("creatLocusTask", response);
                LocusBack locusBack = GsonUtil.getObject(response, LocusBack.class);
                // An id is saved only when the whole chain response, data and id is non-null;
                // otherwise "locusid" is cleared.
                if (locusBack != null && locusBack.getData() != null && locusBack.getData().getId() != null) {
                    locusId = locusBack.getData().getId();
                    SysSharePres.getInstance().setValueByKey("locusid", locusId);
                } else {
                    SysSharePres.getInstance().setValueByKey("locusid", "");
                }
            }
        }, new BaseError(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("creatLocusTask", error.toString());
                // This path also handles a failed end request, and it leaves "locusid" unchanged.
                SysSharePres.getInstance().setValueByKey("ismap", "");
                map_start.setImageDrawable(getResources().getDrawable(R.drawable.map_start));
            }
        });
    }

    /**
     * 开始或结束轨迹
     */
    private void doCreatLocusTask(String id, String state) {
        // For example, a start sends state=start, the stored app_token and locusId="", and an end
        // sends state=end with the saved id.
        Map<String, String> map = new HashMap<>();
        map.put("state", state);
        map.put("token", SysSharePres.getInstance().getValueByKey("app_token"));
        map.put("locusId", id);
        creatLocusTask.setMap(map);
        creatLocusTask.doTask();
    }

    /**
     * 获取轨迹坐标并绘制
     */
    private void doGetCoordTask(String id, String token) {
        // A new task is created on each call, unlike creatLocusTask, and the id and token go into
        // the URL instead of a parameter map.
        getCoordTask = new GetCoordTask(this);
        getCoordTask.setListeners(new BaseSuccess(this) {
            @Override
            public void onResponse(String response) {
                Log.e("getCoordTask", response);
                LocusListBack locusListBack = GsonUtil.getObject(response, LocusListBack.class);
                // A missing or empty list draws nothing and leaves the camera where it is.
                if (locusListBack != null && locusListBack.getData() != null && locusListBack.getData().size() != 0) {
                    List<Locus> data = locusListBack.getData();
                    // Coordinates arrive as strings and must parse as doubles; Double.parseDouble
                    // throws on null or non-numeric text.
                    double firstLat = Double.parseDouble(data.get(0).getLatitude());
                    double firstLng = Double.parseDouble(data.get(0).getLongitude());
                    LatLng firstPoint = new LatLng(firstLat, firstLng);
                    // 起点标记
                    BitmapDescriptor descriptor = BitmapDescriptorFactory.fromResource(R.drawable.map_first);
                    MarkerOptions options = new MarkerOptions().icon(descriptor).position(firstPoint);
                    baiduMap.addOverlay(options);
                    // Moves the camera to the start point and leaves the current zoom as it is.
                    MapStatusUpdate update = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(firstPoint)
                            .build());
                    baiduMap.setMapStatus(update);
                    // The first point is added here as well, so the line begins at the start
                    // marker.
                    for (Locus locus : data) {
                        double lat = Double.parseDouble(locus.getLatitude());
                        double lng = Double.parseDouble(locus.getLongitude());
                        lineList.add(new LatLng(lat, lng));
                    }
                    // A line needs more than two points; a track of one or two points shows only
                    // the start marker.
                    if (lineList.size() > 2) {
                        polylineOptions = new PolylineOptions().width(5)
                                .color(Color.argb(180, 73, 119, 228)).points(lineList);
                        //在地图上画线
                        baiduMap.addOverlay(polylineOptions);
                    }
                }
            }
        }, new BaseError(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("getCoordTask", error.toString());
            }
        });
        Map<String, String> map = new HashMap<>();
        map.put("locusId", id);
        map.put("token", token);
        // ForFl.getPUTUrl turns the id and token into the request URL for ConnUrls.GetCoord.
        getCoordTask.setUrl(ForFl.getPUTUrl(map, ConnUrls.GetCoord));
        getCoordTask.doTask();
    }

    /**
     * 定位监听
     */
    public class MyLocationListener implements BDLocationListener {
        public void onReceivePoi(BDLocation poiLocation) {

        }

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Stops fixes that arrive without a result or before the map view exists.
            if (location == null || mapLayout == null)
                return;
            //本次定位的点
            LatLng latLng = null;
            // 地图刷新回到定位中心
            if (latitude == 0 && longitude == 0) {
                // The fix passes if either coordinate differs from Double.MIN_VALUE. When both
                // equal it, latLng stays null, the toast below is shown, and the next fix tries
                // this branch again.
                if (location.getLatitude()!= Double.MIN_VALUE || location.getLongitude()!= Double.MIN_VALUE) {
                MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius())
                        // 此处设置开发者获取到的方向信息，顺时针0-360
                        .direction(100).latitude(location.getLatitude())
                        .longitude(location.getLongitude()).build();
                baiduMap.setMyLocationData(locData);
                latLng = new LatLng(location.getLatitude(),
                        location.getLongitude());
                // Once these are non-zero, every later callback takes the else branch. The first
                // accepted fix is never added to lineList, even while recording.
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                latitude_location = location.getLatitude();
                longitude_location = location.getLongitude();
                }
            } else {
                // Later callbacks follow the current fix, so the marker and every point appended
                // below move with the device.
                MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius())
                        // 此处设置开发者获取到的方向信息，顺时针0-360
                        .direction(100).latitude(location.getLatitude())
                        .longitude(location.getLongitude()).build();
                baiduMap.setMyLocationData(locData);
                latLng = new LatLng(location.getLatitude(),location.getLongitude());
                // Points are collected only while the flag is set. Each fix past the second adds
                // one more overlay that spans the whole list.
                if (StringUtil.isNotEmpty(SysSharePres.getInstance().getString("ismap"))){
                    lineList.add(latLng);
                    if (lineList.size()>2){
                        polylineOptions = new PolylineOptions().width(5)
                                .color(Color.argb(180, 73, 119, 228)).points(lineList);
                        //在地图上画线  com.baidu.mapapi.map.Polyline
                        baiduMap.addOverlay(polylineOptions);
                    }
                }
            }
            if (latLng!=null){
                // Jumps to the point, then animates to it at the zoom last reported by
                // onMapStatusChangeFinish, so a zoom the user chose is kept.
                baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(latLng));
                MapStatusUpdate update = MapStatusUpdateFactory
                        .newLatLngZoom(latLng, zoom);
                baiduMap.animateMapStatus(update);
            }else {
                // Reached only when the first fix fails the check above.
                Toast.makeText(MapActivity.this, getResources().getString(R.string.location_key_error), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Location updates are stopped and the listener is removed before the map view is
        // destroyed, because onReceiveLocation draws on baiduMap.
        locClient.stop();
        locClient.unRegisterLocationListener(myLocationListener);
        baiduMap.setMyLocationEnabled(false);
        mapLayout.onDestroy();
    }
}
