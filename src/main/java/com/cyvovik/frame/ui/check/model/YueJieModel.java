package com.cyvovik.frame.ui.check.model;

import com.cyvovik.frame.net.netbase.BaseResult;

/** Reply of commandtrans/docommandtrans: data.content is the out-of-bounds notice, empty when none. */
public class YueJieModel extends BaseResult {
    private YueJieData data;

    public YueJieData getData() {
        return data;
    }

    public static class YueJieData {
        /**
         * Empty content means there is no notice to show.
         */
        private String content;

        public String getContent() {
            return content;
        }
    }
}
