// Stand-in for ShareSDK's OnekeyShare: a list of the platforms not hidden; choosing one builds the content and shares it.
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

public class OnekeyShare {
    private static final List<String> ALL = Arrays.asList("Wechat", "WechatMoments", "WechatFavorite", "SinaWeibo",
            "TencentWeibo", "QQ", "QZone", "Alipay");
    private final Platform.ShareParams params = new Platform.ShareParams();
    private final List<String> hidden = new ArrayList<>();
    private ShareContentCustomizeCallback callback;

    /**
     * Does nothing here; the real OnekeyShare turns off single sign-on through the client app when
     * authorizing.
     */
    public void disableSSOWhenAuthorize() {}
    public void addHiddenPlatform(String name) { hidden.add(name); }
    public void setTitle(String s) { params.setTitle(s); }
    public void setTitleUrl(String s) { params.setTitleUrl(s); }
    public void setText(String s) { params.setText(s); }
    public void setUrl(String s) { params.setUrl(s); }
    public void setComment(String s) { params.setComment(s); }
    public void setSite(String s) { params.setSite(s); }
    public void setSiteUrl(String s) { params.setSiteUrl(s); }
    /**
     * Ignored here; in the real OnekeyShare, silent sharing skips the edit page.
     */
    public void setSilent(boolean silent) {}
    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback cb) { callback = cb; }

    public List<String> platforms() {
        List<String> list = new ArrayList<>(ALL);
        list.removeAll(hidden);
        return list;
    }

    public void show(Context context) {
        final List<String> list = platforms();
        new AlertDialog.Builder(context).setItems(list.toArray(new String[0]), (d, which) -> share(list.get(which)))
                .show();
    }

    /** What choosing a platform does: the callback, if any, customises the content, then it is shared. */
    public void share(String name) {
        Platform platform = ShareSDK.getPlatform(name);
        Platform.ShareParams p = new Platform.ShareParams();
        p.putAll(params);
        if (callback != null) callback.onShare(platform, p);
        platform.share(p);
    }
}
