// Stand-in for the red-packet payment SDK's preferences: limits, the owner's name, the bound card and the pay password.
package com.easemob.redpacketsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.easemob.redpacketsdk.RedPacket;

public class RPPreferenceManager {
    private static final RPPreferenceManager instance = new RPPreferenceManager();

    public static RPPreferenceManager getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        return RedPacket.getInstance().getContext().getSharedPreferences("rp_preferences", Context.MODE_PRIVATE);
    }

    public int getMaxPacketCount() {
        return prefs().getInt("max_packet_count", 100);
    }

    public String getOwnerName() {
        return prefs().getString("owner_name", "");
    }

    public String getIdCardNo() {
        return prefs().getString("id_card_no", "");
    }

    public String getChangeBalance() {
        return prefs().getString("change_balance", "0.00");
    }

    public String getMaxTransferMoney() {
        return prefs().getString("max_transfer_money", "200.00");
    }

    public String getMinTransferMoney() {
        return prefs().getString("min_transfer_money", "0.01");
    }

    public void setBankCard(String cardNo, String bankName, String phoneNo) {
        prefs().edit().putString("card_no", cardNo).putString("bank_name", bankName).putString("card_phone", phoneNo).apply();
    }

    public String getCardNo() {
        return prefs().getString("card_no", "");
    }

    public void setPayPwd(String pwd) {
        prefs().edit().putString("pay_pwd", pwd).apply();
    }

    public String getPayPwd() {
        return prefs().getString("pay_pwd", "");
    }
}
