package com.pelrofen.zdao.api.retrofit.entity.userapientity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 领取VIP弹窗结果返回数据
 */

    public class ReceiveVipWindowData implements Serializable {
        /**
         * Gson fills this from the "get_free_vip_popup" key; it stays 0 when the key is absent.
         */
        @SerializedName("get_free_vip_popup")
        private int getFreeVipPopup;
        /**
         * Stays null when the response has no "window_text" key; nothing here falls back to a
         * default.
         */
        @SerializedName("window_text")
        private String windowText;

        public int getGetFreeVipPopup() {
            return getFreeVipPopup;
        }

        public String getWindowText() {
            return windowText;
        }

        public void setGetFreeVipPopup(int getFreeVipPopup) {
            this.getFreeVipPopup = getFreeVipPopup;
        }

        @Override
        public String toString() {
            return "ReceiveVipWindowData{" +
                    "getFreeVipPopup=" + getFreeVipPopup +
                    ", windowText='" + windowText + '\'' +
                    '}';
        }
    }
