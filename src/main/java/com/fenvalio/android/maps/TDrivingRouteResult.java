/*
 * Holds one driving route plan read from an XML reply: a polyline of shape points, total length,
 * duration, a center point, a type and an ordered list of turn segments. The static toObject
 * factory makes an empty instance and runs parser, which keeps the raw text for toString and walks
 * the XML with a pull parser, filling fields through the package-private setters. Segments are
 * built between item start and end tags, and route coordinates come from ParseRouteLatlons, which
 * turns "x,y;" text into GeoPoints scaled by one million. The public getters then read the stored
 * values, and the per-index getters delegate to the stored segments.
 */
package com.fenvalio.android.maps;

import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

/**
 * 驾车规划结果类
 */
public class TDrivingRouteResult {
	/**
	 * Stays null until a routelatlon tag is parsed, so getShapePoints returns null for a route
	 * without one.
	 */
	private ArrayList<GeoPoint> mPoints = null;
	/**
	 * Starts as an empty list so getSegmentCount returns 0 before parsing; parser replaces it with
	 * its own list only after reaching the end of the document.
	 */
	private ArrayList<com.fenvalio.android.Engine.TDrivingSegment> mSegs = null;
	private GeoPoint  mCenter = null;
	/**
	 * Metres: parser multiplies the distance tag by 1000 and truncates, so "12.3456" is stored as
	 * 12345.
	 */
	private int       mDistance = 0;
	/**
	 * The duration tag is truncated to a whole number, so "95.7" is stored as 95.
	 */
	private int       mDuration = 0;
	/**
	 * Set only through setType; parser never sets it, so it stays 0 after toObject.
	 */
	private int       mType     = 0;
	/**
	 * Raw XML text handed to parser, returned unchanged by toString.
	 */
	private String    mResult   = null;
	
	TDrivingRouteResult()
	{
		mSegs = new ArrayList<com.fenvalio.android.Engine.TDrivingSegment>();
	}
	
	/**
	 * 获取规划路线关键点集合
	 * 
	 * @return 返回规划路线关键点，用于显示路线
	 */
	public ArrayList<GeoPoint> getShapePoints()
	{
		return mPoints;
	}
	
	/**
	 * 获取规划结果距离信息
	 * 
	 * @return 距离长度（米）
	 */
	public int getLength()
	{
		return mDistance;
	}
	
	/**
	 * 获取规划结果耗时单位：秒
	 * 
	 * @return 预计驾车耗时
	 */
	public int getCostTime()
	{
		return mDuration;
	}
	
	/**
	 * 获取规划结果分段数目
	 * 
	 * @return 分段数目
	 */
	public int getSegmentCount()
	{
		return mSegs.size();
	}
	
	/**
	 * 获取规划路线中心点，可用于调整地图显示区域
	 * 
	 * @return GeoPoint 中心点
	 */
	public GeoPoint getCenterPoint()
	{
		return mCenter;
	}
	
	/**
	 * 获取规划结果中指定分段的提示信息
	 * 
	 * @return 分段提示语
	 * @param index 分段索引
	 */
	public String getSegDescription(int index )
	{
		// Index must lie in 0 to getSegmentCount()-1, or ArrayList.get throws
		// IndexOutOfBoundsException; the same holds for getStartPoint and getStreetName.
		return mSegs.get(index).getDescription();
	}
	
	/**
	 * 获取规划结果中指定分段的起点位置
	 * 
	 * @param index 分段索引
	 * @return GeoPoint  分段起点坐标
	 */
	public GeoPoint getStartPoint(int index )
	{
		return mSegs.get(index).getStartPoint();
	}
	
	/**
	 * 指定分段所在路名
	 * 
	 * @param index 分段索引
	 * @return 所在路名
	 */
	public String getStreetName(int index)
	{
		return mSegs.get(index).getStreet();
	}
	
	void setPoints(ArrayList<GeoPoint> shapePoints )
	{
		mPoints= shapePoints;
	}
	
	void setSegments( ArrayList<com.fenvalio.android.Engine.TDrivingSegment> segs )
	{
		mSegs = segs;
	}
	void setLength( int length )
	{
		mDistance = length;
	}
	void setDuration(int duration )
	{
		mDuration = duration;
	}
	
	void setCenterPoint(GeoPoint center )
	{
		mCenter = center; 
	}
	
	void setType(int type )
	{
		mType = type;
	}
	
	/**
	 * 获取规划类型
	 * 
	 * @return 规划类型
	 */
	public int getType()
	{
		return mType;
	}
	
	final void setResult(String result )
	{
		mResult = result;
	}
	
	public String toString(){
		// Returns the raw XML given to parser, or null if parser never ran.
		return mResult;
	}
	
	//构建规划结果对象
	public static final TDrivingRouteResult toObject( String result ) throws Exception
	{
		// Null or empty text gives null rather than an empty result, so callers must check before
		// use.
		if( result == null || result.length() == 0)
		   return null;
		
	    TDrivingRouteResult obj = new TDrivingRouteResult();
	    // The int result of parser is not checked here: a -1 return still yields the object with
	    // whatever was filled before that point.
	    obj.parser(result);
	    return obj;
	}
	
	//解析xml结果
	int parser(String result) throws Exception
	{
		setResult(result);
		InputStream is =  new ByteArrayInputStream(result.getBytes());
		XmlPullParser parser = Xml.newPullParser(); //新建解析器
		com.fenvalio.android.Engine.TDrivingSegment seg = null;
		ArrayList<com.fenvalio.android.Engine.TDrivingSegment> segs = new ArrayList<com.fenvalio.android.Engine.TDrivingSegment>();
		parser.setInput(is, "UTF-8");
		 
		ArrayList<GeoPoint> points = new ArrayList<GeoPoint>();
		 
		// Each pass handles the current event and then advances with next(); the nextText() calls
		// inside read a tag's text and move the parser to that tag's end.
		int eventType = parser.getEventType();
		 
		while( eventType != XmlPullParser.END_DOCUMENT){
			switch( eventType ){
				case XmlPullParser.START_DOCUMENT:
				    break;
				      
				case XmlPullParser.START_TAG:
					 String name = parser.getName();
				     if(name.equals("routelatlon"))
				     {
				         // Empty routelatlon text makes ParseRouteLatlons return null, and parser
				         // then returns -1 before any segments are stored, though mResult and
				         // fields read earlier are already set.
				         ArrayList<GeoPoint> pts = ParseRouteLatlons(parser.nextText());
				         if(pts == null)
				           return -1;
				        
				         // Points from several routelatlon tags pile up in document order in one
				         // list, and setPoints stores that same list each time.
				         points.addAll(pts);
				         setPoints(points);
				     }
		             
				     if(name.equals("distance"))
				     {
				        String value = parser.nextText();
					    if(value == null)
					      value = "0.0";
					     // Example: a distance of "2.5" becomes 2500; a missing text falls back to
					     // "0.0" and gives 0.
					     setLength((int)(1000* Double.parseDouble(value)));
				     }
				     else if(name.equals("duration"))
				     {
				    	String value = parser.nextText();
					    if(value == null)
					      value = "0";
					    setDuration((int)Double.parseDouble(value));
				     }
				     else if(name.equals("center"))
				     {
					     String value = parser.nextText();
					     // Center text is "a,b": b is scaled by 1E6 and passed as the first
					     // GeoPoint argument, a as the second, so "116.39,39.9" gives
					     // GeoPoint(39900000, 116390000).
					     String strX = value.substring(value.indexOf(',')+1);
				         double valueX = Double.parseDouble(value.substring(0, value.indexOf(',')));
				         double valueY = Double.parseDouble(strX);
				         GeoPoint center = new GeoPoint((int)(valueY*1E6), (int)(valueX*1E6));
				         setCenterPoint(center);
				     }
				     else if(name.equals("item"))
				     {
				    	 // Each item start tag begins a new segment; the strguide, turnlatlon,
				    	 // streetName and nextStreetName tags call methods on seg, so they must
				    	 // sit inside an item, where seg is not null.
				    	 seg      = new com.fenvalio.android.Engine.TDrivingSegment();
				     }
				     else if(name.equals("strguide"))
				     {
				    	 String value = parser.nextText();
				    	 seg.setGuide(value);
				     }
				     else if(name.equals("turnlatlon"))
				     {
				    	 String value = parser.nextText();
					     if(value != null)
					     {
					        String strY = value.substring(value.indexOf(",")+1);
					        double valueX = Double.parseDouble(value.substring(0,value.indexOf(",")));
					        double valueY = Double.parseDouble(strY);
					        int x = (int)(valueX*1E6);
					        int y = (int)(valueY*1E6);
					        // Same order as the center point: the number after the comma becomes
					        // the first constructor argument.
					        GeoPoint point = new GeoPoint(y, x);
					        seg.setStart(point);
					     }
				     }
				     else if(name.equals("streetName"))
				     {
				    	 String value = parser.nextText();
				    	 seg.setStreet(value);
				     }
				     else if(name.equals("nextStreetName"))
				     {
				    	 String value = parser.nextText();
				    	 seg.setNextStreet(value);
				     }
				     break;
				case XmlPullParser.END_TAG:
					 {
						 String endName = parser.getName();
						 // On an item end tag the finished segment is appended in document order
						 // and seg is cleared for the next item.
						 if(endName.equals("item")){
							 if(seg != null)
							    segs.add(seg);
							 
							 seg = null;
						 }
						 break;
					 }
			}
			eventType = parser.next();
		}
		setSegments(segs);
		is.close();
		return 0;
	}
	
	//解析routelatlon节点，将其转换为GeoPoint array
	static ArrayList<GeoPoint> ParseRouteLatlons( String latlons )
	{
		// Input must be "x,y;x,y;" with every pair ending in ';': a last pair without one makes
		// indexOf return -1 and substring throw StringIndexOutOfBoundsException.
		if( latlons != null && latlons.length() != 0){
			String strLatlons = latlons;
			ArrayList<GeoPoint> tlocs = new ArrayList<GeoPoint>();
			
			while(strLatlons.length() != 0 ){
				 String loc = strLatlons.substring(0, strLatlons.indexOf(';')); //获取一个坐标点
				 strLatlons = strLatlons.substring(strLatlons.indexOf(';')+1);  //移除第一个坐标点
		         String strX = loc.substring(loc.indexOf(',')+1);
		         double valueX = Double.parseDouble(loc.substring(0, loc.indexOf(',')));
		         double valueY = Double.parseDouble(strX);
		         // Example: "116.5,40.25;" gives x 116500000 and y 40250000, stored as
		         // GeoPoint(40250000, 116500000).
		         int x = (int)(valueX * 1E6);
		         int y = (int)(valueY * 1E6);
		         GeoPoint point = new GeoPoint(y, x);
		         tlocs.add(point);
			}
			
			if(tlocs.size() == 0 )
				return null;
			
			return tlocs;
		  }
		  
		  // Null or empty text returns null, which parser treats as a failure.
		  return null;
	}
}
