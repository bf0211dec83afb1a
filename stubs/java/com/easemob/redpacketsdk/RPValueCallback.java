// Stand-in for the red-packet payment SDK's result callback.
package com.easemob.redpacketsdk;

public interface RPValueCallback<T> {
    void onSuccess(T value);

    void onError(String code, String message);
}
