package com.cyvovik.frame.function.onekeyshare.apshare;

import cn.sharesdk.alipay.utils.AlipayHandlerActivity;

/**
 * 支付宝客户端Callback
 */
public class ShareEntryActivity extends AlipayHandlerActivity {

}
