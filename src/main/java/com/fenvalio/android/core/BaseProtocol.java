package com.fenvalio.android.core;

import android.os.Handler;

import com.fenvalio.android.Device.NetworkManager;
import com.fenvalio.engine.TiandituSoftParam;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EntityUtils;

public abstract class BaseProtocol 
{
	/**
	 * Error codes set in mError: -2 form encoding failed, -3 no network or a status other than
	 * 200, -4 any other failure, -6 socket timeout, -7 out of memory.
	 */
	protected int TIME_OUT_CONNECTION	= 10 * 1000;	// connect time out
	protected int TIME_OUT_LONG			= 10 * 1000;	// socket time out
	protected int mError=0;
	protected int mHttpStatus=0;
	/**
	 * Handler() binds to the looper of the thread that builds this object, so construct it on a
	 * thread with a Looper; onProtocolEnd is delivered there.
	 */
	private Handler mHandler 						= new Handler();
	private BaseProtocolThread mThread				= null;
	private OnBaseProtocolListener mProtocolListener	= null;

	public BaseProtocol() 
	{
	}
	/**
	 * setListener
	 * @param listener listener notified when the protocol begins and ends
	 */
	protected void setListener(OnBaseProtocolListener listener){
		this.mProtocolListener = listener;
	}
	/**
	 * startSearch
	 * starts a worker thread; without network the listener is told the protocol ended
	 * @return false if there is no network connection
	 */
	public boolean startSearch()
	{
		// Without a network no thread is started, and onProtocolBegin is never called; only
		// onProtocolEnd is posted.
		if (!NetworkManager.isNetConnect())
		{
			mError = -3;
			mHandler.post(new Runnable() {
		 		public void run() {
		 			if (mProtocolListener != null) {
		 				mProtocolListener.onProtocolEnd();
		 			}
		 		}});
			return false;
		}

		// Both values are reset before each run so a result cannot carry over from the previous
		// one.
		mError=0;
		mHttpStatus=0;//initial reset the value
		mThread = new BaseProtocolThread();
		mThread.startThread();
		return true;
	}
	/**
	 * cancelSearch
	 */
	public void cancelSearch()
	{
		mError=0;
		mHttpStatus=0;
		if (mThread != null) {
			mThread.stopThread();
		}
		// Dropping the thread makes isRunning return false straight away.
		mThread = null;
	}
	/***
	 * isRunning
	 */
	public boolean isRunning(){
		if (mThread != null) {
			return mThread.mRunning;
		}
		return false;
	}
	/**
	 * getHttpStatus
	 */
	public int getHttpStatus(){
		return mHttpStatus;
	}
	/***
	 * post Request
	 * @param sPostUrl url to post to
	 * @param nameValuePair	form fields, may be null
	 * @return response content, or null on failure
	 */
	protected InputStream postRequest(String sPostUrl, List<NameValuePair> nameValuePair) {

		// A null or empty URL returns null without touching mError or mHttpStatus.
		if (sPostUrl == null || sPostUrl.length() == 0) {
			return null;
		}

		BasicHttpParams httpParameters = new BasicHttpParams(); 

		HttpConnectionParams.setConnectionTimeout(httpParameters, TIME_OUT_CONNECTION);// set connect time out
		HttpConnectionParams.setSoTimeout(httpParameters, TIME_OUT_LONG);    
		HttpPost httpPost = new HttpPost(sPostUrl);
		HttpClient httpClient = new DefaultHttpClient(httpParameters);
		if (nameValuePair != null) {
			try {
				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				mError = -2;
				return null;
			}
		}
		try {
			// The stream is handed back unread and the caller owns it; getByteArrayBuffer reads
			// and closes it.
			HttpResponse response = httpClient.execute(httpPost);
			InputStream stream = response.getEntity().getContent();
			// Traffic is counted as the body length plus a fixed 500, e.g. a 2000-byte body counts
			// 2500. An unknown length (-1) counts 499.
			int length = 500 + (int)response.getEntity().getContentLength();
			TiandituSoftParam.Add_NetFlowCounter(length);
			mHttpStatus=response.getStatusLine().getStatusCode();
			if (mHttpStatus != HttpStatus.SC_OK) {
				mError = -3;
				return null;
			}
			return stream;
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			mError = -6;
		} catch (OutOfMemoryError e) {
			mError = -7;
			e.printStackTrace();
		} 
		catch (Exception e) {
			mError = -4;
			e.printStackTrace();
		} 
		return null;
	}

	/**
	 * post Request without form fields
	 * @param sPostUrl url to post to
	 * @return response content, or null on failure
	 */
	protected  InputStream postRequest(String sPostUrl) 
	{
		return postRequest(sPostUrl, null);
	}
	/***
	 * getRequest()
	 * @param sUrl url to get
	 * @return response content, or null on failure
	 */
	public  InputStream getRequest(String sUrl)
	{
		if (sUrl == null || sUrl.length() == 0) {
			return null;
		}

		BasicHttpParams httpParameters = new BasicHttpParams(); 
		
		HttpConnectionParams.setConnectionTimeout(httpParameters,TIME_OUT_CONNECTION);//set connect time out 
		HttpConnectionParams.setSoTimeout(httpParameters, TIME_OUT_LONG); 
		
		// URI.create is called before the try block, so a malformed URL throws to the caller and
		// does not set mError.
		HttpGet httpGet = new HttpGet();
		HttpClient httpClient = new DefaultHttpClient(httpParameters);
		httpGet.setURI(URI.create(sUrl));
		try {			
			HttpResponse response = httpClient.execute(httpGet);
			InputStream stream =  response.getEntity().getContent();
			int length = 500 + (int)response.getEntity().getContentLength();
			TiandituSoftParam.Add_NetFlowCounter(length);
			mHttpStatus=response.getStatusLine().getStatusCode();
			if (mHttpStatus != HttpStatus.SC_OK) {
				mError = -3;
				return null;
			}
			return stream;
		} 
		catch (SocketTimeoutException e){
			e.printStackTrace();
			mError = -6;//还是要判断一下是否因为网络导致
		}catch (OutOfMemoryError e) {
			e.printStackTrace();
			mError = -7;
		}
		catch (Exception e) {
			e.printStackTrace();
			mError = -4;
		}
		return null;
	}
	/***
	 *  getRequestByte()
	 * @param sUrl url to get
	 * @return response body, or null on failure
	 */
	public  byte[] getRequestByte(String sUrl)
	{
		if (sUrl == null || sUrl.length() == 0) {
			return null;
		}
		// This method uses its own 30 second timeouts, not TIME_OUT_CONNECTION and TIME_OUT_LONG.
		int timeOut = 30 * 1000;
		BasicHttpParams httpParameters = new BasicHttpParams(); 
		
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeOut);//set connect time out 
		HttpConnectionParams.setSoTimeout(httpParameters, timeOut); 
		
		HttpGet httpGet = new HttpGet();
		HttpClient httpClient = new DefaultHttpClient(httpParameters);
		httpGet.setURI(URI.create(sUrl));
		try {			
			HttpResponse response = httpClient.execute(httpGet);
			// The status is checked before the body is read, so traffic is counted only for 200
			// responses, from the actual byte count.
			mHttpStatus=response.getStatusLine().getStatusCode();
			if (mHttpStatus != HttpStatus.SC_OK) {
				mError = -3;
				return null;
			}
			byte[] binary = EntityUtils.toByteArray(response.getEntity());
			int length = 500 + binary.length;
			TiandituSoftParam.Add_NetFlowCounter(length);
			return binary;
		}
		catch (SocketTimeoutException e){
			e.printStackTrace();
			mError = -6;//还是要判断一下是否因为网络导致
		}catch (OutOfMemoryError e) {
			e.printStackTrace();
			mError = -7;
		}
		catch (Exception e) {
			e.printStackTrace();
			mError = -4;
		}
		return null;
	}
	/***
	 * getByteArrayBuffer
	 * reads the whole stream and closes it
	 * @param is
	 * @return the bytes read, or null with mError set when the read fails or times out
	 */
	protected ByteArrayBuffer getByteArrayBuffer(InputStream is) {
		if (is == null) {
			return null;
		}
		ByteArrayBuffer baf = null;
		try {
			// if array acquired from InputStream is not enough, 
			// will apply double capacity
			byte[] buffer = new byte[1024];
			
			baf = new ByteArrayBuffer(1024);
			int current = 0;
	
			while ((current = is.read(buffer)) != -1) {	
				baf.append(buffer, 0, current);
	
			}
		}catch (SocketTimeoutException e) {
			e.printStackTrace();
			mError = -6;
			baf = null;
		}catch (Exception e) {
			e.printStackTrace();
			mError = -4;
			baf = null;
		}
		// The stream is closed on success and on failure alike.
		try {
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return baf;
	}
	
	class BaseProtocolThread extends BaseThread {

		@Override
		public void run() {
			
			// onProtocolBegin runs on the worker thread; onProtocolEnd runs on the handler thread.
			if (mProtocolListener != null) {
				if (mRunning) {
					mProtocolListener.onProtocolBegin();
				}
			}
			
			mHandler.post(new Runnable() {
				public void run() {
					if (mProtocolListener != null) {
						if (mRunning==true) {
							mProtocolListener.onProtocolEnd();
						}
					}
					
					// mRunning is cleared only here, so isRunning stays true until the posted
					// runnable has run.
					mRunning = false;
				}});
		}
	}
}
