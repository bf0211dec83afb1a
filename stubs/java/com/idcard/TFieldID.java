// Stand-in for the TuRui OCR engine's TFieldID constants.
package com.idcard;

public enum TFieldID {
    NAME, SEX, FOLK, BIRTHDAY, ADDRESS, NUM
}
