/*
 * Describes one downloadable map taken from a url element. The start tag's attributes give type,
 * size and version, and the element's text gives the download URL. The type text is turned into an
 * int code by MapType, and getMapType converts the code back to text.
 */
package com.fenvalio.maps.offline.AllCitys;

import com.fenvalio.maps.offline.MapType;

import org.xmlpull.v1.XmlPullParser;

/**
 * 根据xml文件获取地图信息
 * 
 */
public class MapItem {
	
	public static final int STATUS_NOTEXIST	= 1;
	public static final int STATUS_EXIST	= 2;
	public static final int STATUS_UPDATE	= 3;
	
    // 地图文件大小
    public long mFileSize = 0;
    
    // 地图类型
    public int mMapType = 0;
    
	// 地图版本日期
	public String mMapVersion = null;
	
	// 地图下载URL
	public String mMapUrl = null;
    
    /**
     * 地图类型
     * @return 
     */
    public String getMapType() {
        return MapType.getMapType(mMapType);
    }
    
    /**
     * 解析XML属性
     * @param xmlPullParser
     * @param eventType
     */
    protected void parse(XmlPullParser xmlPullParser, int eventType) {
        if (eventType == XmlPullParser.START_TAG) {
            // 添加属性列表
            int attrCount = xmlPullParser.getAttributeCount();
            for (int i = 0; i < attrCount; i++) {
                String name = xmlPullParser.getAttributeName(i);
                String value = xmlPullParser.getAttributeValue(i);
                if (name.equals("type")) {
                    // CityItem.addItem only stores the item when this code comes out as 1 or 2.
                    mMapType = MapType.getMapType(value);
                } else if (name.equals("size")) {
                    // The size is parsed as an int and widened into the long field. A value
                    // outside the int range throws and ends the parse in OfflineCitysParser.
                    mFileSize = Integer.parseInt(value);
    			} else if (name.equals("version")) {
    				mMapVersion = value;
                }
            }
        } else if(eventType == XmlPullParser.TEXT) {
        	// TEXT events reach here only while url is the current tag. trim drops the surrounding
        	// newlines and indentation so they do not end up in the URL.
        	mMapUrl = xmlPullParser.getText().trim();
        }
    }
}
