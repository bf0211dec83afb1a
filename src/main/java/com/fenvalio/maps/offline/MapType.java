/*
 * Maps the map-type labels to codes and back: the image label is 1 and the vector label is 2. An
 * unknown label gives -1 and an unknown code gives an empty string.
 */
package com.fenvalio.maps.offline;

/*
 * 根据用户选取的地图类型，设置对应的地图类型，
 * 获取地图类型的字符串形式，是"影像"，还是"矢量" 
 */
public class MapType
{
	static public String MAP_TYPE_STRING_IMG = "影像";
	static public String MAP_TYPE_STRING_VEC = "矢量";

	static public int getMapType(String MapTypeString)
	{
		if( MapTypeString.equals(MAP_TYPE_STRING_IMG) )
		{
			return 1;
		} else if( MapTypeString.equals(MAP_TYPE_STRING_VEC) )
		{
			return 2;
		}
		return -1;
	}

	
	
	static public String getMapType(int type)
	{
		if( 1 == type )
		{
			return MAP_TYPE_STRING_IMG;
		} else if( 2 == type )
		{
			return MAP_TYPE_STRING_VEC;
		}
		return "";
	}

	
}
