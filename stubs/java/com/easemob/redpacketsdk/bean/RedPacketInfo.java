// Stand-in for the red-packet payment SDK's packet/transfer bean.
package com.easemob.redpacketsdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class RedPacketInfo implements Parcelable {
    public String toUserId, toGroupId, toAvatarUrl, toNickName, redPacketGreeting, redPacketAmount, groupMoneyType,
            moneyMsgDirect, transferTime, payPwd;
    public int groupMemberCount, totalCount;

    public RedPacketInfo() {
    }

    protected RedPacketInfo(Parcel in) {
        String[] s = in.createStringArray();
        toUserId = s[0];
        toGroupId = s[1];
        toAvatarUrl = s[2];
        toNickName = s[3];
        redPacketGreeting = s[4];
        redPacketAmount = s[5];
        groupMoneyType = s[6];
        moneyMsgDirect = s[7];
        transferTime = s[8];
        payPwd = s[9];
        groupMemberCount = in.readInt();
        totalCount = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringArray(new String[]{toUserId, toGroupId, toAvatarUrl, toNickName, redPacketGreeting,
                redPacketAmount, groupMoneyType, moneyMsgDirect, transferTime, payPwd});
        dest.writeInt(groupMemberCount);
        dest.writeInt(totalCount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RedPacketInfo> CREATOR = new Creator<RedPacketInfo>() {
        public RedPacketInfo createFromParcel(Parcel in) {
            return new RedPacketInfo(in);
        }

        public RedPacketInfo[] newArray(int size) {
            return new RedPacketInfo[size];
        }
    };
}
