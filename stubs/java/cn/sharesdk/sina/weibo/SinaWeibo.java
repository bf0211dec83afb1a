// Stand-in for ShareSDK's SinaWeibo platform (only its name is used; ShareSDK.getPlatform gives the Platform).
package cn.sharesdk.sina.weibo;

public class SinaWeibo {
    public static final String NAME = "SinaWeibo";
}
