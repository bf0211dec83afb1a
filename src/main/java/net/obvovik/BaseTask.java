/*
 * Stores the listeners and maps for one request and sends it through a VolleyConnection. Each
 * set*Url method builds and queues a request at once, reading the fields as they are at that
 * moment. setListeners must therefore run first, and setMap must run before setPostUrl, the only
 * method that reads the map field. doTask is left to subclasses.
 */
package net.obvovik;

import android.content.Context;

import java.util.Map;

import net.beldelix.VolleyConnection;

/**
 * Holds the listeners and parameter maps for one request; each instance creates its own
 * VolleyConnection, sharing the app's one request queue.
 */
public abstract class BaseTask {

	protected VolleyConnection connection;
	protected Context context;
	protected Map<String,String> map;
	protected Map<String,String> header;
	protected BaseSuccess successListener;
	protected BaseError errorListener;
	
	public BaseTask(Context context) {
		this.context = context;
		connection = new VolleyConnection(context);
	}
	
	/**
	 * This sends a GET to uri straight away rather than only storing the URL; the result goes to
	 * the current successListener or errorListener.
	 */
	public void setUrl(String uri){
		connection.HttpGETByVolley(uri,successListener,errorListener);
	}
	
	/**
	 * Uses the header argument passed here, not the header field set by setHeader.
	 */
	public void setHeaderUrl(String uri, Map<String,String> header){
		connection.HttpGETHeaderByVolley2(uri, successListener, errorListener,header);
	}
	
	/**
	 * Posts the current map as a form body; if setMap was never called, the map is null and no
	 * body is sent.
	 */
	public void setPostUrl(String uri){
		connection.HttpPOSTByVolley(uri,successListener,errorListener,map);
	}	
	
	public void setUrlDelete(String uri){
		connection.HttpDELETEByVolley(uri, successListener, errorListener);
	}	
	
	
	public void setMap(Map<String,String> map){
		this.map = map;
	}
	
	public void setHeader(Map<String,String> header){
		this.header = header;
	}

	public abstract void doTask();
	
	public BaseSuccess getSuccessListener(){
		return successListener;
	}
	
	public BaseError getErrorLitener(){
		return errorListener;
	}

	
	/**
	 * Listeners are read when a request is built, so changing them later does not affect requests
	 * that are already queued.
	 */
	public void setListeners(BaseSuccess successListener,BaseError errorListener){
		this.successListener = successListener;
		this.errorListener = errorListener;
	}

	
}
