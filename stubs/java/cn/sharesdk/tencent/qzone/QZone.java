// Stand-in for ShareSDK's QZone platform (only its name is used; ShareSDK.getPlatform gives the Platform).
package cn.sharesdk.tencent.qzone;

public class QZone {
    public static final String NAME = "QZone";
}
