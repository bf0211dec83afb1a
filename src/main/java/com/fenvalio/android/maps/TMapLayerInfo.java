package com.fenvalio.android.maps;

/**
 * 地图图层信息描述类
 * 
 * <p> 地图图层含有一组图层信息，该类用来描述单个图层
 * <p> 其中index为图层索引值，用来确保该图层在地图图层列表中的唯一性；
 * <p> name为图层名字，也即资源类型名，如“卫星地图”“矢量注记”
 * 
 */
public class TMapLayerInfo {
	private String mName = "";
	private int mType = -1;
	private String mSubURL = "";
	/**
	 * 图层索引值
	 */
	private int  mIndex = 0;
	
	public TMapLayerInfo()
	{
		
	}
	
	/**
	 *  设置地图图层索引值，用来确保该图层在地图图层列表中的唯一性
	 * @param index
	 */
	public void setIndex( int index )
	{
		mIndex = index;
	}
	/**
	 * 设置图层名称
	 * @param name
	 */
	public void setName( String name )
	{
		mName = name;
	}
	
	
	public void setType( int type )
	{
		mType = type;
	}
	
	/**
	 * 获取图层索引
	 * @return int 图层索引
	 */
	public int getIndex()
	{
		return mIndex;
	}
	
	/**
	 * 设置子URL，用于获取地图图片
	 * @param  subURL　图层Url值
	 */
	public void setUrl( String subURL )
	{
		mSubURL = subURL;
	}
	
	/**
	 * 获取子URL
	 * @return String 子URL
	 */
	public String getUrl()
	{
		return mSubURL;
	}
	
	
	/**
	 * 获取图层类型
	 * @return int 图层类型
	 */
	public int getType()
	{
		return mType;
	}
	
	/**
	 * 获取图层名称
	 * @return String 图层名称
	 */
	public String getName()
	{
		return mName;
	}
	
	public boolean equals (Object obj)
	{
		if(obj != null && obj instanceof TMapLayerInfo){
			TMapLayerInfo t = (TMapLayerInfo)obj;
			// mName must be non-null here; setName(null) makes equals throw. mSubURL is not
			// compared. hashCode is not overridden, so hash-based collections will not treat equal
			// layers as equal.
			if(t.mIndex == this.mIndex && t.mType == this.mType && t.mName.equals(this.mName) )
				return true;
		}
		
		return false;
	}
}
