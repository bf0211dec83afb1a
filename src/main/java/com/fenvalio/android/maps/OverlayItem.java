/*
 * Holds a map item's point, title and snippet, which are fixed at construction, plus a marker
 * Drawable that can be replaced. The constructor turns a null point into (0, 0) and null strings
 * into empty ones, building new objects in each case. getMarker turns a bitmask of the pressed,
 * selected and focused flags into Android state attributes, asks the marker for its drawable in
 * that state, then puts the marker's previous state back.
 */
package com.fenvalio.android.maps;

import android.graphics.drawable.Drawable;

import com.fenvalio.maps.GeoPointEx;

public class OverlayItem 
{
	protected final GeoPoint mPoint;
	protected final String mTitle;
	protected final String mSnippet;
	protected Drawable mMarker;
	/**
	 * Bit flags combined with OR for getMarker; 0 selects the marker's normal, stateless look.
	 */
	public static final int ITEM_STATE_NORMAL_MASK = 0;
	public static final int ITEM_STATE_PRESSED_MASK = 1;
	public static final int ITEM_STATE_SELECTED_MASK = 2;
	public static final int ITEM_STATE_FOCUSED_MASK = 4;
	
	public OverlayItem(GeoPoint point, String title, String snippet)
	{
		if(point == null)
		{
			this.mPoint = new GeoPoint(0, 0);
		}
		else
		{
			this.mPoint = new GeoPoint(point.getLatitudeE6(), point.getLongitudeE6());
		}
		
		if(title == null)
		{
			this.mTitle = new String();
		}
		else
		{
			this.mTitle = new String(title);
		}
		if(snippet == null)
		{
			this.mSnippet = new String();
		}
		else
		{
			this.mSnippet = new String(snippet);
		}
	}
	
	public void setMarker(Drawable marker)
	{
		this.mMarker = marker;
	}
	
	public Drawable getMarker(int stateBitset)
	{
		if(mMarker == null)
			return null;
		else
		{
			// The marker's current state is saved so it can be restored after the lookup, leaving
			// the shared drawable as it was.
			int[] offbits = mMarker.getState();
			int[] onbits = getStates(stateBitset);
			mMarker.setState(onbits);
			Drawable marker2 = mMarker.getCurrent();
			mMarker.setState(offbits);
			return marker2;
		}
	}
	
	public GeoPoint getPoint()
	{
		return mPoint;
	}
	
	public String getTitle()
	{
		return mTitle;
	}
	
	public String getSnippet()
	{
		return mSnippet;
	}
	
	public String routableAddress()
	{
		// Joins GeoPointEx.getdX and getdY of the point with a comma.
		return GeoPointEx.getdX(mPoint) + "," + GeoPointEx.getdY(mPoint);
	}
	
	private static int[] getStates(int stateBitset)
	{
		// Three slots hold the most flags that can be set; bits other than 1, 2 and 4 are ignored,
		// e.g. 5 gives [state_pressed, state_focused] and 0 gives an empty array.
		int[] stateSetTemp = new int[3];
		int numBitsSet = 0;
		if((stateBitset & ITEM_STATE_PRESSED_MASK) != 0)
		{
			stateSetTemp[numBitsSet++] = android.R.attr.state_pressed;
		}
		if((stateBitset & ITEM_STATE_SELECTED_MASK) != 0)
		{
			stateSetTemp[numBitsSet++] = android.R.attr.state_selected;
		}
		if((stateBitset & ITEM_STATE_FOCUSED_MASK) != 0)
		{
			stateSetTemp[numBitsSet++] = android.R.attr.state_focused;
		}
		int[] stateSet = new int[numBitsSet];
		for(int i = 0; i < numBitsSet; i++)
		{
			stateSet[i] = stateSetTemp[i];
		}

		return stateSet;
	}
}
