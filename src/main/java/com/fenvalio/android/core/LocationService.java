/*
 * Fans out location and orientation events from one GpsLocation and one orientation DeviceSensor
 * to any number of registered listeners. The constructor registers the service itself as the
 * callback for both sources; each callback method then forwards the event to every non-null
 * listener in its list, walking from the last entry to the first. Enable and query methods pass
 * straight through to the two sources, and the location getters derive point, accuracy and fix
 * state from GpsLocation's current Location.
 */
package com.fenvalio.android.core;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.location.Location;
import android.os.Bundle;

import com.fenvalio.android.Device.DeviceSensor;
import com.fenvalio.android.Device.GpsLocation;
import com.fenvalio.android.Device.GpsLocation.OnGpsLocationListener;
import com.fenvalio.android.maps.GeoPoint;
import com.fenvalio.maps.GeoPointEx;

import java.util.ArrayList;

public class LocationService implements OnGpsLocationListener,SensorEventListener{
	private GpsLocation mGpsLocation;
	private DeviceSensor mDeviceSensor;
	/**
	 * Kept free of duplicates by addGpsLocationListener; a null listener can still be added but is
	 * skipped on dispatch.
	 */
	private ArrayList<OnGpsLocationListener> mGpsListeners = new ArrayList<OnGpsLocationListener>();
	private ArrayList<SensorEventListener> mOrientationListeners = new ArrayList<SensorEventListener>();
	/**
	 * Only stored and returned here; nothing in this class reads it to change behavior.
	 */
	private boolean mFollowFlag = false;
	
	public LocationService(Context context){
		// Passing this makes GpsLocation call back into this class, whose OnGpsLocationListener
		// methods relay each event to mGpsListeners.
		mGpsLocation = new GpsLocation(context, this);
		mDeviceSensor = new DeviceSensor(context, Sensor.TYPE_ORIENTATION, this);
	}
	
	public void addGpsLocationListener(OnGpsLocationListener listener){
		if(!mGpsListeners.contains(listener)){
			mGpsListeners.add(listener);
		}
	}
	
	public void removeGpsLocationListener(OnGpsLocationListener listener){
		if(mGpsListeners.contains(listener)){
			mGpsListeners.remove(listener);
		}
	}
	
	public boolean enableMyLocation() {
		return mGpsLocation.enableMyLocation();
	}
	
	public void disableMyLocation() {
		mGpsLocation.disableMyLocation();
	}
	
	public boolean isMyLocationEnable(){
		return mGpsLocation.isMyLocationEnable();
	}
	
	public void setFollowFlag(boolean flag){
		mFollowFlag = flag;
	}
	
	public boolean getFollowFlag(){
		return mFollowFlag;
	}
	
	public void setLocationChange(Location location){
		mGpsLocation.setLocationChange(location);
	}

	public Location getLocation(){
		return mGpsLocation.getLocation();
	}

	/**
	 * Longitude goes first as x and latitude second as y; returns null when GpsLocation has no
	 * location yet.
	 */
	public GeoPoint getLocationPoint() {
		Location loc = mGpsLocation.getLocation();
		if(loc==null){
			return null;
		}
		return GeoPointEx.Double2GeoPoint(loc.getLongitude(), loc.getLatitude());
	}
	
	public boolean hasAccuracy() {
		Location loc = mGpsLocation.getLocation();
		if(loc!=null){
		return loc.hasAccuracy();
		}
		return false;
	}
	
	/**
	 * Returns 0 both with no location and with one lacking accuracy, so hasAccuracy is needed to
	 * tell those apart from a real reading.
	 */
	public float getAccuracy() {
		Location loc = mGpsLocation.getLocation();
		if(loc!=null && loc.hasAccuracy()){
			return loc.getAccuracy();
		}
		return 0;
	}

	public void onLocationEnableChange() {
		// Walking backwards means a listener that removes itself during its callback shifts only
		// entries already visited, so no remaining listener is skipped.
		for(int i=mGpsListeners.size()-1;i>=0;i--){
			OnGpsLocationListener listener = mGpsListeners.get(i);
			if(listener!=null){
				listener.onLocationEnableChange();
			}
		}
	}

	public void onLocationChanged(Location location) {
		for(int i=mGpsListeners.size()-1;i>=0;i--){
			OnGpsLocationListener listener = mGpsListeners.get(i);
			if(listener!=null){
				listener.onLocationChanged(location);
			}
		}
		
	}

	public void onStatusChanged(String provider, int status, Bundle extras) {
		for(int i=mGpsListeners.size()-1;i>=0;i--){
			OnGpsLocationListener listener = mGpsListeners.get(i);
			if(listener!=null){
				listener.onStatusChanged(provider, status, extras);
			}
		}
		
	}

	public void onProviderDisabled(String provider) {
		for(int i=mGpsListeners.size()-1;i>=0;i--){
			OnGpsLocationListener listener = mGpsListeners.get(i);
			if(listener!=null){
				listener.onProviderDisabled(provider);
			}
		}
	}

	public void onProviderEnabled(String provider) {
		for(int i=mGpsListeners.size()-1;i>=0;i--){
			OnGpsLocationListener listener = mGpsListeners.get(i);
			if(listener!=null){
				listener.onProviderEnabled(provider);
			}
		}
	}

	/**
	 * Same duplicate rule as the GPS list; these listeners receive the raw orientation
	 * SensorEvent, not a processed angle.
	 */
	public void addOrientationLocationListener(SensorEventListener listener){
		if(!mOrientationListeners.contains(listener)){
			mOrientationListeners.add(listener);
		}
	}
	
	public void removeOrientationLocationListener(SensorEventListener listener){
		if(mOrientationListeners.contains(listener)){
			mOrientationListeners.remove(listener);
		}
	}
	
	public boolean enableOrientationSensor() {
		return mDeviceSensor.enableSensor();
	}
	
	public void disableOrientationSensor() {
		mDeviceSensor.disableSensor();
	}
	
	public boolean isOrientationEnabled(){
		return mDeviceSensor.isEnabled();
	}
	
	/**
	 * Reads DeviceSensor's stored value directly rather than anything the listeners received.
	 */
	public float getOrientation() {
		return mDeviceSensor.getValue();
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Reverse order for the same reason as the location callbacks, so listeners may unregister
		// while being notified.
		for(int i=mOrientationListeners.size()-1;i>=0;i--){
			SensorEventListener listener = mOrientationListeners.get(i);
			if(listener!=null){
				listener.onSensorChanged(event);
			}
		}
		
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		for(int i=mOrientationListeners.size()-1;i>=0;i--){
			SensorEventListener listener = mOrientationListeners.get(i);
			if(listener!=null){
				listener.onAccuracyChanged(sensor,accuracy);
			}
		}
	}

}
