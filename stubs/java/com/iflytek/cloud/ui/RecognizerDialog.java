// Stand-in for the iFlytek speech SDK's dictation dialog (its callers only construct it).
package com.iflytek.cloud.ui;

import android.content.Context;

import com.iflytek.cloud.InitListener;

public class RecognizerDialog {
    public RecognizerDialog(Context context, InitListener listener) {
    }
}
