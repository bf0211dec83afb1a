/*
 * Point-in-polygon tests on GeoPoint lists by ray casting over E6 integer coordinates, with the
 * last vertex joined back to the first. isPolygonContainsPoint casts a ray toward smaller
 * longitudes, returns true for a point equal to a vertex or lying exactly on an edge, and false
 * for a null or empty input. PtInPolygon casts the ray toward larger latitudes instead, with no
 * vertex or edge check and no null guard. Both count crossings and report an odd count as inside.
 */
package com.cyvovik.frame.function.mapworld.utils;

import com.fenvalio.android.maps.GeoPoint;

import java.util.List;

/**
 * Description: 判断一个点是否在面类型中的方法
 */
public class SpatialRelationUtil {

    /**
     * 判断一个点是否在一个面内部
     */
    public static boolean isPolygonContainsPoint(List<GeoPoint> polygon,
                                                 GeoPoint point) {
        boolean result = false;
        if (polygon == null || polygon.size() == 0 || point == null) {
            return result;
        }
        // A point equal to any vertex counts as inside before crossings are counted.
        for (int i = 0; i < polygon.size(); i++) {
            if (point.getLongitudeE6() == polygon.get(i).getLongitudeE6()
                    && point.getLatitudeE6() == polygon.get(i).getLatitudeE6()) {
                return true;
            }
        }
        int vertexCount = polygon.size();
        int intersectionNums = 0;
        for (int i = 0; i < vertexCount; i++) {
            GeoPoint vertex1 = polygon.get(i);
            GeoPoint vertex2 = polygon.get((i + 1) % vertexCount);// 第一个和第二个点

            // An edge of constant latitude runs parallel to the ray and would divide by zero in
            // the interpolation below.
            if (vertex1.getLatitudeE6() == vertex2.getLatitudeE6())// 如果两个点的纬度相等就不在线类型里
            {
                continue;
            }

            // The latitude range is half-open (min inclusive, max exclusive), so a ray through a
            // shared vertex counts the crossing once, not on both edges.
            if (point.getLatitudeE6() < Math.min(vertex1.getLatitudeE6(),
                    vertex2.getLatitudeE6())) // 如果点的纬度小于线里面两点最小的纬度
            {
                continue;
            }
            if (point.getLatitudeE6() >= Math.max(vertex1.getLatitudeE6(),
                    vertex2.getLatitudeE6()))
            {
                continue;
            }// 点的纬度在线段外

            double longitude = 0; // 交叉点的经度

            // Longitude where the edge meets the point's latitude, by linear interpolation; the
            // double cast comes before the multiplication so E6 differences cannot overflow int.
            // For an edge from (lat 0, lng 0) to (lat 10, lng 20) and a point at lat 5 this gives
            // 5 * 20 / 10 + 0 = 10.
            longitude =
                    ((double) (point.getLatitudeE6() - vertex1.getLatitudeE6())
                            * (vertex2.getLongitudeE6() - vertex1
                            .getLongitudeE6()))
                            / (vertex2.getLatitudeE6() - vertex1
                            .getLatitudeE6())
                            + vertex1.getLongitudeE6();

            // A crossing exactly at the point means it lies on the edge, which counts as inside.
            if (longitude == point.getLongitudeE6()) {// 如果交叉点的经度等于点的经度
                return true;
            }

            // Only crossings west of the point are counted.
            if (longitude < point.getLongitudeE6()) {// 交叉点的经度小于点的经度
                intersectionNums++;
            }

        }

        result = (intersectionNums % 2 == 1);
        return result;

    }

    /**
     * An empty list gives false because the loop never runs; a null list or point throws.
     */
    public static boolean PtInPolygon(GeoPoint p, List<GeoPoint> polygonPoints)
    {
        int intersectCount = 0;// 交点个数
        // 边的起点
        for (int i = 0; i < polygonPoints.size(); i++) {

            GeoPoint vertex1 = polygonPoints.get(i);
            GeoPoint vertex2 = polygonPoints.get((i + 1) % polygonPoints.size());
            // 平行 线 忽略
            if (vertex1.getLongitudeE6() == vertex2.getLongitudeE6()) {
                continue;
            }

            // 不在点的经度范围
            if (p.getLongitudeE6() < Math.min(vertex1.getLongitudeE6(), vertex2.getLongitudeE6())) {
                continue;
            }
            if (p.getLongitudeE6() >= Math.max(vertex1.getLongitudeE6(), vertex2.getLongitudeE6())) {
                continue;
            }

            // Latitude of the edge at the point's longitude; the double cast keeps the product of
            // E6 differences from overflowing int.
            double ps = (double) (p.getLongitudeE6()
                    - vertex1.getLongitudeE6())
                    * (vertex2.getLatitudeE6() - vertex1.getLatitudeE6())
                    / (vertex2.getLongitudeE6() - vertex1.getLongitudeE6()) + vertex1.getLatitudeE6();

            // A point exactly on this edge gives ps equal to its latitude, so the edge adds no
            // crossing.
            if (ps > p.getLatitudeE6()) {// 交点在纬度的上方（大于点的纬度）
                intersectCount++;
            }
        }
        // For the square with latitude/longitude corners (0,0), (0,10), (10,10), (10,0) and the
        // point (5,5), only the edge at latitude 10 lies above the point, giving one crossing and
        // true.
        return (intersectCount % 2 == 1); // 奇数在内部 偶数在外部
    }
}
