/*
 * Tracks the device position through the system LocationManager and hands each fix to one
 * OnGpsLocationListener. enableMyLocation registers for GPS and network updates and seeds the
 * cached location from a last known fix, and disableMyLocation unregisters and clears it. Every
 * fix, including the null sent on disable, goes through setLocationChange, which caches it for
 * getLocation and forwards it. While AndroidJni reports online navigation or GPS follow running,
 * fixes and status changes from the providers are dropped, but provider on and off events still
 * reach the listener.
 */
package com.fenvalio.android.Device;

import android.content.Context;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;

import com.fenvalio.maps.AndroidJni;

public class GpsLocation implements LocationListener, GpsStatus.Listener {
	
	private OnGpsLocationListener mListener = null;
	private LocationManager mManager = null;
	/**
	 * Latest fix from either provider, or null before the first fix and after disableMyLocation.
	 */
	private Location mLocation;
	private boolean mEnable = false;
	
	public GpsLocation(Context context, OnGpsLocationListener listener) {
		mManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
		mListener = listener;
	}
	
	/**
	 * The single path for every location update, so getLocation always matches what the listener
	 * was last sent; location may be null here.
	 */
	public void setLocationChange(Location location) {
		mLocation = location;
		if (mListener != null) {
			mListener.onLocationChanged(location);
		}
	}
	
	public Location getLocation() {
		return mLocation;
	}
	
	//打开关闭GPS的函数
	public boolean enableMyLocation() {
		// Repeat calls return at once, so the providers are registered and onLocationEnableChange
		// fires only on the off-to-on change.
		if (mEnable) {
			return true;
		}
		mEnable = true;
		addGpsListener();
		if (null != mListener) {
			mListener.onLocationEnableChange();
		}
		return true;
	}
	
	public void disableMyLocation() {
		// Always notifies, even if already disabled, and the listener then gets
		// onLocationChanged(null) from removeGpsListener.
		mEnable = false;
		removeGpsListener();
		if (null != mListener) {
			mListener.onLocationEnableChange();
		}
	}
	
	public boolean isMyLocationEnable() {
		return mEnable;
	}
	
	//实现的接口函数
	public interface OnGpsLocationListener extends LocationListener {
		void onLocationEnableChange();   //GPS开关状态改变通知函数
	}
	
	/**
	 * The GPS and network providers sit in separate try blocks, so a failure on GPS (no provider
	 * or no permission) still lets network updates register. Updates are asked for every 1000 ms
	 * with a 0 m distance threshold.
	 */
	private void addGpsListener() {
		Location loc = null;
		try {
			mManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, this); //监听GPS定位信息
			// The status listener is added only if the GPS provider is on, and below Android 12,
			// where GpsStatus listeners throw instead.
			if (isSystemGpsOpen() && Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
				mManager.addGpsStatusListener(this);
			}
			loc = mManager.getLastKnownLocation("gps");
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			mManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 0, this);
			// A last known GPS fix wins; the network one is used only when GPS gave none.
			loc = (loc == null) ? mManager.getLastKnownLocation("network") : loc;

		} catch (Exception e) {
			e.printStackTrace();
		}

		if(loc != null) {
			setLocationChange(loc);
		}
	}
	
	private void removeGpsListener() {
		if (null != mManager) {
			mManager.removeUpdates(this);
			// From Android 12 GpsStatus listeners are refused (and never added), so none is removed.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S)
				mManager.removeGpsStatusListener(this); //关闭某个监听器
		}
		// Sends null to the listener, which must accept a null Location.
		setLocationChange(null);
	}
	
	public boolean isSystemGpsOpen() {
		return mManager.isProviderEnabled("gps");		 
	}
	
	@Override
	public void onGpsStatusChanged(int event) {
		// Each case only breaks; the satellite status event is handled below.
		switch (event) {
		case GpsStatus.GPS_EVENT_FIRST_FIX: //首定位
			break;
		case GpsStatus.GPS_EVENT_SATELLITE_STATUS: //卫星状态改变
			break;
		case GpsStatus.GPS_EVENT_STARTED: //GPS开启
			break;
		case GpsStatus.GPS_EVENT_STOPPED: //GPS关闭
			break;
		}
		
		// On each satellite status event, the last known fix is pushed again, GPS first, then
		// network, checking each provider is enabled before reading it.
		if(event == GpsStatus.GPS_EVENT_SATELLITE_STATUS) {
			Location loc = null;
			boolean gpsbool = mManager.isProviderEnabled("gps");		 
			if(gpsbool) {
				loc = mManager.getLastKnownLocation("gps");
			}
			gpsbool = mManager.isProviderEnabled("network");
			if(gpsbool) {
				loc = (loc==null) ? mManager.getLastKnownLocation("network") : loc;
			}
			if (null != loc) {
				setLocationChange(loc);
			}
		}
	}
	
	@Override
	public void onLocationChanged(Location location) {
		if(AndroidJni.NaviOnlineIsRun() || AndroidJni.GPSFollowIsRun()) { // 在线导航时不更新
			 return;                                      
		}
		
		// Null fixes are dropped so a cleared location comes only from removeGpsListener.
		if (location == null) {
			return;
		}
		setLocationChange(location);
	}
	
	@Override
	public void onProviderDisabled(String provider) {
		if (null != mListener) {
			mListener.onProviderDisabled(provider);
		}
	}
	
	@Override
	public void onProviderEnabled(String provider) {
		// GPS turned on while enabled: the providers and the GPS status listener are registered
		// again.
		if (mEnable && provider.equalsIgnoreCase("gps")) {
			addGpsListener();
		}
		else 
		if (mEnable && provider.equalsIgnoreCase("network")) {
			enableMyLocation();
		}
		if (null != mListener) {
			mListener.onProviderEnabled(provider);
		}
	}
	
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		if(AndroidJni.NaviOnlineIsRun() || AndroidJni.GPSFollowIsRun()) {// 在线导航时不更新
			return;
		}
		if (null != mListener) {
			mListener.onStatusChanged(provider, status, extras);
		}
	}
}
