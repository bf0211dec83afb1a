/*
 * Holds the answer to a transit query: the list of route options, a result type, a subway flag and
 * the raw result string it was built from.
 */
package com.fenvalio.android.maps;

import java.util.ArrayList;

public class TTransitResult 
{
	private ArrayList<TTransitLine> mLines = null;
	private int mType = 0;
	private boolean mHasSubway = false;
	private String mResult = null;
	
	TTransitResult()
	{
		mLines = new ArrayList<TTransitLine>();
	}
	
	void setTransitLines(ArrayList<TTransitLine> list)
	{
		mLines = list;
	}
	
	/**
	 * 获取换乘线路结果列表  
	 * @return 路线列表
	 */
	public ArrayList<TTransitLine> getTransitLines()
	{
		return mLines;
	}
	
	void setType(int type)
	{
		mType = type;
	}
	
	/**
	 * 获取换乘结果类型
	 * @return 结果类型
	 */
	public int getType()
	{
		return mType;
	}
	
	void setHasSubway(boolean hasSubWay)
	{
		mHasSubway = hasSubWay;
	}
	
	/**
	 * 获取是否有地铁    
	 * @return true 有地铁，false 无地铁
	 */
	public boolean hasSubWay()
	{
		return mHasSubway;
	}	
	
	final void setResult(String result)
	{
		mResult = result;
	}

	/**
	 * Returns the stored raw string unchanged, or null if setResult was never called.
	 */
	@Override
	public String toString() 
	{
		return mResult;
	}
	
	/**
	 * Null or empty input returns null; otherwise parsing goes to TBusRoute's unPackageJson, and
	 * any exception it throws passes up to the caller.
	 */
	public final static TTransitResult toObject(String result) throws Exception
	{
		if(result == null || result.length() == 0)
			return null;
		
		return new TBusRoute(null).unPackageJson(result);
		
	}
}
