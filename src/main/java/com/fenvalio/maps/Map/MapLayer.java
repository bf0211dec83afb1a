/*
 * Keeps layer visibility as a set of layer names shared by all map types, and stores it through
 * MapSettingsShareData. The constructor applies the saved selection. setLayersShow walks each map
 * type's layer list, switches each layer on or off by whether its name is in the set, and then
 * saves the set. getLayersShow collects the visible names. Single-label visibility is toggled by
 * reading the current set, adding or removing the label, and writing the set back.
 */
package com.fenvalio.maps.Map;

import com.fenvalio.android.core.MapSettingsShareData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MapLayer extends Layer{
	
	public MapLayer(){
		super();
		// Applies the saved selection at construction, so any layer not named in it starts hidden.
		initLayersShow();
	}
	
    // 地名类型
    public boolean getNameTypeShow(){
    	return getLayersVisibility("\u5730\u540d");
    }
    
    public void setNameType(boolean bVisibility){
    	setLayersVisibility("\u5730\u540d", bVisibility);
    }
    
    /**
     * Calls the native side twice: once for the count, then again to fill the array.
     */
    public String[] getLayers(int type) {
    	int nCnt = GetLayersCnt(type, null);
    	String[] layers = new String[nCnt];
    	GetLayersCnt(type, layers);
    	return layers;
    }
    
    /**
     * Matches by name, so a name listed once shows that layer in every map type that has it. A
     * null array hides every layer. index is the layer's position within its type's list.
     */
    public void setLayersShow(String[] layers) {
    	int nCnt = GetMapTypeCnt(null); 
    	for (int i = 0; i < nCnt; i++) {
    		int type = MapIndex2Type(i);
    		String[] strings = getLayers(type);
    		int index = 0;
    		for (String string : strings) {
    			if (isExistInLayers(layers, string) != -1) {
    				SetLayersShow(type, index, true);
    			} else {
    				SetLayersShow(type, index, false);
    			}
    			index++;
			}
    	}
    	
    	//记下用户选择的图层，为下次的初始化做准备
    	saveLayersShow(layers);
    }

    public  String[] getLayersShow() {
    	List<String> layerList = new ArrayList<String>();
    	int nCnt = GetMapTypeCnt(null); 
    	for (int i = 0; i < nCnt; i++) {
    		int type = MapIndex2Type(i);
    		String[] strings = getLayers(type);
    		int index = 0;
    		for (String string : strings) {
    			if (GetLayersShow(type, index)) {
    				// Removes duplicates across map types and keeps the order of first appearance.
    				if(!layerList.contains(string)) {
    					layerList.add(string);
    				}
    			}
    			index++;
			}
    	}
    	// Copies the list into an array of exactly its size.
    	String[] layers = new String[layerList.size()];
    	Iterator<String> iter = layerList.iterator();
    	int idx = 0;
    	while(iter.hasNext()){
    		layers[idx] = iter.next();
    		idx++;
    	}
    	return layers;
    }
    
    /**
     * 获取地图名称
     */
    public String[] getMaps() {
    	String[] strings = new String[GetMapTypeCnt(null)];
    	GetMapTypeCnt(strings);
    	return strings;
    }
    
    /**
     * Returns the type of the first map whose name matches, or -1 when none does.
     */
    public int getMapType(String strMapName) {
    	String[] strings = getMaps(); 
    	int index = 0;
    	for (String string : strings) {
			if (string.equals(strMapName)) {
				return MapIndex2Type(index);
			}
			index++;
		}
    	return -1;
    }
    
    public String getMapName(int type) {
    	// MapType2Index returns 0 for an unknown type, so such a type gets the first map's name
    	// instead of null when any map exists.
    	int nIndex = MapType2Index(type);
        String strTypes[] = getMaps();
        if (nIndex >=0 && nIndex < strTypes.length) {
        	return strTypes[nIndex];
        }
        return null;
    }
    
    
    
	/**
	 * 是否显示当前注记类型
	 */
	private boolean getLayersVisibility(String label){
		String[] layers = getLayersShow();
		int idx = isExistInLayers(layers, label);
		if(idx != -1){
			return true;
		}
		return false;
	}
	
	/**
	 * 设置当前注记类型的显示和隐藏
	 */
	private void setLayersVisibility(String label, boolean visibility){
		// To show the label, it is appended to a copy of the array. To hide it, its entry is set
		// to null, which isExistInLayers skips. When the label is already in the requested state,
		// nothing is written.
		String[] layers = getLayersShow();
		int idx = isExistInLayers(layers, label);
		if(idx == -1){
			if(visibility == true){
				int len = layers.length;
				String[] newLayers = new String[len+1];
				for (int i = 0; i < layers.length; i++) {
					newLayers[i] = layers[i];
				}
				newLayers[len] = label;
				setLayersShow(newLayers);
			}
		}else{
			if(visibility == false){
				layers[idx] = null;
				setLayersShow(layers);
			}
		}
	}
	
	/**
	 * 判断是否在图层数组中
	 */
	private int isExistInLayers(String[] layers, String strLabelType){
		// A null array returns -1, and null entries never match.
		if (layers == null) {
			return -1;
		}
		
		int idx = 0;
		for (String string : layers) {
			if(string!=null && string.equals(strLabelType)){
				return idx;
			}
			idx++;
		}
		return -1;
	}

	//初始图层的显示
	private void initLayersShow(){
		String[] layers = MapSettingsShareData.GetLayersSelected();
		setLayersShow(layers);
	}
	
	//保存图层的选择状态
	private void saveLayersShow(String[] layers){
		MapSettingsShareData.SetLayersSelected(layers);
	}
	
}
