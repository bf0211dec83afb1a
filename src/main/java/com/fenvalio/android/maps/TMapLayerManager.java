package com.fenvalio.android.maps;

import com.fenvalio.maps.Map.MapLayer;

/**
 * 地图图层管理器
 * 
 * <p> 管理地图SDK的图层显示，如查询可用图层、设置图层显示、查询当前显示图层等。
 * <p> 每个图层的参数由{@link TMapLayerInfo TMapLayerInfo}对象描述。
 */
public class TMapLayerManager {
	private MapView   mMapView  = null;
	private MapLayer  mMapLayer = null;
	
	/**
	 * 创建图层管理器
	 * @param mapView MapView对象
	 */
	public TMapLayerManager(MapView mapView)
	{
		mMapView  = mapView;
		// The layer source is taken once at construction; if getMapLayer returns null, every
		// method returns an empty or -1 default.
		mMapLayer = mMapView.getMapLayer();
	}
	
	/**
	 * 获取指定地图类型所包含的图层列表
	 * @param maptype 图层类型，包括：TMapView.MAP_TYPE_NORMAL,TMapView.MAP_TYPE_SATELLITE
	 * @return 图层列表，返回图层id
	 */
	public String[] getLayers(int maptype)
	{
		if(mMapLayer == null)
			return new String[0];
		
		return mMapLayer.getLayers(maptype);
	}
	
	/**
	 * 设置需要显示的图层
	 * @param layers 图层列表，返回图层id
	 */
	public void setLayersShow(String[] layers)
	{
		if(mMapLayer == null)
			return;
		
		mMapLayer.setLayersShow(layers);
		// Redraws the map so the changed layer set is shown at once.
		mMapView.invalidate();
	}
	
	/**
	 * 获取当前需要显示的图层
	 * @return 当前需要显示的图层
	 */
	public String[] getLayersShow()
	{
		if(mMapLayer == null)
			return new String[0];
		
		return mMapLayer.getLayersShow();
	}
	
	/**
	 * 获取地图类型列表，用于切换不同类型地图
	 * @return 地图类型列表
	 */
	public String[] getMaps()
	{
		if(mMapLayer == null)
			return new String[0];
		
		return mMapLayer.getMaps();
	}
	
	/**
	 * 获取指定地图名的地图类型
	 * @param mapname 地图名，见{@link #getMaps() TMapLayerManager#getMaps()}
	 * @return 地图类型，如：MapView.MAP_TYPE_NORMAL
	 */
	public int getMapType(String mapname)
	{
		if(mMapLayer == null)
			return -1;
		
		return mMapLayer.getMapType(mapname);
	}
	
	/**
	 * 获取地图类型对应的地图名，为getMaps返回地图类型列表的索引
	 * @param maptype 地图类型，如：MapView.MAP_TYPE_NORMAL
	 * @return 地图名，见{@link #getMaps() TMapLayerManager#getMaps()}
	 */
	public String getMapName(int maptype)
	{
		// With no layer source, this returns an empty string rather than null.
		if(mMapLayer == null)
			return new String();
		
		return mMapLayer.getMapName(maptype);
	}
}
