/*
 * Holds one city entry from the offline-map XML. parse reads the city start tag's name, level and
 * center attributes. addItem files each MapItem into one of two slots by its type code, and
 * getItem reads the slots back by the same codes (1 image, 2 vector).
 */
package com.fenvalio.maps.offline.AllCitys;

import com.fenvalio.android.maps.GeoPoint;

import org.xmlpull.v1.XmlPullParser;

/**
 * 根据xml文件获取市级信息
 * 
 */
public class CityItem {
    
    // 城市名
    public String mCityName = null;
    
    // 地图中心点
    public GeoPoint mMapCenter = null;
    
    // 推荐显示级别
    public int mMapLevel = 12;
    
    // 矢量图
    private MapItem mMapVec = null;
    
    // 影像图
    private MapItem mMapImage = null;

    /**
     * 获取地图信息
     * @param mapType 地图类型(1影像，2矢量)
     * @return
     */
    public MapItem getItem(int mapType) {
        // Codes 1 and 2 match the ones addItem uses. Any other code returns null, and so does a
        // type whose slot was never filled.
        if (mapType == 1) {
            return mMapImage;
        } else if (mapType == 2) {
            return mMapVec;
        }
        return null;
    }
    
    /**
     * 解析XML属性
     * @param xmlPullParser
     * @param eventType
     */
    protected void parse(XmlPullParser xmlPullParser, int eventType) {
        // Only START_TAG events carry attributes. OfflineCitysParser also forwards TEXT and
        // END_TAG events here, and they are ignored.
        if (eventType == XmlPullParser.START_TAG) {
            // 添加属性列表
            int attrCount = xmlPullParser.getAttributeCount();
            for (int i = 0; i < attrCount; i++) {
                String name = xmlPullParser.getAttributeName(i);
                String value = xmlPullParser.getAttributeValue(i);
                if (name.equals("name")) {
                    mCityName = value;
                } else if (name.equals("level")) {
                    // A non-numeric level throws NumberFormatException, which stops the whole
                    // parse in OfflineCitysParser.
                    mMapLevel = Integer.parseInt(value);
                } else if (name.equals("center")) {
                    // The center is "x,y" with longitude first. For example, "116.5,40.25" gives
                    // latE6 40250000 and lonE6 116500000, and the int cast truncates any further
                    // decimals.
                    String[] sValue = value.split(",");
                    // With fewer than two parts, mMapCenter keeps its previous value, null for a
                    // new item.
                    if (sValue.length >= 2) {
                        double x = Double.parseDouble(sValue[0]);
                        double y = Double.parseDouble(sValue[1]);
                        // 经纬度转化为整形
                        int latE6 = (int) (y * 1E6);
                        int lonE6 = (int) (x * 1E6);
                        mMapCenter = new GeoPoint(latE6, lonE6);
                    }
                }
            }
        }
    }
    
    /**
     * A second item of the same type replaces the first, and items with any other type code are
     * dropped.
     */
    protected void addItem(MapItem mapItem) {
        // 1影像，2矢量
        if (mapItem.mMapType == 1) {
            mMapImage = mapItem;
        } else if (mapItem.mMapType == 2) {
            mMapVec = mapItem;
        }
    }
}
