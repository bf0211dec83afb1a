// Stand-in for the iFlytek speech SDK's error.
package com.iflytek.cloud;

public class SpeechError {
    private final int code;
    private final String description;

    public SpeechError(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public int getErrorCode() {
        return code;
    }

    public String getErrorDescription() {
        return description;
    }

    @Override
    public String toString() {
        return description + "(" + code + ")";
    }
}
