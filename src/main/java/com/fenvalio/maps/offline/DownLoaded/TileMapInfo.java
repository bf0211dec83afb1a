/*
 * Reads the header of a tile map file and accepts the file only when the marker, the name suffix
 * and a type word all check out. The fields are read in this order: a 4-byte marker, size,
 * checksum, a 256-byte UTF-16 name, minimum and maximum scale, two 32-byte text coordinates and an
 * 8-byte version. getCityName takes the part of the name before the first underscore.
 */
package com.fenvalio.maps.offline.DownLoaded;

import android.graphics.PointF;

import java.io.File;
import java.io.RandomAccessFile;

/**
 * 切片地图文件头，744字节
 * 
 */
public class TileMapInfo
{
	// 切片地图文件头长度744字节
	private static final int TILE_MAP_HEADER_LEN = 744;
	// 名字的长度
	private static final int MAPNAME_LENGTH = 256;
	// 地图版本的长度
	private static final int MAPVERSION_LENGTH = 8;

	public long mFileSize = 0; // 地图文件大小

	protected int mCheckSum = 0; // 校验和

	protected byte[] mHead = new byte[4]; // head = { 'T', 'D', 'T', 'M'};（用来区别地图文件内容TDTM）

	public String mMapName = null;// 地图名，以_w.map结尾，含vec为矢量，含img为影像

	public int mMapType = 0;// 地图类型，1影像，2矢量。

	public short mMinScale = 0;// 最小比例尺

	public short mMaxScale = 0;// 最大比例尺

	public PointF mMapCenter = new PointF();// 地图中心点

	public String mMapVersion = null;

	/**
	 * 切片地图信息
	 */
	public TileMapInfo()
	{
		mHead = new byte[4];
		mMapCenter = new PointF();
	}

	/**
	 * 解析切片地图头信息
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

		// Files shorter than the header are rejected before anything is read.
		if (file.length() < TILE_MAP_HEADER_LEN)
		{
			return false;
		}

		try
		{
			byte[] fileData = new byte[TILE_MAP_HEADER_LEN];
			RandomAccessFile accessFile = new RandomAccessFile(filename, "r");
			accessFile.read(fileData);
			ByteArrayParse parse = new ByteArrayParse(fileData);

			parse.GetByte(mHead, mHead.length);

			// The first four bytes must be 'T','D','T','M'.
			if (mHead[0] != 'T' || mHead[1] != 'D' || mHead[2] != 'T' || mHead[3] != 'M')
			{
				accessFile.close();
				return false;
			}

			// The size comes from the header itself, whereas VecMapInfo uses the real file length.
			mFileSize = parse.Getint();
			mCheckSum = parse.Getint();
			mMapName = parse.GetUnicodeString(MAPNAME_LENGTH).trim();

			// For example, "abc_vec_w.map" passes and becomes type 2. "vec" is tested first, so a
			// name containing both words counts as vector.
			if (!mMapName.endsWith("_w.map"))
			{
				accessFile.close();
				return false;
			}
			if (mMapName.indexOf("vec") >= 0)
			{
				mMapType = 2;
			}
			else if (mMapName.indexOf("img") >= 0)
			{
				mMapType = 1;
			}
			else
			{
				accessFile.close();
				return false;
			}

			mMinScale = parse.GetShort();
			mMaxScale = parse.GetShort();
			// The coordinates are stored as text. An empty or non-numeric field throws, the
			// exception is caught below, and the file is rejected.
			mMapCenter.x = Float.parseFloat(parse.GetString(32));
			mMapCenter.y = Float.parseFloat(parse.GetString(32));
			mMapVersion = parse.GetString(MAPVERSION_LENGTH);

			accessFile.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// Any exception rejects the file, and OfflineMap then tries it as a vector map.
			return false;
		}
		return true;
	}
	

	/**
	 * get the city name
	 * @return 城市名称，无则为null
	 */
	protected String getCityName()
	{
		if(mMapName == null || mMapName.length() == 0)
			return null;

		// "abc_vec_w.map" gives "abc", and a name starting with "_" gives the empty string.
		int indexof = mMapName.indexOf("_");
		if(indexof < 0)
			return null;
		return mMapName.substring(0, indexof);
	}
}
