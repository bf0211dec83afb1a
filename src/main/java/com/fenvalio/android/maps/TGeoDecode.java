/*
 * Runs a reverse-geocode request for one GeoPoint on a background thread and hands the result to a
 * listener on the thread that built the object. search starts a thread that calls searchGeocode,
 * which packs the point into a JSON string, sends it as a query parameter through NetworkUtil,
 * parses the JSON reply with unPackageJson and copies the fields into a fresh TGeoAddress. The
 * Handler made in the constructor carries the address and error code back, so the object must be
 * built on a thread that has a Looper.
 */
package com.fenvalio.android.maps;

import android.os.Handler;

import com.fenvalio.android.core.LoadServicesURL;
import com.fenvalio.maps.Utils.NetworkUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地理编码检索
 * 
 * <p> 天地图SDK提供逆地理编码功能，通过逆地理编码，将坐标点解析为行政区域、地址等描述信息。
 * <p> 查询参数支持GeoPoint，查询结果将在{@link #OnGeoResultListener OnGeoResultListener}的回调中返回。
 *
 */
public class TGeoDecode {
	private Handler mHandler = null;
	private OnGeoResultListener mListener = null;
	private static final String mAppKey = "YOUR_APP_KEY";

    private static final int TIME_OUT_CONNECTION = 10000;
    private static final int TIME_OUT_LONG       = 10000;
	
    /**
     * 地理编码结果监听接口
     * 
     * <p> 如需获取地理编码结果，需实现该接口，并在创建TGeoDecode时传入来监控查询结果
     * <p> 每次地理编码查询完成后会回调该接口，返回查询结果：地址描述及错误代码。
     * 
     * 
     */
    public interface OnGeoResultListener {
    	
    	/**
    	 * 当查询结果返回时，将调用该接口。
    	 * 
    	 * @param address 解析结果 {@link TGeoAddress TGeoAddresss}
    	 * @param code 错误代码，成功返回0，其它见{@link TErrorCode 返回码}
    	 */
    	void onGeoDecodeResult( TGeoAddress address, int code );
    }

    
    /**
     * 创建TGeoDecode对象
     * 
     * @param listener 地理编码查询结果监听器
     */
    public TGeoDecode( OnGeoResultListener listener )
    {
    	// Handler() binds to the current thread's Looper and throws a RuntimeException if that
    	// thread has none; callbacks run on this thread.
    	mHandler = new Handler();
    	mListener = listener;
    }
    
    /**
     * 将逆地理编码传入参数打包成json字符串
     * 
     * @return 请求报文字符串
     */
    private String packageJson( GeoPoint pt )
    {
        JSONObject postJson = new JSONObject();
        try {
            // Points hold E6 integers, so dividing by 1e6 gives degrees: 116391234 is sent as
            // 116.391234.
            postJson.put("lon", pt.getLongitudeE6()/1e6);
            postJson.put("lat", pt.getLatitudeE6()/1e6);
            postJson.put("appkey", mAppKey);
            postJson.put("ver", 1);
    
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    	return postJson.toString();
    }
    
    /**
     * 解析逆地理编码返回的json数据
     * 
     * @param json
     */
    private TGeoAddress unPackageJson( String json ) throws JSONException
    {
    	TGeoAddress result = new TGeoAddress();
        JSONObject jsonObj = new JSONObject(json); 
        try{
            // The status is read as a string and parsed; any nonzero status returns null, a
            // non-numeric one throws NumberFormatException, caught below, and a missing key throws
            // JSONException, which is passed up to the caller.
            String strStatus = jsonObj.getString("status");
            int status = Integer.parseInt(strStatus);
            if (status != 0) {
            	return null;
            }
            JSONObject getInfo = jsonObj.getJSONObject("result");
            result.setFullName(getInfo.getString("formatted_address"));
            JSONObject addrComp = getInfo.getJSONObject("addressComponent");
            
            result.setPoiName(addrComp.getString("poi"));
            result.setPoiDistance(addrComp.getInt("poi_distance"));
            result.setPoiDirection(addrComp.getString("poi_position"));
            
            result.setRoadName(addrComp.getString("road"));
            result.setRoadDistance(addrComp.getInt("road_distance"));
            
            result.setCity(addrComp.getString("city"));
            
            result.setAddress(addrComp.getString("address"));
            result.setAddrDistance(addrComp.getInt("address_distance"));
            result.setAddrDirection(addrComp.getString("address_position"));
         } catch (NumberFormatException e) {
            e.printStackTrace();
            return null;
         }
        return result;
    }
    
    /**
     * 地理编码查询，查询完成后会更新传入的TGeoAddress对象
     *  
     * @param pt 需要解析的坐标
     * @param addr 需要更新的查询结果内容
     * @return 错误代码 TErrorCode.Ok为成功，见{@link TErrorCode TErrorCode}
     */
    private int searchGeocode( GeoPoint pt, TGeoAddress addr )
    {
        StringBuffer strUrl = new StringBuffer();
        StringBuffer response = new StringBuffer();
        StringBuffer sError = new StringBuffer();
    	String postString = packageJson(pt);
    	NetworkUtil.HttpConfig config = new NetworkUtil.HttpConfig();

        config.isFullUrl = true;
    	// isFullUrl marks strUrl as complete; the packed JSON goes in as postStr and the key from
    	// LoadServicesURL.getKey() as tk, while mAppKey travels only inside the JSON.
    	config.strUrl    = String.format("http://api.tianditu.gov.cn/geocoder?postStr=%s&type=%s&tk=%s", postString,
    			"geocode", LoadServicesURL.getKey());
    	// Only the boolean result decides a network failure, reported as plain ERROR; response is
    	// read only when it returns true.
    	boolean result = NetworkUtil.SendToServer_Get_Thread(config, response, sError, strUrl);
       
        if (!result) {
            return TErrorCode.ERROR;
        }
        
        try{ 
        // A null parse result (nonzero status) returns TErrorCode.ERROR, leaving addr with its defaults:
        // null strings and -1 distances.
        TGeoAddress tgaddr = unPackageJson(response.toString());
           if(tgaddr != null)
           {
			 // Fields are copied one by one into the caller's object because the result is
			 // reported through addr, while the return value carries only the code.
			 addr.setAddrDistance(tgaddr.getAddrDistance());
			 addr.setAddress(tgaddr.getAddress());
			 addr.setAddrDirection(tgaddr.getAddrDirection());
			 
							 addr.setCity(tgaddr.getCity());
							 addr.setFullName(tgaddr.getFullName());
			 addr.setPoiDistance(tgaddr.getPoiDistance());
			 addr.setPoiName(tgaddr.getPoiName());
			 addr.setPoiDirection(tgaddr.getPoiDirection());
			 addr.setRoadDistance(tgaddr.getRoadDistance());
			 addr.setRoadName(tgaddr.getRoadName());
           }
           else
             return TErrorCode.ERROR;
        } catch (Exception e) {
            // Any parse failure is reported as TErrorCode.ERROR.
            return TErrorCode.ERROR;
        }
        
        return TErrorCode.OK;
    }

    
    /**
     * 开始查询逆地理编码，将从onGeoDecodeResult接口返回
     * @param pt 需要查询的坐标点
     */
    public void search( final GeoPoint pt )
    {
    	 // A null point returns at once, and the listener is never called.
    	 if(pt == null)
    	 {
    		 return;
    	 }
    	 
    	 Thread searchThread = new Thread(new Runnable(){
		        @Override
		        public void run() 
		        {
		        	// A new address per search keeps results of overlapping searches apart.
		        	final TGeoAddress addr = new TGeoAddress();
		        	final int nErrorCode = searchGeocode(pt, addr);
		             // Posting moves the callback onto the handler's thread; mListener is checked
		             // there, and a null listener drops the result.
		             mHandler.post(new Runnable() {
		                public void run() {
		                	 if(mListener != null)
		                	 {
		                		mListener.onGeoDecodeResult(addr, nErrorCode);
		                	 }
		                }
		            });
		        }
	     });
	        
	     // Each call starts its own thread with no queue or cancel, so results of several searches
	     // may arrive in any order.
	     searchThread.start();
    }
}
