/*
 * Formats durations as zero-padded "mm:ss" strings and returns the current time in milliseconds as
 * text.
 */
package com.cyvovik.frame.utils;

import java.sql.Timestamp;

public class TimeUtils {
	
	/**格式化时间。<p></p>
	 * 默认是毫秒，如果需要其他格式，修改1000；比如说秒再改为60<p>
	 *
	 * @param minisecond
	 * @return
     */
	public static String convertMilliSecondToMinute2(int minisecond) {
		// For example, 125000 ms gives minute 2, a remainder of 5000 and second 5, so "02:05".
		// Leftover milliseconds are dropped, and minutes do not wrap at 60.
		int minute = minisecond / (1000 * 60);
		int remind = minisecond - (minute * (1000 * 60));
		int second = remind / 1000;
		return getNum(minute) + ":" + getNum(second);
	}

	public static String convertSecondToMinute2(int second) {
		int minute = second / 60;
		int remind = second - minute * 60;
		return getNum(minute) + ":" + getNum(remind);
	}
	
	public static String getNum(int time){
		if (time < 10) {
			return "0" + time;
		}
		return time + "";
	}

    /**
     * 获取系统时间
     * @return
     */
    public static String getTimestamp(){
        // 获取系统时间
        Timestamp timestamp = new Timestamp(System.currentTimeMillis());
        // This is the same value as System.currentTimeMillis(), written as a decimal string.
        return String.valueOf(timestamp.getTime());
    }
}
