/*
 * Persists map view state and SDK bookkeeping in Android SharedPreferences, through a static
 * Context that SetMainActivity must supply before any other call has an effect. Map center, scale,
 * SDK version and first-launch time go to the "settings" file, while map type and selected layers
 * go to the "layer" file. Every getter falls back to a fixed default when its key is absent. While
 * no Context is set, setters return false and getters return their defaults or null. Writes use
 * commit, so they finish before the setter returns.
 */
package com.fenvalio.android.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MapSettingsShareData {
	
	/**
	 * Shared by all static methods; until SetMainActivity sets it, every read and write returns
	 * its fallback without touching storage.
	 */
	protected static Context mContext = null;
	protected final static String SHARED_PREFERENCES_NAME_SETTINGS="settings";
	private final static String SHARED_PREFERENCES_NAME_LAYER="layer";
	
	private final static String PREF_KEY_MAPCENTER_X = "mapcenterx";
	private final static String PREF_KEY_MAPCENTER_Y = "mapcentery";
	private final static String PREF_KEY_MAP_SCALE = "mapscale";
	private final static String PREF_KEY_MAPTYPE = "maptype";
	private final static String PREF_KEY_LAYERS = "selectedlayers";
	private final static String PREF_KEY_SDK_VER = "sdkver";
	private final static String PREF_KEY_FIRST_TIME = "firsttime";
	
	private final static String RESULT_SDK_VERSION = "1.0";
	private final static String RESULT_MAPCENTERX_DEFAULT = "116.40";	// 北京
	private final static String RESULT_MAPCENTERY_DEFAULT = "39.90";	// 北京
	private final static int RESULT_MAPSCALE_DEFAULT = 12;
	private final static int RESULT_MAPTYPE_VECTOR = 2;
	private final static String RESULT_LAYERS_DEFAULT = "地名";
	
	public static void SetMainActivity(Context context)
	{
		mContext = context;
	}
	/**
	 * SharedPreferences has no double type, so x and y are stored as decimal strings; level goes
	 * under the scale key that GetMapCenter returns.
	 */
	public static boolean SetMapCenter(double x, double y, int level){
		if(null == mContext)
			return false;
		SharedPreferences preferences = mContext.getSharedPreferences(SHARED_PREFERENCES_NAME_SETTINGS, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(PREF_KEY_MAPCENTER_X, String.valueOf(x));
		editor.putString(PREF_KEY_MAPCENTER_Y, String.valueOf(y));
		editor.putInt(PREF_KEY_MAP_SCALE, level);
		editor.commit();
		return true;
	}
	/**
	 * Fills geoPt[0] and geoPt[1] with the stored center (defaults 116.40 and 39.90) and returns
	 * the stored scale, or 12 when none was saved. geoPt needs at least two slots. The strings are
	 * parsed as float and then widened into the double array.
	 */
	public static int GetMapCenter(double[] geoPt){
		if(mContext == null)
			return RESULT_MAPTYPE_VECTOR;
		if(geoPt == null)
			return RESULT_MAPTYPE_VECTOR;
		SharedPreferences preferences = mContext.getSharedPreferences(SHARED_PREFERENCES_NAME_SETTINGS, Context.MODE_PRIVATE);

		geoPt[0] = Float.valueOf(preferences.getString(PREF_KEY_MAPCENTER_X, RESULT_MAPCENTERX_DEFAULT )); 
		geoPt[1] = Float.valueOf(preferences.getString(PREF_KEY_MAPCENTER_Y, RESULT_MAPCENTERY_DEFAULT ));
		return preferences.getInt(PREF_KEY_MAP_SCALE, RESULT_MAPSCALE_DEFAULT);
	}
	public static boolean SetSDKVersion(String sdkVersion)
	{
		if( null == mContext )
			return false;
		SharedPreferences preferences = mContext.getSharedPreferences(SHARED_PREFERENCES_NAME_SETTINGS, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(PREF_KEY_SDK_VER,sdkVersion);
		editor.commit();
		return true;
	}
	public static String GetSDKVersion()
	{
		if( null == mContext )
			return RESULT_SDK_VERSION;
		SharedPreferences preferences = mContext.getSharedPreferences(SHARED_PREFERENCES_NAME_SETTINGS, Context.MODE_PRIVATE);
		return preferences.getString(PREF_KEY_SDK_VER, RESULT_SDK_VERSION);
	}
	public static boolean SetMapType(int type)
	{
		if( null == mContext )
			return false;
		SharedPreferences preferences = mContext.getSharedPreferences(SHARED_PREFERENCES_NAME_LAYER, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(PREF_KEY_MAPTYPE, type);
		editor.commit();
		return true;
	}
	public static int GetMapType()
	{
		if( null == mContext )
		{
			return RESULT_MAPTYPE_VECTOR;
		}
		SharedPreferences preferences = mContext.getSharedPreferences(SHARED_PREFERENCES_NAME_LAYER, Context.MODE_PRIVATE);
		return preferences.getInt(PREF_KEY_MAPTYPE, RESULT_MAPTYPE_VECTOR);
	}
	/**
	 * Joins the non-null, non-empty entries, each followed by a comma, so {"a", "", "b"} becomes
	 * "a,b,". When no entry survives, the literal text "null" is stored instead of an empty
	 * string.
	 */
	public static boolean SetLayersSelected( String [] layers )
	{
		if( null == mContext )
			return false;
		String strLayers = new String();
		if( null != layers && layers.length > 0 )
		{
			for( int i=0; i < layers.length; i++ )
			{
				if( null != layers[ i ] && 0 != layers[ i ].length() )
					strLayers = strLayers + layers[ i ] + ",";
			}
		}
		SharedPreferences preferences = mContext.getSharedPreferences(SHARED_PREFERENCES_NAME_LAYER, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		if( null == strLayers || 0 == strLayers.length() )
			editor.putString(PREF_KEY_LAYERS, "null");
		else
			editor.putString(PREF_KEY_LAYERS, strLayers);
		editor.commit();	
		return true;
	}
	/**
	 * Splits the stored text on commas and always adds whatever follows the last comma, so the
	 * array always has at least one element. "a,b," gives {"a", "b", ""}, a stored "null" gives
	 * {"null"}, and an unset key gives the one-element default. The method returns null only when
	 * no Context is set.
	 */
	public static String [] GetLayersSelected()
	{
		if( null == mContext )
			return null;
		SharedPreferences preferences = mContext.getSharedPreferences(SHARED_PREFERENCES_NAME_LAYER, Context.MODE_PRIVATE);
		String result = preferences.getString(PREF_KEY_LAYERS, RESULT_LAYERS_DEFAULT);
		if (result == null) return null;
		List<String> list = new ArrayList<String>();
		while (result.contains(",")) {
			list.add(result.substring(0, result.indexOf(",")));
			result = result.substring(result.indexOf(",") + 1);
		}
		list.add(result);
		int length = list.size();
		String [] layers = null;
		if( length > 0 )
		{
			layers = new String[length];
			for( int i = 0 ; i < length; i ++ )
				layers[i] = list.get( i );
		}
		return layers;
	}
	/**
	 * Overwrites the key with the current epoch milliseconds on every call. GetFirstTime returns 0
	 * while the key is unset, which is how a caller tells whether to write it.
	 */
	public static void SetFirstTime()
	{
		if( null == mContext )
			return;
		SharedPreferences preferences = mContext.getSharedPreferences(SHARED_PREFERENCES_NAME_SETTINGS, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong(PREF_KEY_FIRST_TIME, System.currentTimeMillis());
		editor.commit();
	}
	public static long GetFirstTime()
	{
		if( null == mContext )
			return 0;
		SharedPreferences preferences = mContext.getSharedPreferences(SHARED_PREFERENCES_NAME_SETTINGS, Context.MODE_PRIVATE);
		return preferences.getLong(PREF_KEY_FIRST_TIME, 0);
	}
	/**
	 * Concatenates the platform data directory, "/data/", the package name and "/files/", so the
	 * path ends with a separator.
	 */
	public static String getPackageFilesPath()
	{
		if (null == mContext)
			return null;
		String filesPath = null;
		File file = Environment.getDataDirectory();
		filesPath = file.toString();
		filesPath = filesPath + "/data/";
		filesPath = filesPath + mContext.getPackageName();
		filesPath = filesPath + "/files/";
		return filesPath;
	}
}
