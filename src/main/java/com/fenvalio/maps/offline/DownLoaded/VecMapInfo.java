/*
 * Reads the 96-byte header of a vector map file. The header holds an 8-byte "TDTVMap" flag, then
 * GB2312 file version, map version and city name, then the center and bounds as little-endian
 * floats. parseFile returns false for a missing, short, wrongly flagged or unreadable file; on
 * true, OfflineMap builds a MapInfo from the fields.
 */
package com.fenvalio.maps.offline.DownLoaded;

import android.graphics.PointF;
import android.graphics.RectF;

import java.io.File;
import java.io.RandomAccessFile;

/**
 * 矢量地图文件头信息
 * 
 */
public class VecMapInfo
{
	// 文件标识符长度
	private static final int FILEFLAG_LENGTH = 8;
	// 文件版本长度
	private static final int FILEVERSION_LENGTH = 16;
	// 地图版本长度
	private static final int MAPVERSION_LENGTH = 16;
	// 城市名称长度
	private static final int CITYNAME_LENGTH = 32;
	// 矢量地图文件头长度96字节
	private static final int VEC_MAP_HEADER_LEN = 96;
	//文件标识符
	public String mFileFlag;
	//文件版本
	public String mFileVersion;
	//地图版本
	public String mMapVersion;
	//城市名称
	public String mCityName;
	//地图中心点
	public PointF mMapCenter = new PointF();
	//地图的范围
	public RectF mMapBound = new RectF();
	//地图文件大小
    public long mFileSize = 0; 

	/**
	 * 解析矢量地图头信息
	 * 
	 * @param filename
	 * @return
	 */
	protected boolean parseFile(String filename)
	{
		File file = new File(filename);
		if (!file.exists())
		{
			return false;
		}

		// The size is the file's real length on disk, not a value from the header.
		mFileSize = file.length();
		if(mFileSize < VEC_MAP_HEADER_LEN)
		{
			return false;
		}

		try
		{
			byte[] fileData = new byte[VEC_MAP_HEADER_LEN];
			RandomAccessFile accessFile = new RandomAccessFile(filename, "r");
			accessFile.read(fileData);
			ByteArrayParse parse = new ByteArrayParse(fileData);

			mFileFlag = parse.GetString(FILEFLAG_LENGTH);
			// GetString stops at the zero byte, so the 8-byte field compares as the 7-character
			// flag.
			if(!mFileFlag.equals("TDTVMap"))
			{
				accessFile.close();
				return false;
			}
			mFileVersion = parse.GetString(FILEVERSION_LENGTH);
			mMapVersion = parse.GetString(MAPVERSION_LENGTH);
			mCityName = parse.GetString(CITYNAME_LENGTH);
			mMapCenter.x = parse.GetFloat();
			mMapCenter.y = parse.GetFloat();
			// The bounds are stored in the order left, bottom, right, top.
			mMapBound.left = parse.GetFloat();
			mMapBound.bottom = parse.GetFloat();
			mMapBound.right = parse.GetFloat();
			mMapBound.top = parse.GetFloat();

			accessFile.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// After an exception, fields read before the failure keep their values, but OfflineMap
			// discards the object because it returned false.
			return false;
		}
		return true;
	}
}
