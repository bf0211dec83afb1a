// Stand-in for the red-packet payment SDK's sign-in token bean.
package com.easemob.redpacketsdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class TokenData implements Parcelable {
    public String appUserId, authToken;

    public TokenData() {
    }

    protected TokenData(Parcel in) {
        appUserId = in.readString();
        authToken = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appUserId);
        dest.writeString(authToken);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TokenData> CREATOR = new Creator<TokenData>() {
        public TokenData createFromParcel(Parcel in) {
            return new TokenData(in);
        }

        public TokenData[] newArray(int size) {
            return new TokenData[size];
        }
    };
}
