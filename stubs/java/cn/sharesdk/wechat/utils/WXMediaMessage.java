// Stand-in for ShareSDK's WeChat message as the WeChat client hands it over.
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {
    public String title;
    public String description;
    public Object mediaObject;
}
