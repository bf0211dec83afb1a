// Stand-in for the TuRui OCR engine's TStatus constants.
package com.idcard;

public enum TStatus {
    TR_OK, TR_FAIL, TR_TIME_OUT
}
