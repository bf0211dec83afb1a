/*
 * Draws the device's position as a dot with an optional accuracy circle, plus a compass pointer,
 * on an OpenGL map, using the location service taken from the map view. Two inner listeners
 * register with that service in the constructor and again in onPrepareShow, are removed in
 * onRemoved, and forward GPS and sensor callbacks to the outer methods of the same names. Those
 * callbacks do not draw: they request a map redraw through onRefreshLocation or onRefreshCompass,
 * and draw later reads the current state from the service. Both refresh paths share the
 * mPrevSensorTime timestamp to throttle redraws. A flag on the GPS listener tells
 * onLocationChanged whether it was called through the listener or directly.
 */
package com.fenvalio.android.maps;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.location.Location;
import android.os.Bundle;

import com.fenvalio.android.Device.GpsLocation;
import com.fenvalio.android.core.LocationService;
import com.fenvalio.android.core.TileOverlays;
import com.fenvalio.maps.AndroidJni;
import com.fenvalio.maps.Overlay.TextureOverlay;
import com.fenvalio.maps.Texture.UtilTextureBase;
import com.fenvalio.maps.Texture.UtilTextureDrawable;

import javax.microedition.khronos.opengles.GL10;

public class MyLocationOverlay extends Overlay 
{
	/**
	 * Minimum gaps in milliseconds between redraw requests from compass and location updates; both
	 * are measured against the same mPrevSensorTime.
	 */
	private final static int	REFRESH_ORIENTATION_TIME = 100;
	private final static int	REFRESH_LOCATION_TIME = 1000;
	
	private MapView				mMapView;	
	private UtilTextureDrawable	mTextureDot;
	private UtilTextureDrawable	mOrientation;
	private LocationService		mLocationService;
	/**
	 * Accuracy and point from the previous listener-driven location change, compared with the next
	 * reading to decide whether a redraw is needed.
	 */
	private	float				mAccuracyPre = 0;
	private GeoPoint			mLocationPre;
	/**
	 * Time of the last redraw request from either refresh path; setting it to 0 lets the next
	 * refresh pass its throttle.
	 */
	private long				mPrevSensorTime = 0;
	/**
	 * Set by runOnFirstFix when no fix exists yet; run once by the next listener-driven location
	 * change and then cleared.
	 */
	private Runnable    		mRunnable;
	private OnMyGpsLocationListener		mGpsListener;
	private OnMyDeviceSensorListener	mDeviceListener;
	
	/**
	 * Loads both textures centred on their draw point and starts listening at once, so updates
	 * arrive even before the overlay is shown.
	 */
	public MyLocationOverlay(Context context, MapView mapView)
	{
		mMapView = mapView;
		mTextureDot = new UtilTextureDrawable(context, "icon_my.png", UtilTextureBase.BoundType.BOUND_TYPE_CENTER);
		mOrientation = new UtilTextureDrawable(context, "icon_orientation_pointer.png", UtilTextureBase.BoundType.BOUND_TYPE_CENTER);
		mLocationService = mMapView.getLocationService();
		mGpsListener = new OnMyGpsLocationListener();
		mLocationService.addGpsLocationListener(mGpsListener);
		mDeviceListener = new OnMyDeviceSensorListener();
		mLocationService.addOrientationLocationListener(mDeviceListener);
	}
	
	/**
	 * Removed from the map, the overlay stops hearing the location service; added again, it
	 * hears it again.
	 */
	@Override
	public void onRemoved()
	{
		mTextureDot.Release();
		mLocationService.removeGpsLocationListener(mGpsListener);
		mLocationService.removeOrientationLocationListener(mDeviceListener);
		super.onRemoved();
	}
	
	/**
	 * Re-registers both listeners so callbacks resume after an onRemoved.
	 */
	@Override
	public void onPrepareShow()
	{
		mLocationService.addGpsLocationListener(mGpsListener);
		mLocationService.addOrientationLocationListener(mDeviceListener);
		super.onPrepareShow();
	}
	
	@Override
	public boolean draw(GL10 glc, MapView mapView, boolean shadow, long when) 
	{
		// The shadow pass draws nothing and reports false; the normal pass always returns true,
		// even when neither part is enabled.
		if(shadow)
			return false;
		
		if(mLocationService.isMyLocationEnable())
			drawMyLocation(glc, mapView, mLocationService.getLocation(), mLocationService.getLocationPoint(), when);
		
		if(mLocationService.isOrientationEnabled())
			drawCompass(glc, mLocationService.getOrientation());
		
		return true;
	}
	
	protected void  drawMyLocation(GL10 glc, MapView mapView, Location location, GeoPoint myLocation, long when)
	{
		// The location and myLocation parameters are not read; the point is fetched again from the
		// service, and nothing is drawn without one.
		GeoPoint point = mLocationService.getLocationPoint();
		if(point == null)
			return;		
		Point pt = mapView.getProjection().toPixels(point, null);

		if(mLocationService.hasAccuracy())
		{
			// Accuracy is in metres and is converted to a pixel radius at the map's current scale
			// before the circle is filled around the dot's pixel position.
			final float radius = getAccuracy();
			final float accuracy = mapView.getProjection().metersToEquatorPixels(radius);
			AndroidJni.OpenglFillRound(pt.x, pt.y, (int)accuracy, 0, 360, 137, 170, 213, 77);
		}
		
		// Drawn after the circle so the dot sits on top of it.
		mTextureDot.DrawTexture(glc, pt, 0);
	}
	
	protected void drawCompass(GL10 glc, float bearing) 
	{
		TileOverlays toverlays = mMapView.getTileView().getTileOverlays();
		Rect rect = toverlays.getOverlayRect();
		int pos = toverlays.getOverlayMargin();
		
		TextureOverlay to = toverlays.getDefaultOverlay(TileOverlays.DefaultOverlayID.Logo);
		int x = rect.right;
		int y = rect.top;
		// Place the compass below the logo when the logo sits at the right top
		if(toverlays.getLogoPos() == MapView.LOGO_RIGHT_TOP)
			y += to.getHeight() + pos;
		
		// r is the larger texture side, so the centre is r/2 in from the overlay rect's right edge
		// and r/2 down; e.g. a 40x32 texture with right 480 and top 10 gives (460, 30), or (460,
		// 88) when a 50 px logo sits at the right top with an 8 px margin.
		int r = mOrientation.getWidth() > mOrientation.getHeight() ? mOrientation.getWidth() : mOrientation.getHeight();
		Point pt = new Point(x-r/2, y+r/2);
		
		// Adding the map rotation keeps the pointer's angle in step with a rotated map.
		bearing += mMapView.getMapRotation();
		
		mOrientation.DrawTexture(glc, pt, bearing);
	}

	private void onRefreshLocation()
	{
		// No redraw while the dot's bounds lie wholly outside the view; otherwise at most one per
		// second, e.g. last at 5000 ms, now 5800 is skipped and 6001 redraws.
		if(!hitTest())
			return;
				
		long now = System.currentTimeMillis();
		if(now - mPrevSensorTime > REFRESH_LOCATION_TIME)
		{
			mPrevSensorTime = now;
			mMapView.invalidate();
		}
	}
	
	private void onRefreshCompass()
	{
		// No visibility test here, and the shorter 100 ms gap lets the pointer turn smoothly.
		long now = System.currentTimeMillis();
		if(now - mPrevSensorTime > REFRESH_ORIENTATION_TIME)
		{
			mPrevSensorTime = now;
			mMapView.invalidate();
		}
	}

	public boolean enableCompass() 
	{
		if(mLocationService.enableOrientationSensor())
		{
			// Zeroing the timestamp guarantees the refresh below passes the throttle, so the
			// pointer appears without waiting for a sensor event.
			mPrevSensorTime = 0;
			onRefreshCompass();
			return true;
		}
		
		return false;
	}
	
	public void disableCompass() 
	{
		mLocationService.disableOrientationSensor();
		// Same reset, so the map redraws at once without the pointer.
		mPrevSensorTime = 0;
		onRefreshCompass();
	}
	
	public boolean isCompassEnabled()
	{
		return mLocationService.isOrientationEnabled();
	}
	
	public float getOrientation()
	{
		return mLocationService.getOrientation();
	}
	
	public void onSensorChanged(SensorEvent event)
	{
		// Sensor events only schedule a throttled redraw; the bearing itself is read from the
		// service in draw.
		onRefreshCompass();
	}
	
	public void onAccuracyChanged(Sensor sensor, int accuracy)
	{
		onRefreshCompass();
	}
	
	public boolean enableMyLocation()
	{
		return mLocationService.enableMyLocation();
	}
	
	public void disableMyLocation()
	{
		mLocationService.disableMyLocation();
	}
	
	public boolean isMyLocationEnabled()
	{
		return mLocationService.isMyLocationEnable();
	}
	
	public Location getLastFix()
	{
		return mLocationService.getLocation();
	}
	
	public GeoPoint getMyLocation()
	{
		return mLocationService.getLocationPoint();
	}
	
	public float getAccuracy()
	{
		return mLocationService.getAccuracy();
	}
	
	public void setGpsFollow(boolean follow)
	{
		mLocationService.setFollowFlag(follow);
		// Turning following on pans to the current point at once; turning it off only clears the
		// flag.
		if(follow)
		{
			GeoPoint pt = mLocationService.getLocationPoint();
			mMapView.getController().animateTo(pt);
		}
	}
	
	protected boolean dispatchTap()
	{
		return false;
	}

	public void onLocationChanged(Location location) 
	{
		// Calls not coming from the GPS listener are forwarded to the location service
		if(mGpsListener.mDefaultChange == false)
		{
			mLocationService.setLocationChange(location);
			return;
		}
		
		// On the listener path the location argument is not read; a redraw is wanted when accuracy
		// or the point differs from the last call, and a null point never counts as a change but
		// still replaces mLocationPre.
		GeoPoint cur = mLocationService.getLocationPoint();	
		float ff = mLocationService.getAccuracy();
		boolean bfresh = false;
		if(ff != mAccuracyPre)
			bfresh = true;
		if(cur != null && !cur.equals(mLocationPre))
			bfresh = true;		
		mLocationPre = cur;	
		mAccuracyPre = ff;
		
		// While following, panning the map replaces the throttled refresh.
		if(mLocationService.getFollowFlag())
		{
			mMapView.getController().animateTo(cur);
		}
		else if(bfresh)
		{
			onRefreshLocation();
		}
		
		// The stored runnable runs after any listener-driven location change, whether or not the
		// fix moved.
		if (mRunnable != null) 
		{
            mRunnable.run();
            mRunnable = null;
        }
	}

	public void onStatusChanged(String provider, int status, Bundle extras)
	{
		onRefreshLocation();
	}
	
	public void onProviderDisabled(String provider)
	{
		// Provider changes reset the timestamp so the refresh skips the one-second wait, though
		// hitTest still applies.
		mPrevSensorTime = 0;
		onRefreshLocation();
	}
	
	public void onProviderEnabled(String provider)
	{
		mPrevSensorTime = 0;
		onRefreshLocation();
	}
	
	private boolean hitTest()
	{
		GeoPoint point = getMyLocation();
		if(point == null)
			return false;
		
		Point pt = mMapView.getProjection().toPixels(point, null);		
		// True when the dot's texture rectangle at its pixel position overlaps the view's
		// rectangle at all.
		Rect bound = mTextureDot.getBound(pt);
		Rect mapBounds = new Rect(0, 0, mMapView.getWidth(), mMapView.getHeight());
		if(mapBounds.intersect(bound))
			return true;
		
		return false;
	}
	
	private boolean isTap(GeoPoint p, MapView mapView) 
	{
		GeoPoint point = getMyLocation();
		if(point == null)
			return false;
		
		// Both points go to pixels so the texture can judge the tap against its own drawn bounds.
		Point p1 = mapView.getProjection().toPixels(p, null);
		Point p2 = mapView.getProjection().toPixels(point, null);
		if(mTextureDot != null)
			return mTextureDot.isTap(p2, p1);
		return false;
	}
	
	@Override
	public boolean onTap(GeoPoint p, MapView mapView) 
	{
		// A tap on the dot pans to it and turns following on, consuming the tap; other taps go to
		// the base class, which returns false.
		if(isTap(p, mapView))
		{
			mapView.getController().animateTo(getMyLocation());
			setGpsFollow(true);
			return true;
		}
		
		return super.onTap(p, mapView);
	}
	
	public boolean onSnapToItem(int x, int y, android.graphics.Point snapPoint, MapView mapView)
	{
		return false;
	}
	
	private class OnMyGpsLocationListener implements GpsLocation.OnGpsLocationListener
	{
		/**
		 * True only while one of the three wrapping methods below is forwarding a call, and reset
		 * to false right after it.
		 */
		boolean	mDefaultChange = false;
		
		@Override
		public void onLocationEnableChange() 
		{
			onRefreshLocation();
		}
		
		@Override
		public void onLocationChanged(Location location) 
		{
			// Setting the flag first makes the outer onLocationChanged take the overlay path
			// instead of passing the location back to the service.
			mDefaultChange = true;
			MyLocationOverlay.this.onLocationChanged(location);
			mDefaultChange = false;
		}

		@Override
		public void onStatusChanged(String provider, int status,
				Bundle extras) 
		{
			MyLocationOverlay.this.onStatusChanged(provider, status, extras);
		}

		@Override
		public void onProviderDisabled(String provider) 
		{
			mDefaultChange = true;
			MyLocationOverlay.this.onProviderDisabled(provider);
			mDefaultChange = false;
		}

		@Override
		public void onProviderEnabled(String provider) 
		{
			mDefaultChange = true;
			MyLocationOverlay.this.onProviderEnabled(provider);
			mDefaultChange = false;
		}
		
	}
	
	private class OnMyDeviceSensorListener implements SensorEventListener
	{

		@Override
		public void onSensorChanged(SensorEvent event) 
		{
			MyLocationOverlay.this.onSensorChanged(event);
		}
		
		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) 
		{
			MyLocationOverlay.this.onAccuracyChanged(sensor, accuracy);
		}
	}
	
	public boolean runOnFirstFix(Runnable runnable) 
	{
        // Runs the runnable now only when a fix exists; otherwise stores it, replacing any earlier
        // one, and returns false.
        if (getLastFix() != null && runnable != null) 
        {
            runnable.run();
            return true;
        } 
        else 
        {
            mRunnable = runnable;
            return false;
        }
    }
}
