// Stand-in for the TuRui OCR engine's TParam constants.
package com.idcard;

public enum TParam {
    T_SET_HEADIMG
}
