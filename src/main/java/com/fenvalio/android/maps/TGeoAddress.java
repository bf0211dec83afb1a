/*
 * Result holder for one reverse-geocode lookup: names, direction text and distances in metres for
 * the nearest POI, address and road, plus the city and the full formatted name. The
 * package-private setters are filled by TGeoDecode from the parsed JSON reply, and the public
 * getters only read the stored values.
 */
package com.fenvalio.android.maps;

/**
 * 地理编码查询结果
 * 
 * <p> 逆地理编码查询结果，包括坐标点对应的poi，路，地址等的名称，方位，距离。
 */
public class TGeoAddress {
	
	private String mPoiName      = null;
	private String mPoiPosition  = null;
	/**
	 * -1 is the value before a parsed distance is copied in; getPoiDistance returns it when no
	 * lookup has filled this object.
	 */
	private int    mPoiDistance  = -1;
	private String mCity         = null;
	private String mFullName     = null;
	private String mAddress      = null;
	private String mAddrPosition = null;
	/**
	 * Same -1 starting value as the POI distance.
	 */
	private int    mAddrDistance = -1;
	private String mRoadName     = null;
	/**
	 * Same -1 starting value as the POI distance.
	 */
	private int    mRoadDistance = -1;
	
	/**
	 * Package-private, so only code in this package can create an address; callers receive one
	 * through the listener.
	 */
	TGeoAddress(){
		
	}
	
	/**
	 *  获取poi名字
	 * @return poi名字
	 */
	public String getPoiName()
	{
		return mPoiName;
	}
	
	/**
	 * 获取poi相对于该坐标点的方位描述
	 * @return poi方位描述
	 */
	public String getPoiDirection()
	{
		return mPoiPosition;
	}
	
	/**
	 * 获取poi离坐标点距离(米)
	 * @return poi离坐标点距离
	 */
	public int getPoiDistance()
	{
		return mPoiDistance;
	}
	
	/**
	 * 获取搜索到的位置所在的城市名
	 * @return 城市名
	 */
	public String getCity()
	{
		return mCity;
	}
	
	/**
	 * 获取搜索到的位置的所在城市中的完整位置名
	 * @return 完整位置名
	 */
	public String getFullName()
	{
		return mFullName;
	}
	
	/**
	 * 获取查询离坐标点最近的地址名
	 * @return 地址名
	 */
	public String getAddress()
	{
		return mAddress;
	}
	
	/**
	 * 获取地址相对于该坐标点的方位描述
	 * @return 地址方位描述
	 */
	public String getAddrDirection()
	{
		return mAddrPosition;
	}
	
	/**
	 * 地址离坐标点距离(米)
	 * @return 地址离坐标点距离(米)
	 */
	public int getAddrDistance()
	{
		return mAddrDistance;
	}
	
	/**
	 * 获取查询离坐标点最近的路名
	 * @return 查询离坐标点最近的路名
	 */
	public String getRoadName()
	{
		return mRoadName;
	}
	
	/**
	 * 获取道路离坐标点距离(米)
	 * @return 道路离坐标点距离(米)
	 */
	public int getRoadDistance()
	{
		return mRoadDistance;
	}
	
	void setPoiName(String name)
	{
		mPoiName = name;
	}
	
	void setPoiDirection(String dircetion)
	{
		mPoiPosition = dircetion;
	}
	
	void setPoiDistance(int distance)
	{
		mPoiDistance = distance;
	}
	
	void setCity( String city )
	{
		mCity = city;
	}
	
	void setFullName( String name )
	{
		mFullName = name;
	}
	
	void setAddress( String address )
	{
		mAddress = address;
	}
	
	void setAddrDirection( String dircetion )
	{
		mAddrPosition = dircetion;
	}
	
	void setAddrDistance( int distance )
	{
		mAddrDistance = distance;
	}
	
	void setRoadName( String name )
	{
		mRoadName = name;
	}
	
	void setRoadDistance( int distance )
	{
		mRoadDistance = distance;
	}

	
}
