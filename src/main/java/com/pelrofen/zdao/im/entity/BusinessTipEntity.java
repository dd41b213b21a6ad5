/*
 * Gson model for a response whose "data" object wraps a "guide" entry. Callers read
 * getData().getGuide() and then the tip's text, link and button caption from BusinessTipContent.
 */
package com.pelrofen.zdao.im.entity;

import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.socket.channel.entity.BaseResult;

public class BusinessTipEntity extends BaseResult {
    @SerializedName("data")
    private BusinessTipGuide data;

    public BusinessTipEntity(int result, String message) {
        super(result, message);
    }

    public BusinessTipGuide getData() {
        return data;
    }

    /**
     * Exists only to mirror the JSON nesting of data, then guide, then the content fields.
     */
    public static class BusinessTipGuide {
        @SerializedName("guide")
        private BusinessTipContent guide;

        public BusinessTipContent getGuide() {
            return guide;
        }
    }

    /**
     * Any key missing from the JSON leaves its field null, so each getter here can return null.
     */
    public static class BusinessTipContent {
        @SerializedName("title")
        private String title;
        @SerializedName("text")
        private String text;
        @SerializedName("url")
        private String url;
        @SerializedName("btn_title")
        private String btnTitle;
        @SerializedName("type")
        private String type;

        public String getBtnTitle() {
            return btnTitle;
        }

        public String getText() {
            return text;
        }

        public String getUrl() {
            return url;
        }
    }
}
