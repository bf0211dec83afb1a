/*
 * Builds the province → city → map item tree from offline.xml with a pull parser. It keeps one
 * open item per level. A start tag creates an item and attaches it to the open item one level up,
 * and the matching end tag clears it. Start, text and end events for an open tag are also
 * forwarded to that item's parse, which picks out what it needs.
 */
package com.fenvalio.maps.offline.AllCitys;

import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 根据离线地图信息XML文件,获取省级信息
 * 
 */
public class OfflineCitysParser {
    
    /**
     * 解析离线地图信息XML文件
     * @param filePath 离线地图信息XML文件路径
     * @return
     */
    protected ArrayList<ProvinceItem> parserXML(String filePath) {
        // A missing file returns null, while any other failure returns the possibly partial list.
        File file = new File(filePath);
        if (!file.exists()) {
            return null;
        }
        ArrayList<ProvinceItem> mapList = new ArrayList<ProvinceItem>();
        // Any exception ends parsing, but items added before it stay, so a truncated file yields
        // the provinces read so far.
        try {
            parserXML(file, mapList);
        } catch(ClientProtocolException ex) {
			ex.printStackTrace();
		} catch(IOException ex) {
			ex.printStackTrace();
		} catch(XmlPullParserException e) {
			e.printStackTrace();
		} catch(Exception e) {
			e.printStackTrace();
		}
		return mapList;
    }

	private void parserXML(File file, ArrayList<ProvinceItem> mapList) throws Exception {
		FileInputStream inputStream = new FileInputStream(file);
		
		ProvinceItem proItem = null;
		CityItem cityItem = null;
		MapItem mapItem = null;

		XmlPullParser xmlPullParser = Xml.newPullParser();
		// The file is always decoded as UTF-8.
		xmlPullParser.setInput(inputStream, "UTF-8");

		int eventType = xmlPullParser.getEventType();
		// currentTag holds only the latest start tag and any end tag clears it. So text after a
		// child closes, for example between </url> and </city>, is not forwarded.
		String currentTag = null;

		// 文档结尾XmlPullParser.END_DOCUMENT
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.START_TAG:
				// 标签名称
				currentTag = xmlPullParser.getName();
				if (currentTag.equals("province")) {
					proItem = new ProvinceItem();
					proItem.parse(xmlPullParser, eventType);
					mapList.add(proItem);
				} else if (currentTag.equals("city")) {
					// A city outside an open province is ignored, and likewise a url outside an
					// open city.
					if (proItem != null) {
						cityItem = new CityItem();
						cityItem.parse(xmlPullParser, eventType);
						proItem.addCity(cityItem);
					}
				} else if (currentTag.equals("url")) {
					if (cityItem != null) {
						mapItem = new MapItem();
						mapItem.parse(xmlPullParser, eventType);
						cityItem.addItem(mapItem);
					}
				}
				break;
			case XmlPullParser.END_TAG:
				// 标签名称
				String endName = xmlPullParser.getName();
				currentTag = null;
				if (endName.equals("province")) {
					if (proItem != null) {
						proItem.parse(xmlPullParser, eventType);
					}
					// Clearing on close means a city that appears after </province> is dropped
					// rather than attached to the previous province.
					proItem = null;
				} else if (endName.equals("city")) {
					if (cityItem != null) {
						cityItem.parse(xmlPullParser, eventType);
					}
					cityItem = null;
				} else if (endName.equals("url")) {
					if (mapItem != null) {
						mapItem.parse(xmlPullParser, eventType);
					}
					mapItem = null;
				}
				break;
			case XmlPullParser.TEXT:
				// Whitespace right after a start tag also arrives as TEXT. The city and province
				// items ignore it, so only url text is used.
				if (currentTag != null) {
					if (currentTag.equals("province")) {
						if (proItem != null) {
							proItem.parse(xmlPullParser, eventType);
						}
					} else if (currentTag.equals("city")) {
						if (cityItem != null) {
							cityItem.parse(xmlPullParser, eventType);
						}
					} else if (currentTag.equals("url")) {
						if (mapItem != null) {
							mapItem.parse(xmlPullParser, eventType);
						}
					}
				}
				break;
			}
			eventType = xmlPullParser.next();
		}
	}
}
