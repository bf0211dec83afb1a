/*
 * Describes one province: its name comes from the start tag's name attribute, and
 * OfflineCitysParser appends its cities in document order through addCity.
 */
package com.fenvalio.maps.offline.AllCitys;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * 根据xml文件获取省级信息
 * 
 */
public class ProvinceItem {
    
    // 省级名称
    public String mProvinceName = null;
    
    // 市级列表
    public List<CityItem> mCityList = null;
    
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
                if (name.equals("name")) {
                    mProvinceName = value;
                }
            }
        }
    }
    
    protected void addCity(CityItem cityItem) {
        // The list is created lazily, so a province with no city elements keeps mCityList null;
        // the OfflineCitys searches skip such provinces.
        if (mCityList == null) {
            mCityList = new ArrayList<CityItem>();
        }
        mCityList.add(cityItem);
    }
}
