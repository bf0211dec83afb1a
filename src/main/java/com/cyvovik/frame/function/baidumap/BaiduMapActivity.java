/*
 * Lets the user pick a place on a Baidu map and hands it back to the caller with result code 8 and
 * the string extras lat, lot and addr. A one-shot location request centres the map on a point
 * passed in through the latitude/longitude extras, or on the device fix when none was given. The
 * location listener then reverse-geocodes that point to place a marker. Unless a point was already
 * chosen, it also starts a chain of twelve keyword nearby searches whose combined results fill the
 * nearby list. Typing runs suggestion searches limited to Hangzhou and to the moveRange radius
 * around the map centre. These callbacks share latitude, longitude, keywordIndex, isAdjust and
 * addressMap, so resetting those fields is what restarts the flow.
 */
package com.cyvovik.frame.function.baidumap;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import cn.cqpaxc.R;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.poi.PoiSortType;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.cyvovik.frame.ui.main.activity.ChildActivity;
import com.cyvovik.frame.utils.CommonUtils;
import com.cyvovik.frame.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as its own click, geocode-result and my-location-click listener. The location, suggestion
 * and POI callbacks are inner objects that write into the same fields, all on the callbacks'
 * thread.
 */
public class BaiduMapActivity extends Activity implements View.OnClickListener,
		OnGetGeoCoderResultListener, BaiduMap.OnMyLocationClickListener {
	private LinearLayout activity_baidumap_back_layout, activity_baidumap_show_layout;
	private ImageView activity_baidumap_location_img;
	private MapView mapView;
	private BaiduMap baiduMap;
	private GeoCoder search;
	private SuggestionSearch suggestionSearch;
	public MyLocationListener myLocationListener;
	private MyLocationConfiguration.LocationMode currentMode;
	private PoiSearch mPoiSearch;
	private ListView activity_baidumap_search_list, activity_baidumap_nearby_list;
	private EditText activity_baidumap_build_name_edit;
	private TextView activity_baidumap_search_hint_text;
	private AddressChooseAdapter addressChooseAdapter;
	private SearchChooseAdapter searchChooseAdapter;
	private Button activity_baidumap_ensure_btn;
	private List<SuggestionResult.SuggestionInfo> suggestionsInfoList = new ArrayList<SuggestionResult.SuggestionInfo>();
	private List<PoiInfo> poiInfoList = new ArrayList<PoiInfo>();
	private String address, keyword[];
	private Map<String, PoiInfo> location_map = new HashMap<String, PoiInfo>();

	/**
	 * Chosen point. The pair 0/0 means "none chosen yet", which makes the location listener adopt
	 * the device fix instead.
	 */
	private double latitude = 0, longitude = 0;
	/**
	 * Written only by the location listener, then read by getDistance as the centre for filtering
	 * suggestions.
	 */
	private double latitude_location = 0,longitude_location=0;//中心点位置经纬度
	private LocationClient locClient;
	/**
	 * isAdjust true means a point was already picked, so a location fix only recentres the map and
	 * skips the nearby keyword chain. isLocation false lets the next bound row get the "current
	 * location" prefix.
	 */
	private boolean isLocation = false, isAdjust = false;
	/**
	 * keywordIndex is the position in the keyword chain. address_index is the ticked nearby row.
	 * radius is in metres and bounds both nearby searches and suggestion filtering.
	 */
	private int keywordIndex = 0, address_index = 0,radius=2000;//默认2000
	/**
	 * Maps a nearby-list position to whether its tick is shown. The adapter unboxes the entry for
	 * every position it draws, so each bound row needs an entry.
	 */
	private Map<Integer, Boolean> addressMap = new HashMap<Integer, Boolean>();
	private ProgressDialog  progressDialog;
	/**
	 * Set by the adapter to the row it last drew with a tick.
	 */
	private PoiInfo poiInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_baidumap);
		initState("#ffffff");
		String lat = getIntent().getStringExtra("latitude");
		String lon = getIntent().getStringExtra("longitude");
		// Both extras must be present. A value that is not numeric makes parseDouble throw here.
		if(StringUtil.isNotEmpty(lat) && StringUtil.isNotEmpty(lon)){
			latitude = Double.parseDouble(lat);
			longitude = Double.parseDouble(lon);
		}
		search = GeoCoder.newInstance();
		search.setOnGetGeoCodeResultListener(this);
		myLocationListener = new MyLocationListener();
		suggestionSearch = SuggestionSearch.newInstance();
		suggestionSearch.setOnGetSuggestionResultListener(onGetSuggestionResultListener);
		locClient = new LocationClient(this);
		locClient.registerLocationListener(myLocationListener);
		initXml();
		progressDialog = new ProgressDialog(this);
		showMap();
	}

	/**
	 * Only on API 23 and up: an opaque status bar in the given colour with dark icons. Older
	 * versions keep the theme's bar.
	 */
	private void initState(String statusColor) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            // 取消半透明状态栏
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // 由窗口绘制状态栏背景
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);//给沉浸式状态栏设置深色图标
            window.setStatusBarColor(Color.parseColor(statusColor));
        } 
	}
	/**
	 * 在经纬度附近搜索
	 */
	private void poiNearbySearch() {
		// A new PoiSearch is made on each call, and the listener below belongs to that instance.
		mPoiSearch = PoiSearch.newInstance();
		// Twelve keywords are searched one after another. Each result callback triggers the next
		// search, so only one request is in flight at a time.
		keyword = new String[12];
		keyword[0] = getResources().getString(R.string.company);
		keyword[1] = getResources().getString(R.string.office_building);
		keyword[2] = getResources().getString(R.string.community);
		keyword[3] = getResources().getString(R.string.hotel);
		keyword[4] = getResources().getString(R.string.gas_station);
		keyword[5] = "加油站";
		keyword[6] = "医院";
		keyword[7] = "药店";
		keyword[8] = "银行";
		keyword[9] = "网吧";
		keyword[10] = "景点";
		keyword[11] = "写字楼";
        setPoiNearbySearchOption();  
		mPoiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
			@Override
			public void onGetPoiResult(PoiResult poiResult) {
				// A null, POI-less or not-found answer ends the chain at the current keyword. POIs
				// collected so far stay in poiInfoList but are not bound to the list.
				if (poiResult == null || poiResult.getAllPoi() == null || poiResult.error == com.baidu.mapapi.search.core.SearchResult.ERRORNO.RESULT_NOT_FOUND) {
					Toast.makeText(BaiduMapActivity.this,getResources().getString(R.string.search_no_result), Toast.LENGTH_SHORT).show();
					BaiduMapActivity.this.progressDialog.dismiss();
					return;
				} else {
					//详细地址展示
					poiInfoList.addAll(poiResult.getAllPoi());
					// Results are appended per keyword, each group sorted near to far, at most 20
					// per keyword. A place that matches several keywords appears once for each.
					if (keywordIndex<keyword.length-1) {
						keywordIndex+=1;
						setPoiNearbySearchOption();  
					} else {
						// Reached after the last keyword. If the combined list is empty, nothing
						// is bound.
						if(poiInfoList==null || poiInfoList.size()==0){
							return;
						}
						// Exactly one tick, on row 0, matching address_index's reset value.
						addressMap = new HashMap<Integer, Boolean>();
						for (int i = 0; i < poiInfoList.size(); i++) {
							if (i==0) {
								addressMap.put(i, true);
							} else {
								addressMap.put(i, false);
							}
						}
						// Binding a new adapter redraws from the top, so the first row bound takes
						// the "current location" label while isLocation is false.
						addressChooseAdapter = new AddressChooseAdapter(BaiduMapActivity.this, 1, poiInfoList);
						activity_baidumap_nearby_list.setAdapter(addressChooseAdapter);
						BaiduMapActivity.this.progressDialog.dismiss();
					}
				}
			}

			
			@Override
			public void onGetPoiDetailResult(PoiDetailResult result) {
				// Only a successful detail lookup shows name and address. Any error code shows the
				// no-result toast.
				if (result.error != SearchResult.ERRORNO.NO_ERROR) {
					Toast.makeText(BaiduMapActivity.this, getResources().getString(R.string.search_no_result), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(BaiduMapActivity.this, result.getName() + ": " + result.getAddress(),
							Toast.LENGTH_SHORT).show();
				}
			}

		});
	}

	/**
	 * Searches around the current latitude/longitude within radius metres, using the keyword at
	 * keywordIndex.
	 */
	private void setPoiNearbySearchOption(){
		PoiNearbySearchOption poiNearbySearchOption = new PoiNearbySearchOption();
        poiNearbySearchOption.pageCapacity(20);
        poiNearbySearchOption.radius(radius);
		poiNearbySearchOption.sortType(PoiSortType.distance_from_near_to_far);
		LatLng location = new LatLng(latitude, longitude);
		poiNearbySearchOption.location(location);
		// keywordIndex must stay below keyword.length, which the chain in onGetPoiResult ensures
		// by stopping at keyword.length-1.
		String keywordStr = keyword[keywordIndex];
		poiNearbySearchOption.keyword(keywordStr);
		mPoiSearch.searchNearby(poiNearbySearchOption);
	}

	/**
	 * 按输入的关键字在杭州范围内查询建议地址
	 */
	private void citySearch() {
		// The list is cleared and redrawn before each request, so stale suggestions never show
		// while the new answer is pending.
		suggestionsInfoList.clear();
		if (searchChooseAdapter != null) searchChooseAdapter.notifyDataSetChanged();
		// Empty text brings back the map and nearby panel. Any text switches to the suggestion
		// list, and the hint stays hidden until results arrive.
		if("".equals(activity_baidumap_build_name_edit.getText().toString())){
			activity_baidumap_show_layout.setVisibility(View.VISIBLE);
			activity_baidumap_search_list.setVisibility(View.GONE);
			activity_baidumap_search_hint_text.setVisibility(View.GONE);
		}else{
			activity_baidumap_show_layout.setVisibility(View.GONE);
			activity_baidumap_search_list.setVisibility(View.VISIBLE);
			activity_baidumap_search_hint_text.setVisibility(View.GONE);
			String addressStr = activity_baidumap_build_name_edit.getText().toString();
			// The request is scoped to Hangzhou. The listener also drops suggestions whose city is
			// not 杭州市.
			suggestionSearch.requestSuggestion((new SuggestionSearchOption()).city("杭州").keyword(addressStr));//前面输入的参数是地区名字，后面参数输入的是关键字
		}
	}

	/**
	 * Called at start, on relocation, after picking a row and after a geocode. Each call requests
	 * a single new location fix.
	 */
	private void showMap() {
		currentMode = MyLocationConfiguration.LocationMode.NORMAL;
		baiduMap = mapView.getMap();
		// Hides the map view's second child if it is an ImageView or ZoomControls. If no such
		// child exists, nothing changes.
		View child = mapView.getChildAt(1);
		if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
			child.setVisibility(View.INVISIBLE);
		}
		baiduMap.setMyLocationEnabled(true);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setIsNeedAddress(true);
		option.setIsNeedLocationDescribe(true);
		option.setIsNeedLocationPoiList(true);
		// A scan span of 0 asks for one fix per start rather than periodic updates. The
		// reverse-geocode callback stops the client afterwards.
		option.setScanSpan(0);
		option.setAddrType("all");
		locClient.setLocOption(option);
		locClient.start();
		// Location still starts without a network, but no progress dialog is shown; later dismiss()
		// calls then close the unshown one made in onCreate or one an earlier showMap showed.
		if (!CommonUtils.isNetWorkConnected(this)) {//网络异常
			Toast.makeText(this,getResources().getString(R.string.interrupt_network), Toast.LENGTH_SHORT).show();
			return;
		}
		// The dialog is cancelable and is dismissed by whichever callback ends the flow: the last
		// nearby search, the adjust branch of the listener, or a geocode error.
		progressDialog = new ProgressDialog(this);
		progressDialog.setCanceledOnTouchOutside(true);
		progressDialog.setCancelable(true);
		progressDialog.setMessage(getResources().getString(R.string.location));
		progressDialog.show();
		
	}

	private void initXml() {
		// The moveRange extra overrides the 2000 m default. It must parse as an int or parseInt
		// throws.
		String moveRange = getIntent().getStringExtra("moveRange");
		if (!TextUtils.isEmpty(moveRange)){
			radius = Integer.parseInt(moveRange);
		}
		activity_baidumap_back_layout = (LinearLayout) findViewById(R.id.activity_baidumap_back_layout);
		mapView = (MapView) findViewById(R.id.activity_baidumap_mapview);
		activity_baidumap_back_layout.setOnClickListener(this);
		activity_baidumap_show_layout = (LinearLayout) findViewById(R.id.activity_baidumap_show_layout);
		activity_baidumap_nearby_list = (ListView)findViewById(R.id.activity_baidumap_nearby_list);//附近建筑物:在经纬度附近搜索
		activity_baidumap_search_list = (ListView) findViewById(R.id.activity_baidumap_search_list);//建筑物名字:由输入名字读取相关地址
		activity_baidumap_location_img = (ImageView)findViewById(R.id.activity_baidumap_location_img);
		activity_baidumap_location_img.setOnClickListener(this);
		activity_baidumap_search_hint_text = (TextView)findViewById(R.id.activity_baidumap_search_hint_text);//找不到相关信息
		activity_baidumap_build_name_edit = (EditText) findViewById(R.id.activity_baidumap_build_name_edit);
		activity_baidumap_build_name_edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Each keystroke starts a suggestion request only while a network is reachable.
				// Otherwise only a toast is shown.
				if (!CommonUtils.isNetWorkConnected(getApplicationContext())) {// 网络异常
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.interrupt_network),Toast.LENGTH_SHORT).show();
					return;
				}
				citySearch();

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		
		activity_baidumap_nearby_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// Clears the old tick before moving it. The view holder is fetched from the
				// visible children, whose index is the position modulo the visible count.
				addressMap.put(address_index, false);
				int childCount=activity_baidumap_nearby_list.getChildCount();
				AddressChooseAdapter.ViewHolder viewHolder = (AddressChooseAdapter.ViewHolder) activity_baidumap_nearby_list
						.getChildAt(position % childCount).getTag();
				address_index = position;
				addressMap.put(address_index, true);
				viewHolder.baidumap_address_choose_tick_img
						.setVisibility(View.VISIBLE);
				addressChooseAdapter.notifyDataSetChanged();
				// The row's coordinates become the chosen point, so the location fix started by
				// showMap keeps them instead of the device position.
				latitude = poiInfoList.get(position).location.latitude;
				longitude = poiInfoList.get(position).location.longitude;
				String address = poiInfoList.get(position).address;
				isAdjust = true;
				showMap();
				// Returns result code 8 with lat and lot as decimal strings. Example: 30.25
				// becomes "30.25". The activity then finishes right away.
				Intent intent = new Intent(BaiduMapActivity.this, ChildActivity.class);
				intent.putExtra("lat", latitude+"");
				intent.putExtra("lot", longitude+"");
				intent.putExtra("addr", address);
				setResult(8, intent);
				finish();
			}
		});
		
		activity_baidumap_search_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
					// The picked suggestion replaces the nearby list with a single ticked row
					// built from its uid, city plus district, key and point.
					SuggestionResult.SuggestionInfo info = suggestionsInfoList.get(position);
					poiInfoList.clear();
					// addressMap starts empty, so this also works before a nearby search finished.
					addressMap.clear();
					isAdjust = true;
					PoiInfo poiInfo = new PoiInfo();
					poiInfo.uid= info.uid;//ID
					poiInfo.address = info.city+info.district;//地址
					poiInfo.name = info.key;//名称
					poiInfo.location = info.pt;//经纬度
					poiInfoList.add(poiInfo);
					//更新数据
					addressMap.put(0, true);
					addressChooseAdapter = new AddressChooseAdapter(BaiduMapActivity.this,1,poiInfoList);
					activity_baidumap_nearby_list.setAdapter(addressChooseAdapter);
					
					//赋值
					activity_baidumap_build_name_edit.setText("");
					latitude = info.pt.latitude;
					longitude = info.pt.longitude;
					String address = poiInfo.address;
					// The geocode result later calls showMap again. Because isAdjust is true, the
					// location fix there only recentres the map.
					search.geocode(new GeoCodeOption().city(info.city).address(info.city+info.district+info.key));
					
					Intent intent = new Intent();
					intent.putExtra("lat", latitude+"");
					intent.putExtra("lot", longitude+"");
					intent.putExtra("addr", address);
					setResult(8, intent);
					finish();
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_baidumap_back_layout:
			finish();
			break;
		case R.id.activity_baidumap_location_img:
			Toast.makeText(this, "重新定位", Toast.LENGTH_SHORT).show();
			// Zeroing latitude and longitude makes the next fix adopt the device position.
			// Resetting keywordIndex restarts the keyword chain from the first keyword.
			isAdjust = false;
			isLocation = false;
			latitude = 0;
			longitude = 0;
			addressMap.clear();
			poiInfoList.clear();
			// The shown list is detached until the nearby search below binds the rebuilt one.
			activity_baidumap_nearby_list.setAdapter(null);
			address_index = 0;
			keywordIndex= 0;
			// Row 0 is pre-ticked so the rebuilt list shows the first result as chosen.
			addressMap.put(0, true);
			showMap();
			break;
		}
	}

	@Override
	public boolean onMyLocationClick() {
		// Shows the address stored by the last successful reverse geocode. Returning false leaves
		// the click unconsumed.
		Toast.makeText(this, address, Toast.LENGTH_LONG).show();
		return false;
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		// The network is checked before the result, so an offline state always shows the network
		// toast.
		if (!CommonUtils.isNetWorkConnected(this)) {// 网络异常
			Toast.makeText(this,getResources().getString(R.string.interrupt_network), Toast.LENGTH_SHORT).show();
			progressDialog.dismiss();
			return;
		}

		if (result == null || result.error != com.baidu.mapapi.search.core.SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(this, getResources().getString(R.string.location_fail), Toast.LENGTH_LONG).show();
			progressDialog.dismiss();
			return;
		}
		
		//关键字查地址
		activity_baidumap_show_layout.setVisibility(View.VISIBLE);
		activity_baidumap_search_list.setVisibility(View.GONE);
		activity_baidumap_search_hint_text.setVisibility(View.GONE);
		// Recentres on the latitude/longitude set by the suggestion click.
		showMap();
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		if (!CommonUtils.isNetWorkConnected(this)) {// 网络异常
			Toast.makeText(this,getResources().getString(R.string.interrupt_network), Toast.LENGTH_SHORT).show();
			progressDialog.dismiss();
			return;
		}

		if (result == null || result.error != com.baidu.mapapi.search.core.SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(this, getResources().getString(R.string.location_fail), Toast.LENGTH_LONG).show();
			progressDialog.dismiss();
			return;
		}
		
		// Removes earlier markers so only one location marker shows.
		baiduMap.clear();
		baiduMap.addOverlay(new MarkerOptions().position(result.getLocation()).icon(BitmapDescriptorFactory.fromResource(R.drawable.map_location)));
		baiduMap.setOnMyLocationClickListener(this);
		address = result.getAddress();
		// Stopping here ends the single-fix request. Every showMap call starts the client again.
		locClient.stop();
	}

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// mapView is nulled in onDestroy, so a fix arriving after teardown is ignored here.
			if (location == null || mapView == null) {
				return;
			}
			LatLng mapPoi = null;
			// The 0/0 pair is the "no chosen point" sentinel: only then is the device fix adopted
			// and also stored as the search centre (latitude_location/longitude_location);
			// otherwise the chosen point is kept as that centre and the fix only supplies accuracy.
			if (latitude == 0 && longitude == 0) {// 如果纬度跟经度都是0
				// The fix is used unless both coordinates equal Double.MIN_VALUE. If neither
				// branch sets mapPoi, the key-error toast follows.
				if (location.getLatitude() != Double.MIN_VALUE
						|| location.getLongitude() != Double.MIN_VALUE) {
					MyLocationData locData = new MyLocationData.Builder()
							.accuracy(location.getRadius()).direction(100)
							.latitude(location.getLatitude())
							.longitude(location.getLongitude()).build();
					baiduMap.setMyLocationData(locData);
					mapPoi = new LatLng(location.getLatitude(),
							location.getLongitude());
					latitude = location.getLatitude();
					longitude = location.getLongitude();
					latitude_location = location.getLatitude();
					longitude_location = location.getLongitude();
				}
			} else {
				MyLocationData locData = new MyLocationData.Builder()
						.accuracy(location.getRadius()).direction(100)
						.latitude(latitude).longitude(longitude).build();
				baiduMap.setMyLocationData(locData);
				mapPoi = new LatLng(latitude, longitude);
				latitude_location = latitude;
				longitude_location = longitude;
			}
			// The point is reverse-geocoded for the marker and address, then jumped to and
			// animated to zoom level 18.
			if (mapPoi != null) {
				search.reverseGeoCode(new ReverseGeoCodeOption()
						.location(mapPoi));
				MapStatusUpdate update = MapStatusUpdateFactory
						.newLatLng(mapPoi);
				baiduMap.setMapStatus(update);
				MapStatus.Builder builder = new MapStatus.Builder();
				builder.target(mapPoi).zoom(18);
				baiduMap.animateMapStatus(MapStatusUpdateFactory
						.newMapStatus(builder.build()));
			} else {
				Toast.makeText(BaiduMapActivity.this, getResources().getString(R.string.location_key_error), Toast.LENGTH_LONG).show();
			}

			// On the first fix, or after relocation, nearby places are searched around the adopted
			// point. After a pick, only the dialog is closed.
			if (!isAdjust) {
				poiNearbySearch();
			} else {
				BaiduMapActivity.this.progressDialog.dismiss();
			}
			
		}

		public void onReceivePoi(BDLocation location) {
		}
	}
	
	/**
	 * getView inflates its own row layout, so the resource id passed to the constructor is not
	 * used for drawing.
	 */
	class AddressChooseAdapter extends ArrayAdapter<PoiInfo> {
		private LayoutInflater inflater;

		public AddressChooseAdapter(Context context, int resource,
				List<PoiInfo> list) {
			super(context, resource, list);
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return super.getCount();
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.baidumap_address_choose_item, null);
				viewHolder.baidumap_address_choose_name_text = (TextView) convertView.findViewById(R.id.baidumap_address_choose_name_text);
				viewHolder.baidumap_address_choose_address_text = (TextView) convertView.findViewById(R.id.baidumap_address_choose_address_text);
				viewHolder.baidumap_address_choose_tick_img = (ImageView) convertView.findViewById(R.id.baidumap_address_choose_tick_img);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			PoiInfo info = getItem(position);
			// The label depends on call order, not position. Example: after relocation the first
			// getView call, normally row 0, gets a blue prefixed name, and every later call gets
			// black text.
			if (!isLocation) {
				viewHolder.baidumap_address_choose_name_text.setText(getResources().getString(R.string.current_location)+ info.name);
				viewHolder.baidumap_address_choose_name_text.setTextColor(Color.BLUE);
				isLocation = true;
			} else {
				viewHolder.baidumap_address_choose_name_text.setText(info.name);
				viewHolder.baidumap_address_choose_name_text.setTextColor(Color.BLACK);
			}
			viewHolder.baidumap_address_choose_address_text.setText(info.address);
			// Unboxing needs an entry for position. Example: after the chain builds the map, entry
			// 0 is true, so row 0 shows the tick and becomes poiInfo.
			if (addressMap.get(position)) {
				poiInfo = poiInfoList.get(position);
				viewHolder.baidumap_address_choose_tick_img.setVisibility(View.VISIBLE);
			} else {
				viewHolder.baidumap_address_choose_tick_img.setVisibility(View.GONE);
			}
			return convertView;
		}

		@Override
		public int getItemViewType(int position) {
			return position;
		}

		class ViewHolder {
			private TextView baidumap_address_choose_name_text;
			private TextView baidumap_address_choose_address_text;
			private ImageView baidumap_address_choose_tick_img;
		}
	}
	

	/**
	 * Draws each suggestion as city, district and key joined without separators.
	 */
	class SearchChooseAdapter extends ArrayAdapter<SuggestionResult.SuggestionInfo> {
		private LayoutInflater inflater;

		public SearchChooseAdapter(Context context, int resource, List<SuggestionResult.SuggestionInfo> list) {
			super(context, resource, list);
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return super.getCount();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.baidumap_address_search_item, null);
			}
			TextView baidumap_address_search_content_text = (TextView) convertView.findViewById(R.id.baidumap_address_search_content_text);
			SuggestionResult.SuggestionInfo suggestion = getItem(position);
			String keyword = suggestion.city+suggestion.district+suggestion.key;
			baidumap_address_search_content_text.setText(keyword);
			return convertView;
		}

		@Override
		public int getItemViewType(int position) {
			return position;
		}
	}

	OnGetSuggestionResultListener onGetSuggestionResultListener = new OnGetSuggestionResultListener(){

		@Override
		public void onGetSuggestionResult(SuggestionResult result) {
			// Results are appended to the list that citySearch just cleared. A null result, or one
			// without suggestions, empties the list.
			if (result != null) {
				if (result.getAllSuggestions() != null) {
					for (int i = 0; i < result.getAllSuggestions().size(); i++) {
						if ("杭州市".equals(result.getAllSuggestions().get(i).city)) {
							suggestionsInfoList.add(result.getAllSuggestions().get(i));
						}
					}
				} else {
					suggestionsInfoList.clear();
				}
			}else{
				suggestionsInfoList.clear();
			}
			
			if (suggestionsInfoList == null || suggestionsInfoList.size() == 0) {
				activity_baidumap_search_hint_text.setVisibility(View.VISIBLE);
				activity_baidumap_search_list.setVisibility(View.GONE);
				return;
			} else {
				// getDistance removes suggestions beyond radius in place, so the adapter below
				// sees only the ones inside it.
				if (getDistance().size() != 0) {
					activity_baidumap_search_list.setVisibility(View.VISIBLE);
					activity_baidumap_search_hint_text.setVisibility(View.GONE);
					searchChooseAdapter = new SearchChooseAdapter(BaiduMapActivity.this, 1, suggestionsInfoList);
					activity_baidumap_search_list.setAdapter(searchChooseAdapter);
				} else {
					activity_baidumap_search_hint_text.setVisibility(View.VISIBLE);
					activity_baidumap_search_list.setVisibility(View.GONE);
				}
			}
		}
		
		// Walks the list backwards so removing index i does not shift the entries still to check.
		private List<SuggestionResult.SuggestionInfo> getDistance(){
			/**
				 * lat1, lng1 表示A点经纬度，lat2,lng2 表示B点经纬度；
				 * a=lat1-lat2 为两点纬度之差 b=lng1-lng2 为两点经度之差；
				 * 6378137为地球半径，单位为米；
				 * 超出半径范围的建议地址被移除
				 */
			for (int i = suggestionsInfoList.size()-1; i >= 0; i--) {
				double EARTH_RADIUS = 6378137.0;
				double radLat1 = rad(latitude_location);
				double radLat2 = rad(suggestionsInfoList.get(i).pt.latitude);
				double a = radLat1 - radLat2;
				double b = rad(longitude_location) - rad(suggestionsInfoList.get(i).pt.longitude);
				// Haversine distance between the map centre and the suggestion. Example: equal
				// latitude 30° and longitude 0.01° apart gives about 964 m, which is kept under
				// the 2000 m default.
				double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a/2),2) + Math.cos(radLat1)*Math.cos(radLat2)*Math.pow(Math.sin(b/2),2)));
				s = s * EARTH_RADIUS;
				s = Math.round(s * 10000) / 10000;
				// Only points strictly farther than radius metres are removed, so a point exactly
				// at radius stays.
				if (s>radius) {
					suggestionsInfoList.remove(i);
				}
			}
			return suggestionsInfoList;
		}
		
		// Converts degrees to radians. Example: 180 gives π.
		private double rad(double d){//弧度
		   return d * Math.PI / 180.0;
		}
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The location client is stopped and unregistered first, so no fix reaches the listener
		// during teardown.
		locClient.stop();
		locClient.unRegisterLocationListener(myLocationListener);
		baiduMap.setMyLocationEnabled(false);
		mapView.onDestroy();
		// Nulling the view makes any late location callback return early.
		mapView = null;
		suggestionSearch.destroy();
		search.destroy();
		if (mPoiSearch != null) mPoiSearch.destroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always finishes without setting a result, and returning true consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
