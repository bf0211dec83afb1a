/*
 * Holds the state of one request: a parameter map, listeners and a VolleyConnection, with doTask
 * left to subclasses. Callers set the map and listeners first, then call doTask or one of the
 * setUrl methods. Those methods read the fields at that moment and queue the request, so calling
 * them in the other order passes null listeners or a null map to the connection.
 */
package com.cyvovik.frame.net.netbase;

import android.content.Context;

import com.cyvovik.frame.net.utils.VolleyConnection;

import java.util.Map;

public abstract class BaseTask {

		/**
		 * Form parameters. Among the base methods, only setPostUrl sends them.
		 */
		protected Map<String, String> map;
		protected Map<String, String> header;
        protected Context context ;
		protected VolleyConnection connection ;

		protected BaseSuccess successListener ;
        protected BaseSuccessJson successListenerjson;
		protected BaseError errorListener ;

		public abstract void doTask() ;
		
  		public BaseTask(Context context) {
  			this.context = context ;
  			// Each task creates its own VolleyConnection; all of them share the app's one RequestQueue.
  			connection = new VolleyConnection(context);
  		}

        //get的方式
		public void setUrl(String url){
			connection.HttpGETByVolley(url, successListener,errorListener);
		}
        //get的方式、请求头
        public void setHeaderUrl(String url , Map<String, String> map){
            // Uses the map argument as request headers and does not read the map or header fields.
            connection.HttpGETHeaderByVolley2(url, successListener, errorListener, map);
        }
        //post的方式
        public void setPostUrl(String url){
            connection.HttpPOSTByVolley(url, successListener,errorListener,map);
        }

        //delete的方式
            public void setUrlDelete(String url){
                connection.HttpDELETEByVolley(url, successListener, errorListener);
            }

		public void setMap(Map<String, String> map){
			this.map = map;
		}

		public void setHeader(Map<String, String> header){ this.header = header; }

		public BaseSuccess getSuccessListener() {
			return successListener;
		}

        public BaseSuccessJson getSuccessListenerjson() {
            return successListenerjson;
        }

		public BaseError getErrorLitener() {
			return errorListener;
		}
		/**
		 * Both overloads replace errorListener, so the error callback is whichever was set last.
		 * The String and JSON success listeners are kept in separate fields.
		 */
		public void setListeners(BaseSuccess successListener , BaseError errorListener) {
			this.successListener = successListener ;
			this.errorListener = errorListener ;
		}

        public void setListeners(BaseSuccessJson successListenerjson , BaseError errorListener) {
            this.successListenerjson = successListenerjson ;
            this.errorListener = errorListener ;
        }

}
