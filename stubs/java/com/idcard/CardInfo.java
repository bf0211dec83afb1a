// Stand-in for the TuRui OCR engine's recognition result: the expired engine recognises nothing, so it holds only the error.
package com.idcard;

import java.io.Serializable;

public class CardInfo implements Serializable {
    private final String error;

    public CardInfo(String error) {
        this.error = error;
    }

    public String getAllinfo() {
        return "";
    }

    public String GetError() {
        return error;
    }

    public String getFieldString(TFieldID field) {
        return null;
    }
}
