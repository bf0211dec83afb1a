package com.cyvovik.frame.function.xunfei.utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 解析语音听写结果的 json
 */
public class JsonParser {

	/** Joins the first candidate word ("w" of cw[0]) of every entry in "ws". */
	public static String parseIatResult(String json) {
		StringBuffer ret = new StringBuffer();
		try {
			JSONArray words = new JSONObject(json).getJSONArray("ws");
			for (int i = 0; i < words.length(); i++) {
				// Only the first candidate of each word is kept.
				ret.append(words.getJSONObject(i).getJSONArray("cw").getJSONObject(0).getString("w"));
			}
		} catch (Exception e) {
			// On bad input, the words parsed before the error are still returned.
			e.printStackTrace();
		}
		return ret.toString();
	}

	/** The "src" (heard) or "dst" (translated) text of the result's "trans_result", or "". */
	public static String parseTransResult(String json, String key) {
		try {
			return new JSONObject(json).getJSONObject("trans_result").getString(key);
		} catch (Exception e) {
			// A missing key or bad JSON gives "", never null.
			return "";
		}
	}
}
