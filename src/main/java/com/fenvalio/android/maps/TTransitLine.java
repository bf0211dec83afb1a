/*
 * Holds one transit route option: its name, total length, cost time, station count and the ordered
 * segments that make it up. Only code in this package can fill it, because the setters are
 * package-private, while the getters are public.
 */
package com.fenvalio.android.maps;

import java.util.ArrayList;

public class TTransitLine 
{
	private String mLineName  = null; // 线路名称(公交／地铁名称)
	private int    mCostTime  = 0;    // 花费时间
	private float  mLength    = 0;    // 线路长度
	private int    mStationCount = 0; // 站点数
	/**
	 * Starts as an empty list; setSegmentInfo replaces the reference without copying, so the
	 * caller's list is shared.
	 */
	private ArrayList<TTransitSegmentInfo>  mList    = null; 
	
	
	TTransitLine()
	{
		mList = new ArrayList<TTransitSegmentInfo>();
	}
	
	void setName(String name)
	{
		mLineName = name;
	}
	
	/**
	 * 获取线路名称(公交／地铁名称)  
	 * @return 线路名称
	 */
	public String getName()
	{
		return mLineName;
	}
	
	void setLength(float length)
	{
		mLength = length;
	}
	
	/**
	 * 获取总长度
	 * @return 总长度
	 */
	public float getLength()
	{
		return mLength;
	}
	
	void setCostTime(int time)
	{
		mCostTime = time;
	}
	
	/**
	 * 获取总花费时间
	 * @return 花费总时间
	 */
	public int getCostTime()
	{
		return mCostTime;
	}
	
	void setStationCount(int count)
	{
		mStationCount = count;
	}
	
	/**
	 * 获取总站点数
	 * @return 总站点数
	 */
	public int getStationCount()
	{
		return mStationCount;
	}
	
	void setSegmentInfo(ArrayList<TTransitSegmentInfo> list)
	{
		mList = list;
	}
	
	/**
	 * 获取线路片断信息(多段线路组合)  
	 * @return 线段列表
	 */
	public ArrayList<TTransitSegmentInfo> getSegmentInfo()
	{
		return mList;
	}
}
