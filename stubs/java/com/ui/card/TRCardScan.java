// Stand-in for the TuRui OCR engine's photo screen: the engine it is handed is expired, so it answers cancel with no card data.
package com.ui.card;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.idcard.CardInfo;
import com.idcard.TengineID;

public class TRCardScan extends Activity {
    public static final int RESULT_GET_CARD_OK = 201, RESULT_GET_CARD_CANCLE = 202;
    public static boolean isOpenProgress;
    public static String ShowCopyRightTxt = "";
    public static Bitmap HeadImgBitmap, TakeBitmap;
    private static TengineID engineType = TengineID.TIDCARD2;

    public static void SetEngineType(TengineID id) {
        engineType = id;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HeadImgBitmap = TakeBitmap = null;
        setResult(RESULT_GET_CARD_CANCLE, new Intent().putExtra("cardinfo", new CardInfo("引擎过期")));
        finish();
    }
}
