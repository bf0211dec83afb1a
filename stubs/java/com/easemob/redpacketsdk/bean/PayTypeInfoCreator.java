// Stand-in for the red-packet payment SDK's parcel creator of PayTypeInfo.
package com.easemob.redpacketsdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PayTypeInfoCreator implements Parcelable.Creator<PayTypeInfo> {
    public PayTypeInfo createFromParcel(Parcel in) {
        return new PayTypeInfo(in);
    }

    public PayTypeInfo[] newArray(int size) {
        return new PayTypeInfo[size];
    }
}
