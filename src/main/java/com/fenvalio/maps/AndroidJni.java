/*
 * Declares the Java side of a native map engine as static native methods, plus holder classes and
 * int code tables that cross the boundary with them. The static initializer binds the MapEngine
 * library once, when the class is first initialized. If loading fails, the error is only printed,
 * so the class still initializes and each native call then fails with UnsatisfiedLinkError.
 * Results come back as return values or through arguments the caller allocates, either arrays such
 * as float[] and int[] or holder objects such as NvGPSPoint, NvRect and NvGuideInfo, whose public
 * fields carry the data.
 */
package com.fenvalio.maps;

import android.graphics.Bitmap;
import android.os.Bundle;

/***
 * 类AndroidJni.java的实现描述： 提供C++引擎的接口，native方法注册。
 *
 */
public class AndroidJni {

    static {
        // Loading in the static initializer binds the library before any native method of this
        // class can run. System.loadLibrary maps the bare name to the platform file name, such as
        // libMapEngine.so on Android.
        try {
            System.loadLibrary("MapEngine");
        } catch (UnsatisfiedLinkError exception) {
            // Catching the error keeps class initialization from failing with
            // ExceptionInInitializerError. The cost is that the failure reappears as
            // UnsatisfiedLinkError on every native call below instead of once at load time.
            exception.printStackTrace();
        }
    }

    /**
     * Returns a long handle. ReleaseTexture and DrawTexture take a long of the same kind as
     * textureID, so a value from this call is what those two expect.
     */
    public static native long CreateTexture(Bitmap bitmap);

    public static native void ReleaseTexture(long textureID);

    public static native void DrawTexture(long textureID, int x, int y, int width, int height, float rotation);

    public static native int FlushLableTexture(Bitmap bitmap, int x, int y, int width, int height);

    public static native int SaveMapLayer(byte[] data);

    public static native int CombineMapTitle(byte[] tileinfo, int col, int row, int level, int mapflag);

    /**
     * Protected, like GetCacheSize and RemoveCache, so only this package and subclasses can call
     * it, while UnInitMapEngine is public.
     */
    protected static native int InitMapEngine(String mapdatapath, String userdatapath, String cfgstring, int width, int height);

    protected static native int GetCacheSize();

    protected static native void RemoveCache();

    public static native void UnInitMapEngine();

    public static native void SetWaveDataBuffer(byte[] wavedata);

    public static native void Test();

    public static native void OnSizeChange(int width, int height, Bitmap bmpe, boolean scalerebuild);

    public static native void ResizeGLScene(int nWidth, int nHeight);

    public static native int DrawMap();

    public static native int DrawBegin();

    /**
     * Like SetMapRotate, SetMapLookDownAngle, SetMapCenter, SetMapScale and SetMapOffset, this
     * takes a boolean refresh flag next to the new value, so each call chooses the flag
     * separately.
     */
    public static native int SetMapType(int type, boolean refershmap);

    public static native int GetMapType();

    public static native int MapIndex2Type(int index);

    public static native int SetPoiIconSize(int size);

    public static native boolean IsWebMercatorCRS();

    public static native float getDistanceMeters(float fXBegin, float fYBegin, float fXEnd, float fYEnd);

    public static native float metersToEquatorPixels(float metres);

    public static native float GetMapRotate();

    public static native void SetMapRotate(float angle, boolean refreshmap);

    public static native float GetMapLookDownAngle();

    public static native void SetMapLookDownAngle(float angle, boolean refreshmap);

    /**
     * The first argument is typed as plain Object, so the Java compiler checks nothing about what
     * class is passed here.
     */
    public static native int initcallback(Object MapActivity, Bitmap bmpfree);

    public static native int SetMapCenter(float dX, float dY, boolean bRefersh);

    /**
     * Has no return value, so the float[] the caller passes is the only channel for the center,
     * and the caller must allocate it before the call.
     */
    public static native void GetMapCenter(float[] center);

    public static native int SetMapScale(int iPixelLength, boolean bRefresh);

    public static native int GetMapScale();

    public static native int GetMapMinScale();

    public static native int GetMapMaxScale();

    public static native int SetZoomScale(int x, int y, float fZoomFactor);

    public static native void SetScreenScale(float fZoomFactor);

    public static native int SetMapOffset(float dX, float dY, boolean refersh);

    public static native int TestMapOffset(float[] pos);

    public static native int MoveMap(int iOffsetX, int iOffsetY, boolean animated);

    public static native int MapMoveAndZoomTo(float dX, float dY, int scale, int iMoveMode);

    public static native int MapMoveTo(float dX, float dY, int iMoveMode);

    public static native int MapStopAnimate(int iAnimateID);

    public static native int MapProcessAnimate();

    public static native int MoveMapOffset(float dX, float dY, boolean animated);

    public static native int MapZoomIn(int x, int y, int scale);

    public static native int MapZoomOut(int x, int y, int scale);

    public static native int MapZoomScale(int x, int y, float scale);

    public static native void SetMapCenterOffset(int x, int y);

    /**
     * Mirrors ScreenToMap: map positions travel as float arrays and screen positions as int
     * arrays, one passed in and the other received.
     */
    public static native void MapToScreen(float[] dMapPos, int[] iScreenPos);

    public static native void ScreenToMap(int[] iScreenPos, float[] dWorldPos);

    public static native void SetOfflineMap();

    public static native void RefreshOfflineMap();

    public static native boolean GetDrawTile();

    public static native void SetDrawTile(boolean bDrawTile);

    public static native void SetColorOfPassRoute(int r, int g, int b, int a);

    public static native void SetPenWidthOfPassRoute(int penwidth);

    public static native void SetColorOfNoPassRoute(int r, int g, int b, int a);

    public static native void SetPenWidthOfNoPassRoute(int penwidth);

    public static native void SetFlagOfDrawPassRoute(boolean bIsDrawPassRoute);

    public static native int GetMapTypeCnt(String[] mapnames);

    public static native int GetLayersCnt(int maptype, String[] layernames);

    public static native int SetLayersShow(int maptype, int index, int show);

    public static native int GetLayersShow(int maptype, int index);

    public static native boolean GetShowLable();

    public static native void SetShowLable(boolean bShow);

    public static native void SetTTSParam(boolean enabletts);

    public static native int SetMapViewBound(float minlon, float minlat, float maxlon, float maxlat, int screenminx, int screenminy, int screenmaxxs, int screenmaxy);

    public static native boolean GetMapLockFlag();

    public static native void SetMapLockFlag(boolean bLocked);

    public static native void SetMapAutoLockTime(int seconds);

    public static native int GetMapAutoLockTime();

    /**
     * InitBundleClass and SetGPSData take android.os.Bundle, the platform key-value container,
     * rather than one of the holder classes below.
     */
    public static native boolean InitBundleClass(Bundle bd);

    public static native boolean SetGPSData(Bundle bdgpsdata, Bundle bdacc);

    public static native boolean GPSFollowIsRun();

    public static native boolean NaviOnlineIsRun();

    public static native int NaviOnlineStart(int nAlgorithm);

    public static native boolean NaviOnlineEnd();

    /**
     * The route and GPS calls from here on take caller-created holders (NvGuideInfo, NvGPSPoint,
     * NvRect) and report only a boolean, so the holder's fields carry the data.
     */
    public static native boolean GetNaviGuideInfo(NvGuideInfo updateInfo);

    public static native boolean GetRouteStartPoint(NvGPSPoint pStart);

    public static native boolean SetRouteStartPoint(NvGPSPoint pStart);

    public static native boolean GetRouteEndPoint(NvGPSPoint pEnd);

    public static native boolean SetRouteEndPoint(NvGPSPoint pEnd);

    public static native boolean DelRouteStartPoint();

    public static native boolean DelRouteEndPoint();

    /**
     * Pass points are addressed by an int index in GetRoutePassPoint, SetRoutePassPoint and
     * DelRoutePassPoint, while DelRoutePassPoints takes no index.
     */
    public static native int GetRoutePassPointCount();

    public static native boolean GetRoutePassPoint(int nIndex, NvGPSPoint pPassPoint);

    public static native boolean SetRoutePassPoint(int nIndex, NvGPSPoint pPassPoint);

    public static native boolean DelRoutePassPoint(int nIndex);

    public static native boolean DelRoutePassPoints();

    public static native boolean GetPathBound(NvRect rtBound);

    public static native String GetRouteReturnInfo();

    public static native String CreateRouteInfoXML();

    /**
     * CreateRouteInfoXML returns a String but this takes raw bytes, so passing one to the other
     * needs an explicit encoding step in Java.
     */
    public static native int SetRouteData(byte[] xmlbuf);

    public static native int GetCurRouteIndex();

    public static native boolean GetGPSPoint(NvGPSPoint gpsData);

    public static native boolean GetMatchPoint(NvGPSPoint gpsData);

    public static native int CombineDownloadData(int maptype, byte[] data);

    public static native int ToggleCoordinateSys();


    public static native boolean TestGetMapDisplayModeFlag();

    public static native void TestSetMapDisplayModeFlag(boolean bIsDraw);

    public static native int TestGetMapDisplayMode();

    public static native boolean TestSetMapDisplayMode(int iMapDisplayMode);

    public static native boolean TestIncreaseSpeed();

    public static native boolean TestDecreaseSpeed();

    public static native void TestUseGPSDemo();

    public static native void TestSaveGPS();

    public static native void TestSetDebugInfoEnable(boolean enable);

    public static native void TestDebugInfo(String info);

    public static native void TestRunSimulateNavi();

    public static native void TestDynamicRoutePlan();

    public static native void TestMapHeader();


    /**
     * The drawing calls take colors as separate int channels (r, g, b and in some calls a) rather
     * than one packed int.
     */
    public static native void OpenglPolygon(int[] screenPos2d, int count, int r, int g, int b);

    public static native void OpenglPolyline(int[] screenPos2d, int count, int penwidth, int r, int g, int b);

    public static native void OpenglPolylineByGps(float[] screenPos2d, int count, int penwidth, int r, int g, int b);

    public static native void OpenglFillRound(int x, int y, int w, int h, int r, int g, int b, int a, int fillflag);

    public static native void OpenglDrawEllipse(int x, int y, int width, int height, int ianglestart, int iangle, int r, int g, int b, int a, int penwidth);

    public static native void OpenglFillEllipse(int x, int y, int width, int height, int ianglestart, int iangle, int r, int g, int b, int a);

    public static native void OpenglDrawRound(int x, int y, int width, int height, int r, int g, int b, int a, int drawflag, int penwidth);

    /**
     * Unlike the other drawing calls, colors arrive as an int array with its own colorcount beside
     * the point count.
     */
    public static native void OpenglDishLine(int[] point2xy, int count, int width, int solidlen, int spanwidth, int colorcount, int[] colors);

    /**
     * Mutable holder handed to GetNaviGuideInfo. Its fields have initializers and the constructor
     * fills the arrays, so a new instance has no null string or array.
     */
    public static class NvGuideInfo {
        public int m_nTurnTipType = 0;
        public int m_nDistToTurn = 0;
        public float m_dCurDirection = 0.0f;
        public float m_dCurVelocity = 0.0f;
        public String m_strCurRoadName = "";
        public String m_strNextRoadName = "";

        public int m_nGoalType = 0;
        public int m_nDistToGoal = 0;
        public int m_nTimeToGoal = 0;

        public int m_nCountFreewayTip = 0;
        /**
         * The three freeway-tip arrays are parallel: each has 3 slots and the constructor fills
         * them with one shared index, so slot i of each describes the same tip.
         */
        public int[] m_arrFreewayTipType = new int[3];      ///< 分歧提示类型，enumNvFreewayTipType。
        public int[] m_arrDistToFreewayTip = new int[3];    ///< 到分歧提示的剩余距离。
        public String[] m_arrFreewayTipName = new String[3];

        public NvGuideInfo() {
            // New int arrays already hold 0 and new String arrays hold null. The lasting effect of
            // this loop is therefore the eExit type and the empty names, which keep every name
            // slot non-null.
            for (int i = 0; i < 3; i++) {
                // Each slot starts as eExit, not eNone.
                m_arrFreewayTipType[i] = enumNvFreewayTipType.eExit;
                m_arrDistToFreewayTip[i] = 0;
                m_arrFreewayTipName[i] = "";
            }
        }
    }

    /**
     * 引导提示类型。
     */
    public class enumNvTurnTipType {
        /** 无效。 */
        public static final int eNone = 0;

        /**
         * Crossing codes run from 721 to 728 and roundabout codes from 1721 to 1728, in the same
         * direction order. Each roundabout code is therefore its crossing code plus 1000; for
         * example, eCrossing_Left 721 pairs with eRoundabout_Left 1721.
         */
        public static final int eCrossing_Left = 721;           ///< 路口左转提示。
        public static final int eCrossing_Right = 722;          ///< 路口右转提示。
        public static final int eCrossing_Left_Front = 723;     ///< 路口左前方提示。
        public static final int eCrossing_Right_Front = 724;    ///< 路口右前方提示。
        public static final int eCrossing_Left_Back = 725;      ///< 路口左后方提示。
        public static final int eCrossing_Right_Back = 726;     ///< 路口右后方提示。
        public static final int eCrossing_Straight = 727;       ///< 直行提示。
        public static final int eCrossing_U_Turn = 728;         ///< U形转弯提示。

        public static final int eRoundabout_Left = 1721;           ///< 环岛左转提示。
        public static final int eRoundabout_Right = 1722;          ///< 环岛右转提示。
        public static final int eRoundabout_Left_Front = 1723;     ///< 环岛左前方提示。
        public static final int eRoundabout_Right_Front = 1724;    ///< 环岛右前方提示。
        public static final int eRoundabout_Left_Back = 1725;      ///< 环岛左后方提示。
        public static final int eRoundabout_Right_Back = 1726;     ///< 环岛右后方提示。
        public static final int eRoundabout_Straight = 1727;       ///< 环岛直行提示。
        public static final int eRoundabout_U_Turn = 1728;         ///< 环岛U形转弯提示。

    }

    /**
     * 目的地类型。
     */
    public class enumNvGoalType {
        /**
         * Pass points take the values 1 to 14 and the final goal is 15, so a valid goal lies in 1
         * to 15 and 0 means none.
         */
        public static final int eNone = 0;          ///< 无效。
        public static final int ePassPoint1 = 1;    ///< 路过点1。
        public static final int ePassPoint2 = 2;    ///< 路过点2。
        public static final int ePassPoint3 = 3;    ///< 路过点3。
        public static final int ePassPoint4 = 4;    ///< 路过点4。
        public static final int ePassPoint5 = 5;    ///< 路过点5。
        public static final int ePassPoint6 = 6;    ///< 路过点6。
        public static final int ePassPoint7 = 7;    ///< 路过点7。
        public static final int ePassPoint8 = 8;    ///< 路过点8。
        public static final int ePassPoint9 = 9;    ///< 路过点9。
        public static final int ePassPoint10 = 10;  ///< 路过点10。
        public static final int ePassPoint11 = 11;  ///< 路过点11。
        public static final int ePassPoint12 = 12;  ///< 路过点12。
        public static final int ePassPoint13 = 13;  ///< 路过点13。
        public static final int ePassPoint14 = 14;  ///< 路过点14。
        public static final int eEndPoint = 15;     ///< 最终目的地。
    }

    /**
     * 分歧点提示类型。
     */
    public class enumNvFreewayTipType {
        public static final int eNone = 0;          ///< 无效。
        public static final int eService = 1;       ///< 服务站。
        public static final int eExit = 2;          ///< 出口。

    }

    /**
     * Four float edges, all defaulting to 0. GetPathBound takes one of these from the caller.
     */
    public static class NvRect {
        public float m_dLeft = 0;      ///< 矩形左边界。
        public float m_dRight = 0;     ///< 矩形右边界。
        public float m_dTop = 0;       ///< 矩形上边界。
        public float m_dButtom = 0;    ///< 矩形下边界。
    }

    /**
     * GPS点。
     */
    public static class NvGPSPoint {
        public float m_dX = 0.0f;           ///< 经度。
        public float m_dY = 0.0f;           ///< 纬度。
        /**
         * The only field of this holder with a non-zero default: a new point starts with direction
         * -1.0 and the other fields at 0.
         */
        public float m_dDirection = -1.0f;  ///< 方向角。
        public float m_dVelocity = 0.0f;    ///< 速度。
    }

    /**
     * Although declared as a non-static inner class, its members are compile-time int constants,
     * so code reads them as AndroidJni.enumMapDisplayMode.eCarUp without any instance.
     */
    public class enumMapDisplayMode {
        public static final int eNone = 0;   ///< 无效值。
        public static final int eNorthUp = 1;    ///< 图随北动。
        /** 车随图动。 */
        public static final int eCarUp = 2;
        /** 倾斜视图。 */
        public static final int eLookDown = 3;
    }
}
