/*
 * Models a page of business-card results: Gson fills a total count and a List of CamCardData, one
 * per element of data_list. The nested class has getters only. The two VIP fields stay raw ints,
 * so interpreting them is left to callers. The public TYPE_ strings are constants kept alongside
 * this entity.
 */
package com.pelrofen.zdao.retrofit.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 获取名片的返回数据
 */

public class LoadCamCardEntity implements Serializable {
    /**
     * These are static final String constants, so the compiler copies their values into the code
     * that uses them; changing a value requires recompiling that code as well.
     */
    public final static String TYPE_ADD_FRIENDS_INFO = "add_friends_info";//获取加好友的信息
    public final static String TYPE_INVITE_USER = "invite_user";//邀请好友加入
    public final static String TYPE_CAN_BE_INVITED = "can_be_invited";//可加的好友
    @SerializedName(value = "total_num")
    private int mTotalCardNum;//名片加载到总数据条数
    /**
     * Gson builds a List implementation for this field from the JSON array; a missing data_list
     * leaves it null, so callers check before iterating.
     */
    @SerializedName(value = "data_list")
    private List<CamCardData> mCamCardList;//名片数据

    public int getTotalCardNum() {
        return mTotalCardNum;
    }

    public List<CamCardData> getCamCardList() {
        return mCamCardList;
    }

    @Override
    public String toString() {
        // The list prints through its own toString, which in turn calls CamCardData.toString for
        // each element; a null list prints as null.
        return "LoadCamCardEntity{" +
                "mTotalCardNum=" + mTotalCardNum +
                ", mCamCardList=" + mCamCardList +
                '}';
    }

    /**
     * The class is nested static so Gson can create it without an enclosing instance, and each
     * element of data_list becomes one of these.
     */
    public static class CamCardData implements Serializable {
        @SerializedName(value = "card_name")
        private String mCardName;//名片名字
        @SerializedName(value = "cp_id")
        private String mCpId;//联系人id
        @SerializedName(value = "avatar")
        private String mAvatar;//头像

        @SerializedName(value = "name")
        private String mName;//名字
        @SerializedName(value = "company")
        private String mCompany;//公司
        @SerializedName(value = "department")
        private String mDepartment;//部门
        @SerializedName(value = "position")
        private String mPosition;//职位
        @SerializedName(value = "company_vip")
        private int mIsCompanyVip;//企业vip
        @SerializedName(value = "vip_flag")
        private int mIsVip;//个人实名
        @SerializedName(value = "mobile")
        private String mMobile;//手机号码

        public String getCardName() {
            return mCardName;
        }

        public String getCpId() {
            return mCpId;
        }

        public String getAvatar() {
            return mAvatar;
        }

        public String getName() {
            return mName;
        }

        public String getCompany() {
            return mCompany;
        }

        public String getDepartment() {
            return mDepartment;
        }

        public String getPosition() {
            return mPosition;
        }

        /**
         * Returns the raw company_vip int with no mapping to boolean, so callers compare it
         * against the values the server sends.
         */
        public int getCompanyVipState() {
            return mIsCompanyVip;
        }

        /**
         * Returns vip_flag as a raw int, in the same way as getCompanyVipState.
         */
        public int getVipState() {
            return mIsVip;
        }

        public String getMobile() {
            return mMobile;
        }

        @Override
        public String toString() {
            return "CamCardData{" +
                    "mCardName='" + mCardName + '\'' +
                    ", mCpId='" + mCpId + '\'' +
                    ", mAvatar='" + mAvatar + '\'' +
                    ", mName='" + mName + '\'' +
                    ", mCompany='" + mCompany + '\'' +
                    ", mDepartment='" + mDepartment + '\'' +
                    ", mPosition='" + mPosition + '\'' +
                    ", mIsCompanyVip=" + mIsCompanyVip +
                    ", mIsVip=" + mIsVip +
                    ", mMobile='" + mMobile + '\'' +
                    '}';
        }
    }
}
