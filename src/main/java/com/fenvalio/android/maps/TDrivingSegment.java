/*
 * Plain holder for one step of a driving route: current and next street names, a prompt text and
 * the step's start point. Setters are public and getters package-private, and every field stays
 * null until its setter is called.
 */
package com.fenvalio.android.maps;

/**
 * 驾车规划分段类
 * 
 * <p> 每个分段包含一个节点的信息，如当前所在道路名，提示信息等。
 */
public class TDrivingSegment {
	private String   mCurStreet  = null;
	private String   mNextStreet = null;
	private String   mDescription = null;
	private GeoPoint mStartPoint = null;
	
	public void setStreet( String street )
	{
		mCurStreet = street;
	}
	
	/**
	 * 获取分段所在路名
	 * @return 所在路名
	 */
	String getStreet()
	{
		return mCurStreet;
	}
	
	public void setNextStreet(String nextStreet )
	{
		mNextStreet = nextStreet;
	}
	
	String getNextStreet()
	{
		return mNextStreet;
	}
	
	public void setDescription(String desc )
	{
		mDescription = desc;
	}
	
	/**
	 * 获取分段提示语
	 * 
	 * @return 分段提示语
	 */
	String getDescription()
	{
		return mDescription;
	}
	
	/**
	 * 设置分段的开始位置
	 * 
	 * @param start 分段始点
	 */
	public void setStart(GeoPoint start )
	{
		mStartPoint = start;
	}
	
	/**
	 * 获取路线节点位置
	 * 
	 * @return 节点位置
	 */
	GeoPoint getStartPoint()
	{
		return mStartPoint;
	}
}
