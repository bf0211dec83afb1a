/*
 * Process-wide switches: three compile-time logging constants and one mutable flag for online
 * maps.
 */
package com.fenvalio.maps;

/***
 *  GolbalMan的实现描述：统一管理全局属性
 */
public final class GolbalMan {
    static public final boolean mDrawLog = true;// 定义满足打印内存消耗的常量
    static public final boolean mDebugLog = false;// 定义满足打印调试的常量
    static public final boolean mDrawMemoryLog = false;// 定义满足打印内存管理的常量
    static public boolean mDisableDownMap = false;// 定义是否支持在线地图
}
