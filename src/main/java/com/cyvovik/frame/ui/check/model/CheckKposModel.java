package com.cyvovik.frame.ui.check.model;

import com.cyvovik.frame.net.netbase.BaseResult;

/** Reply of sign/checkpos: data.sign "true" when the user patrols a KPOS road. */
public class CheckKposModel extends BaseResult {
    private SignData data;

    public SignData getData() {
        return data;
    }

    public static class SignData {
        /**
         * Text, not boolean; compare with "true".
         */
        private String sign;

        public String getSign() {
            return sign;
        }
    }
}
