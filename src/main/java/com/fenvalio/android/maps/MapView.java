/*
 * A map widget built on ViewGroup that hands almost all state and work to a MapViewInternal
 * created during construction. Most public methods forward to that object's controller, tile view,
 * overlay collection or map layer, and request a re-render after a visible change. Outside the
 * layout editor, construction reads an API key from the manifest meta-data, builds the internal
 * object, binds it to this view and loads shared preferences. In the editor none of that runs:
 * mInternal stays null and onDraw paints a preview through a static helper instead. Center and
 * zoom can be saved to and restored from a Bundle, and settings are written back when the view
 * detaches.
 */
package com.fenvalio.android.maps;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.fenvalio.android.core.LoadServicesURL;
import com.fenvalio.android.core.LocationService;
import com.fenvalio.android.core.MapViewInternal;
import com.fenvalio.android.core.TileView;
import com.fenvalio.maps.Map.MapLayer;

import java.util.List;

public class MapView extends ViewGroup{
	/**
	 * Handed to the MapViewInternal constructor, so every instance passes the same value.
	 */
	private final String SDK_VERSION="tianditu android sdk 3.0";
	/**
	 * Only onInit overwrites this, and only outside edit mode, so it stays empty in the layout
	 * editor.
	 */
	private String API_KEY = "";
	/**
	 * Null in edit mode. The accessors that test it (getMapCenter, the span getters, invalidate,
	 * onDetachedFromWindow) work there; the rest require a view created outside edit mode.
	 */
	private MapViewInternal mInternal;

	/**
	 * Every constructor runs onInit right after the superclass constructor, so the internal map
	 * exists before any public method is called.
	 */
	public MapView(Context context, String version) {
		super(context);
		onInit(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		onInit(context);
	}

	public MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		onInit(context);
	}

	public String getApiKey() {
		return API_KEY;
	}

	/**
	 * Returns the value of the "com.fenvalio.apikey" meta-data entry. Any exception, including a
	 * NullPointerException when the application has no meta-data bundle, yields an empty string. A
	 * bundle without the key yields null from Bundle.getString.
	 */
	private String readApiKey(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			return info.metaData.getString("com.fenvalio.apikey");
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * The key is read first, then MapViewInternal is built and bound to this view, and only after
	 * that are shared preferences loaded. In edit mode, setWillNotDraw(false) is needed because a
	 * ViewGroup skips onDraw by default, and onDraw is where the preview is painted.
	 */
	private void onInit(Context context) {
		if (!isInEditMode()) {
			API_KEY = readApiKey(context);
			mInternal = new MapViewInternal(context, SDK_VERSION);
			mInternal.onInit(context, this);
			mInternal.initSharedPreferences();
		} else
			setWillNotDraw(false);
	}

	/** 
     * @return true 是否是天地图的坐标系为3857 (经纬度坐标系为3857时 返回true 为4326时 返回false )
	 */
	public boolean isWebMercatorCRS() {
          return  mInternal.isWebMercatorCRS();
	}

	/** 
     * 切换坐标系  
	 */
	public void toggleCoordinateSys() {
        mInternal.toggleCoordinateSys();
	
	}

	public void setVectorDrawTile(boolean flag) {
		  mInternal.setVectorDrawTile(flag);
	}

	public boolean getVectorDrawTile() {
		return mInternal.getVectorDrawTile();
	}
	
	/**是否修改了地图瓦片的URL
	 */
	public boolean isCustomTileService() {
		                                        
		// Compares the current tile URL held by LoadServicesURL with the original one using
		// equals. Any different string counts as custom; setting the original URL back makes this
		// false again.
		return !(LoadServicesURL.getTileService().equals(LoadServicesURL.getTileServiceOrigin()));
	}
	
	/** 设置自定义矢量   路网 的url
	 * @param tileService
	 */
	public void setCustomTileService(String tileService) {
		// The URL is stored through a static call on LoadServicesURL, not in this view's internal
		// state. Vector tile drawing is switched on only when the new URL differs from the
		// original, and it is not switched off when the original is restored.
		LoadServicesURL.setTileService(tileService);
		if (isCustomTileService()) {
			setVectorDrawTile(true);
		}
	}


	/** 
     * @return true 是否是天地图的中心点 一直显示于MapView的中心
	 */
	public boolean canCoverCenter() {
		return true;
	}

	/** 
     * @return true 是否是启动街景查看
	 */
	public boolean isStreetView() {
		return false;
	}

	/** 
     * @return true 是否是天地图的实时路况
	 */
   public boolean isTraffic() {
	   return false;
   }
	public void preLoad() {
		
	}
	

	/** 
     * 设置是否启动街景查看
	 */
	public void setStreetView(boolean enable) {
		
	}
	
	/** 
     * 设置是否是天地图的实时路况
	 */
public void setTraffic(boolean enable) {
	
}
	
	/** 
     * 设置准星框的显示模式
	 */
	public static enum ReticleDrawMode {
	};

	/** 
     * 设置准星框的显示模式
     * @param mode  枚举值
	 */
	public void setReticleDrawMode(MapView.ReticleDrawMode mode) {
	
	};
	/**
	 * setParamChangeListener stores this in mInternal.mParamchange; only one listener is kept, and
	 * a new one replaces the old.
	 */
	public interface OnMapParamChangeListener{
		public void onMapParamChange(int type);
	}
	public interface OnScaleChangeListener{
		public void onScaleChange();
	}
	
	/**
	 * setLookDownAngle calls this with the previous and new angle and flag true, and only when the
	 * angle actually changes.
	 */
	public interface OnLookAngleChangeListener{
		public void onLookAngleChange(float beforeAngle,float afterAngle,boolean flag);
	}
	/**
	 * Passed to the tile view's overlay collection by setOverlayListener rather than kept on this
	 * view.
	 */
	public interface OnOverlayListener{
		public void onAddOverlay(Overlay overlay);
		public void onRemoveOverlay(Overlay overlay);
		public void onTouchOverlayLongPress(Point point,Overlay overlay);
		public void onTouchOverlayUp(Point point,Overlay overlay);
		public Rect onOverlayVisibilityBound();
	}
	/**
	 * captureMap stores this in mInternal before asking the tile view to save a bitmap on its next
	 * render.
	 */
	public interface OnCaptureMapLisentner{
		public void onCaptureMap(Bitmap bitmap);
	}
	public void onDestroy(){
		mInternal.onDestroy();
	}

	/**
	 * These getters return mInternal's fields directly, so callers share the same controller,
	 * projection, renderer and layer objects.
	 */
	public MapController getController() {
		return mInternal.mController;
	}
	
	public Projection getProjection() {
		return mInternal.mProjection;
	}
	
	public MapViewRender getMapViewRender() {
		return mInternal.mMapViewRender;
	}
	public MapLayer getMapLayer() {
		return mInternal.mMapLayer;
	}
	/**
	 * Package-private, so only classes in this package reach the tile view and location service.
	 */
	TileView getTileView(){
		return mInternal.mTileView;
	}
	
	LocationService getLocationService(){
		return mInternal.mLocationService;
	}
	/**
	 * Each listener setter overwrites a single field, so registering a second listener drops the
	 * first.
	 */
	public void setScaleChangeListener(OnScaleChangeListener listener){
		mInternal.mScaleListener = listener;
	}
	public void setParamChangeListener(OnMapParamChangeListener listener){
		mInternal.mParamchange = listener;
	}
	
	public void setOverlayListener(OnOverlayListener listener){
		mInternal.mTileView.getTileOverlays().setListener(listener);
	}
	public void setLookDownAngelListener(OnLookAngleChangeListener listener){
		mInternal.mLookAngleListener = listener;
	}
	/**
	 * This takes a Bundle, so it overloads View's Parcelable version and the framework never calls
	 * it; the host must pass the Bundle itself. Bundle.getInt returns 0 for a missing key.
	 */
	public void onRestoreInstanceState(Bundle state) {
		int x = state.getInt("lat");
		int y = state.getInt("lon");
		// The center is applied only when both coordinates are nonzero, so a Bundle without a
		// center leaves it unchanged. A center lying exactly on latitude 0 or longitude 0 is also
		// skipped.
		if(x!=0&&y!=0)
		getController().setCenter(new GeoPoint(x ,y));
		// A missing zoom reads as 0 and is raised to the minimum. A saved 20 with a maximum of 18
		// is restored as 18.
		int zoom = state.getInt("zoom");
		if(zoom<getMinZoomLevel())
			zoom = getMinZoomLevel();
		if(zoom > getMaxZoomLevel())
			zoom = getMaxZoomLevel();
		getController().setZoom(zoom);
	}

	/**
	 * Like onRestoreInstanceState, this Bundle overload must be called by the host. It stores the
	 * center as E6 integers under "lat" and "lon".
	 */
	public void onSaveInstanceState(Bundle state) {
		GeoPoint center = getMapCenter();
		state.putInt("lat",center.getLatitudeE6());
		state.putInt("lon",center.getLongitudeE6());
		state.putInt("zoom",getZoomLevel());
	}
	@Override
	protected void onDetachedFromWindow() {
		// The null check covers edit mode. Preferences are saved before super so the internal
		// state is written while the view is still detaching.
		if(mInternal != null){
			mInternal.saveSharedPreferences();
		}
		super.onDetachedFromWindow();
	}
	@Override
	protected boolean checkLayoutParams(android.view.ViewGroup.LayoutParams p) {
		// ViewGroup checks this when a child is added with params; when it returns false, the
		// params are converted through generateLayoutParams(ViewGroup.LayoutParams).
		return MapViewInternal.checkLayoutParams(p);
	}
	@Override
	protected android.view.ViewGroup.LayoutParams generateDefaultLayoutParams() {
		// Returns a plain ViewGroup.LayoutParams, not a MapView.LayoutParams.
		return super.generateDefaultLayoutParams();
	}
	@Override
	public android.view.ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
		// Children inflated from XML get MapView.LayoutParams with the defaults TOP_LEFT,
		// MODE_MAP, no point and zero offsets.
		return new LayoutParams(getContext(), attrs);
	}
	@Override
	protected android.view.ViewGroup.LayoutParams generateLayoutParams(android.view.ViewGroup.LayoutParams p) {
		// The copy keeps only width and height. Point, offsets, alignment and mode return to their
		// defaults even when the source is itself a MapView.LayoutParams.
		return new LayoutParams(p);
	}
	@Override
	protected void onDraw(Canvas canvas) {
		if (isInEditMode()) {
			MapViewInternal.onDrawPre(this, canvas);
		} else
			super.onDraw(canvas);
	}

	@Override
	public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// In edit mode no child is positioned; otherwise placement is left entirely to mInternal.
		if(isInEditMode())
			return;
		mInternal.onLayoutMapView(this, changed, l, t, r, b);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}
	
	@Override
	public void computeScroll() {
	       super.computeScroll();
	}

	public GeoPoint getMapCenter(){
		// Returns null in edit mode, and the span getters return 0 there.
		return mInternal != null ?mInternal.getMapCenter() : null;
	}
	public int getLatitudeSpan(){
		return mInternal != null ? mInternal.getLatitudeSpan():0;
	}
	public int getLongitudeSpan(){
		return mInternal != null ? mInternal.getLongitudeSpan():0;
	}
	public float getMapRotation() {
		// Reports 0 when the tile view is absent, and the setter then does nothing.
		if (mInternal.mTileView != null) {
			return mInternal.mTileView.getController().GetMapRotate();
		} else
			return 0.0f;
	}

	public void setMapRotation(float rotation) {
		if (mInternal.mTileView != null) {
			mInternal.mTileView.getController().SetMapRotate(rotation,true);
		}
	}

	public float getLookDownAngle() {
		return mInternal.mTileView.getController().GetMapLookDownAngle();
	}

	public void setLookDownAngle(float lookDownAngle) {
		// The current angle is read before the change so the listener receives both values.
		// Passing the same angle neither moves the map nor fires the listener.
		float beforeAngle = getLookDownAngle();
		if (mInternal.mTileView != null)
			if(beforeAngle!=lookDownAngle){
				mInternal.mTileView.getController().SetMapLookDownAngle(lookDownAngle,true);
				if(mInternal.mLookAngleListener != null)
					mInternal.mLookAngleListener.onLookAngleChange(beforeAngle, lookDownAngle,true);
			}
	}

	public int getMaxZoomLevel() {
		// Zoom limits are read from the tile view's controller, while the setters go through
		// mInternal.
		return mInternal.mTileView.getController().GetMapMaxScale();
	}
	public void setMaxZoomLevel(int maxLevel){
		mInternal.setMaxZoomLevel(maxLevel);
	}

	public int getMinZoomLevel() {
		return mInternal.mTileView.getController().GetMapMinScale();
	}

	public void setMinZoomLevel(int minLevel){
		mInternal.setMinZoomLevel(minLevel);
	}

	public int getZoomLevel() {
		return mInternal.mTileView.getController().getMapScale();
	}

	public void displayZoomControls(boolean touchVisible) {
		// Shows the controls. When touchVisible is set, it also gives them focus, passing the zoom
		// view as both the child and the focused view.
		setBuiltInZoomControls(true);
		if (touchVisible)
			requestChildFocus(mInternal.mZoom, mInternal.mZoom);
	}

	public void setBuiltInZoomControls(boolean visible) {
		int visibility;
		// False maps to INVISIBLE rather than GONE, so the controls keep their layout space.
		if (visible)
			visibility = VISIBLE;
		else
			visibility = INVISIBLE;
		// Returns early when the visibility is unchanged, so repeated calls request no render.
		if (visibility == mInternal.mZoom.getVisibility())
			return;
		mInternal.mZoom.setVisibility(visibility);
		mInternal.mTileView.requestRender();
	}


	@Deprecated
	public View getZoomControls() {
		return mInternal.mZoom;
	}
	
	public void setDrawOverlayWhenZooming(boolean enableDraw){
		mInternal.mTileView.getTileOverlays().setDrawWhenZooming(enableDraw);
	}
	
	@Deprecated
	public final List<Overlay> getOverlays() {
		return mInternal.mTileView.getTileOverlays().getList();
	}
	public final void addOverlay(Overlay overlay,int index){
		// Adding takes the tile view's lock, and a render is requested only when add reports that
		// the list changed. The same rule applies to the other add, remove and removeAll calls.
		if(mInternal.mTileView.getTileOverlays().add(mInternal.mTileView.getLock(),overlay,index))
			mInternal.mTileView.requestRender();
	}

	public final void addOverlay(Overlay overlay) {
		if(mInternal.mTileView.getTileOverlays().add(mInternal.mTileView.getLock(),overlay))
			mInternal.mTileView.requestRender();
	}

	public final void removeOverlay(Overlay overlay) {
		if(mInternal.mTileView.getTileOverlays().remove(mInternal.mTileView.getLock(), overlay))
			mInternal.mTileView.requestRender();
	}
	
	public final void removeAllOverlay(){
		if(mInternal.mTileView.getTileOverlays().removeAll(mInternal.mTileView.getLock()))
			mInternal.mTileView.requestRender();
	}
	/**
	 * Reads the index without passing the tile view's lock, unlike the methods that change the
	 * list.
	 */
	public final int getOverlayIndex(Overlay overlay){
		return mInternal.mTileView.getTileOverlays().getIndex(overlay);
	}

	public void setDoubleTapEnable(boolean enableDoubleTap) {
		mInternal.mTileView.setDoubleTapEnable(enableDoubleTap);
	}

	public boolean getDoubleEnable() {
		return mInternal.mTileView.getDoubleEnable();
	}

	public int getMapType() {
		return mInternal.getMapType();
	}

	public void setMapType(int type) {
		mInternal.setMapType(type);
	}

	public boolean isSatellite() {
		// True only for MAP_TYPE_IMG; a terrain map reports false.
		return getMapType()==TMapType.MAP_TYPE_IMG;
	}

	public void setSatellite(boolean is) {
		// Passing false selects MAP_TYPE_VEC even when the current type is terrain.
		if (is)
			setMapType(TMapType.MAP_TYPE_IMG);
		else
			setMapType(TMapType.MAP_TYPE_VEC);
	}

	public boolean isPlaceNameShow() {
		return mInternal.mMapLayer.getNameTypeShow();
	}

	public void setPlaceName(boolean is) {
		// The layer is changed only when the flag differs. The invalidate call here is the
		// override below, which requests a tile render.
		if (mInternal.mMapLayer.getNameTypeShow() != is) {
			mInternal.mMapLayer.setNameType(is);
			invalidate();
		}
	}

	public String getCachePath() {
		return mInternal.mTileView.getMapCachePath();
	}

	public boolean setCachePath(String path) {
		return mInternal.mTileView.setMapCachePath(path);
	}

	public int getCacheSize() {
		return mInternal.mTileView.GetCacheSize();
	}

	public void removeCache() {
		mInternal.mTileView.RemoveCache();
	}

	public void setLogoPos(int logoPos) {
		mInternal.mTileView.getTileOverlays().setLogoPos(logoPos);
		mInternal.mTileView.requestRender();
	}

	public void setCompassVisible(boolean visible) {
		mInternal.mTileView.getTileOverlays().setCompassVisible(visible);
		mInternal.mTileView.requestRender();
	}

	public void enableRotate(boolean enable) {
		mInternal.mTileView.getController().enableRotate(enable);
	}
	
	public void captureMap(OnCaptureMapLisentner listener){
		// The listener is stored before bitmap saving is switched on and the render is requested,
		// so it is in place when that render runs. A second call replaces the first listener.
		mInternal.mCaptureMapListener = listener;
		mInternal.mTileView.SetSaveBmp();
		mInternal.mTileView.requestRender();
	}

	public void changeSDCardStatus(boolean sdExist) {
		mInternal.mTileView.changeSDCardStatus(sdExist);
	}

	public void changeWifiStatus(boolean wifiAvaible) {
		mInternal.mTileView.changeWifiStatus(wifiAvaible);
	}
	/**
	 * Overrides View.invalidate without calling super, sending redraws to the tile view instead.
	 * The null checks make it a no-op in edit mode or before onInit has built the tile view.
	 */
	public void invalidate(){
		if (mInternal != null && mInternal.mTileView != null) {
			mInternal.mTileView.requestRender(); 
		}
	}
	/**
	 * Per-child layout information associated with ViewGroup.
	 */
	public static class LayoutParams extends ViewGroup.LayoutParams{// Config Overlay Or view
		public static final int MODE_MAP = 0;
		public static final int MODE_VIEW = 1;
		public static final int BOTTOM = 80;
		public static final int TOP = 48;
		public static final int LEFT = 3;
		public static final int RIGHT = 5;
		public static final int CENTER_VERTICAL = 16;
		public static final int CENTER_HORIZONTAL = 1;
		public static final int CENTER = 17;
		public static final int BOTTOM_CENTER = 81;
		public static final int TOP_LEFT = 51;
		public int alignment;
		public GeoPoint point;
		public int x;
		public int y;
		public int mode;
		public LayoutParams(int width, int height, GeoPoint point, int alignment){
			// Same as the full form with zero x and y offsets.
			this(width, height, point, 0, 0, alignment);
		}
		public LayoutParams(int width, int height, GeoPoint point, int x, int y, int alignment) {
			super(width, height);
			// The fields are first set to their defaults and then overwritten, so the final values
			// are the arguments with mode MODE_MAP.
			this.alignment = TOP_LEFT;
			this.point = null;
			this.x = 0;
			this.y = 0;
			mode = MODE_MAP;
			this.point = point;
			this.x = x;
			this.y = y;
			this.alignment = alignment;
			mode = MODE_MAP;
		}

		public LayoutParams(int width, int height, int x, int y, int alignment) {
			super(width, height);
			// The point stays null, and mode ends as MODE_VIEW after the defaults are overwritten.
			this.alignment = TOP_LEFT;
			point = null;
			this.x = 0;
			this.y = 0;
			mode = MODE_MAP;
			this.x = x;
			this.y = y;
			this.alignment = alignment;
			mode = MODE_VIEW;
		}
	
		public LayoutParams(Context context, AttributeSet attrs) {
			// Only width and height come from the XML attributes; every other field takes its
			// default.
			super(context, attrs);
			alignment = TOP_LEFT;
			point = null;
			x = 0;
			y = 0;
			mode = MODE_MAP;
		}
		public LayoutParams(android.view.ViewGroup.LayoutParams source) {
			super(source);
			alignment = TOP_LEFT;
			point = null;
			x = 0;
			y = 0;
			mode = MODE_MAP;
		}
	}

	/**
	 * Values for setLogoPos, which forwards them to the tile view's overlay collection.
	 */
	public static final int LOGO_NONE = 0;
	public static final int LOGO_LEFT_TOP = 1;
	public static final int LOGO_LEFT_BOTTOM = 2;
	public static final int LOGO_RIGHT_TOP = 3;
	public static final int LOGO_RIGHT_BOTTOM = 4;

	/**
	 * setSatellite uses only the IMG and VEC values.
	 */
	public static class TMapType{
		public static final int MAP_TYPE_IMG = 1;
		public static final int MAP_TYPE_VEC = 2;
		public static final int MAP_TYPE_TERRAIN =  3;
		public static final int MAP_TYPE_UNSUPPOTED =  -1;
	}
}
