/*
 * Static connectivity checks that share one Context set through setContext. Until that call, both
 * checks return false instead of querying ConnectivityManager.
 */
package com.fenvalio.android.Device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkManager {

	private static Context mContext = null;

	public static void setContext(Context context) {
		mContext = context;
	}
	
	public static boolean isWIFIOpen() {
		if (mContext == null) {
			return false;
		}
		ConnectivityManager manager = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		// True only in the CONNECTED state; CONNECTING or DISCONNECTED give false.
		NetworkInfo.State wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();

		if (wifi == NetworkInfo.State.CONNECTED) {
			return true;
		}

		return false;
	}

	public static boolean isNetConnect() {
		if (mContext == null) {
			return false;
		}
		// A missing active network, one not connected, or any exception from the query all give
		// false.
		try {
			ConnectivityManager manager = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = manager.getActiveNetworkInfo();
			if(info != null && info.isConnected()) {
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}
}
