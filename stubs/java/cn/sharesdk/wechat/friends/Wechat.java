// Stand-in for ShareSDK's Wechat platform (only its name is used; ShareSDK.getPlatform gives the Platform).
package cn.sharesdk.wechat.friends;

public class Wechat {
    public static final String NAME = "Wechat";
}
