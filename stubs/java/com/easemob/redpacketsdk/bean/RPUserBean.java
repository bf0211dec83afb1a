// Stand-in for the red-packet payment SDK's group member bean.
package com.easemob.redpacketsdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class RPUserBean implements Parcelable {
    public String userId, userNickname;

    public RPUserBean() {
    }

    protected RPUserBean(Parcel in) {
        userId = in.readString();
        userNickname = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(userNickname);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RPUserBean> CREATOR = new Creator<RPUserBean>() {
        public RPUserBean createFromParcel(Parcel in) {
            return new RPUserBean(in);
        }

        public RPUserBean[] newArray(int size) {
            return new RPUserBean[size];
        }
    };
}
