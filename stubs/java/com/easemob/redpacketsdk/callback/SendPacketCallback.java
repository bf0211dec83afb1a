// Stand-in for the red-packet payment SDK's payment-result callback.
package com.easemob.redpacketsdk.callback;

public interface SendPacketCallback {
    void showDeviceSmsDialog(String phone, String title);

    void showPayPwdErrorDialog(String title, String msg);

    void sendPacketToChat(String id);

    void sendPacketError(int errorCode, String errorMsg);
}
