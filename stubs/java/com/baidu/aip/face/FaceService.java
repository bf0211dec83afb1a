// Stand-in for the face SDK behind the face screens: the device camera (a run or test hands it the face in view) and the face service.
package com.baidu.aip.face;

import java.util.HashMap;
import java.util.Map;

public class FaceService {
    private static String inView;
    private static final Map<String, String> library = new HashMap<>();

    /** What the camera sees: a face (any string standing for it) or null. */
    public static void see(String face) {
        inView = face;
    }

    public static String detect() {
        return inView;
    }

    /** Registers the face under the user's id, which is then its faceId. */
    public static String register(String face, String userId) {
        library.put(face, userId);
        return userId;
    }

    /** The faceId registered for this face, or null. */
    public static String identify(String face) {
        return library.get(face);
    }
}
