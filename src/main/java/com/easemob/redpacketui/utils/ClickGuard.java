package com.easemob.redpacketui.utils;

import android.os.SystemClock;

/**
 * Drops a second tap that comes within 500 ms of the previous one.
 */
public class ClickGuard {
    // No tap yet.
    private static long lastClickTime = -1000;

    public static boolean isFastDoubleClick() {
        long now = SystemClock.uptimeMillis();
        long delta = now - lastClickTime;
        // Every call stores its time, dropped taps included, so taps 400 ms apart keep being
        // dropped.
        lastClickTime = now;
        return 0 < delta && delta < 500;
    }

    public static boolean isFastClick() {
        return isFastDoubleClick();
    }
}
