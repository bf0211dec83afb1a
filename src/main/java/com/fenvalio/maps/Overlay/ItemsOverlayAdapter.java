package com.fenvalio.maps.Overlay;

import com.fenvalio.android.maps.OverlayItem;

/**
 * Supplies the items of an ItemsOverlayList and hears its focus changes (old index, then new).
 */
public interface ItemsOverlayAdapter {
	void onFocusChanged(int oldIndex, int newIndex);

	OverlayItem getItemObject(int index);

	/**
	 * Number of items the overlay may fetch through getItemObject.
	 */
	int getItemCount();
}
