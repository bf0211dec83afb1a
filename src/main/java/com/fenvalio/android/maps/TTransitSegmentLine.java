/*
 * Holds one line within a route segment: id, name, direction, station count, cost and transfer
 * times, length and its list of shape points. Code in this package fills it through
 * package-private setters, and callers read it through public getters.
 */
package com.fenvalio.android.maps;

import java.util.ArrayList;

public class TTransitSegmentLine 
{
	private String mUuid         = null; // id
	private String mLineName     = null; // 公交／地铁名称
	private int mStationCount = 0;    // 站点数
	private int mCostTime     = 0;    // 花费时间
	private int mTransferTime = 0;    // 换乘时间
	/**
	 * Stored as an int, unlike the float length kept by TTransitLine.
	 */
	private int mLength       = 0;    // 线段长度
	private String mDirection     = null; // 行进方向
	/**
	 * Starts empty; setShapePoints stores the given list reference, so later changes by the caller
	 * show through getShapePoints.
	 */
	private ArrayList<GeoPoint> mPoints = null;
	
	TTransitSegmentLine()
	{
		mPoints = new ArrayList<GeoPoint>();
	}
	
	void setId(String id)
	{
		mUuid = id;
	}
	
	/**
	 * 获取id
	 */
	public String getId()
	{
		return mUuid;
	}
	
	void setName(String name)
	{
		mLineName = name;
	}
	
	/**
	 * 获取线路名字
	 */
	public String getName()
	{
		return mLineName;
	}
	
	void setStationCount(int count)
	{
		mStationCount = count;
	}
	
	/**
	 * 获取站点数    
	 */
	public int getStationCount()
	{
		return mStationCount;
	}
	
	void setCostTime(int time)
	{
		mCostTime = time;
	}
	
	/**
	 * 获取花费总时间    
	 */
	public int getCostTime()
	{
		return mCostTime;
	}
	
	void setTransferTime(int time)
	{
		mTransferTime = time;
	}
	
	/**
	 * 获取换乘用时    
	 */
	public int getTransferTime()
	{
		return mTransferTime;
	}
	
	
	void setLength(int length)
	{
		mLength = length;
	}
	
	/**
	 * 获取线段总长度   
	 */
	public int getLength()
	{
		return mLength;
	}
	
	void setDirection(String direction)
	{
		mDirection = direction;
	}
	
	/**
	 * 获取行进方向    
	 */
	public String getDirection()
	{
		return mDirection;
	}
	
	void setShapePoints(ArrayList<GeoPoint> list)
	{
		mPoints = list;
	}
	
	/**
	 * 获取线路坐标点    
	 */
	public ArrayList<GeoPoint> getShapePoints()
	{
		return mPoints;
	}
}
