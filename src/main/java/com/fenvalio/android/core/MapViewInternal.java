/*
 * Sets up and manages the child views of a MapView: a TileView that renders the map, a plain cover
 * view shown until the first tile draw, platform zoom buttons, and custom children placed by
 * MapView.LayoutParams. The constructor must run first, because it hands the Context to
 * MapSettingsShareData and clears the tile cache when the SDK version changes. onInit then builds
 * the views and helper objects in an order where later steps read mTileView and mMapView. TileView
 * reports events through the inner listener, which hides the cover, refreshes the zoom buttons,
 * relays out custom children and forwards callbacks to the optional MapView listeners.
 * initSharedPreferences and saveSharedPreferences move the center, scale and type between the tile
 * controller and stored preferences.
 */
package com.fenvalio.android.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ZoomControls;

import com.fenvalio.android.Device.NetworkManager;
import com.fenvalio.android.maps.GeoPoint;
import com.fenvalio.android.maps.MapController;
import com.fenvalio.android.maps.MapView;
import com.fenvalio.android.maps.MapViewRender;
import com.fenvalio.android.maps.Projection;
import com.fenvalio.maps.AndroidJni;
import com.fenvalio.maps.GeoPointEx;
import com.fenvalio.maps.Map.MapLayer;
import com.fenvalio.maps.Utils.UtilsFile;
import com.fenvalio.maps.Utils.UtilsFolder;

public class MapViewInternal {

		/**
		 * These listener fields stay null unless assigned from outside; mScaleListener,
		 * mParamchange and mCaptureMapListener are each checked for null before being called.
		 */
		public MapView.OnCaptureMapLisentner mCaptureMapListener;
		public MapController mController;
		public View mInitView;
		public LocationService mLocationService;
		public MapView.OnLookAngleChangeListener mLookAngleListener;
		public MapLayer mMapLayer;
		public MapView mMapView;
		public MapViewRender mMapViewRender;
		public MapView.OnMapParamChangeListener mParamchange;
		public GeoProjection mProjection;
		public MapView.OnScaleChangeListener mScaleListener;
		public TileView mTileView;
		public ZoomControls mZoom;
		

	    // 删除瓦片缓存
		public MapViewInternal(Context context, String strVerSion)
		{	
			Log.v("tiandituSDK", strVerSion);

			NetworkManager.setContext(context);
			MapSettingsShareData.SetMainActivity(context);
			String strLastVerSion = MapSettingsShareData.GetSDKVersion();
			String strCacheDir = UtilsFolder.getCachePath(context);
			// Compares against the version stored by the previous run. On the first run
			// GetSDKVersion returns its default "1.0", so any other version string also clears the
			// cache.
			if( !strLastVerSion.equals(strVerSion) )
			{
				UtilsFile.deleteFiles( strCacheDir );
			}
			// Written after the comparison so that the next construction compares against this
			// version.
			MapSettingsShareData.SetSDKVersion( strVerSion );		
			
			// GetFirstTime returns 0 only before a timestamp has been written, so the first-launch
			// time is set once and then kept.
			if( 0 == MapSettingsShareData.GetFirstTime() )
				MapSettingsShareData.SetFirstTime();
		}
		public void onInit( Context context, MapView mapView )
		{
	        mMapView = mapView;
	        
	        // Creates mTileView, which the following lines need for the back-reference and the
	        // GeoProjection. The zoom click handlers registered here call mController, which is
	        // assigned only further down.
	        onInitView(context, mapView);

	        mTileView.mMapViewInternal = this;
	        
			mProjection = new GeoProjection( mTileView.getProject() );
	        
	        mController = new MapController(mMapView);
	        
	        mMapViewRender = new MapViewRender(mMapView);
	    
	        mMapLayer = new MapLayer();
	    
	        mLocationService = new LocationService(context);
	        
	        LoadServicesURL.initLoadServices( context , UtilsFolder.getCachePath( context ),
	        		mMapView.getApiKey());
		}
		private void onInitView( Context context, MapView mapView )
		{
			TileViewInternalListener tileViewListener = new TileViewInternalListener();
			mTileView = new TileView(context, mapView, tileViewListener);
			ViewGroup.LayoutParams attachLp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);

			// The order of addView sets the drawing order: the tile view at the bottom, the cover
			// view above it, and the zoom controls on top.
			mapView.addView(mTileView, attachLp);
			mInitView = new View(context);
			ViewGroup.LayoutParams initLp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
			// This opaque cover hides the still-empty tile view until onTileViewFirstDraw makes it
			// invisible.
			mInitView.setBackgroundColor(0xFFF4F4EE);
			mapView.addView(mInitView, initLp);

		    mZoom = new ZoomControls(context);
		    
		    mapView.addView(mZoom);
			mZoom.setVisibility(View.INVISIBLE);
		    mZoom.setOnZoomInClickListener(new View.OnClickListener() {
				public void onClick(View v) {
			    	mController.zoomIn();
				}
		    });
		    mZoom.setOnZoomOutClickListener(new View.OnClickListener() {
				public void onClick(View v) {
			    	mController.zoomOut();
				}
		    });
		}
		public void onDestroy()
		{
			mTileView.onDestroy();
			mLocationService.disableOrientationSensor();
		}
		
		public void initSharedPreferences()
		{
			// Restores the state written by saveSharedPreferences. The center is applied only when
			// both coordinates are nonzero, while the scale and map type are always applied,
			// falling back to defaults when nothing was stored.
			double[] geoPt = new double[2];
			int level = MapSettingsShareData.GetMapCenter(geoPt);
			int type = MapSettingsShareData.GetMapType();
			 
			mTileView.getController().setMapScale(level,false);
			if( geoPt[0]!=0 && geoPt[1] != 0 )
			    mTileView.getController().setMapCenter((float)geoPt[0], (float)geoPt[1], false);
			
			mMapLayer.setMapType(type,false);
		}
		public void saveSharedPreferences()
		{
			PointF ptF = mTileView.getController().getMapCenter();
			int level = mTileView.getController().getMapScale();
			MapSettingsShareData.SetMapCenter(ptF.x, ptF.y, level);
			MapSettingsShareData.SetMapType(mMapLayer.getMapType());
		}
	    public static void onDrawPre( MapView mv,Canvas canvas )
	    {
	    	// When the view is shown in a layout editor preview, draws a white background with the
	    	// view's class name centered instead of a map.
	    	if( mv.isInEditMode() )
	    	{
				int width = mv.getWidth();
				int height = mv.getHeight();
				Paint paint = new Paint();
				paint.setColor( 0xFFFFFFFF );
				paint.setStyle(Paint.Style.FILL);
				canvas.drawRect(0, 0, width, height, paint);
				
				paint.setTextSize(18);				
				String className = mv.getClass().getName();
				paint.setColor( 0xFF888888 );
				paint.setTextAlign(Paint.Align.CENTER);
				Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
				int startY = 0;
				int fontHeight = fontMetricsInt.bottom - fontMetricsInt.top;
				// Centers the text box vertically; the font's top is negative because it lies
				// above the baseline. With height 100, top -17 and bottom 5, fontHeight is 22 and
				// the baseline sits at (100 - 22) / 2 + 17 = 56.
				int textBaseY = (height - fontHeight) / 2 - fontMetricsInt.top;
				canvas.drawText( className, width/2.0f, textBaseY  + startY, paint);
	    	}
	    }
	    public void onLayoutMapView( MapView mv, boolean changed, int left, int top, int right, int bottom )
	    {		
			// Children are laid out in MapView-local coordinates, so sizes are right - left and
			// bottom - top rather than the absolute edges.
			mInitView.layout(0, 0, right-left, bottom-top);
			
			mTileView.layout(0, 0, right-left, bottom-top);
			
			showCustomChildViews(mv);
			
			mZoom.measure(mZoom.getWidth(), mZoom.getHeight());
			// Anchors the zoom controls to the bottom-right corner: in a view 480 pixels wide,
			// controls 160 pixels wide get a left edge of 320.
			mZoom.layout(
				right - mZoom.getMeasuredWidth() - left,
				bottom - mZoom.getMeasuredHeight() - top,
				right - left,
				bottom - top);
	    }
	    public void updateZoomControl()
	    {
	    		if( null != mScaleListener )
	    			mScaleListener.onScaleChange();

	    		int level = mTileView.getController().getMapScale();
		    	int minlevel = mTileView.getController().GetMapMinScale();
		    	int maxlevel = mTileView.getController().GetMapMaxScale();
		    	// At the minimum scale zoom-out is disabled and at the maximum zoom-in is
		    	// disabled; between the two, both stay enabled.
		    	mZoom.setIsZoomOutEnabled(level > minlevel);
		    	mZoom.setIsZoomInEnabled(level < maxlevel);
	    }
	    public void updateChildLayout()
	    {
	    	   int childCount = mMapView.getChildCount(); 
	           // Ask all children to layout inside.  
	           for (int i = 0; i < childCount; i++) { 
	               final View child = mMapView.getChildAt(i);
	               // Skips the tile view, the zoom controls and hidden children. Only children
	               // carrying MapView.LayoutParams, whose position depends on the map, are asked
	               // for a new layout.
	               if ((child != mTileView) && (child != mZoom) && (child.isShown()))
	            	   
               {
			    	  ViewGroup.LayoutParams lp = child.getLayoutParams();  
	        	      if ( checkLayoutParams(lp )) {
	        	    	  child.requestLayout();
                      }  
						
			    }                   
               }
	    }
 
		//Map layer
		public MapLayer getMapLayer()
		{
			return mMapLayer;
		}
		public int getMapType()
		{
			return mMapLayer.getMapType();
		}
		public void setMapType( int type )
		{
			// Unlike initSharedPreferences, this passes true and stores the type at once.
			mMapLayer.setMapType( type, true );
			MapSettingsShareData.SetMapType(type);
		}

		//GeoPoint		
		public GeoPoint getMapCenter()
		{
			GeoPoint result = null;
			if( null != mTileView )
			{
				PointF pt = mTileView.getController().getMapCenter();
				result = GeoPointEx.PointF2GeoPoint(pt);
			}		
			return result;
		}

		
		//Zoom span	
		public int getLatitudeSpan()	
		{			
			// Projects the top-left and bottom-right pixels to geo points and returns the absolute
			// difference in E6 units, so the result is non-negative whichever way the axis runs.
			Projection prj = mMapView.getProjection();
			GeoPoint topLeft = prj.fromPixels(0, 0);
			GeoPoint bottomRight = prj.fromPixels(mMapView.getWidth(), mMapView.getHeight());
			return Math.abs(bottomRight.getLatitudeE6() - topLeft.getLatitudeE6());
	    }
	    public int getLongitudeSpan()
	    {
	    	Projection prj = mMapView.getProjection();
			GeoPoint topLeft = prj.fromPixels(0, 0);
			GeoPoint bottomRight = prj.fromPixels(mMapView.getWidth(), mMapView.getHeight());	    	
			return Math.abs(bottomRight.getLongitudeE6() - topLeft.getLongitudeE6());
	    }

		//LocationService
		public LocationService getLocationService()
		{
			return mLocationService;
	    }
		
/***************************************************************************************************
 **************************************** Inner class ****************************************
 ***************************************************************************************************/

	    private class TileViewInternalListener implements TileView.OnTileViewListener {
	        /**
	         * Called on the tile view's first draw; hiding the cover lets the map show through.
	         */
	        public void onTileViewFirstDraw() {
		    	mInitView.setVisibility(View.INVISIBLE);
	        }
	        public void onTileViewScaleChange() {
	        	updateZoomControl();
	        }
	        public void onTileViewUpdate() {
	        	updateChildLayout();
	        }
	        public void OnMapParamChange( int param )
	        {
	 	    	if(null!=mParamchange)
	 	    		mParamchange.onMapParamChange(param);
	        }
	        public void onSaveMapBmp( Bitmap bm )
	        {
	        	if( null != mCaptureMapListener )
	        		mCaptureMapListener.onCaptureMap( bm );
	        }
	    }
	    
	    /**
	     * Positions each visible custom child, skipping the tile view and zoom controls;
	     * onLayoutMapView calls it after the tile and cover views have their bounds.
	     */
	    public void showCustomChildViews(MapView mv)
        {
               final int count = mv.getChildCount();  
   
               for (int i = 0; i < count; i++) { 
            	   final View child = mv.getChildAt(i);
            	   if(child!=mTileView&&child!=mZoom&&child.isShown())
            	   	   {
						ViewGroup.LayoutParams lp = child.getLayoutParams();
						showChildView(mv,child, lp);
            	   	   }
               }
        }
	    public static boolean checkLayoutParams( ViewGroup.LayoutParams p ) {  
	       return p instanceof MapView.LayoutParams;  
	   }  
	    public void showChildView(MapView mv,View child, ViewGroup.LayoutParams lp) 
	    {
	    	int width = mv.getMeasuredWidth(); 
    		int height = mv.getMeasuredHeight();
    		
    		int measureWidth, measureHeight;
    		
    		child.measure( width, height );
    		
    		
    		// A WRAP_CONTENT dimension takes the child's measured size; any other value takes the
    		// full parent size.
    		if( lp.height== ViewGroup.LayoutParams.WRAP_CONTENT )
    			measureHeight = child.getMeasuredHeight(); 
    		else 
    			measureHeight = height;
    		
    		if( lp.width== ViewGroup.LayoutParams.WRAP_CONTENT )
    			measureWidth = child.getMeasuredWidth(); 
    		else 
    			measureWidth = width;
    		
    		height = measureHeight;
    		width = measureWidth;
    		
        	int left = 0;
    		int top = 0;
            if( checkLayoutParams( lp )) {  
                MapView.LayoutParams mlp = ( MapView.LayoutParams ) lp;  
                
            	// x and y are pixel offsets; in MODE_MAP they are added to the point's projected
            	// screen position to give the anchor.
            	left = mlp.x;
        		top = mlp.y;
        		// MODE_MAP offsets the child from the pixel position of mlp.point
        		if (mlp.mode == MapView.LayoutParams.MODE_MAP && mlp.point != null) {  
        			Point point = mProjection.toPixels(mlp.point, null);  
        			left += point.x;
        			top += point.y;
        		}  
              
          
                 // Shifts the anchor by the child's size so that the alignment names where the
                 // anchor sits on the child. Unlisted values, like the top and left cases, leave
                 // the anchor at the child's top-left corner.
                 switch (mlp.alignment) 
                 {
	            	 default:  
                     case Gravity.TOP + Gravity.LEFT:  
                     case Gravity.TOP:  
                     case Gravity.LEFT:
                         break; 
                     case Gravity.CENTER_HORIZONTAL:
                    	 left -= width/2;
                    	 break;
                     case Gravity.RIGHT:  
                    	 left -= width;
                    	 break;  
                     case Gravity.BOTTOM:
                    	 top -= height;
                    	 break;
                     // CENTER falls through into CENTER_VERTICAL, subtracting half of both sizes:
                     // a 100x40 child anchored at (200, 300) gets left 150 and top 280.
                     case Gravity.CENTER:
                    	 left -= width/2;
                     case Gravity.CENTER_VERTICAL:
                    	 top -= height/2;
                    	 break;
                     case Gravity.CENTER_HORIZONTAL + Gravity.BOTTOM:
                    	 left -= width/2;
                    	 top -= height;
                    	 break;
              }
            } 
                 
            // Calls layout only when the position or size has changed, avoiding needless layout
            // passes.
            if(child.getLeft()!=left||child.getTop()!=top||child.getWidth()!=width||child.getHeight()!=height)
            {
          	  child.layout(left, top, left + width, top + height);
            }
        } 

	    public boolean isWebMercatorCRS()
	    {
	    	return AndroidJni.IsWebMercatorCRS();
	    }
	    public void toggleCoordinateSys()
	    {
	    	AndroidJni.ToggleCoordinateSys();
	    	// After the native coordinate system is toggled, tile drawing is turned off for Web
	    	// Mercator and turned on otherwise.
	    	if(isWebMercatorCRS())
	    	{
	    		setVectorDrawTile( false );
	    	}
	    	else
	    	{
	    		setVectorDrawTile( true );
	    	}	    		        
	    }
	    public void setVectorDrawTile( boolean isDrawTile )
	    {
	    	AndroidJni.SetDrawTile( isDrawTile );    	
	    }
	    public boolean getVectorDrawTile()
	    {
	    	return AndroidJni.GetDrawTile();    	
	    }
		public void setMinZoomLevel(int minZoomLevel) {
		}

		public void setMaxZoomLevel(int maxZoomLevel) {
		}
}
