/*
 * Holds a card list parsed by Gson: "total_num" goes to an int and "data_list" to a List of
 * CamCardData. Each card carries name, company, department, position, mobile and avatar strings
 * plus two int flags. The total is stored as sent and is kept apart from the list's size.
 */
package com.pelrofen.zdao.api.retrofit.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class LoadCamCardEntity implements Serializable {
    @SerializedName("total_num")
    private int mTotalCardNum;

    /**
     * Declared as a List, so Gson builds an ArrayList by default; getCamCardList returns that same
     * list, and a missing key leaves it null.
     */
    @SerializedName("data_list")
    private List<CamCardData> mCamCardList;

    public static final String TYPE_CAN_BE_INVITED = "can_be_invited";
    public static final String TYPE_ADD_FRIENDS_INFO = "add_friends_info";
    public static final String TYPE_INVITE_USER = "invite_user";


    public List<CamCardData> getCamCardList() {
        return mCamCardList;
    }

    public int getTotalCardNum() {
        return mTotalCardNum;
    }

    @Override
    public String toString() {
        // Relies on the List's own toString, which prints each CamCardData through its toString
        // inside square brackets.
        return "LoadCamCardEntity{" + "mTotalCardNum=" + mTotalCardNum + ", mCamCardList=" + mCamCardList + '}';
    }

    /**
     * One card in the list; the class has only getters, so its fields are filled only by Gson or
     * by deserialization.
     */
    public static class CamCardData implements Serializable {
        @SerializedName("card_name")
        private String mCardName;
        @SerializedName("cp_id")
        private String mCpId;
        @SerializedName("avatar")
        private String mAvatar;
        @SerializedName("name")
        private String mName;
        @SerializedName("company")
        private String mCompany;
        @SerializedName("department")
        private String mDepartment;
        @SerializedName("position")
        private String mPosition;
        /**
         * Kept as the raw int from "company_vip"; getCompanyVipState returns it unchanged and
         * leaves its meaning to callers.
         */
        @SerializedName("company_vip")
        private int mIsCompanyVip;
        /**
         * Kept as the raw int from "vip_flag", and getVipState returns it unchanged.
         */
        @SerializedName("vip_flag")
        private int mIsVip;
        @SerializedName("mobile")
        private String mMobile;

        public String getAvatar() {
            return mAvatar;
        }

        public String getCardName() {
            return mCardName;
        }

        public String getCompany() {
            return mCompany;
        }

        public int getCompanyVipState() {
            return mIsCompanyVip;
        }

        public String getCpId() {
            return mCpId;
        }

        public String getDepartment() {
            return mDepartment;
        }

        public String getMobile() {
            return mMobile;
        }

        public String getName() {
            return mName;
        }

        public String getPosition() {
            return mPosition;
        }

        public int getVipState() {
            return mIsVip;
        }

        @Override
        public String toString() {
            return "CamCardData{" + "mCardName='" + mCardName + '\'' + ", mCpId='" + mCpId + '\'' + ", mAvatar='"
                + mAvatar + '\'' + ", mName='" + mName + '\'' + ", mCompany='" + mCompany + '\'' + ", mDepartment='"
                + mDepartment + '\'' + ", mPosition='" + mPosition + '\'' + ", mIsCompanyVip=" + mIsCompanyVip
                + ", mIsVip=" + mIsVip + ", mMobile='" + mMobile + '\'' + '}';
        }
    }
}
