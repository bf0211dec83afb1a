/*
 * Public integer constants for SDK results: 0 for success and negative codes for network, storage,
 * encoding, memory and parsing failures, a block of bus-planning codes, and positive POI search
 * types that share the class. getErrorCode turns the low-level return values produced elsewhere
 * into these public constants.
 */
package com.fenvalio.android.maps;

/**
 * 错误代码
 * 
 * <p>定义SDK中所有的错误代码
 */
public class TErrorCode {
	/*错误码*/
	/**
	 * 操作成功
	 */
	public static final  int OK                   = 0;
	
	/**
	 * 操作失败
	 */
	public static final  int ERROR                = -1;
	
	/**
	 * 网络连接错误
	 */
	public static final  int NET_CONNECTION_ERROR = -11;
	
	/**
	 * 网络请求错误
	 */
	public static final  int NET_REQUEST_ERROR    = -12;
	
	/**
	 * 网络返回内容为空错误
	 */
	public static final  int NET_CONTENT_NULL     = -13;
	
	/**
	 * 网络连接超时错误
	 */
	public static final  int NET_TIMEOUT_ERROR    = -14;
	
	/**
	 * 离线地图下载任务最大线程数达到上限
	 */
	public static final  int OFFLINEMAP_MAX_THRDS_REACHED = -27;	
	
	/**
	 * 地图存储空间不足
	 */
	public static final  int NOT_ENOUGH_STORAGESPACE      = -28;
	
	/**
	 * 本地地图文件不存在
	 */
	public static final  int FILE_NOTEXIST = -29;	
	/**
	 * 不支持的编码类型
	 */
	public static final  int UNSUPPORTED_ENCODING   = -30;
	
	/**
	 * 内存不足
	 */
	public static final  int OUTOFMEMORY   = -31;
	
	/**
	 * JSON解析异常
	 */
	public static final  int JSON_EXCEPTION                = -51;
	
	/*公交规划返回错误码*/
	/**
	 * 没有检索到起点
	 */
	public static final  int BUS_RESULT_NOTFIND_START = -21;
	
	/**
	 * 没有检索到终点
	 */
	public static final  int BUS_RESULT_NOTFIND_END  = -22;
	
	/**
	 * 无公交方案
	 */
	public static final  int BUS_RESULT_NO_ROUTE     = -23;
	
	/**
	 * 两点间直线距离小于200米
	 */
	public static final  int BUS_RESULT_LESS_200     = -24;
	
	/**
	 * 两点间直线距离大于500公里
	 */
	public static final  int BUS_RESULT_LESS_500     = -25;
	
	/**
	 * 请求传入参数越界，请检查参数格式与范围
	 */
	public static final  int BUS_RESULT_PARAM_ERROR = -26;	
	
	/* 检索类型 */
	/**
	 * 普通检索
	 */
	public static final  int POISEARCH_POI                 = 1;
	
	/**
	 * 统计数据检索
	 */
	public static final  int POISEARCH_STATISTICS          = 2;
	
	/**
	 * 范围化检索 
	 */
	public static final  int POISEARCH_AREA                = 3;	
	
	/**
	 * Maps a low-level return value to a public code by a fixed table: for example -3 becomes
	 * NET_CONNECTION_ERROR (-11), -5 becomes JSON_EXCEPTION (-51) and -12 becomes FILE_NOTEXIST
	 * (-29). Both -4 and -11 map to NET_REQUEST_ERROR. Any value not listed, including 0, -8 and
	 * every positive number, falls to the default branch and returns OK.
	 */
	static int getErrorCode( int ret )
	{
		int code = OK;
		switch(ret)
		{
			case -1://ERROR
				code = TErrorCode.ERROR;
				break;
			case -2: //UnsupportedEncoding
				code = TErrorCode.UNSUPPORTED_ENCODING;
				break;
			case -3://NetConnectionError
				code = TErrorCode.NET_CONNECTION_ERROR;
				break;
			case -4:
			case -11:
				code = TErrorCode.NET_REQUEST_ERROR;
				break;
			case -5://ParseJsonError
				code = TErrorCode.JSON_EXCEPTION;
				break;
			case -6://TimeoutError
				code = TErrorCode.NET_TIMEOUT_ERROR;
				break;
			case -7:
				code = TErrorCode.OUTOFMEMORY;
				break;
			case -9:
				code = TErrorCode.OFFLINEMAP_MAX_THRDS_REACHED;
				break;
			case -10:
				code = TErrorCode.NOT_ENOUGH_STORAGESPACE;
				break;
			case -12:
				code = TErrorCode.FILE_NOTEXIST;
				break;
			default:
				code = TErrorCode.OK;
		}
		return code;
	}	
	
}
