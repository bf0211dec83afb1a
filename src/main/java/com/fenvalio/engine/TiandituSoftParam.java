/*
 * Keeps a running count of network traffic in a static field backed by private shared preferences.
 * The field is -1 until the first read from storage, and Get and Add load it lazily. Add and Clean
 * then write the new value back with a synchronous commit. mContext must be set before the first
 * call for the count to be loaded or saved.
 */
package com.fenvalio.engine;

import android.content.Context;
import android.content.SharedPreferences;

public class TiandituSoftParam
{
	/**
	 * Must be assigned before any counter call; while it is null, nothing is read from or written
	 * to storage.
	 */
	public  static Context mContext =  null;
	protected static final String SHARED_PREFERENCES_NAME_SOFTRECORD = "SHARED_PREFERENCES_NAME_SOFTRECORD";
	protected static final String PREF_KEY_NETFLOWCOUNTER = "PREF_KEY_NETFLOWCOUNTER";
	/**
	 * -1 marks "not loaded yet"; a stored counter defaults to 0 when the key is absent.
	 */
	protected static int m_iNetFlowCounter = -1;
	
	public static final int Get_NetFlowCounter()
	{
		if (m_iNetFlowCounter == -1)
		{
			if (mContext != null)
			{
				SharedPreferences settings = mContext.getSharedPreferences(SHARED_PREFERENCES_NAME_SOFTRECORD,
                    Context.MODE_PRIVATE);
            	m_iNetFlowCounter = settings.getInt(PREF_KEY_NETFLOWCOUNTER, 0);
			}
		}
		
		return m_iNetFlowCounter;
	}
	
	public static final int Add_NetFlowCounter(int iFlow)
	{
		// If mContext is null the sentinel stays, so the sum starts from -1:
		// Add_NetFlowCounter(100) then returns 99 and nothing is saved.
		if (m_iNetFlowCounter == -1)
		{
			if (mContext != null)
			{
				SharedPreferences settings = mContext.getSharedPreferences(SHARED_PREFERENCES_NAME_SOFTRECORD,
                    Context.MODE_PRIVATE);
            	m_iNetFlowCounter = settings.getInt(PREF_KEY_NETFLOWCOUNTER, 0);
			}
		}
		
		m_iNetFlowCounter += iFlow;
		if (mContext != null)
		{
			SharedPreferences settings = mContext.getSharedPreferences(SHARED_PREFERENCES_NAME_SOFTRECORD,
                Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putInt(PREF_KEY_NETFLOWCOUNTER, m_iNetFlowCounter);
            editor.commit();
		}
		
		return m_iNetFlowCounter;
	}
	
	/**
	 * Resets the count in memory even without a context, and only then clears the stored value.
	 */
	public static void Clean_NetFlowCounter()
	{
		m_iNetFlowCounter = 0;
		if (mContext != null) {
            SharedPreferences settings = mContext.getSharedPreferences(SHARED_PREFERENCES_NAME_SOFTRECORD,
                Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putInt(PREF_KEY_NETFLOWCOUNTER, m_iNetFlowCounter);
            editor.commit();
        }
	}
}
