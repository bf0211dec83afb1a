/*
 * Callback for PermissionsManager. Its package-private set holds the permissions still awaited.
 */
package com.cyvovik.frame.easechat.runtimepermissions;

import java.util.HashSet;
import java.util.Set;

/** 权限请求结果回调 */
public abstract class PermissionsResultAction {
    final Set<String> permissions = new HashSet<>();

    public abstract void onGranted();

    public abstract void onDenied(String permission);
}
