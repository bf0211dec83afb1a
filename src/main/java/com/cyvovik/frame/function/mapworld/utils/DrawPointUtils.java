/*
 * Marker overlay built from a list of Parts. The constructor parses each element's longitude and
 * latitude strings into an E6 GeoPoint, wraps it as an OverlayItem titled "T" plus its index with
 * snippet "point" plus its index, populates the overlay and centres the map on the first item.
 * Items are then served from gpList through createItem and size. Releasing the back key while this
 * overlay receives key events ends the whole process.
 */
package com.cyvovik.frame.function.mapworld.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;

import com.cyvovik.frame.function.mapworld.model.Parts;
import com.fenvalio.android.maps.GeoPoint;
import com.fenvalio.android.maps.ItemizedOverlay;
import com.fenvalio.android.maps.MapView;
import com.fenvalio.android.maps.OverlayItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 在地图上画点工具类
 */
public class DrawPointUtils extends ItemizedOverlay<OverlayItem> {

    private Context mContext;
    private ArrayList<OverlayItem> gpList = new ArrayList<OverlayItem>();
    private Drawable mDrawable;
    private MapView mMapView;

    private ArrayList<Parts> mPointList;
    private List<Parts> mCovers;

    /**
     * 在地图上标点
     */
    public DrawPointUtils(Drawable defaultMarker, Context context, MapView mapView,
                          ArrayList<Parts> pointList, List<Parts> covers) {

        super(defaultMarker);
        mContext = context;
        mMapView = mapView;
        mPointList = pointList;
        mDrawable = defaultMarker;
        mCovers = covers;

        // Double.valueOf throws NumberFormatException for a non-numeric coordinate, aborting
        // construction; values truncate to E6, so 106.5 becomes 106500000.
        for (int i = 0; i < pointList.size(); i++) {
            Parts parts = pointList.get(i);
            double longitude = Double.valueOf(parts.getLongitude());
            double latitude = Double.valueOf(parts.getLatitude());
            GeoPoint p = new GeoPoint((int) (latitude * 1E6), (int) (longitude * 1E6));
            OverlayItem item = new OverlayItem(p, "T"+i, "point"+i);
            gpList.add(item);
        }
        // Called once gpList is complete, so the item set is populated from the whole list.
        this.populate();

        if (gpList != null && gpList.size() > 0) {
            // An empty list leaves the map centre unchanged.
            mMapView.getController().setCenter(gpList.get(0).getPoint());
        }
    }

    @Override
    protected boolean onTap(int index) {
        super.onTap(index);
        return true;
    }


    @Override
    protected OverlayItem createItem(int i) {
        if (gpList != null) {
            return gpList.get(i);
        }
        return null;
    }


    @Override
    public int size() {
        if (gpList != null) {
            return gpList.size();
        }
        return 0;
    }


    public void addItem(OverlayItem tip){
        // Gives the item the constructor's default marker before appending it to gpList.
        tip.setMarker(mDrawable);
        gpList.add(tip);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event, MapView mapView) {
        // The back key ends the process with System.exit(0), so the superclass call below runs
        // only for other keys.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            System.exit(0);
        }
        return super.onKeyUp(keyCode, event, mapView);
    }
}
