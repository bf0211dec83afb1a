/* Stand-in for the native map engine libMapEngine.so behind com.fenvalio.maps.AndroidJni: camera state,
 * projection and measuring for real, map types and layers as tables; drawing and textures do nothing. */
#include <jni.h>
#include <math.h>

#define F(ret, name) JNIEXPORT ret JNICALL Java_com_fenvalio_maps_AndroidJni_##name
#define MIN_ZOOM 1
#define MAX_ZOOM 18
#define EARTH_R 6378137.0
#define RAD (M_PI / 180.0)

static int width, height, zoom = 12, mercator = 1, mapIndex = 1, showLabel = 1, drawTile = 1;
static double cLon = 116.40, cLat = 39.90;
static float rotation, lookDown;
static jlong nextTexture = 1;
static const int types[] = {1, 2, 3};
static const char *typeNames[] = {"影像", "矢量", "地形"};
static const char *layerNames[] = {"地名", "道路"};
static int layerShow[3][2] = {{1, 1}, {1, 1}, {1, 1}};

/* world pixel size at the current zoom (256 px tiles) */
static double worldSize(void) { return 256.0 * (1 << zoom); }

static void toWorld(double lon, double lat, double *x, double *y) {
    *x = (lon + 180.0) / 360.0 * worldSize();
    if (mercator) {
        if (lat > 85.0511) lat = 85.0511;
        if (lat < -85.0511) lat = -85.0511;
        *y = (1.0 - log(tan(lat * RAD) + 1.0 / cos(lat * RAD)) / M_PI) / 2.0 * worldSize();
    } else
        *y = (90.0 - lat) / 360.0 * worldSize();
}

static void fromWorld(double x, double y, double *lon, double *lat) {
    *lon = x / worldSize() * 360.0 - 180.0;
    *lat = mercator ? atan(sinh(M_PI * (1.0 - 2.0 * y / worldSize()))) / RAD : 90.0 - y / worldSize() * 360.0;
}

static void mapToScreen(double lon, double lat, double *sx, double *sy) {
    double x, y, cx, cy, s = sin(rotation * RAD), c = cos(rotation * RAD);
    toWorld(lon, lat, &x, &y);
    toWorld(cLon, cLat, &cx, &cy);
    x -= cx;
    y -= cy;
    *sx = width / 2.0 + x * c - y * s;
    *sy = height / 2.0 + x * s + y * c;
}

static void screenToMap(double sx, double sy, double *lon, double *lat) {
    double cx, cy, s = sin(rotation * RAD), c = cos(rotation * RAD);
    double dx = sx - width / 2.0, dy = sy - height / 2.0;
    toWorld(cLon, cLat, &cx, &cy);
    fromWorld(cx + dx * c + dy * s, cy - dx * s + dy * c, lon, lat);
}

static int clampZoom(int z) { return z < MIN_ZOOM ? MIN_ZOOM : z > MAX_ZOOM ? MAX_ZOOM : z; }

/* sets the zoom keeping the map point under screen (x, y) in place; 1 if it changed */
static int zoomAbout(int x, int y, int z) {
    double lon, lat, sx, sy, nlon, nlat;
    z = clampZoom(z);
    if (z == zoom) return 0;
    screenToMap(x, y, &lon, &lat);
    zoom = z;
    mapToScreen(lon, lat, &sx, &sy);
    screenToMap(width / 2.0 + sx - x, height / 2.0 + sy - y, &nlon, &nlat);
    cLon = nlon;
    cLat = nlat;
    return 1;
}

/* ellipsoidal (WGS84, Vincenty) distance in meters */
static double distance(double lon1, double lat1, double lon2, double lat2) {
    const double a = 6378137.0, f = 1 / 298.257223563, b = a * (1 - f);
    double L = (lon2 - lon1) * RAD, U1 = atan((1 - f) * tan(lat1 * RAD)), U2 = atan((1 - f) * tan(lat2 * RAD));
    double sU1 = sin(U1), cU1 = cos(U1), sU2 = sin(U2), cU2 = cos(U2), l = L, lp, sS, cS, sig, sA, c2A, c2M, C;
    int i = 0;
    do {
        double sl = sin(l), cl = cos(l);
        sS = sqrt((cU2 * sl) * (cU2 * sl) + (cU1 * sU2 - sU1 * cU2 * cl) * (cU1 * sU2 - sU1 * cU2 * cl));
        if (sS == 0) return 0;
        cS = sU1 * sU2 + cU1 * cU2 * cl;
        sig = atan2(sS, cS);
        sA = cU1 * cU2 * sl / sS;
        c2A = 1 - sA * sA;
        c2M = c2A != 0 ? cS - 2 * sU1 * sU2 / c2A : 0;
        C = f / 16 * c2A * (4 + f * (4 - 3 * c2A));
        lp = l;
        l = L + (1 - C) * f * sA * (sig + C * sS * (c2M + C * cS * (-1 + 2 * c2M * c2M)));
    } while (fabs(l - lp) > 1e-12 && ++i < 100);
    double u2 = c2A * (a * a - b * b) / (b * b);
    double A = 1 + u2 / 16384 * (4096 + u2 * (-768 + u2 * (320 - 175 * u2)));
    double B = u2 / 1024 * (256 + u2 * (-128 + u2 * (74 - 47 * u2)));
    double dS = B * sS * (c2M + B / 4 * (cS * (-1 + 2 * c2M * c2M) - B / 6 * c2M * (-3 + 4 * sS * sS) * (-3 + 4 * c2M * c2M)));
    return b * A * (sig - dS);
}

F(jint, InitMapEngine)(JNIEnv *e, jclass c, jstring d, jstring u, jstring cfg, jint w, jint h) { width = w; height = h; return 1; }
F(jint, DrawMap)(JNIEnv *e, jclass c) { return 0; }
F(jint, GetCacheSize)(JNIEnv *e, jclass c) { return 0; }
F(void, RemoveCache)(JNIEnv *e, jclass c) {}
F(void, OnSizeChange)(JNIEnv *e, jclass c, jint w, jint h, jobject bmp, jboolean r) { width = w; height = h; }
F(void, ResizeGLScene)(JNIEnv *e, jclass c, jint w, jint h) { width = w; height = h; }

F(jint, SetMapScale)(JNIEnv *e, jclass c, jint z, jboolean a) { zoom = clampZoom(z); return 1; }
F(jint, GetMapScale)(JNIEnv *e, jclass c) { return zoom; }
F(jint, GetMapMinScale)(JNIEnv *e, jclass c) { return MIN_ZOOM; }
F(jint, GetMapMaxScale)(JNIEnv *e, jclass c) { return MAX_ZOOM; }
F(jint, SetMapCenter)(JNIEnv *e, jclass c, jfloat x, jfloat y, jboolean a) { cLon = x; cLat = y; return 1; }
F(void, GetMapCenter)(JNIEnv *e, jclass c, jfloatArray out) {
    jfloat v[2] = {(jfloat) cLon, (jfloat) cLat};
    (*e)->SetFloatArrayRegion(e, out, 0, 2, v);
}
F(jint, MapMoveTo)(JNIEnv *e, jclass c, jfloat x, jfloat y, jint a) { cLon = x; cLat = y; return 1; }
F(jint, MapMoveAndZoomTo)(JNIEnv *e, jclass c, jfloat x, jfloat y, jint z, jint a) { cLon = x; cLat = y; zoom = clampZoom(z); return 1; }
F(jint, MapStopAnimate)(JNIEnv *e, jclass c, jint id) { return 0; }
F(jint, MapZoomIn)(JNIEnv *e, jclass c, jint x, jint y, jint a) { return zoomAbout(x, y, zoom + 1); }
F(jint, MapZoomOut)(JNIEnv *e, jclass c, jint x, jint y, jint a) { return zoomAbout(x, y, zoom - 1); }
F(jint, SetZoomScale)(JNIEnv *e, jclass c, jint x, jint y, jfloat f) {
    return f > 0 ? zoomAbout(x, y, zoom + (int) lround(log2(f))) : 0;
}
F(jint, TestMapOffset)(JNIEnv *e, jclass c, jfloatArray pos) { return 1; }
/* moves the view by a screen offset: the point at centre + offset becomes the centre */
static int moveBy(double dx, double dy) {
    double lon, lat;
    screenToMap(width / 2.0 + dx, height / 2.0 + dy, &lon, &lat);
    cLon = lon;
    cLat = lat;
    return 1;
}
F(jint, MoveMapOffset)(JNIEnv *e, jclass c, jfloat x, jfloat y, jboolean a) { return moveBy(x, y); }
F(jint, SetMapOffset)(JNIEnv *e, jclass c, jfloat x, jfloat y, jboolean a) { return moveBy(x, y); }
F(jint, SetMapViewBound)(JNIEnv *e, jclass c, jfloat x0, jfloat y0, jfloat x1, jfloat y1, jint l, jint t, jint r, jint b) {
    double ax, ay, bx, by, w = r > l ? r - l : width, h = b > t ? b - t : height;
    cLon = (x0 + x1) / 2.0;
    cLat = (y0 + y1) / 2.0;
    for (zoom = MAX_ZOOM; zoom > MIN_ZOOM; zoom--) {
        toWorld(x0, y0, &ax, &ay);
        toWorld(x1, y1, &bx, &by);
        if (fabs(bx - ax) <= w && fabs(by - ay) <= h) break;
    }
    return zoom;
}
F(jfloat, GetMapRotate)(JNIEnv *e, jclass c) { return rotation; }
F(void, SetMapRotate)(JNIEnv *e, jclass c, jfloat a, jboolean r) { rotation = fmodf(a, 360.0f); }
F(jfloat, GetMapLookDownAngle)(JNIEnv *e, jclass c) { return lookDown; }
F(void, SetMapLookDownAngle)(JNIEnv *e, jclass c, jfloat a, jboolean r) { lookDown = a < 0 ? 0 : a > 45 ? 45 : a; }
F(jboolean, GetShowLable)(JNIEnv *e, jclass c) { return showLabel; }
F(void, SetShowLable)(JNIEnv *e, jclass c, jboolean s) { showLabel = s; }

F(void, MapToScreen)(JNIEnv *e, jclass c, jfloatArray geo, jintArray out) {
    jfloat g[2];
    double sx, sy;
    (*e)->GetFloatArrayRegion(e, geo, 0, 2, g);
    mapToScreen(g[0], g[1], &sx, &sy);
    jint v[2] = {(jint) lround(sx), (jint) lround(sy)};
    (*e)->SetIntArrayRegion(e, out, 0, 2, v);
}
F(void, ScreenToMap)(JNIEnv *e, jclass c, jintArray in, jfloatArray out) {
    jint s[2];
    double lon, lat;
    (*e)->GetIntArrayRegion(e, in, 0, 2, s);
    screenToMap(s[0], s[1], &lon, &lat);
    jfloat v[2] = {(jfloat) lon, (jfloat) lat};
    (*e)->SetFloatArrayRegion(e, out, 0, 2, v);
}
F(jfloat, getDistanceMeters)(JNIEnv *e, jclass c, jfloat x0, jfloat y0, jfloat x1, jfloat y1) { return (jfloat) distance(x0, y0, x1, y1); }
F(jfloat, metersToEquatorPixels)(JNIEnv *e, jclass c, jfloat m) {
    return (jfloat) (m / (2 * M_PI * EARTH_R) * worldSize());
}
F(jboolean, IsWebMercatorCRS)(JNIEnv *e, jclass c) { return mercator; }
F(jint, ToggleCoordinateSys)(JNIEnv *e, jclass c) { mercator = !mercator; return mercator; }
F(jboolean, GetDrawTile)(JNIEnv *e, jclass c) { return drawTile; }
F(void, SetDrawTile)(JNIEnv *e, jclass c, jboolean d) { drawTile = d; }

static jint fillNames(JNIEnv *e, jobjectArray out, const char **names, int n) {
    for (int i = 0; out != NULL && i < n && i < (*e)->GetArrayLength(e, out); i++)
        (*e)->SetObjectArrayElement(e, out, i, (*e)->NewStringUTF(e, names[i]));
    return n;
}
F(jint, GetMapTypeCnt)(JNIEnv *e, jclass c, jobjectArray names) { return fillNames(e, names, typeNames, 3); }
F(jint, MapIndex2Type)(JNIEnv *e, jclass c, jint i) { return i >= 0 && i < 3 ? types[i] : -1; }
F(jint, SetMapType)(JNIEnv *e, jclass c, jint i, jboolean r) {
    if (i < 0 || i >= 3) return 0;
    mapIndex = i;
    return 1;
}
F(jint, GetMapType)(JNIEnv *e, jclass c) { return mapIndex; }
F(jint, GetLayersCnt)(JNIEnv *e, jclass c, jint i, jobjectArray names) { return i >= 0 && i < 3 ? fillNames(e, names, layerNames, 2) : 0; }
F(jint, SetLayersShow)(JNIEnv *e, jclass c, jint i, jint l, jint s) {
    if (i < 0 || i >= 3 || l < 0 || l >= 2) return 0;
    layerShow[i][l] = s != 0;
    return 1;
}
F(jint, GetLayersShow)(JNIEnv *e, jclass c, jint i, jint l) { return i >= 0 && i < 3 && l >= 0 && l < 2 ? layerShow[i][l] : 0; }
F(jboolean, NaviOnlineIsRun)(JNIEnv *e, jclass c) { return JNI_FALSE; }
F(jboolean, GPSFollowIsRun)(JNIEnv *e, jclass c) { return JNI_FALSE; }
F(void, RefreshOfflineMap)(JNIEnv *e, jclass c) {}
F(jint, SetPoiIconSize)(JNIEnv *e, jclass c, jint s) { return s; }

/* textures and drawing: handles only, nothing is drawn */
F(jlong, CreateTexture)(JNIEnv *e, jclass c, jobject bmp) { return nextTexture++; }
F(void, ReleaseTexture)(JNIEnv *e, jclass c, jlong id) {}
F(void, DrawTexture)(JNIEnv *e, jclass c, jlong id, jint x, jint y, jint w, jint h, jfloat r) {}
F(jint, FlushLableTexture)(JNIEnv *e, jclass c, jobject bmp, jint x, jint y, jint w, jint h) { return 0; }
F(void, OpenglPolygon)(JNIEnv *e, jclass c, jintArray p, jint n, jint r, jint g, jint b) {}
F(void, OpenglPolyline)(JNIEnv *e, jclass c, jintArray p, jint n, jint w, jint r, jint g, jint b) {}
F(void, OpenglFillRound)(JNIEnv *e, jclass c, jint x, jint y, jint w, jint h, jint r, jint g, jint b, jint a, jint f) {}
F(void, OpenglDrawEllipse)(JNIEnv *e, jclass c, jint x, jint y, jint w, jint h, jint s, jint an, jint r, jint g, jint b, jint a, jint p) {}
F(void, OpenglFillEllipse)(JNIEnv *e, jclass c, jint x, jint y, jint w, jint h, jint s, jint an, jint r, jint g, jint b, jint a) {}
F(void, OpenglDrawRound)(JNIEnv *e, jclass c, jint x, jint y, jint w, jint h, jint r, jint g, jint b, jint a, jint f, jint p) {}
F(void, OpenglDishLine)(JNIEnv *e, jclass c, jintArray p, jint n, jint w, jint s, jint sp, jint cc, jintArray cs) {}
