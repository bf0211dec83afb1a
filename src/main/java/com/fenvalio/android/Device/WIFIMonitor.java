/*
 * A broadcast receiver that passes Wi-Fi enable state changes and Wi-Fi connection state changes
 * to registered listeners. It registers itself in the constructor, and stopMonitor unregisters it
 * and drops every listener. Listeners are keyed by a Class, so each class holds at most one
 * listener, and adding again for the same class replaces it. Broadcasts that arrive before the
 * first listener is added, or after stopMonitor, are ignored.
 */
package com.fenvalio.android.Device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;

public class WIFIMonitor extends BroadcastReceiver {

	private Context mContext = null;
	/**
	 * Stays null until the first addWIFIStateListener call, and is set back to null by
	 * stopMonitor.
	 */
	private ArrayList<WIFIListenerStruct> mListenerList = null;
	
	private class WIFIListenerStruct
	{
		protected Class<?> mClass;
		protected StateChangedListener mListener;
	}
	
	public WIFIMonitor(Context context) {
		mContext = context;

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		
		mContext.registerReceiver(this, intentFilter);
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if (mListenerList == null) {
			return;
		}
		
		if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())){
			// Falls back to 0 when the broadcast has no state extra; listeners get the raw
			// WifiManager state value.
			int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);			

			int size = mListenerList.size();
			for (int i = 0; i < size; ++i) {
				// Listener return values are ignored; every listener is called in order of first
				// registration.
				mListenerList.get(i).mListener.onStateChanged(wifiState);
			}
		}
		
		if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())){
			Parcelable parcelableExtra = intent
					.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
			if (null != parcelableExtra) {
				NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
				NetworkInfo.State state = networkInfo.getState();
				
				int size = mListenerList.size();
				for (int i = 0; i < size; ++i) {
					mListenerList.get(i).mListener.onConnectChanged(state);
				}
			}
		}
    }

	public void addWIFIStateListener(Class<?> clss, StateChangedListener listener) {
		if (mListenerList == null) {
			mListenerList = new ArrayList<WIFIListenerStruct>();				
		}
		else {
			Iterator<WIFIListenerStruct> iter = mListenerList.iterator();
			while (iter.hasNext()) {
				WIFIListenerStruct struct = iter.next();
				// Keys compare by identity, which for Class objects from one class loader means
				// same class.
				if (struct.mClass == clss) {
					struct.mListener = listener;
					return;
				}
			}
		}
		WIFIListenerStruct struct = new WIFIListenerStruct();
		struct.mClass = clss;
		struct.mListener = listener;
		
		mListenerList.add(struct);
	}
	
	public void removeListener(Class<?> clss) {
		if (mListenerList == null) {
			return;
		}
		Iterator<WIFIListenerStruct> iter = mListenerList.iterator();
		while (iter.hasNext()) {
			WIFIListenerStruct struct = iter.next();
			if (struct.mClass == clss) {
				mListenerList.remove(struct);
				break;
			}
		}
	}
	
	public void stopMonitor() {
		// A second call makes unregisterReceiver throw IllegalArgumentException, since the
		// receiver is no longer registered.
		mContext.unregisterReceiver(this);
		
		mListenerList = null;
	}
		

	public interface StateChangedListener {
		boolean onStateChanged(int state);
		boolean onConnectChanged(NetworkInfo.State state);
	}
}
