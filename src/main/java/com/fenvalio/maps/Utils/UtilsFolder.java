/*
 * Builds storage paths for the app and reads storage figures, checking whether external storage is
 * mounted before touching it. The path and size helpers all call isExernalSDCardExist first. When
 * storage is not mounted, getSDCardPath falls back to the app's private files folder,
 * getExernalSDCardPath returns null and both size helpers return 0. getListFile lists the entry
 * names of one folder and sorts them with the caller's comparator.
 */
package com.fenvalio.maps.Utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class UtilsFolder
{
	/********* 获取内部缓存目录 ***********/
	public static String getCachePath(Context context)
	{
		String str = "";
		str = Environment.getDataDirectory().toString();
		// The result has the form <data dir>/data/<package>/files/ with a trailing slash, so a
		// caller can append a file name directly.
		str += "/data/";
		str += context.getPackageName();
		str += "/files/";
		Log.i("Utils", "getCachePath = " + str);
		return str;
	}

	/********** 返回外部存储卡是否存在 ***************/
	public static boolean isExernalSDCardExist()
	{
		String state = Environment.getExternalStorageState();
		if( state.equals(Environment.MEDIA_MOUNTED) )
		{
			return true;
		}
		return false;
	}

	/********* 获取外部存储卡路径 ***********/
	public static String getSDCardPath(Context context)
	{
		String str = "";
		if( isExernalSDCardExist() )
		{
			str = Environment.getExternalStorageDirectory().toString();
		}
		else
		{
			// This fallback ends in "/files" with no trailing slash, unlike getCachePath, so
			// callers must add the separator themselves.
			str = Environment.getDataDirectory().toString();
			str += "/data/";
			str += context.getPackageName();
			str += "/files";
		}
		Log.i("Utils", "getSDCardPath = " + str);
		return str;
	}

	/********** 获取外部存储卡路径 ***************/
	public static String getExernalSDCardPath()
	{
		String str = null;
		if( isExernalSDCardExist() )
		{
			str = Environment.getExternalStorageDirectory().toString();
		}

		Log.i("Utils", "getExernalSDCardPath = " + str);
		return str;
	}

	/********** 计算外存可用空间 ***************/
	public static long getExtStorageFreeSize()
	{
		long ret = 0;
		if( isExernalSDCardExist() )
		{
			File sdcardDir = Environment.getExternalStorageDirectory();
			StatFs statFs = new StatFs(sdcardDir.getPath());
			long blockSize = statFs.getBlockSize(); //SDCard每簇大小
			long blocks = statFs.getFreeBlocks(); //可用簇数
			// Free bytes are block size times free block count, held in long: 4096-byte blocks
			// with 1000 free give 4,096,000.
			ret = blockSize * blocks;
		}
		return ret;
	}

	/********** 计算外存总空间 ***************/
	public static long getExtStorageTotalSize()
	{
		long ret = 0;
		if( isExernalSDCardExist() )
		{
			File sdcardDir = Environment.getExternalStorageDirectory();
			StatFs statFs = new StatFs(sdcardDir.getPath());
			long count = statFs.getBlockCount();
			long blockSize = statFs.getBlockSize();
			// The total is block size times all blocks, free or used, so it is never below the
			// free figure from the same volume.
			ret = blockSize * count;
		}
		return ret;
	}

	/********* 获取路径下文件列表 ************/
	public static List<String> getListFile(String filePath, Comparator<String> func)
	{
		File file = new File(filePath);
		// Returns null, not an empty list, when the path does not exist or names a plain file.
		if( !file.isDirectory() )
		{
			return null;
		}

		String[] fileNames = file.list();

		List<String> nameList = new ArrayList<String>();
		for( String name : fileNames )
		{
			nameList.add(name);
		}
        // A null comparator sorts the names in natural String order.
        Collections.sort(nameList, func);

        return nameList;
	}
}
