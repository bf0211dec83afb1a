// Stand-in for ShareSDK's WechatFavorite platform (only its name is used; ShareSDK.getPlatform gives the Platform).
package cn.sharesdk.wechat.favorite;

public class WechatFavorite {
    public static final String NAME = "WechatFavorite";
}
