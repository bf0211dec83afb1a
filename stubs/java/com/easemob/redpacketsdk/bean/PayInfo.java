// Stand-in for the red-packet payment SDK's pay-options bean.
package com.easemob.redpacketsdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PayInfo implements Parcelable {
    /** 0 change balance, 1 bank card, 2 none, 3/4 quick pay. */
    public int payType;
    public boolean hasPwd;
    public String changeBalance = "0.00";

    public PayInfo() {
    }

    protected PayInfo(Parcel in) {
        payType = in.readInt();
        hasPwd = in.readByte() != 0;
        changeBalance = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(payType);
        dest.writeByte((byte) (hasPwd ? 1 : 0));
        dest.writeString(changeBalance);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PayInfo> CREATOR = new Creator<PayInfo>() {
        public PayInfo createFromParcel(Parcel in) {
            return new PayInfo(in);
        }

        public PayInfo[] newArray(int size) {
            return new PayInfo[size];
        }
    };
}
