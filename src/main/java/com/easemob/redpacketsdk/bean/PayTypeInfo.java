/*
 * Holds one payment option (balance text, two availability flags, a pay type, and per-transaction
 * and per-day limits) on top of the bank fields it inherits, and passes it between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor must stay in step, because
 * the parcel carries values by position only.
 */
package com.easemob.redpacketsdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PayTypeInfo extends BankInfo implements Parcelable{
    public String changeBalance = "";
    public boolean changeAvailable;
    public boolean jdAvailable = true;
    public int payType = 0;
    public double singleLimit = 0;
    public double singleDayLimit = 0;
    public PayTypeInfo() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Adding, removing or
     * reordering a field on one side only shifts every later value.
     */
    protected PayTypeInfo(Parcel in) {
        changeBalance = in.readString();
        // Booleans travel as a single byte, 1 or 0, so any nonzero byte reads back as true.
        changeAvailable = in.readByte() != 0;
        jdAvailable = in.readByte() != 0;
        cardSuffix = in.readString();
        payType = in.readInt();
        singleLimit = in.readDouble();
        singleDayLimit = in.readDouble();
    }



    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(changeBalance);
        dest.writeByte((byte) (changeAvailable ? 1 : 0));
        dest.writeByte((byte) (jdAvailable ? 1 : 0));
        dest.writeString(cardSuffix);
        dest.writeInt(payType);
        dest.writeDouble(singleLimit);
        dest.writeDouble(singleDayLimit);
    }

    /**
     * Android finds this field by name to rebuild instances from a parcel, so it must stay public,
     * static, final and named CREATOR.
     */
    public static final Creator<PayTypeInfo> CREATOR = new PayTypeInfoCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "PayTypeInfo{" +
                "changeBalance='" + changeBalance + '\'' +
                ", changeAvailable=" + changeAvailable +
                ", jdAvailable=" + jdAvailable +
                ", cardSuffix='" + cardSuffix + '\'' +
                ", bankName='" + bankName + '\'' +
                ", phoneNo='" + phoneNo + '\'' +
                ", bankCardId='" + bankCardId + '\'' +
                ", singleLimit='" + singleLimit + '\'' +
                ", singleDayLimit='" + singleDayLimit + '\'' +
                ", payType=" + payType +
                '}';
    }


}
