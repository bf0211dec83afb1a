/*
 * Describes one segment of a transit route: its type, its start and end stations and the lines
 * listed for it, filled through package-level setters and read through public getters.
 */
package com.fenvalio.android.maps;

import java.util.ArrayList;

public class TTransitSegmentInfo 
{
	/**
	 * Empty until setSegmentLines replaces it with the caller's list; getSegmentLine returns that
	 * same list.
	 */
	private ArrayList<TTransitSegmentLine> mSegmentLines = null;
	private int                            mSegmentType  = 0;
	private TBusStationInfo                mStartStation = null;
	private TBusStationInfo                mEndStation   = null;
	
	
	TTransitSegmentInfo()
	{
		mSegmentLines = new ArrayList<TTransitSegmentLine>();
	}
	
	void setStart(TBusStationInfo start)
	{
		mStartStation = start;
	}
	
	/**
	 * 获取起点站    
	 */
	public TBusStationInfo getStart()
	{
		return mStartStation;
	}
	
	void setEnd(TBusStationInfo end)
	{
		mEndStation = end;
	}
	
	/**
	 * 获取终点站    
	 */
	public TBusStationInfo getEnd()
	{
		return mEndStation;
	}
	
	void setType(int type)
	{
		mSegmentType = type;
	}
	
	/**
	 * 获取换乘类型
	 * @return 类型
	 */
	public int getType()
	{
		return mSegmentType;
	}
	
	void setSegmentLines(ArrayList<TTransitSegmentLine> list)
	{
		mSegmentLines = list;
	}
	
	/*
	 * 获取线路信息
	 * @return 分段换乘线路信息
	 */
	public ArrayList<TTransitSegmentLine> getSegmentLine()
	{
		return mSegmentLines;
	}
}
