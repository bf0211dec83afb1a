package com.cyvovik.frame.function.scan.activity;

import android.app.Activity;

// Placeholder until the capture part's scanner lands: returns its result in the extra "data".
public class QRCodeActivity extends Activity {
}
