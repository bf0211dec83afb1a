/*
 * Downloads a URL into a local file using the BaseProtocol request machinery and reports the
 * outcome to a caller's callback. StartDownLoadThread sets 20-second timeouts, registers this
 * object as its own protocol listener, stores the URL, target file and callback, then starts the
 * request. onProtocolBegin fetches the stream and writes it to the file; onProtocolEnd passes
 * mError and the file name to the callback. isNeedsUpdateFile separately decides from a file's age
 * whether it should be fetched again.
 */
package com.fenvalio.maps.Utils;

import android.net.Uri;

import com.fenvalio.android.core.BaseProtocol;
import com.fenvalio.android.core.OnBaseProtocolListener;

import java.io.File;
import java.io.InputStream;
import java.util.Calendar;

public class UtilsURLToFile extends BaseProtocol implements OnBaseProtocolListener
{
	public interface DownLoadToFileinterface
	{
		public void DownLoadOver(int error, String fileName);
	}

	private static final String TAG = "UtilsURLToFile";

	private String mUrl;
	private String mFileName;
	private DownLoadToFileinterface mListener;

	public boolean StartDownLoadThread(String url, String fileName, DownLoadToFileinterface listener)
	{
		TIME_OUT_CONNECTION = 20 * 1000;
		TIME_OUT_LONG = 20 * 1000;
		setListener(this);

		mUrl = url;
		mFileName = fileName;
		mListener = listener;

		return super.startSearch();
	}

	public void cancelSearch()
	{
		super.cancelSearch();
		mError = 0;
	}

	/**
	 * 搜索开始
	 */
	public void onProtocolBegin()
	{
		Uri.encode(mUrl, "/=&:?");
		InputStream in = super.getRequest(mUrl);

		// A null stream skips both the write and the close; onProtocolEnd still reports whatever
		// mError holds.
		if( in == null )
			return;
		
		if( UtilsFile.writeToFile(mFileName, in) == false )
		{
			mError = -13; // 写操作失败
		}
		
		try
		{
			in.close();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 搜索结束
	 */
	public void onProtocolEnd()
	{
		if( mListener == null )
			return;

		if( mError == 0 )
		{
			mListener.DownLoadOver(mError, mFileName);
			return;
		} else
		{
			mListener.DownLoadOver(mError, mFileName);
			return;
		}
	}

	/*
	 * 判断指定的文件是否需要更新
	 * return true:需要更新， false:不需要更新
	 */
	static public boolean isNeedsUpdateFile(String fileName, int nHour)
	{
		File tempFile = new File(fileName);
		if( !tempFile.exists() )
			return true;

		// A zero or negative limit makes every existing file count as stale.
		if( nHour <= 0 )
			return true;

		long diff = 0;
		long nowTime = Calendar.getInstance().getTime().getTime();
		// Example: a file 48 hours old with nHour 2 is over two hours old, so it is updated.
		diff = nowTime - tempFile.lastModified();

		if( diff > nHour * 3600 * 1000L )
			return true;

		return false;
	}
}
