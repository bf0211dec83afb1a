/*
 * Bridges map type ids and the native engine's index-based map type and layer calls. Public
 * methods take a type id, convert it to a position index with MapType2Index, and pass that index
 * on. getMapType converts the native index back to a type id.
 */
package com.fenvalio.maps.Map;

import com.fenvalio.maps.AndroidJni;

public class Layer {
    
	 /**
	  * Pass null to get only the count, or an array of that length to have it filled with names.
	  */
	 public int GetMapTypeCnt(String[] strMapTypes){
	    	return AndroidJni.GetMapTypeCnt(strMapTypes);
	    }
	    public int MapIndex2Type(int idx) {
	    	return AndroidJni.MapIndex2Type(idx);
	    }
	    
	    /**
	     * Scans the indices in a line. A type that is not found falls back to index 0, so callers
	     * then act on the first map type.
	     */
	    public int MapType2Index(int nMapType) {
	    	int nCnt = GetMapTypeCnt(null);
	    	int nIndex = 0;
	    	for (int i = 0; i < nCnt; i++) {
	    		int nType = MapIndex2Type(i);
	    		if (nType == nMapType) {
	    			nIndex = i;
	    			break;
	    		}
	    	}
	    	return nIndex;
	    }
	    
	    public boolean setMapType(int nType, boolean bAnimate) {
	    	nType = MapType2Index(nType);
	    	// The native call returns 1 on success.
	    	return (AndroidJni.SetMapType(nType, bAnimate) == 1);
	    }
	    
	    public int getMapType() {
	    	int nType = AndroidJni.GetMapType();
	    	return MapIndex2Type(nType);
	    }
	    
	    public int GetLayersCnt(int nType, String[] strLayers){
	    	nType = MapType2Index(nType);
	    	return AndroidJni.GetLayersCnt(nType, strLayers);
	    }
	    
	    
	    public boolean SetLayersShow(int nType, int nLayer, boolean bShow) {
	    	nType = MapType2Index(nType);
	    	// Converts the boolean to the 0/1 int the native call takes.
	    	int nBShow = 0;
	    	if (bShow) {
	    		nBShow = 1;
	    	}
	    	return (AndroidJni.SetLayersShow(nType, nLayer, nBShow) == 1);
	    }
	    
	    public boolean GetLayersShow(int nType, int nLayer) {
	    	nType = MapType2Index(nType);
	    	return (AndroidJni.GetLayersShow(nType, nLayer) == 1);
	    }
    
	
}
