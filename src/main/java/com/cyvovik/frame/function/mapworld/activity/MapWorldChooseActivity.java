/*
 * Lets the user choose a location and returns it to the caller. The screen starts at the device's
 * current fix, if one exists, and reverse-geocodes it to show an address. A map tap moves the
 * chosen point and starts another decode. lat, lon and address are the state that the overlay,
 * getAddress, the geocode callback and the buttons share. The back and OK buttons both finish with
 * result code 8, the coordinates in decimal degrees as strings, and the address.
 */
package com.cyvovik.frame.function.mapworld.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cqpaxc.R;

import com.fenvalio.android.maps.GeoPoint;
import com.fenvalio.android.maps.MapView;
import com.fenvalio.android.maps.MyLocationOverlay;
import com.fenvalio.android.maps.OnGetPoiResultListener;
import com.fenvalio.android.maps.Overlay;
import com.fenvalio.android.maps.PoiInfo;
import com.fenvalio.android.maps.PoiSearch;
import com.fenvalio.android.maps.TGeoAddress;
import com.fenvalio.android.maps.TGeoDecode;
import com.fenvalio.android.maps.renderoption.DrawableOption;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public class MapWorldChooseActivity extends Activity implements TGeoDecode.OnGeoResultListener, View.OnClickListener {
	private MapView mapWorldView;
	private MyOverlay mOverlay = null;
	MyLocationOverlay mLocation;
	private TGeoDecode mGeoDecode;
	/**
	 * Longitude and latitude in microdegrees (E6); they stay 0 until a fix or a tap sets them.
	 */
	private int lon;
	private int lat;
	private TextView choseAddr;
	private TextView chose_ok;
	private ImageView chose_back;
	private ImageView choseLocation;

	/**
	 * Null until the first successful reverse-geocode, and returned to the caller exactly as held.
	 */
	private String address;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map_world_chose);
		initView();
		initState("#ffffff");
	}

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

	private void initView() {
		mapWorldView = (MapView) findViewById(R.id.mapWorldView1);
		choseAddr = (TextView) findViewById(R.id.choseAddr);
		chose_ok = (TextView) findViewById(R.id.chose_ok);
		choseLocation = (ImageView) findViewById(R.id.choseLocation);
		chose_back = (ImageView) findViewById(R.id.chose_back);
		choseLocation.setOnClickListener(this);
		chose_ok.setOnClickListener(this);
		chose_back.setOnClickListener(this);


		// Alpha 100 on the 0 to 255 scale, so the address strip's background is about 39 percent
		// opaque.
		choseAddr.getBackground().setAlpha(100);

		// 调整缩放级别，显示当前位置
		mapWorldView.getController().setZoom(14);
		mOverlay = new MyOverlay();
		mapWorldView.addOverlay(mOverlay);
		mLocation = new MyLocationOverlay(this, mapWorldView);
		mapWorldView.getController().setCenter(mLocation.getMyLocation());
		mLocation.enableMyLocation();
		mLocation.setGpsFollow(true);

		if (mLocation.isMyLocationEnabled()) {
			mLocation.enableMyLocation();
			mLocation.setGpsFollow(true);
			mapWorldView.addOverlay(mLocation);
			mapWorldView.postInvalidate();
		}
		// Runs right after enabling location, so getMyLocation may not hold a fix yet; then
		// getAddress leaves the point and address unset until a tap or the my-location button.
		getAddress();

		//获取POI搜搜信息
		PoiSearch mPoiSearch = new PoiSearch(
				this,                       //Context
				onGetPoiResultListener,  //OnGetPoiListener接口，搜索结果回调
				mapWorldView);				    //地图服务
		mPoiSearch.search("", "写字楼");      //搜索关键字，搜索种类
	}

	OnGetPoiResultListener onGetPoiResultListener = new OnGetPoiResultListener() {

		@Override
		public void OnGetPoiResult(
				ArrayList<PoiInfo> result,           //搜索结果
				ArrayList<PoiSearch.ProvinceInfo> province,  //省份列表
				String keyword,                      //本次搜索的关键字
				int resultType) {                    //搜索类型标识
		}
	};


	/**
	 * A nonzero code or a null result keeps the previous address. Otherwise the full name is
	 * stored and shown.
	 */
	public void onGeoDecodeResult(TGeoAddress result, int code) {
		if (code != 0) {
			return;
		}
		if (result == null) {
			return;
		}
		this.address = result.getFullName();
		choseAddr.setText(this.address);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.choseLocation:
				// A new location overlay is created and then read right away; it is not added to
				// the map or enabled, but reads the map's location service, so it holds the fix the
				// first overlay has, if any.
				mLocation = new MyLocationOverlay(this, mapWorldView);
				getAddress();

				break;
			// Back and OK return identical data. The key "lot" holds longitude. Example: lat
			// 29500000 becomes 29500000 / 1000000.0 = 29.5, sent as "29.5"; with nothing chosen,
			// both values are "0.0".
			case R.id.chose_back:
				Intent intent = new Intent();
				intent.putExtra("lat", lat / 1000000.0 + "");
				intent.putExtra("lot", lon / 1000000.0 + "");
				intent.putExtra("addr", address);
				setResult(8, intent);
				finish();
				break;

			case R.id.chose_ok:
				Intent intent1 = new Intent();
				intent1.putExtra("lat", lat / 1000000.0 + "");
				intent1.putExtra("lot", lon / 1000000.0 + "");
				intent1.putExtra("addr", address);
				setResult(8, intent1);
				finish();
				break;
		}
	}

	/**
	 * The decoder is created before the null check, so a later tap finds it ready even when no fix
	 * exists yet. With no fix, lat, lon and the marker keep their previous values. Otherwise the
	 * fix becomes the chosen point, the marker moves there, and the address updates later when the
	 * decode returns.
	 */
	private void getAddress() {
		if (mGeoDecode == null) {
			mGeoDecode = new TGeoDecode(MapWorldChooseActivity.this);
		}
		if (mLocation.getMyLocation() == null) {
			return;
		}

		lon = mLocation.getMyLocation().getLongitudeE6();
		lat = mLocation.getMyLocation().getLatitudeE6();
		// GeoPoint takes latitude first, both in E6 units.
		GeoPoint point = new GeoPoint(lat, lon);

		mOverlay.setGeoPoint(point);

		mGeoDecode.search(point);
	}

	/**
	 * Like the overlay in MapWorldActivity, but a tap also updates lat and lon. The returned
	 * coordinates follow the last tap at once, while the address follows only once that tap's
	 * decode result arrives.
	 */
	public class MyOverlay extends Overlay {
		private Drawable mDrawable = getResources().getDrawable(R.drawable.poiresult);
		private DrawableOption mOption = new DrawableOption();
		private GeoPoint mGeoPoint;

		public MyOverlay() {
			mOption.setAnchor(0.5f, 1.0f);
		}

		public void setGeoPoint(GeoPoint point) {
			this.mGeoPoint = point;
		}

		public boolean onTap(GeoPoint point, MapView mapView) {
			mGeoPoint = point;
			lat = point.getLatitudeE6();
			lon = point.getLongitudeE6();
			Log.e("位置", mGeoPoint.getLatitudeE6() + "  " + mGeoPoint.getLongitudeE6());

			if (mGeoDecode == null) {
				mGeoDecode = new TGeoDecode(MapWorldChooseActivity.this);
			}
			mGeoDecode.search(mGeoPoint);

			return true;
		}

		public void draw(GL10 gl, MapView mapView, boolean shadow) {
			if (shadow == true) {
				return;
			}

			// 绘图到指定GeoPoint
			mapView.getMapViewRender().drawDrawable(gl, mOption, mDrawable, mGeoPoint);
		}

	}

	/**
	 * Compass and my-location are turned off only when they are on, on whichever overlay mLocation
	 * holds at that moment.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mLocation.isCompassEnabled()) {
			mLocation.disableCompass();
		}
		if (mLocation.isMyLocationEnabled()) {
			mLocation.disableMyLocation(); // 关闭定位服务
		}
	}
}
