package com.fenvalio.android.maps;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @brief 该类为公交线路信息类，
 *        包含线路的一些基本信息，如线路名称、ID、途经站点等。
 */
public class TBusLineInfo {

	private ArrayList<GeoPoint> mArrPoints = null; // 线路点串
	private ArrayList<TBusStationInfo> mArrStations = null; // 途经站点信息

	private String mUuid; // 线路ID
	private String mLineName; // 线路名称
	private int mLineType; // 线路类型
	private int mIsBidirectional; // 是否单双向
	private String mCompany; // 所属公司
	private int mLength; // 线路长度
	private int mTotalTime; // 全程总耗时
	private String mStartTime; // 首班车时间
	private String mEndTime; // 末班车时间
	private int mInterval; // 车次间隔
	private int mStartPrice; // 起始价格
	private int mTotalPrice; // 线路全价
	private int mIncreasedPrice; // 递增价格
	private int mIsmonTicket; // 是否有月票
	private int mTicketCal; // 月票计算方式
	private int mIsManual; // 是否人工售票
	private int mIncreasedStep; // 递增里程

	public final static int LINE_TYPE_BUS = 1;

	public final static int LINE_TYPE_SUBWAY = 2;

	public final static int LINE_TYPE_MAGLEV = 3;

	/**
	 * Both lists start empty, so callers of getShapePoints and getStations get a non-null list
	 * until a setter replaces it.
	 */
	TBusLineInfo() {
		super();
		mArrPoints = new ArrayList<GeoPoint>();
		mArrStations = new ArrayList<TBusStationInfo>();
	}

	/**
	 * 设置线路ID
	 * 
	 * @param id
	 *            线路ID
	 */
	void setId(String id) {
		mUuid = id;
	}

	/**
	 * 获得线路ID信息
	 * 
	 * @return 线路ID信息
	 */
	public String getId() {
		return mUuid;
	}

	/**
	 * 设置公交线路名
	 * 
	 * @param name
	 *            公交线路名
	 */
	void setName(String name) {
		mLineName = name;
	}

	/**
	 * 获得公交线路名
	 * 
	 * @return 公交线路名
	 */
	public String getName() {
		return mLineName;
	}

	/**
	 * 设置线路类型
	 * 
	 * @param type
	 *            线路类型
	 */
	void setType(int type) {
		mLineType = type;
	}

	/**
	 * 获得线路类型
	 * 
	 * @return 线路类型
	 */
	public int getType() {
		return mLineType;
	}

	/**
	 * 设置是否单双向
	 * 
	 * @param value
	 *            是否单双向
	 */
	void setIsBidirectional(int value) {
		mIsBidirectional = value;
	}

	/**
	 * 获得是否单双向
	 * 
	 * @return 是否单双向
	 */
	int getIsBidirectional() {
		return mIsBidirectional;
	}

	/**
	 * 设置所属公司
	 * 
	 * @param company
	 *            所属公司
	 */
	void setCompany(String company) {
		mCompany = company;
	}

	/**
	 * 获得所属公司
	 * 
	 * @return 所属公司
	 */
	public String getCompany() {
		return mCompany;
	}

	/**
	 * 设置线路长度
	 * 
	 * @param length
	 *            线路长度
	 */
	void setLength(int length) {
		mLength = length;
	}

	/**
	 * 获得线路长度
	 * 
	 * @return 线路长度
	 */
	public int getLength() {
		return mLength;
	}

	/**
	 * 设置线路总耗时
	 * 
	 * @param value
	 *            线路总耗时
	 */
	void setTotalTime(int value) {
		mTotalTime = value;
	}

	/**
	 * 获得线路总耗时
	 * 
	 * @return 线路总耗时
	 */
	int getTotalTime() {
		return mTotalTime;
	}

	/**
	 * 设置首班车时间
	 * 
	 * @param time
	 *            首班车时间
	 */
	void setFirstTime(String time) {
		mStartTime = time;
	}

	/**
	 * 获得首班车时间
	 * 
	 * @return 首班车时间
	 */
	public String getFirstTime() {
		return mStartTime;
	}

	/**
	 * 设置末班车时间
	 * 
	 * @param time
	 *            末班车时间
	 */
	void setFinalTime(String time) {
		mEndTime = time;
	}

	/**
	 * 获得末班车时间
	 * 
	 * @return 末班车时间
	 */
	public String getFinalTime() {
		return mEndTime;
	}

	/**
	 * 设置车次间隔
	 * 
	 * @param time
	 *            车次间隔
	 */
	void setInterval(int time) {
		mInterval = time;
	}

	/**
	 * 获得车次间隔
	 * 
	 * @return 车次间隔
	 */
	int getInterval() {
		return mInterval;
	}

	/**
	 * 设置起始公里价格
	 * 
	 * @param price
	 *            起始公里价格
	 */
	void setStartPrice(int price) {
		mStartPrice = price;
	}

	/**
	 * 获得起始公里价格
	 * 
	 * @return 起始公里价格
	 */
	int getStartPrice() {
		return mStartPrice;
	}

	/**
	 * 设置全程价格
	 * 
	 * @param price
	 *            全程价格
	 */
	void setTotalPrice(int price) {
		mTotalPrice = price;
	}

	/**
	 * 获得全程价格
	 * 
	 * @return 全程价格
	 */
	int getTotalPrice() {
		return mTotalPrice;
	}

	/**
	 * 设置递增公里价格
	 * 
	 * @param price
	 *            递增公里价格
	 */
	void setIncreasedPrice(int price) {
		mIncreasedPrice = price;
	}

	/**
	 * 获得递增公里价格
	 * 
	 * @return 递增公里价格
	 */
	int getIncreasedPrice() {
		return mIncreasedPrice;
	}

	/**
	 * 设置是否有月票
	 * 
	 * @param value
	 *            是否有月票
	 */
	void setIsmonTicket(int value) {
		mIsmonTicket = value;
	}

	/**
	 * 获取是否有月票
	 * 
	 * @return mIsmonTicket
	 */
	int getIsmonTicket() {
		return mIsmonTicket;
	}

	/**
	 * 设置月票计算方式
	 * 
	 * @param value
	 *            月票计算方式
	 */
	void setTicketCal(int value) {
		mTicketCal = value;
	}

	/**
	 * 获取月票计算方式
	 * 
	 * @return mTicketCal
	 */
	int getTicketCal() {
		return mTicketCal;
	}

	/**
	 * 设置是否人工售票
	 * 
	 * @param value
	 *            是否人工售票
	 */
	void setIsManual(int value) {
		mIsManual = value;
	}

	/**
	 * 获取是否人工售票
	 * 
	 * @return mIsManual
	 */
	int getIsManual() {
		return mIsManual;
	}

	/**
	 * 设置递增里程
	 * 
	 * @param value
	 *            递增里程
	 */
	void setIncreasedStep(int value) {
		mIncreasedStep = value;
	}

	/**
	 * 获取递增里程
	 * 
	 * @return mIncreasedStep
	 */
	int getIncreasedStep() {
		return mIncreasedStep;
	}

	/**
	 * 设置线路点串
	 * 
	 * @param arrPoints
	 *            线路点串
	 */
	void setShapePoints(ArrayList<GeoPoint> arrPoints) {
		// The list is stored as given, not copied; passing null here makes getShapePoints return
		// null.
		mArrPoints = arrPoints;
	}

	/**
	 * 获得公交线路点串
	 * 
	 * @return 公交线路点串
	 */
	public ArrayList<GeoPoint> getShapePoints() {
		return mArrPoints;
	}

	/**
	 * 设置途经站点信息
	 * 
	 * @param station
	 *            途经站点信息
	 */
	void setStations(ArrayList<TBusStationInfo> station) {
		mArrStations = station;
	}

	/**
	 * 获得途经站点信息
	 * 
	 * @return 途经站点信息
	 */
	public ArrayList<TBusStationInfo> getStations() {
		return mArrStations;
	}

	/**
	 * 解析JSON字符串
	 * 
	 * @param strjson
	 *            需要解析的JSON字符串
	 * @param lineUid
	 *            线路ID
	 */
	void parseSingleLine(String strjson, String lineUid) throws JSONException {
		// A null body, the literal text "null" or an empty string leaves every field at its
		// default and both lists empty.
		if (strjson == null || strjson.equals("null") || strjson.equals("")) {
			return;
		}
		// A body that is not JSON throws to the caller, which reports a JSON error.
		JSONObject objJson = new JSONObject(strjson);
		/******* 解析line信息 ********/
		try {
			setFinalTime(objJson.getString("endtime"));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		try {
			setType(objJson.getInt("linetype"));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		try {
			setFirstTime(objJson.getString("starttime"));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		try {
			setInterval(objJson.getInt("interval"));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		try {
			setTotalPrice(objJson.getInt("totalprice"));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			setIncreasedPrice(objJson.getInt("increasedprice"));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			setIsmonTicket(objJson.getInt("ismonticket"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			setStationCount(objJson.getInt("stationnum"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			setTicketCal(objJson.getInt("ticketcal"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The ID comes from the caller's request, not from the JSON body.
		setId(lineUid);
		try {
			setName(objJson.getString("linename"));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		try {
			setIsManual(objJson.getInt("ismanual"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			setIncreasedStep(objJson.getInt("increasedstep"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			setCompany(objJson.getString("company"));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		try {
			setIsBidirectional(objJson.getInt("isbidirectional"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			setLength(objJson.getInt("length"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			setTotalTime(objJson.getInt("totaltime"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			setStartPrice(objJson.getInt("startprice"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		String linePoint = null;

		try {
			// If "linepoint" is absent, linePoint stays null and parseLonlats returns null, so the
			// shape list becomes null instead of empty.
			linePoint = objJson.getString("linepoint");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		/****** 解析line point信息 *******/
		setShapePoints(parseLonlats(linePoint)); // 解析线路点串
		JSONArray arrStation = null;
		/******* 解析station信息 ********/
		try {
			// If "station" is absent, the line is kept with no stations.
			arrStation = objJson.getJSONArray("station");
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		int stationCount = arrStation.length(); // 途经站点个数
		for (int i = 0; i < stationCount; i++) {
			JSONObject objstation = null;
			try {
				objstation = arrStation.getJSONObject(i);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			TBusStationInfo station = null;
			try {
				// A station that fails to parse is still added as null, so the station list can
				// hold null entries in place of bad items.
				station = parseStation(objstation);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			getStations().add(station);
		}
	}

	/**
	 * Values passed here are discarded; the station count is not stored anywhere.
	 */
	void setStationCount(int value) {
	};

	/**
	 * 解析JSON串 得到站点信息
	 * 
	 * @param obj
	 *            需解析的JSON串
	 * @return 解析出的站点信息
	 * @throws JSONException
	 */
	private TBusStationInfo parseStation(JSONObject obj) throws JSONException {
		GeoPoint geo = null;
		TBusStationInfo station = null;
		// The value is "lon,lat"; without a comma the station is still built, with a null point.
		String strValue = obj.getString("lonlat");
		int nIndex = strValue.indexOf(",");
		if (nIndex != -1) {
			String strX = strValue.substring(0, nIndex);
			double dX = Double.parseDouble(strX);
			String strY = strValue.substring(nIndex + 1);
			double dY = Double.parseDouble(strY);
			// Degrees become integer microdegrees, latitude first: "116.4,39.9" gives
			// GeoPoint(39900000, 116400000). The cast truncates toward zero.
			geo = new GeoPoint((int) (dY * 1e6), (int) (dX * 1e6));
		}
		station = new TBusStationInfo();
		station.setName(obj.getString("name"));
		station.setId(obj.getString("uuid"));
		station.setPoint(geo);
		return station;
	}

	/**
	 * 用于将String类型对象转换为GeoPoint类型对象
	 * 
	 * @param lonlats
	 *            需解析的lonlats字符串
	 * @return 解析出的ArrayList<GeoPoint>容器
	 */
	private ArrayList<GeoPoint> parseLonlats(String lonlats) {
		// Returns null rather than an empty list for a null input; an empty string gives an empty
		// list.
		if (lonlats == null) {
			return null;
		}
		ArrayList<GeoPoint> arrPnt = new ArrayList<GeoPoint>();
		// Input is "lon,lat;lon,lat;..."; each pass takes the text before the next ';' and cuts it
		// off.
		while (lonlats.length() != 0) {
			GeoPoint geo = null;
			int nIndex = lonlats.indexOf(';');
			String str = null;
			if (nIndex == -1)
				str = lonlats.substring(0);
			else
				str = lonlats.substring(0, nIndex);
			String strLat = str.substring(str.indexOf(',') + 1);
			// A segment with no comma makes indexOf return -1, so substring throws; a trailing ';'
			// leaves an empty segment that fails parseDouble. Neither is caught here.
			double lon = Double.parseDouble(str.substring(0, str.indexOf(',')));
			double lat = Double.parseDouble(strLat);
			geo = new GeoPoint((int) (lat * 1e6), (int) (lon * 1e6));
			arrPnt.add(geo);
			nIndex = lonlats.indexOf(';');
			// With no ';' left, the segment just parsed was the last one.
			if (nIndex == -1)
				break;
			lonlats = lonlats.substring(nIndex + 1);
		}
		return arrPnt;
	}

}
