/*
 * A check-in screen built on a map. It shows the device position, asks the server whether the
 * user's work area is a grid or a road list, and draws that area as a polygon. It then enables the
 * sign-in and sign-out buttons only when the position lies inside that polygon. Server calls are
 * chained through their success callbacks: kpos check, then sign check, then grid or road list
 * (plus a boundary check), then sign status. Position, address, area result and sign state are
 * held in fields that later button taps and submissions read.
 */
package com.cyvovik.frame.ui.main.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextClock;
import android.widget.TextView;

import cn.cqpaxc.R;

import com.android.volley.VolleyError;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.cyvovik.frame.app.ConnUrls;
import com.cyvovik.frame.cache.sp.SysSharePres;
import com.cyvovik.frame.function.mapworld.utils.SpatialRelationUtil;
import com.cyvovik.frame.net.netbase.BaseError;
import com.cyvovik.frame.net.netbase.BaseSuccess;
import com.cyvovik.frame.ui.check.model.CheckCreateModel;
import com.cyvovik.frame.ui.check.model.CheckGridModel;
import com.cyvovik.frame.ui.check.model.CheckIsFirstModel;
import com.cyvovik.frame.ui.check.model.CheckKposModel;
import com.cyvovik.frame.ui.check.model.CheckSignModel;
import com.cyvovik.frame.ui.check.model.Grid;
import com.cyvovik.frame.ui.check.model.YueJieModel;
import com.cyvovik.frame.ui.check.net.CheckCreateTask;
import com.cyvovik.frame.ui.check.net.CheckGridTask;
import com.cyvovik.frame.ui.check.net.CheckIsFirstTask;
import com.cyvovik.frame.ui.check.net.CheckKposTask;
import com.cyvovik.frame.ui.check.net.CheckSignTask;
import com.cyvovik.frame.ui.check.net.CheckYueJieTask;
import com.cyvovik.frame.ui.check.net.RoadListTask;
import com.cyvovik.frame.ui.main.activity.ChildActivity;
import com.cyvovik.frame.ui.main.utils.GpsUtils;
import com.cyvovik.frame.utils.Gson.GsonUtil;
import com.cyvovik.frame.utils.StringUtil;
import com.cyvovik.frame.utils.T;
import com.fenvalio.android.maps.GeoPoint;
import com.fenvalio.android.maps.MyLocationOverlay;
import com.fenvalio.android.maps.TGeoAddress;
import com.fenvalio.android.maps.TGeoDecode;
import com.fenvalio.android.maps.overlay.PolygonOverlay;
import com.fenvalio.android.maps.renderoption.PlaneOption;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Taps on the four clickable views arrive in onClick, and reverse-geocoding results from
 * mGeoDecode arrive in onGeoDecodeResult, which is how address gets filled in.
 */
public class LawFragmentTian extends BaseFragment implements View.OnClickListener, TGeoDecode.OnGeoResultListener {
    private TextClock checkinTime,checkoutTime;
    private TextView checkinName,checkoutName,map_time;
    private TextView checkoutTimeTv,checkinTimeTv;
    private LinearLayout checkinLay,checkoutLay;
    private LocationClient locClient;
    private ImageView locationIv;
    MyOverlay mMyLocation;
    MyLocationOverlay mLocation;
    private TGeoDecode mGeoDecode;
    private com.fenvalio.android.maps.MapView mapWorldView;
    private BaiduMap baiduMap;
    private MyLocationConfiguration.LocationMode currentMode;
    /**
     * Coordinates are kept as integer degrees times one million, as GeoPoint uses them, so 29.5
     * degrees is stored as 29500000. Both stay 0 until a location fix is read.
     */
    private int latitude = 0,longitude = 0;
    /**
     * Stays empty until a reverse-geocode result arrives, so a request sent before that carries an
     * empty address.
     */
    private String address = "";
    /**
     * Replaced by each successful grid or road-list reply; it is the vertex list of the most
     * recent polygon drawn.
     */
    private List<Grid> gridList;
    private Map<String,String> header;
    private String token;
    private CheckYueJieTask checkYueJieTask;
    private MapView mapLayout;

    /**
     * True means that action has not been done yet, so a tap submits it directly. False, set after
     * a confirmed submission or a status reply, makes a tap ask for confirmation before updating.
     */
    private boolean isSignin = true,isSignout = true;
    /**
     * Starts false, so taps before the area check finishes, or when it never runs, only show the
     * out-of-area toast.
     */
    private boolean isArea = false;//记录签到签退是否在区域内
    /**
     * Set from the kpos reply. It picks the road-list request over the grid request when the sign
     * check passes.
     */
    private boolean isKposRoad;
    /**
     * Public and cleared after any successful boundary reply, whether or not a dialog was shown.
     */
    public boolean isShow=true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mapword_fragment, container, false);
        // Read once per view creation and sent with the status, grid, sign and submit requests.
        token = SysSharePres.getInstance().getValueByKey("app_token");

        // Views must be bound first, because initMapView uses mapWorldView and the later callbacks
        // use the check-in and check-out layouts.
        initmapWord(view);
        initMapView();
        // Starts the server chain after the map overlay exists; the grid and road-list callbacks
        // read mMyLocation and would fail if it were still null.
        initCheckKposTask();
        return view;
    }

    //越界检查请求
    public void initCheckYuejieTask() {
        Date now = new Date();
        SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd");
        // Only the day is sent, as four-digit year, month and day joined by hyphens, formatted in
        // the device's default time zone.
        String time = dataFormat.format(now);
        checkYueJieTask = new CheckYueJieTask(getActivity());
        checkYueJieTask.setListeners(new BaseSuccess(getActivity()) {
            @Override
            public void onResponse(String s) {
                Log.e("s----越界",s);
                YueJieModel yueJieModel = GsonUtil.getObject(s, YueJieModel.class);
                // A dialog is shown only when the reply parses and holds non-empty content. The
                // content is passed as both message and type, but creatYueJieDialog ignores the type.
                if(yueJieModel!=null&&yueJieModel.getData()!=null){
                    String message = yueJieModel.getData().getContent();
                    if(StringUtil.isNotEmpty(message)){
                        creatYueJieDialog(message,message);
                    }
                }
                isShow=false;
            }
        }, new BaseError(getActivity()) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e("s----越界","错误");
            }
        });
        // Uses the stored position fields and address, not a fresh overlay fix, so the values are
        // whatever initMapView or getAddress last wrote.
        Map<String,String> map = new HashMap<>();
        map.put("longitude",longitude+"");
        map.put("latitude",latitude+"");
        map.put("time",time);
        map.put("address",address);
        checkYueJieTask.setMap(map);
        Log.e("s-----------------map=",map.toString());
        checkYueJieTask.doTask();
    }

    private void initCheckIsFirstTask() {
        CheckIsFirstTask checkIsFirstTask = new CheckIsFirstTask(getActivity());
        checkIsFirstTask.setListeners(new BaseSuccess(getActivity()) {
            @Override
            public void onResponse(String s) {
                Log.e("s-----------------",s);
                CheckIsFirstModel checkIsFirstModel = GsonUtil.getObject(s, CheckIsFirstModel.class);
                // Any sign-in value other than "1" is treated as already done. The matching time
                // is then shown and isSignin is cleared, so a later tap asks before updating.
                if(checkIsFirstModel!=null){
                    CheckIsFirstModel.FirstData data = checkIsFirstModel.getData();
                    if(!data.getSignIn().equals("1")){//已签到
                        // The time value must contain a space: only the token after the first
                        // space is shown, so a date-and-time string shows just its time part.
                        String[] signInTime = data.getSignInTime().split(" ");
                        isSignin = false;
                        // Alpha 100 out of 255 keeps the circle semi-transparent, matching the
                        // initial styling in initmapWord.
                        checkinLay.setBackground(getResources().getDrawable(R.drawable.circle_blue));
                        checkinTime.setVisibility(View.GONE);
                        checkinTimeTv.setText(signInTime[1]);
                        checkinTimeTv.setVisibility(View.VISIBLE);
                        checkinLay.getBackground().setAlpha(100);
                    }
                    if(!data.getSignOut().equals("1")){//已签退
                        String[] signOutTime = data.getSignOutTime().split(" ");
                        isSignout = false;
                        checkoutLay.setBackground(getResources().getDrawable(R.drawable.circle_blue));
                        checkoutTime.setVisibility(View.GONE);
                        checkoutTimeTv.setText(signOutTime[1]);
                        checkoutTimeTv.setVisibility(View.VISIBLE);
                        checkoutLay.getBackground().setAlpha(100);
                    }
                }
            }
        }, new BaseError(getActivity()) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e("s","error");
            }
        });
        Map<String,String> map = new HashMap<>();
        map.put("token",token);
        checkIsFirstTask.setMap(map);
        Log.e("s-----------------map=",map.toString());
        checkIsFirstTask.doTask();
    }

    private void initCheckGridTask() {
        CheckGridTask checkGridTask = new CheckGridTask(getActivity());
        checkGridTask.setListeners(new BaseSuccess(getActivity()) {
            @Override
            public void onResponse(String s) {
                Log.e("s-----------------",s);
                CheckGridModel checkGridModel = GsonUtil.getObject(s, CheckGridModel.class);
                // Only code "10000" counts as success. Any other parsed code shows the server
                // message as a toast, and an unparseable reply does nothing.
                if(checkGridModel!=null&& checkGridModel.getCode().equals("10000")){
                    if(checkGridModel.getData()!=null){
                        gridList = checkGridModel.getData().getGrid();

                        // These locals shadow the fields and read the live overlay fix. With no fix
                        // they take the fields: the fix read at start, or 0 (outside) if none was.
                        int longitude = mMyLocation.getMyLocation() != null ? mMyLocation.getMyLocation().getLongitudeE6() : LawFragmentTian.this.longitude;
                        int latitude = mMyLocation.getMyLocation() != null ? mMyLocation.getMyLocation().getLatitudeE6() : LawFragmentTian.this.latitude;

                        //绘制网格多边形并判断当前位置是否在区域内
                        ArrayList<GeoPoint> points = addPolygon(gridList);
                        GeoPoint currentPoint = new GeoPoint(latitude, longitude);
                        isArea = SpatialRelationUtil.PtInPolygon(currentPoint, points);
                        // Only inside the area is the sign status fetched. Outside, both buttons
                        // are grayed and isArea stays false, so taps just show a toast.
                        if(isArea){
                            initCheckIsFirstTask();

                        }else{
                            checkoutLay.setBackground(getResources().getDrawable(R.drawable.circle_gray));
                            checkinLay.setBackground(getResources().getDrawable(R.drawable.circle_gray));
                            checkoutLay.getBackground().setAlpha(100);
                            checkinLay.getBackground().setAlpha(100);
                        }
                        Log.e("s", gridList.toString());
                    }
                }else if(checkGridModel!=null){
                    T.showS(getActivity(),checkGridModel.getMessage());
                }
            }

        }, new BaseError(getActivity()) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e("s","sss");
            }
        });
        Map<String,String> map = new HashMap<>();
        map.put("token",token);
        checkGridTask.setMap(map);
        Log.e("s-----------------map=",map.toString());
        checkGridTask.doTask();
    }

    //判断如果有kpos路径
    private void initCheckKposTask() {
        CheckKposTask checkKposTask = new CheckKposTask(getActivity());
        checkKposTask.setListeners(new BaseSuccess(getActivity()) {
            @Override
            public void onResponse(String s) {
                Log.e("s----checkKpos" ,s);
                CheckKposModel checkKposModel = GsonUtil.getObject(s, CheckKposModel.class);
                if(checkKposModel!=null) {
                    // Only the exact strings "true" and "false" change isKposRoad. Any other value
                    // keeps its previous value, which starts as false.
                    if (checkKposModel.getData().getSign().equals("true")) {
                        isKposRoad = true;
                    } else if (checkKposModel.getData().getSign().equals("false")) {
                        isKposRoad = false;
                    }

                    // The sign check runs after every parsed kpos reply, so isKposRoad is settled
                    // before initCheckSignTask decides which area request to make.
                    initCheckSignTask();
                }
            }

        }, new BaseError(getActivity()) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e("s----checkKpos",volleyError.getLocalizedMessage()+"shibai");
            }
        });
        HashMap<String,String> map = new HashMap<>();
        checkKposTask.setMap(map);
        Log.e("s----checkKpos",map.toString());
        checkKposTask.doTask();
    }

    //配置路径
    private void initRoadListTask() {
        // Handles its reply exactly like initCheckGridTask: it draws the polygon, tests the
        // current position and then fetches sign status or grays the buttons. It differs only in
        // the request it sends and in sending an empty parameter map.
        RoadListTask roadListTask = new RoadListTask(getActivity());
        roadListTask.setListeners(new BaseSuccess(getActivity()) {
            @Override
            public void onResponse(String json) {
                Log.e("s----roadListTask",json);
                CheckGridModel checkGridModel = GsonUtil.getObject(json, CheckGridModel.class);
                //请求成功
                if(checkGridModel!=null&& checkGridModel.getCode().equals("10000")){
                    if(checkGridModel.getData()!=null){
                        gridList = checkGridModel.getData().getGrid();

                        int longitude = mMyLocation.getMyLocation() != null ? mMyLocation.getMyLocation().getLongitudeE6() : LawFragmentTian.this.longitude;
                        int latitude = mMyLocation.getMyLocation() != null ? mMyLocation.getMyLocation().getLatitudeE6() : LawFragmentTian.this.latitude;

                        //绘制网格多边形并判断当前位置是否在区域内
                        ArrayList<GeoPoint> points = addPolygon(gridList);
                        GeoPoint currentPoint = new GeoPoint(latitude, longitude);
                        isArea = SpatialRelationUtil.PtInPolygon(currentPoint, points);
                        if(isArea){
                            initCheckIsFirstTask();
                        }else{
                            checkoutLay.setBackground(getResources().getDrawable(R.drawable.circle_gray));
                            checkinLay.setBackground(getResources().getDrawable(R.drawable.circle_gray));
                            checkoutLay.getBackground().setAlpha(100);
                            checkinLay.getBackground().setAlpha(100);
                        }
                        Log.e("s", gridList.toString());
                    }
                }else if(checkGridModel!=null){
                    T.showS(getActivity(),checkGridModel.getMessage());
                }
            }

        }, new BaseError(getActivity()) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e("s----roadListTask" ,"失败");
            }
        });
        HashMap<String,String> map = new HashMap<>();
        roadListTask.setMap(map);
        Log.e("s----checkKpos",map.toString());
        roadListTask.doTask();

    }

    //计算是否签到
    private void initCheckSignTask() {
        CheckSignTask checkSignTask = new CheckSignTask(getActivity());
        checkSignTask.setListeners(new BaseSuccess(getActivity()) {
            @Override
            public void onResponse(String s) {
                Log.e("s-----------------",s);
                CheckSignModel checkSignModel = GsonUtil.getObject(s, CheckSignModel.class);
                if(checkSignModel!=null){
                    if(checkSignModel.getData()!=null){
                        // Only "true" reveals both buttons and starts an area check. Any other
                        // value leaves the buttons as inflated and isArea false.
                        if(checkSignModel.getData().getSign().equals("true")){//签到
                            checkinLay.setVisibility(View.VISIBLE);
                            checkoutLay.setVisibility(View.VISIBLE);
                            //如果有KPOS路径走
                            if(isKposRoad){
                                initRoadListTask();
                            }else{
                                //接网格查看是否在区域内
                                initCheckYuejieTask();
                                initCheckGridTask();
                            }
                        }

                    }
                }
            }
        }, new BaseError(getActivity()) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e("s","sss");
            }
        });
        Map<String,String> map = new HashMap<>();
        map.put("token",token);
        checkSignTask.setMap(map);
        Log.e("s-----------------map=",map.toString());
        checkSignTask.doTask();
    }

    //提交签到与签退信息
    private void initCheckCreateTask(final String type) {
        CheckCreateTask checkCreateTask = new CheckCreateTask(getActivity());
        checkCreateTask.setListeners(new BaseSuccess(getActivity()) {
            @Override
            public void onResponse(String s) {
                Log.e("s-----------------",s);
                CheckCreateModel checkCreateModel = GsonUtil.getObject(s, CheckCreateModel.class);
                // Only a success code updates the UI; the type captured from the tap decides which
                // button is marked done.
                if(checkCreateModel!=null&&checkCreateModel.getCode().equals("10000")){
                    if(type.equals("1")){
                        isSignin = false;
                        checkinLay.setBackground(getResources().getDrawable(R.drawable.circle_blue));
                        checkinTime.setVisibility(View.GONE);
                        Log.e("time ====",checkinTime.getText().toString());
                        // Shows the device's own time at the moment the reply arrives, not a time
                        // from the server.
                        checkinTimeTv.setText(getCurrentTime());
                        checkinTimeTv.setVisibility(View.VISIBLE);
                        checkinLay.getBackground().setAlpha(100);
                    }else if(type.equals("2")){
                        isSignout = false;
                        checkoutLay.setBackground(getResources().getDrawable(R.drawable.circle_blue));
                        checkoutTime.setVisibility(View.GONE);
                        Log.e("time ====",checkoutTime.getText().toString());
                        checkoutTimeTv.setText(getCurrentTime());
                        checkoutTimeTv.setVisibility(View.VISIBLE);
                        checkoutLay.getBackground().setAlpha(100);

                        // After a confirmed sign-out, the page from ConnUrls.ADD_TXT opens in
                        // ChildActivity.
                        Intent intent = new Intent(getActivity(), ChildActivity.class);
                        intent.putExtra("url",ConnUrls.ADD_TXT);
                        getActivity().startActivity(intent);
                    }
                }
            }
        }, new BaseError(getActivity()) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e("s","sss");
            }
        });
        Map<String,String> map = new HashMap<>();
        // The type is "1" for sign-in and "2" for sign-out, matching the branches in the reply
        // handler and the values onClick passes.
        map.put("token",token);
        map.put("longitude",longitude+"");
        map.put("latitude",latitude+"");
        map.put("address",address);
        map.put("type",type);
        checkCreateTask.setMap(map);
        Log.e("s-----------------map=",map.toString());
        checkCreateTask.doTask();
    }

    //获取地址
    private void getAddress() {
        // The decoder is created once and reused; this fragment is its result listener.
        if (mGeoDecode == null) {
            mGeoDecode = new TGeoDecode(this);
        }

        // Requires a current fix, because getMyLocation is dereferenced without a check;
        // initMapView calls this only after confirming the fix is non-null.
        int longitude = mMyLocation.getMyLocation().getLongitudeE6();
        int latitude = mMyLocation.getMyLocation().getLatitudeE6();
        // Writing the fields here is what later requests read as the user's position.
        this.latitude = latitude;
        this.longitude = longitude;
        GeoPoint poiPoint = new GeoPoint(latitude, longitude);
        mMyLocation.setGeoPoint(poiPoint);
        // The search is asynchronous, and its result is delivered to onGeoDecodeResult, which
        // fills address.
        mGeoDecode.search(poiPoint);
    }

    //初始化控件
    private void initmapWord(View v) {
        locationIv = (ImageView) v.findViewById(R.id.locationIv);
        checkinLay = (LinearLayout) v.findViewById(R.id.mapCheckin);
        checkoutLay = (LinearLayout) v.findViewById(R.id.mapCheckout);
        checkinName = (TextView) v.findViewById(R.id.checkinName);
        checkinTime = (TextClock) v.findViewById(R.id.checkinTime);
        checkoutTime = (TextClock) v.findViewById(R.id.checkoutTime);
        checkoutName = (TextView) v.findViewById(R.id.checkoutName);
        checkoutTimeTv = (TextView) v.findViewById(R.id.checkoutTimeTv);
        checkinTimeTv = (TextView) v.findViewById(R.id.checkinTimeTv);
        mapWorldView = (com.fenvalio.android.maps.MapView) v.findViewById(R.id.mapWorldViewFragment);

        map_time = (TextView) v.findViewById(R.id.map_time);

        checkinLay.setOnClickListener(this);
        checkoutLay.setOnClickListener(this);
        map_time.setOnClickListener(this);
        locationIv.setOnClickListener(this);

        // These backgrounds must exist in the layout, since setAlpha is called on them directly;
        // 100 of 255 makes them semi-transparent.
        map_time.getBackground().setAlpha(100);
        checkinLay.getBackground().setAlpha(100);
        checkoutLay.getBackground().setAlpha(100);
    }

    //初始化地图
    private void initMapView() {
        // Zoom level 14 is the starting scale; GPS follow then keeps the view centred on the
        // device.
        mapWorldView.getController().setZoom(14);

        // The overlay is created only once, but each call adds it to the map again.
        if (mMyLocation == null) {
            mMyLocation = new MyOverlay(getActivity(), mapWorldView);
        }

        mMyLocation.enableMyLocation();
        mMyLocation.setGpsFollow(true);
        mapWorldView.addOverlay(mMyLocation);
        // A position and address are taken only when GPS is on and the overlay already has a fix.
        // Otherwise latitude, longitude and address keep their defaults (0 and empty).
        if(GpsUtils.checkGpsIsOpen(getActivity())){
            if (mMyLocation != null && mMyLocation.getMyLocation() != null) {
                latitude = mMyLocation.getMyLocation().getLatitudeE6();
                longitude = mMyLocation.getMyLocation().getLongitudeE6();
                //获取地址
                getAddress();
            }
        }else{
            // With GPS off, the system settings screen is opened and no position is read; nothing
            // here retries after the user returns.
            GpsUtils.openGPSSEtting(getActivity());
        }
    }

    /** 获得当前系统时间、格式 */
    private String getCurrentTime() {
        // Uses 24-hour hours, minutes and seconds in the device's default time zone, for example
        // 14:05:09.
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        String str = formatter.format(curDate);
        System.out.println(str);
        return str;
    }

    //签到签退数据判断是否更新
    private void creatDialog(String info,final String type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("签到提示：");
        // The prompt asks whether to update the given record; info names which one, sign-in or
        // sign-out.
        builder.setMessage("是否更新"+info);
        builder.setCancelable(true);
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {
                // Confirming resubmits the same type, so the server receives a second submission
                // that carries the current position and address.
                initCheckCreateTask(type);
                dialog.dismiss();
            }

        });
        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }

        });
        builder.show();
    }

    private void creatYueJieDialog(String info, final String type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("越界提示：");
        builder.setMessage(info);
        builder.setCancelable(true);

        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }

        });
        builder.show();
    }

    //监听点击事件
    @Override
    public void onClick(View v) {
        // Views are told apart by id. Only the ids bound in initmapWord reach this method, since
        // only those got this listener.
        switch (v.getId()){
            case R.id.locationIv://定位点击更新点
                if (mMyLocation != null) {
                    // This is the only place in this class that turns location updates back on
                    // after onPause stops them.
                    mMyLocation.enableMyLocation();
                    mMyLocation.setGpsFollow(true);
                }
                break;
            case R.id.mapCheckin:
                // The area test comes first. A known sign state only chooses between a direct
                // submission and a confirmation dialog.
                if(isArea){
                    if(isSignin){
                       initCheckCreateTask("1");
                    }else{
                        creatDialog("签到信息","1");
                    }
                }else{
                    T.showS(getActivity(),"未在所属网格区域内工作！");
                }
                break;
            case R.id.mapCheckout:
                if(isArea){
                    if(isSignout){
                        initCheckCreateTask("2");
                    }else{
                        creatDialog("签退信息","2");
                    }
                }else{
                    T.showS(getActivity(),"未在所属网格区域内工作！");
                }
                break;
            case R.id.map_time:
                Intent intent = new Intent(getActivity(), ChildActivity.class);
                // Opens the track page by joining the server base URL with a fixed relative path.
                intent.putExtra("url",ConnUrls.BASEFWQ_URL+"module/track/myTrack/myTrack.html");
                startActivity(intent);
                break;
        }

    }

    @Override
    public void onGeoDecodeResult(TGeoAddress result, int errorCode) {
        // Any non-zero error code or a null result leaves address as it was, which is empty if no
        // earlier lookup succeeded.
        if (errorCode != 0) {
            return;
        }
        if (result ==null){
            return;
        }

        // The stored full name is sent with later submit and boundary requests.
        this.address = result.getFullName();
    }

    /**
     * Adds to the library location overlay only a holder for the last point passed to it.
     */
    class MyOverlay extends MyLocationOverlay {
        private GeoPoint mGeoPoint;

        public MyOverlay(Context context, com.fenvalio.android.maps.MapView mapView) {
            super(context, mapView);
        }

        /**
         * Called from getAddress with the fix it just read.
         */
        public void setGeoPoint(GeoPoint poiPoint) {
            mGeoPoint = poiPoint;
        }
    }

    //添加多边形
    private ArrayList<GeoPoint> addPolygon(List<Grid> gridList) {
        ArrayList<GeoPoint> points = new ArrayList<GeoPoint>();
        for (int i = 0; i < gridList.size(); i++) {
            // Each vertex's latitude and longitude strings are parsed as decimal degrees. A null
            // or non-numeric value throws and stops the whole reply handler.
            double alat = Double.parseDouble(gridList.get(i).getLat());
            double alon = Double.parseDouble(gridList.get(i).getLon());
            // Scaling by 1e6 and casting truncates toward zero, so "29.5000007" becomes 29500000,
            // the same integer form the position fields use.
            points.add(new GeoPoint((int) (alat * 1e6), (int)(alon * 1e6)));
            // This logs the first vertex on every iteration, not the one just added.
            Log.e("lat=====", points.get(0).getLatitudeE6()+"---"+points.get(0).getLongitudeE6());
            Log.e("points=====",points.toString());
        }
        // Draws a black dotted outline 5 units wide; no fill option is set here.
        PlaneOption option = new PlaneOption();
        option.setStrokeColor(Color.BLACK);
        option.setStrokeWidth(5);
        option.setDottedLine(true);
        PolygonOverlay polygon = new PolygonOverlay();
        polygon.setOption(option);
        polygon.setPoints(points);
        // Each call adds a new polygon overlay, so repeated replies stack outlines on the map.
        mapWorldView.addOverlay(polygon);
        return points;
    }


    @Override
    public void onPause() {
        super.onPause();
        // The compass and location are switched off only if currently enabled, to stop location
        // work while paused.
        if (mMyLocation != null) {
            if (mMyLocation.isCompassEnabled()) {
                mMyLocation.disableCompass();
            }
            if (mMyLocation.isMyLocationEnabled()) {
                mMyLocation.disableMyLocation();

            }
        }
       // Clears the map's cache each time the fragment pauses.
       mapWorldView.removeCache();
    }

    /** This tab holds no page. */
    @Override
    public WebView getWebView() {
        return null;
    }

    @Override
    public void onResume() {
        // This override adds nothing to the superclass call.
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the map view's resources when the view hierarchy is torn down.
        if(mapWorldView!=null){
            mapWorldView.onDestroy();
        }
    }

}
