// Stand-in for the TuRui OCR engine: its expiry check answers expired (TR_TIME_OUT), so it never starts and recognises nothing.
package com.idcard;

import android.content.Context;

import java.io.Serializable;

public class TRECAPIImpl implements Serializable {

    /** The key the engine's licence is checked against; this build holds none. */
    public String TR_GetEngineTimeKey() {
        return "";
    }

    /** The expiry check: stays in force, and with no valid licence the engine is expired. */
    public TStatus TR_StartUP(Context context, String timeKey) {
        return TStatus.TR_TIME_OUT;
    }

    public void TR_ClearUP() {
    }

    public String TR_GetCopyrightInfo() {
        return "OCR engine (stand-in)";
    }

    public String TR_GetVersion() {
        return "stand-in";
    }

    public String TR_GetUseTimeString() {
        return "engine expired";
    }

    // The calls below need a started engine, which an expired one never is.
    public TStatus TR_SetParam(TParam param, int value) {
        return TStatus.TR_FAIL;
    }

    public TStatus TR_SetSupportEngine(TengineID id) {
        return TStatus.TR_FAIL;
    }

    public TStatus TR_LoadImage(String path) {
        return TStatus.TR_FAIL;
    }

    public TStatus TR_RECOCR() {
        return TStatus.TR_FAIL;
    }

    public void TR_FreeImage() {
    }

    public String TR_GetOCRStringBuf() {
        return "";
    }

    public String TR_GetOCRFieldStringBuf(TFieldID field) {
        return "";
    }

    public byte[] TR_GetHeadImgBuf() {
        return null;
    }

    public int TR_GetHeadImgBufSize() {
        return 0;
    }
}
