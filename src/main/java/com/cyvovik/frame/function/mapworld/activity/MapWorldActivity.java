/*
 * Shows a map centred on the device location, with a button that starts or stops recording a
 * track. Starting sends a "start" request, keeps the returned track id in shared preferences and
 * starts JgzhzlTianService. Stopping sends "end" with that stored id and stops the service. The
 * "ismap" preference is shared state: an empty value means not recording, and the button icon, the
 * click branch and the error handler all read or reset it. Tapping the map reverse-geocodes the
 * tapped point, and the result lands in onGeoDecodeResult.
 */
package com.cyvovik.frame.function.mapworld.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.cqpaxc.R;

import com.android.volley.VolleyError;
import com.cyvovik.frame.app.ConnUrls;
import com.cyvovik.frame.cache.sp.SysSharePres;
import com.cyvovik.frame.function.mapworld.model.LocusBack;
import com.cyvovik.frame.function.mapworld.model.LocusListBack;
import com.cyvovik.frame.function.mapworld.nettask.CreatCoordTask;
import com.cyvovik.frame.function.mapworld.nettask.CreatLocusTask;
import com.cyvovik.frame.function.mapworld.nettask.GetCoordTask;
import com.cyvovik.frame.function.mapworld.nettask.GetLocusTask;
import com.cyvovik.frame.net.netbase.BaseError;
import com.cyvovik.frame.net.netbase.BaseSuccess;
import com.cyvovik.frame.net.utils.ForFl;
import com.cyvovik.frame.ui.main.service.JgzhzlTianService;
import com.cyvovik.frame.utils.Gson.GsonUtil;
import com.cyvovik.frame.utils.StringUtil;
import com.fenvalio.android.maps.GeoPoint;
import com.fenvalio.android.maps.MapView;
import com.fenvalio.android.maps.MyLocationOverlay;
import com.fenvalio.android.maps.OnGetPoiResultListener;
import com.fenvalio.android.maps.Overlay;
import com.fenvalio.android.maps.PoiInfo;
import com.fenvalio.android.maps.PoiSearch;
import com.fenvalio.android.maps.TGeoAddress;
import com.fenvalio.android.maps.TGeoDecode;
import com.fenvalio.android.maps.overlay.MarkerOverlay;
import com.fenvalio.android.maps.overlay.PolylineOverlay;
import com.fenvalio.android.maps.renderoption.DrawableOption;
import com.fenvalio.android.maps.renderoption.LineOption;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

import javax.microedition.khronos.opengles.GL10;

public class MapWorldActivity extends Activity implements View.OnClickListener, TGeoDecode.OnGeoResultListener {
	private ImageView mapWorldImg;//地图开始关闭按钮
	private MapView mapWorldView;
	/**
	 * Marker overlay that also handles map taps; created once in initView.
	 */
	private MyOverlay mOverlay = null;
	private MarkerOverlay[] mMarker = null;
	private MyLocationOverlay mLocation;
	private TGeoDecode mGeoDecode;
	private Timer locationTimer;
	private boolean start = true;
	/**
	 * Stays an empty map and is passed as the request header on every create-track call.
	 */
	private Map<String,String> header;
	private String token;
	private ArrayList<GeoPoint> points;
	/**
	 * Set from a successful create response. Before an "end" request it is reloaded from
	 * preferences.
	 */
	private String locusId;
	private CreatLocusTask creatLocusTask;
	private GetLocusTask getLocusTask;
	private GetCoordTask getCoordTask;
	private CreatCoordTask creatCoordTask;

	private String address;

	// 线条绘制类
	PolylineOverlay line;
	// 线条设置类
	LineOption loption;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map_world);

		// Read once here. doCreatLocusTask reads the token again from preferences for each
		// request.
		token= SysSharePres.getInstance().getValueByKey("app_token");
		header=new HashMap<>();
		initView();
		// Must run before any click is handled, since both click branches call doCreatLocusTask,
		// which uses creatLocusTask.
		initCreatLocusTask();
		// Logs "longitude,latitude", which is "0.0,0.0" when permission is missing or no
		// last-known fix exists.
		Log.e("GPS定位", "==" + getLngAndLat(this));
		initState("#ffffff");
	}

	/**
	 * Only on API 23 and up: turns off the translucent status bar, lets the window draw the bar
	 * background, switches to dark status icons and sets the given colour. Older versions keep
	 * their default bar.
	 */
	private void initState(String color) {
		/**
		 * >= Build.VERSION_CODES.M 设置沉浸式状态栏
		 */
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			Window window = getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

			window.setStatusBarColor(Color.parseColor(color));// 状态栏背景色
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.mapWorldImg:
				// An empty "ismap" means no recording is running, so this click starts one.
				if(StringUtil.isEmpty(SysSharePres.getInstance().getString("ismap"))){
					SysSharePres.getInstance().setValueByKey("ismap","yes");
					mapWorldImg.setImageDrawable(getResources().getDrawable(R.drawable.map_stop));
					// The new track has no id yet, so an empty id is sent; the id arrives in the
					// create task's success callback.
					doCreatLocusTask("","start");
					startService(new Intent(this, JgzhzlTianService.class));
				}else{
					SysSharePres.getInstance().setValueByKey("ismap","");
					mapWorldImg.setImageDrawable(getResources().getDrawable(R.drawable.map_start));
					// Taken from preferences rather than the field, so a track started by an
					// earlier instance of this activity can still be ended.
					locusId = SysSharePres.getInstance().getValueByKey("locusid");
					doCreatLocusTask(locusId,"end");
					stopService(new Intent(this, JgzhzlTianService.class));
				}

				break;
		}
	}

	private void initView() {
		mapWorldImg= (ImageView) findViewById(R.id.mapWorldImg);
		mapWorldImg.setOnClickListener(this);
		mapWorldView= (MapView) findViewById(R.id.mapWorldView1);
		// Picks the icon from the persisted flag, so the button matches a recording that is still
		// running when the screen reopens.
		if(StringUtil.isEmpty(SysSharePres.getInstance().getString("ismap"))){
			mapWorldImg.setImageDrawable(getResources().getDrawable(R.drawable.map_start));
		}else{
			mapWorldImg.setImageDrawable(getResources().getDrawable(R.drawable.map_stop));
		}
		// 调整缩放级别，显示当前位置
		mapWorldView.getController().setZoom(14);
		mOverlay = new MyOverlay();
		mapWorldView.addOverlay(mOverlay);
		mLocation = new MyLocationOverlay(this, mapWorldView);
		mapWorldView.getController().setCenter(mLocation.getMyLocation());
		mLocation.enableMyLocation();
		mLocation.setGpsFollow(true);

		// The location overlay is added to the map only when location is enabled.
		if (mLocation.isMyLocationEnabled()) {
			mLocation.enableMyLocation();
			if (mLocation.getMyLocation() != null) {
				mLocation.getMyLocation().getLatitudeE6();
				mLocation.getMyLocation().getLongitudeE6();
			}
			mLocation.setGpsFollow(true);
			mapWorldView.addOverlay(mLocation);
			mapWorldView.postInvalidate();
		}

		//获取POI搜索信息
		PoiSearch mPoiSearch = new PoiSearch(this, onGetPoiResultListener,mapWorldView);	//PoiSearch构造函数在当前activity中将onGetPoiResult实现，并作为参数传入；
		// Searches the office-building category with an empty first argument; results go to
		// onGetPoiResultListener.
		mPoiSearch.search("", "写字楼");

	}
	OnGetPoiResultListener onGetPoiResultListener = new OnGetPoiResultListener() {

		@Override
		public void OnGetPoiResult(
				ArrayList<PoiInfo> result,
				ArrayList<PoiSearch.ProvinceInfo> province,
				String keyword,
				int resultType) {

		}
	};
	/**
	 * A nonzero code or a null result leaves address unchanged. Of the decoded fields, only the
	 * full name is kept.
	 */
	@Override
	public void onGeoDecodeResult(TGeoAddress result, int code) {
		if(code != 0) {
			return;
		}
		if (result == null) {
			return;
		}
		String text = "point =  " + "\n";
		text += "最近的poi名称:" + result.getPoiName() + "\n";
		text += "最近poi的方位:" + result.getPoiDirection() + "\n";
		text += "最近poi的距离:" + result.getPoiDistance() + "\n";
		text += "城市名称:" + result.getCity() + "\n";
		text += "全称:" + result.getFullName() + "\n";
		text += "最近的地址:" + result.getAddress() + "\n";
		text += "最近地址的方位:" + result.getAddrDirection() + "\n";
		text += "最近地址的距离:" + result.getAddrDistance() + "\n";
		text += "最近的道路名称:" + result.getRoadName() + "\n";
		text += "最近道路的距离:" + result.getRoadDistance();

		this.address = result.getFullName();
	}

	// android获取当前GPS地址信息（经纬度）
	private String getLngAndLat(Context context) {
		double latitude = 0.0;
		double longitude = 0.0;
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			return longitude + "," + latitude;
		}
		if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			//GPS位置控制器已开启
			Location location = null;
			location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (location != null) {
				latitude = location.getLatitude(); // 纬度
				longitude = location.getLongitude(); // 经度
			} else {
				return getLngAndLatWithNetwork();
			}
		} else {
			// Asks for network updates every 1000 ms with no minimum distance; onDestroy removes
			// this listener.
			locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 0, locationListener);

			Location location = null;

				location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			if (location != null) {
				latitude = location.getLatitude(); // 纬度

				longitude = location.getLongitude(); // 经度
			}
		}
		return longitude + "," + latitude;
	}

	/**
	 * Its callbacks do nothing. It is only registered with requestLocationUpdates and removed in
	 * onDestroy.
	 */
	LocationListener locationListener = new LocationListener() {

		//位置发生改变后调用
		public void onLocationChanged(Location location) {

		}

		//provider 被用户关闭后调用
		public void onProviderDisabled(String provider) {

		}

		//provider 被用户开启后调用
		public void onProviderEnabled(String provider) {

		}

		//provider 状态变化时调用
		public void onStatusChanged(String provider, int status, Bundle extras) {

		}

	};


	/**
	 * Public network-only variant of the lookup above, with the same permission rule, update
	 * request and "longitude,latitude" result.
	 */
	public String getLngAndLatWithNetwork() {
		double latitude = 0.0;
		double longitude = 0.0;

		 LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);  //实例化一个LocationManager对象
		 if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			 return longitude + "," + latitude;
		}
		 locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 0, locationListener);
		 Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		 if (location != null) {
			 latitude = location.getLatitude(); // 纬度

			 longitude = location.getLongitude(); // 经度
		 }
		 return longitude + "," + latitude;
	}
	

	/**
	 * Draws the poiresult drawable at mGeoPoint. A tap stores the point, logs its E6 coordinates
	 * and starts a reverse-geocode, whose answer comes back to the activity's onGeoDecodeResult.
	 */
	public class MyOverlay extends Overlay {
		private Drawable mDrawable = getResources().getDrawable(R.drawable.poiresult);
		private DrawableOption mOption = new DrawableOption();
		private GeoPoint mGeoPoint;

		public MyOverlay() {
			// Anchor (0.5, 1.0) is the drawable's bottom centre, so the pin's base sits on the
			// point.
			mOption.setAnchor(0.5f, 1.0f);
		}

		public void setGeoPoint(GeoPoint point) {
			this.mGeoPoint = point;
		}

		public boolean onTap(GeoPoint point, MapView mapView) {
			mGeoPoint = point;
			Log.e("位置",mGeoPoint.getLatitudeE6()+"  "+mGeoPoint.getLongitudeE6());

			// The decoder is created on the first tap and reused afterwards.
			if (mGeoDecode == null) {
				mGeoDecode = new TGeoDecode(MapWorldActivity.this);
			}
			mGeoDecode.search(mGeoPoint);

			return true;
		}

		public boolean onKeyUp(int keyCode, KeyEvent event, MapView mapView) {
			return super.onKeyUp(keyCode, event, mapView);
		}

		public boolean onKeyDown(int keyCode, KeyEvent event, MapView mapView) {
			return super.onKeyDown(keyCode, event, mapView);
		}

		public boolean onLongPress(GeoPoint point, MapView mapView) {
			return super.onLongPress(point, mapView);
		}

		public boolean onTouchEvent(MotionEvent event, MapView mapView) {
			event.getActionMasked();

			return super.onTouchEvent(event, mapView);
		}

		public void draw(GL10 gl, MapView mapView, boolean shadow) {
			// Nothing is drawn in the shadow pass, so the marker is drawn only once per frame.
			if (shadow == true) {
				return;
			}

			// 绘图到指定GeoPoint
			mapView.getMapViewRender().drawDrawable(gl, mOption, mDrawable, mGeoPoint);
		}

		public boolean isVisible() {
			return super.isVisible();
		}

		// 设置是否显示覆盖物
		public void setVisible(boolean visible) {
			super.setVisible(visible);
		}
	}

	/**
	 * Removes the listener registered by the location lookups, and turns off compass and
	 * my-location only if they are on. JgzhzlTianService is not stopped here, so it keeps running
	 * after the screen closes while a recording is active.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(locationListener);
		if (mLocation.isCompassEnabled()) {
			mLocation.disableCompass();
		}
		if (mLocation.isMyLocationEnabled()) {
			// 关闭定位服务
			mLocation.disableMyLocation();
		}
	}

	/**
	 * One task instance serves both "start" and "end" requests. It parses a response carrying an
	 * id into LocusBack and stores that id as "locusid"; any response without an id clears the
	 * stored id.
	 */
	private void initCreatLocusTask(){
		creatLocusTask=new CreatLocusTask(this);
		creatLocusTask.setListeners(new BaseSuccess(this) {
			@Override
			public void onResponse(String response) {
				Log.e("creatLocusTask",response);
				LocusBack locusBack= GsonUtil.getObject(response,LocusBack.class);
				if(locusBack!=null&&locusBack.getData()!=null&&locusBack.getData().getId()!=null){
					locusId =locusBack.getData().getId();
					SysSharePres.getInstance().setValueByKey("locusid", locusId);
				}else{
					SysSharePres.getInstance().setValueByKey("locusid", "");
				}
			}
		}, new BaseError(this) {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Puts the screen back in the not-recording state. After a failed "end" request,
				// the flag, icon and service are already in that state.
				Log.e("creatLocusTask",error.toString());
				SysSharePres.getInstance().setValueByKey("ismap","");
				mapWorldImg.setImageDrawable(getResources().getDrawable(R.drawable.map_start));
				stopService(new Intent(MapWorldActivity.this, JgzhzlTianService.class));
			}
		});

	}

	/**
	 * Sends the state, a freshly read token and the track id as parameters; for "start" the id is
	 * an empty string.
	 */
	private void doCreatLocusTask(String locusId,String state){
		Map<String,String> map=new HashMap<>();
		map.put("state",state);
		map.put("token",SysSharePres.getInstance().getValueByKey("app_token"));
		map.put("locusId",locusId);
		creatLocusTask.setMap(map);
		creatLocusTask.setHeader(header);
		creatLocusTask.doTask();
	}

	/**
	 * The success handler parses LocusListBack and checks for a non-empty data list; failures are
	 * only logged.
	 */
	private void doGetLocusTask(String token){
		getLocusTask=new GetLocusTask(this);
		getLocusTask.setListeners(new BaseSuccess(this) {
			@Override
			public void onResponse(String response) {
				Log.e("getLocusTask",response);
				LocusListBack locusListBack= GsonUtil.getObject(response,LocusListBack.class);
				if(locusListBack!=null&&locusListBack.getData()!=null&&locusListBack.getData().size()!=0){
					locusListBack.getData();

				}
			}
		}, new BaseError(this) {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("getLocusTask",error.toString());
			}
		});
		Map<String,String> map=new HashMap<>();
		map.put("token",token);
		creatLocusTask.setUrl(ForFl.getPUTUrl(map,ConnUrls.GetLocus));
	}

	/**
	 * Both callbacks only log. The URL is built from the track id and the token.
	 */
	private void doGetCoordTask(String locus,String token){
		getCoordTask=new GetCoordTask(this);
		getCoordTask.setListeners(new BaseSuccess(this) {
			@Override
			public void onResponse(String response) {
				Log.e("getCoordTask",response);

			}
		}, new BaseError(this) {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("getCoordTask",error.toString());
			}
		});
		Map<String,String> map=new HashMap<>();
		map.put("locusId",locus);
		map.put("token",token);
		getCoordTask.setUrl(ForFl.getPUTUrl(map,ConnUrls.GetCoord));
	}
}
