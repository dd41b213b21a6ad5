package com.pelrofen.zdao.api.retrofit.entity.userapientity;

import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.api.retrofit.entity.BusinessDocsEntity;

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
        /** 1 when the B2B company popup is to be shown. */
        @SerializedName("B2B_popup")
        private int b2bPop;
        @SerializedName("business_docs")
        private BusinessDocsEntity businessDocs;
        @SerializedName("vip_renew_remind")
        private VipRenewRemindEntity vipRenewRemind;

        public int getGetFreeVipPopup() {
            return getFreeVipPopup;
        }

        public String getWindowText() {
            return windowText;
        }

        public int getB2bPop() {
            return b2bPop;
        }

        /** The business docs entry of the discover page, or null when the answer has none. */
        public BusinessDocsEntity getBusinessDocs() {
            return businessDocs;
        }

        /** The VIP renewal reminder, or null when the answer has none. */
        public VipRenewRemindEntity getVipRenewRemind() {
            return vipRenewRemind;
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
