// Stand-in for the TuRui OCR engine's camera scan screen: the engine it is handed is expired, so it answers cancel with no card data.
package com.turui.bank.ocr;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.idcard.CardInfo;
import com.idcard.TengineID;

public class CaptureActivity extends Activity {
    public static final int RESULT_SCAN_BANK_OK = 101, RESULT_SCAN_IDCAD_OK = 102, RESULT_SCAN_CANCLE = 103;
    public static TengineID tengineID = TengineID.TIDCARD2;
    public static String ShowCopyRightTxt = "", ShowIDCText = "";
    public static Bitmap SmallBitmap, TakeBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SmallBitmap = TakeBitmap = null;
        setResult(RESULT_SCAN_CANCLE, new Intent().putExtra("cardinfo", new CardInfo("引擎过期")));
        finish();
    }
}
