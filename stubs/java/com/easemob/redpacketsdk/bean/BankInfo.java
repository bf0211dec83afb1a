// Stand-in for the red-packet payment SDK's bank card / bank / region bean.
package com.easemob.redpacketsdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class BankInfo implements Parcelable {
    public String cardSuffix, bankName, phoneNo, bankCardId;

    public BankInfo() {
    }

    public BankInfo(String bankName) {
        this.bankName = bankName;
    }

    protected BankInfo(Parcel in) {
        cardSuffix = in.readString();
        bankName = in.readString();
        phoneNo = in.readString();
        bankCardId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cardSuffix);
        dest.writeString(bankName);
        dest.writeString(phoneNo);
        dest.writeString(bankCardId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BankInfo> CREATOR = new Creator<BankInfo>() {
        public BankInfo createFromParcel(Parcel in) {
            return new BankInfo(in);
        }

        public BankInfo[] newArray(int size) {
            return new BankInfo[size];
        }
    };
}
