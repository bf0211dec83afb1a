// Stand-in for ShareSDK's Alipay platform (only its name is used; ShareSDK.getPlatform gives the Platform).
package cn.sharesdk.alipay.friends;

public class Alipay {
    public static final String NAME = "Alipay";
}
