/*
 * Downloads one URL into a local file on its own thread, either from scratch or resuming from the
 * current file length with an HTTP Range request. StartDownload does the preparation on the
 * caller's thread: it queries the remote size, decides whether the file is already complete, opens
 * the file and builds the request, then starts a thread running run. run streams the response into
 * the file in 1024-byte chunks and records the outcome in mState, which callers poll with GetState
 * alongside getReceivedSize. StopDownload ends a transfer by clearing mThread, which the copy loop
 * checks between reads.
 */
package com.fenvalio.maps.offline.Downloading;

import com.fenvalio.engine.TiandituSoftParam;
import com.fenvalio.maps.Utils.NetworkUtil;
import com.fenvalio.maps.Utils.UtilsFolder;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.SocketTimeoutException;
import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class OfflineMapDownload implements Runnable {
	protected static final int DOWNLOAD_NONE = 0;
	protected static final int DOWNLOAD_SUCCESS = 1;
	protected static final int DOWNLOAD_LOADING = 2;
	protected static final int DOWNLOAD_ERROR = -1;
	protected static final int DOWNLOAD_ERROR_DISCON = -2;
	protected static final int DOWNLOAD_ERROR_TIMEOUT = -3;
	protected static final int DOWNLOAD_ERROR_FULL = -4;
	
	protected static final int DOWNLOAD_FLAG_NEW = 0;
	protected static final int DOWNLOAD_FLAG_CONTINUE = 1;
	
	private static final int TIME_OUT_CONNECTION = 20000;  		//联接时的超时时间
	private static final int TIME_OUT_LONG = 20000; 				//上下载数据的超时时间
	
	private String 					mFileName = null;		//要下载的文件路径
	protected String 					mUrl = null;			//要下载的文件URL
	
	private int 					mState = 0;				//当前状态
	/**
	 * Offset where this session began writing; zero for a new download or after the server ignores
	 * the Range request.
	 */
	private long					mReceivePos = 0;		//上次接收的文件大小
	/**
	 * Bytes written during this session only; getReceivedSize adds mReceivePos to it.
	 */
	private long					mReceivedSize = 0;		//实际接收的文件大小
	
	private RandomAccessFile 		mAccessFile = null;
	private HttpParams 				mHttpParams = null;
	private HttpGet 				mHttpGet = null;
	
	private Thread 					mThread = null;		  //当前线程
	
	public OfflineMapDownload(String fileName, String url) {
		mFileName = fileName;
		mUrl = url;
		
		mHttpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(mHttpParams, TIME_OUT_CONNECTION);
		HttpConnectionParams.setSoTimeout(mHttpParams, TIME_OUT_LONG);
		
		mHttpGet = new HttpGet();
		
		mState = DOWNLOAD_NONE;
	}
	
	/**
	 * 开始下载，新建或断点续传
	 * @param flag DOWNLOAD_FLAG_NEW 或 DOWNLOAD_FLAG_CONTINUE
	 * @return 是否成功启动
	 */
	protected boolean StartDownload(int flag)
	{
		File file = new File(mFileName);
		try {
			if (flag == DOWNLOAD_FLAG_NEW) {
				// Deleting first makes file.length() below return 0, so a new download starts at
				// offset 0 and asks for bytes=0-.
				file.delete();
			}
			// Only spaces are escaped; every other character reaches URI.create unchanged.
			String url = mUrl.replaceAll(" ", "%20");
			long filelength = getURLFileLength(url);
			mReceivePos = file.length();
			mReceivedSize = 0;
			// A length of zero or less means the size query failed, which is an error, not a
			// finished file.
			if (filelength <= 0) {
				mState = DOWNLOAD_ERROR;
				return false;
			} else if (mReceivePos >= filelength) {
				mState = DOWNLOAD_SUCCESS;
				return true;
			} else {
				mAccessFile = new RandomAccessFile(file, "rw");
				// For a new download the file was just deleted, so the write position is 0 either
				// way.
				if (flag == DOWNLOAD_FLAG_CONTINUE)
					mAccessFile.seek(mReceivePos);
				mHttpGet.setURI(URI.create(url));
				mHttpGet.addHeader("Range", "bytes=" + mReceivePos + "-");
				mState = DOWNLOAD_LOADING;
			}
		} catch (Exception ex) {
			mState = DOWNLOAD_ERROR;
			ex.printStackTrace();
			return false;
		}
		
		// run treats a null mThread as an error, so mThread must be assigned before the thread
		// starts.
		mThread = new Thread(this);
		mThread.start();
		return true;
	}
	/**
	 * 暂停下载
	 */
	protected void StopDownload()
	{
		if (mThread != null) {
			// Clearing mThread is what stops the copy loop in run at its next chunk and marks the
			// download as an error; run tests mThread, not the interrupt flag.
			mThread.interrupt();
			mThread = null;
		}
		
		if (mAccessFile != null) {
			try {
				mAccessFile.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/*
	 * 获取URL对应的文件长度
	 */
	private long getURLFileLength(String sURL) throws Exception
	{
		// The size query runs on a separate thread, but join makes the caller wait for it; an
		// interrupt during join propagates, and StartDownload then reports an error.
		class HttpThread extends Thread {
			public String m_url = "";
			public long m_length = 0;
			
			@Override
			public void run() {
				m_length = NetworkUtil.getFileLength(m_url);
			}
		}
		
		HttpThread thread = new HttpThread();
		thread.m_url = sURL;
		thread.start();
		thread.join();
		
		return thread.m_length;
		
	}
	public void run() {
		// Catches run being invoked without StartDownload or after StopDownload.
		if (mThread == null) {
			mState = DOWNLOAD_ERROR;
			return;
		}
		
		try {
			DefaultHttpClient httpclient = new DefaultHttpClient(mHttpParams);
			HttpResponse httpresponse = httpclient.execute(mHttpGet);
			int resCode = httpresponse.getStatusLine().getStatusCode();
			if (resCode != HttpStatus.SC_OK && resCode != HttpStatus.SC_PARTIAL_CONTENT) {
				mState = DOWNLOAD_ERROR_DISCON;
				return ;
			}
			
			// A server that ignores the Range header sends the whole file, which is then written
			// from the start.
			if (resCode == HttpStatus.SC_OK && mReceivePos > 0) {
				mAccessFile.seek(0);
				mReceivePos = 0;
			}
			InputStream inputStream = httpresponse.getEntity().getContent();
			// Counts the announced body length plus 500 toward network usage; an unknown length of
			// -1 adds 499.
			TiandituSoftParam.Add_NetFlowCounter((int)httpresponse.getEntity().getContentLength() + 500);
			byte[] temp = new byte[1024];
			int i = 0;
			while ((i = inputStream.read(temp)) != -1) {
				if (mThread == null) {
					mState = DOWNLOAD_ERROR;
					break;
				}
				mAccessFile.write(temp, 0, i);
				// Example: resuming at 4096 with three full chunks read gives getReceivedSize 4096
				// + 3072 = 7168.
				mReceivedSize += i;
			}
			
			inputStream.close();
			// 被停止时保留错误状态
			if (mState != DOWNLOAD_ERROR) {
				mState = DOWNLOAD_SUCCESS;
			}
			
		} catch (SocketTimeoutException e) {
			// SocketTimeoutException is a kind of IOException, so it has to be caught first to get
			// its own state.
			e.printStackTrace();
			mState = DOWNLOAD_ERROR_TIMEOUT;
		} catch (IOException e) {
			e.printStackTrace();
			// An I/O failure with 1 MiB (1048576 bytes) or less free on external storage is
			// reported as storage full.
			if (UtilsFolder.getExtStorageFreeSize() <= 1024 * 1024) {
				mState = DOWNLOAD_ERROR_FULL;
			} else {
				mState = DOWNLOAD_ERROR;
			}
		} catch (Exception e) {
			e.printStackTrace();
			mState = DOWNLOAD_ERROR;
		} 
		
		// The file is closed on every outcome, so writing again needs a fresh StartDownload, which
		// opens a new RandomAccessFile.
		if (mAccessFile != null) {
			try {
				mAccessFile.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	protected long getReceivedSize() {
		// Total bytes of the file covered so far, counting the prefix kept from an earlier
		// session.
		return mReceivedSize + mReceivePos;
	}
	
	protected int GetState() {
		return mState;
	}
}
