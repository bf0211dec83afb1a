package com.fenvalio.maps;

import android.graphics.PointF;

import com.fenvalio.android.maps.GeoPoint;

import java.math.BigDecimal;
import java.util.Locale;

/***
 *  GeoPointEx的实现描述：GeoPoint操作辅助类
 * 
 */
public class GeoPointEx {
    /**
     * PointF 转换为 GeoPoint对象
     * 
     * @param pointF ：原始点
     * @return GeoPoint对象。
     */
    public static GeoPoint PointF2GeoPoint(PointF pointF) {
        // GeoPoint takes latitude first, so y goes first; truncation toward zero drops anything
        // below one millionth of a degree, e.g. 116.3912345 becomes 116391234.
        return new GeoPoint((int) (pointF.y * 1E6), (int) (pointF.x * 1E6));
    }

    /**
     * x y 坐标转换为 GeoPoint对象。
     * 
     * @param x :x 坐标
     * @param y :y 坐标
     * @return GeoPoint对象。
     */
    public static GeoPoint Float2GeoPoint(float x, float y) {
        return new GeoPoint((int) (y * 1E6), (int) (x * 1E6));
    }

    /**
     * x y 坐标转换为 GeoPoint对象。
     * 
     * @param x :x 坐标
     * @param y :y 坐标
     * @return GeoPoint对象。
     */
    public static GeoPoint Double2GeoPoint(double x, double y) {
        return new GeoPoint((int) (y * 1E6), (int) (x * 1E6));
    }

    /**
     * GeoPoint 转换为 PointF对象
     * @param pointE6 :原始点
     * @return PointF对象。
     */
    public static PointF GeoPoint2PoinF(GeoPoint pointE6) {
        // Float keeps about seven significant digits, so 116391234 comes back near 116.39123, not
        // exact.
        return new PointF(pointE6.getLongitudeE6() / 1E6f, pointE6.getLatitudeE6() / 1E6f);
    }

    /**
     * 由GeoPoint获取Float类型的X坐标。
     *
     * @param pointE6 :GEO经纬度坐标，单位：百万分之一度。
     * @return 经度，单位：度。
     */
    public static float getfX(GeoPoint pointE6) {
        return pointE6.getLongitudeE6() / 1E6f;
    }

    /**
     * 由GeoPoint获取double类型的X坐标。
     * 
     * @param pointE6 :GEO经纬度坐标，单位：百万分之一度。
     * @return 经度，单位：度。
     */
    public static double getdX(GeoPoint pointE6) {
        return pointE6.getLongitudeE6() / 1E6;
    }

    /**
     * 由GeoPoint获取Float类型的Y坐标。
     * 
     * @param pointE6 :GEO经纬度坐标，单位：百万分之一度。
     * @return 纬度，单位：度。
     */
    public static float getfY(GeoPoint pointE6) {
        return pointE6.getLatitudeE6() / 1E6f;
    }

    /**
     * 由GeoPoint获取double类型的Y坐标。
     * 
     * @param pointE6 :GEO经纬度坐标，单位：百万分之一度。
     * @return 纬度，单位：度。
     */
    public static double getdY(GeoPoint pointE6) {
        return pointE6.getLatitudeE6() / 1E6;
    }

    /**
     * 由GeoPoint获取Double类型的X,Y坐标。
     * 
     * @param pointE6 :GEO经纬度坐标，单位：百万分之一度。
     * @return String，“经度,纬度”。
     */
    public static String toDoubleString(GeoPoint pointE6) {
        double dX = getdX(pointE6);
        double dY = getdY(pointE6);
        return Double.toString(dX) + "," + Double.toString(dY);
    }

    /**
     * double 到 度分秒的转换。
     * 
     * @param dDegree 角度值
     * @return 度分秒格式的角度。
     */
    public static String toSexagesimalString(double dDegree) {
        // Works on the absolute value and prefixes the sign by hand, so -0.5 prints as -0°30′0.0″
        // rather than losing the sign at zero degrees.
        int degree = (int) Math.floor(Math.abs(dDegree));
        double dMinute = getDecimalPoint(Math.abs(dDegree)) * 60.0;
        int minute = (int) Math.floor(dMinute);
        double second = getDecimalPoint(dMinute) * 60.0;
        if (dDegree < 0.0) {
            return String.format(Locale.getDefault(), "-%d°%d′%.1f″", degree, minute, second);
        } else {
            return String.format(Locale.getDefault(), "%d°%d′%.1f″", degree, minute, second);
        }
    }

    /**
     * 获取double类型的小数部分。
     * @param f 原始值
     * @return 小数部分。
     */
    private static double getDecimalPoint(double f) {
        // Goes through the decimal string so that 12.3 gives 0.3 instead of a binary remainder.
        String content = Double.toString(f);
        BigDecimal bigDecimal = new BigDecimal(content);
        String tempString = Integer.toString((int) f);
        return bigDecimal.subtract(new BigDecimal(tempString)).doubleValue();
    }
}
