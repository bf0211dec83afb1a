/*
 * Draws a set of map items supplied by a subclass through OpenGL and tracks which one has focus.
 * Subclasses report size() and build each item in createItem(); populate() fills the item list,
 * which getItem(), drawing and focus handling then read. An ItemsOverlayList keeps sort order,
 * focus, spans and center, and reaches the items through an adapter that also forwards focus
 * changes to a listener. Taps are turned into pixels, handed to that list, and the view is redrawn
 * when focus moves.
 */
package com.fenvalio.android.maps;

import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.fenvalio.android.maps.renderoption.DrawableOption;
import com.fenvalio.maps.Overlay.ItemsOverlayAdapter;
import com.fenvalio.maps.Overlay.ItemsOverlayList;
import com.fenvalio.maps.Texture.UtilTextureBase;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay
		implements Overlay.Snappable {

	/**
	 * Stays null until populate() runs, so getItem() and every method built on it need populate()
	 * first.
	 */
	private ArrayList<Item> mItems = null;
	/**
	 * Owns sort order, focus index, spans and center; it reads the item count and the items back
	 * through mAdapter.
	 */
	private ItemsOverlayList mList = null;
	private OnFocusChangeListener mFocusListener = null;
	/**
	 * -1 means no item has had focus yet; nextFocus() starts from this value when nothing is
	 * focused now.
	 */
	private int mLastFocusID = -1;
	/**
	 * Shared by populate() and draw(), so drawing never runs while the item list is being
	 * replaced.
	 */
	private Object mLock;
	private Drawable mDefaultMarker;

	/**
	 * Lets mList see this overlay's items by index; the listener receives the item at the new
	 * index, which is null when that index is out of range.
	 */
	private ItemsOverlayAdapter mAdapter = new ItemsOverlayAdapter() {

		// The stored "last focus" value is the first callback argument, not newFocusID.
		@Override
		public void onFocusChanged(int oldFocusID, int newFocusID) {
			Item item = ItemizedOverlay.this.getItem(newFocusID);
			mLastFocusID = oldFocusID;
			if (mFocusListener != null)
				mFocusListener.onFocusChanged(ItemizedOverlay.this, item);
		}

		@Override
		public OverlayItem getItemObject(int index) {
			return ItemizedOverlay.this.getItem(index);
		}

		@Override
		public int getItemCount() {
			return ItemizedOverlay.this.size();
		}
	};

	protected abstract Item createItem(int i);

	public abstract int size();

	public interface OnFocusChangeListener {
		void onFocusChanged(ItemizedOverlay<?> overlay, OverlayItem newFocus);
	}

	public ItemizedOverlay(Drawable defaultMarker) {
		mList = new ItemsOverlayList(mAdapter);
		mLock = new Object();
		mDefaultMarker = defaultMarker;
	}

	/**
	 * Items are built into a local list under mLock so that draw() never sees a partly filled
	 * list; the list is notified only after mItems has been replaced. An item without a marker of
	 * its own gets the default marker.
	 */
	protected void populate() {
		synchronized (mLock) {
			final ArrayList<Item> list = new ArrayList<Item>();
			final int size = size();
			for (int i = 0; i < size; i++) {
				list.add(createItem(i));
				// Null items stay in place so indexes keep matching createItem(i); drawItem()
				// skips them later.
				if (list.get(i) != null && list.get(i).getMarker(0) == null)
					list.get(i).setMarker(mDefaultMarker);
			}
			mItems = new ArrayList<Item>(list);
			mList.notifyDataSetChanged();
		}
	}

	@Override
	public void onRemoved() {
		super.onRemoved();
	}

	public void setOnFocusChangeListener(OnFocusChangeListener listener) {
		this.mFocusListener = listener;
	}

	public int getLonSpanE6() {
		return mList.getLonSpanE6();
	}

	public int getLatSpanE6() {
		return mList.getLatSpanE6();
    }

    public final int getLastFocusedIndex() {
		return mLastFocusID;
	}

	protected void setLastFocusedIndex(int index) {
		mLastFocusID = index;
	}

	@Override
	public boolean onSnapToItem(int x, int y, Point snapPoint, MapView mapView) {
		// True when the list found an item to snap to; it returns -1 when there is none.
		return mList.onSnapToItem(new Point(x, y), snapPoint, mapView) != -1;
	}

	@Override
	public void draw(GL10 gl, MapView mapView, boolean shadow) {

		synchronized (mLock) {
			// Items are drawn in mList sort order with the focused one left out, then the focused
			// item is drawn last so it lands on top, and only when the list allows focus.
			int nFocusedPositionIndex = getFocusID();
			final int size = size();
			for (int i = 0; i < size; i++) {
				int itemIndex = mList.getSortIndex(i);
				if (itemIndex != nFocusedPositionIndex)
					drawItem(gl, mapView, itemIndex, shadow, DrawableOption.STATE_NORMAL);
			}

			if (mList.getFocusable() == true) {
				if (nFocusedPositionIndex != -1)
					drawItem(gl, mapView, nFocusedPositionIndex, shadow, DrawableOption.STATE_FOCUSED);
			}

		}
	}

	private void drawItem(GL10 gl, MapView view, int index, boolean shadow, int itemState) {
		// The shadow pass draws nothing; markers come only from the normal pass.
		if (shadow)
			return;
    
		OverlayItem item = mAdapter.getItemObject(index);
		if (item == null)
			return;

		GeoPoint position = item.getPoint();

		// map the draw state to the marker state requested from the item
		Drawable marker;
		switch (itemState) {
		case DrawableOption.STATE_FOCUSED:
			marker = mAdapter.getItemObject(index).getMarker(OverlayItem.ITEM_STATE_FOCUSED_MASK);
			break;
		case DrawableOption.STATE_NORMAL:
			marker = mAdapter.getItemObject(index).getMarker(OverlayItem.ITEM_STATE_NORMAL_MASK);
			break;
		case DrawableOption.STATE_PRESSED:
			marker = mAdapter.getItemObject(index).getMarker(OverlayItem.ITEM_STATE_PRESSED_MASK);
			break;
		case DrawableOption.STATE_SELECTED:
			marker = mAdapter.getItemObject(index).getMarker(OverlayItem.ITEM_STATE_SELECTED_MASK);
			break;
		default:
			marker = mAdapter.getItemObject(index).getMarker(OverlayItem.ITEM_STATE_NORMAL_MASK);
			break;
		}
       
		DrawableOption option = new DrawableOption();
		view.getMapViewRender().drawDrawable(gl,option, marker, position);
	}

	public GeoPoint getCenter() {
		return mList.getCenter();
	}

	protected int getIndexToDraw(int index) {
		if (mList == null)
			return -1;
		else
			return mList.getSortIndex(index);
	}

	public final Item getItem(int index) {
		// Out-of-range indexes, including the -1 used for no focus, give null instead of throwing.
		if(index < 0 || index >= mItems.size()){
			return null;
		}
		else{
			return mItems.get(index);
		}
	}

	@Override
	public boolean onTap(GeoPoint p, MapView mapView) {
    
		Point pt = mapView.getProjection().toPixels(p, null);

		// Focus is read before and after the list handles the tap so the view is redrawn only when
		// it moved; onTap(int) then receives the new focus index.
		int focused = mList.getFocusID();
		boolean ret = mList.onTap(pt, mapView);
		int newFocused = mList.getFocusID();

		onTap(newFocused);

		if (focused != newFocused)
			mapView.invalidate();
		return ret;
	}

	protected boolean onTap(int position) {
		// Only a different position changes focus; an invalid position gives a null item, which
		// setFocus() turns into a cleared focus.
		if (position != mList.getFocusID()) {
			Item item = getItem(position);
			setFocus(item);
		}
		return false;

	}

	public void setDrawFocusedItem(boolean drawFocused) {
		mList.setFocusable(drawFocused);
	}

	public Item getFocus() {
		return getItem(mList.getFocusID());
	}
	
	public int getFocusID() {
		return mList.getFocusID();
	}

	public void showFocusAlways(boolean always) {
		mList.showFocusAlways(always);
	}

	public void setFocus(Item item) {
		int id = -1;
		// A null item maps to -1, which clears the focus.
		if (item != null)
			id = mList.getItemID(item);
		mList.setFocusID(id);
	}

	public void setFocusID(int id) {
		mList.setFocusID(id);
	}

	public final Item nextFocus(boolean forward) {
		final int c = size();
		if (c == 0) {
			return null;
		}

		// Example: with 5 items, no current focus and last focus 4, forward gives null and
		// backward gives item 3; with no focus ever, item 0 comes back in either direction. Only
		// the item is returned, the focus itself is left as it was.
		int nCurPos = mList.getFocusID();
		if (nCurPos == -1 && mLastFocusID == -1) {
			nCurPos = 0;
			return getItem(nCurPos);
		}

		// 以上次选中位置为计算依据
		if (nCurPos == -1) {
			nCurPos = mLastFocusID;
		}

		if (forward) {
			if (nCurPos == c - 1) {
				return null;
			} else {
				nCurPos += 1;
				return getItem(nCurPos);
			}
		} else {
			if (nCurPos == 0)
				return null;
			else {
				nCurPos -= 1;
				return getItem(nCurPos);
			}
		}

	}

    public static Drawable boundCenter(Drawable drawable) {
		if (drawable == null)
			return null;
		return boundEdit(drawable, UtilTextureBase.BoundType.BOUND_TYPE_CENTER);
	}

	public static Drawable boundCenterBottom(Drawable drawable) {
		if (drawable == null)
			return null;
		return boundEdit(drawable, UtilTextureBase.BoundType.BOUND_TYPE_BOTTOM_CENTER);
	}

	private static Drawable boundEdit(Drawable drawable, UtilTextureBase.BoundType type) {
		if ((drawable == null) || (type == UtilTextureBase.BoundType.BOUND_TYPE_INIT))
			return null;

		Rect bounds = drawable.getBounds();
		// A drawable with zero width or height first gets its intrinsic size.
		if (bounds.height() == 0 || bounds.width() == 0) {
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight());
		}

		bounds = drawable.getBounds();
		// Example: a 20 by 30 marker gets (-10,-15,10,15) for center and (-10,-30,10,0) for bottom
		// center, placing the anchor at the middle or at the bottom middle.
		int w = bounds.width() / 2;
		int top = -bounds.height();
		int bottom = 0;

		if (type == UtilTextureBase.BoundType.BOUND_TYPE_CENTER) {
			top = top / 2;
			bottom = bounds.height() / 2;
		}
		drawable.setBounds(-w, top, w, bottom);
		return drawable;
	}

}
