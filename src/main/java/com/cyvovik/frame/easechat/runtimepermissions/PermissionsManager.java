/*
 * Singleton that requests manifest-declared permissions not yet granted and routes the answers
 * back to the waiting callbacks. If nothing needs asking, onGranted is called at once. Otherwise
 * the action is queued and the system dialog is shown with request code 1. The host activity must
 * pass its permission results to notifyPermissionsChange, which settles each queued action.
 */
package com.cyvovik.frame.easechat.runtimepermissions;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/** 运行时权限：请求清单中声明而尚未授予的权限，结果回调给等待的 action */
public class PermissionsManager {
    private static PermissionsManager instance;
    private final List<PermissionsResultAction> pendingActions = new ArrayList<>();

    public static synchronized PermissionsManager getInstance() {
        if (instance == null) {
            instance = new PermissionsManager();
        }
        return instance;
    }

    public synchronized void requestAllManifestPermissionsIfNecessary(Activity activity, PermissionsResultAction action) {
        String[] declared = null;
        try {
            declared = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Below API 23 nothing is added to the set, so onGranted fires straight away.
        if (declared != null && Build.VERSION.SDK_INT >= 23) {
            for (String p : declared) {
                if (activity.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) action.permissions.add(p);
            }
        }
        if (action.permissions.isEmpty()) {
            action.onGranted();
            return;
        }
        pendingActions.add(action);
        activity.requestPermissions(action.permissions.toArray(new String[0]), 1);
    }

    public synchronized void notifyPermissionsChange(String[] permissions, int[] results) {
        for (Iterator<PermissionsResultAction> it = pendingActions.iterator(); it.hasNext(); ) {
            PermissionsResultAction action = it.next();
            boolean denied = false;
            for (int i = 0; i < permissions.length; i++) {
                // Skips results this action is not waiting on. remove both checks the permission
                // and consumes it.
                if (!action.permissions.remove(permissions[i])) continue;
                if (results[i] != PackageManager.PERMISSION_GRANTED) {
                    action.onDenied(permissions[i]);
                    denied = true;
                }
            }
            // Each denial is reported on its own and drops the action. onGranted fires only once
            // every awaited permission has come back granted. For example, an action waiting on A
            // and B stays queued after a result that grants only A.
            if (denied || action.permissions.isEmpty()) {
                it.remove();
                if (!denied) action.onGranted();
            }
        }
    }
}
