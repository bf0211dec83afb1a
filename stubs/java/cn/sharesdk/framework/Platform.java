// Stand-in for a ShareSDK platform: keeps what it would hand to the other app (last), when that app is installed.
package cn.sharesdk.framework;

import android.content.pm.PackageManager;
import android.util.Log;

import java.util.HashMap;

public class Platform {
    private final String name;
    /** The last content handed on to this platform, or null. */
    public ShareParams last;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** WeChat and QQ targets need their app; the others share through the web. */
    public void share(ShareParams params) {
        String pkg = name.startsWith("Wechat") ? "com.tencent.mm"
                : name.equals("QQ") || name.equals("QZone") ? "com.tencent.mobileqq" : null;
        try {
            if (pkg != null) ShareSDK.context.getPackageManager().getPackageInfo(pkg, 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.i("ShareSDK", name + ": app not installed, nothing shared");
            return;
        }
        last = params;
        Log.i("ShareSDK", name + " shares " + params);
    }

    public static class ShareParams extends HashMap<String, Object> {
        public void setTitle(String s) { put("title", s); }
        public void setText(String s) { put("text", s); }
        public void setUrl(String s) { put("url", s); }
        public void setTitleUrl(String s) { put("titleUrl", s); }
        public void setComment(String s) { put("comment", s); }
        public void setSite(String s) { put("site", s); }
        public void setSiteUrl(String s) { put("siteUrl", s); }
        public void setShareType(int t) { put("shareType", t); }
    }
}
