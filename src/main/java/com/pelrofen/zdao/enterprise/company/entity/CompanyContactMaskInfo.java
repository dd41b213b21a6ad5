/*
 * Holds a parsed contact-summary response. Gson fills each field from the JSON key named in its
 * @SerializedName: a list of CompanyContactMask items, a mobile-contact count, and a nested block
 * of per-channel counts. Nothing is computed here, and callers read every value through the
 * getters. Any key absent from the JSON leaves its int at 0 and its list or object at null.
 */
package com.pelrofen.zdao.enterprise.company.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CompanyContactMaskInfo implements Serializable {

    /**
     * Static nested, so Gson can build it without an outer instance. Each int is a count under its
     * own JSON key. total_num is read as sent, not summed from the other counts.
     */
    static public class AggregationTypeEntity implements Serializable {
        @SerializedName("weixin_num")
        private int weixinNum;
        @SerializedName("qq_num")
        private int qqNum;
        @SerializedName("email_num")
        private int emailNum;
        @SerializedName("phone_num")
        private int phoneNum;
        @SerializedName("others")
        private int otherNum;
        @SerializedName("internet_phone")
        private int internetPhoneNum;
        @SerializedName("except_phone_weixin_num")
        private int exceptPhoneWeChatNum;
        @SerializedName("total_num")
        private int totalNum;
        @SerializedName("related_contact")
        private int relatedCompanyContact;


        public int getWeixinNum() {
            return weixinNum;
        }

        public int getQqNum() {
            return qqNum;
        }

        public int getEmailNum() {
            return emailNum;
        }

        public int getPhoneNum() {
            return phoneNum;
        }

        public int getOtherNum() {
            return otherNum;
        }

        public int getInternetPhoneNum() {
            return internetPhoneNum;
        }

        public int getExceptPhoneWeChatNum() {
            return exceptPhoneWeChatNum;
        }

        public int getTotalNum() {
            return totalNum;
        }

        public int getRelatedCompanyContact() {
            return relatedCompanyContact;
        }

    }

    @SerializedName("item")
    private List<CompanyContactMask> contactMasks;
    @SerializedName("contacts_mobile_num")
    private int contactMobileNum;
    @SerializedName("agg_type")
    private AggregationTypeEntity aggType;


    public AggregationTypeEntity getAggType() {
        return aggType;
    }

    public List<CompanyContactMask> getContactMasks() {
        return contactMasks;
    }

    public int getContactMobileNum() {
        return contactMobileNum;
    }


}
