/*
 * Holds a notification decoded by Gson from JSON with the keys "type", "data", "value" and "opt".
 * The type string is matched against a fixed set of constants by the is... predicates, so callers
 * can branch on a predicate instead of comparing raw strings. The nested Data object carries the
 * payload's code, status, message, id, job id and page. Both classes implement Serializable, so
 * the whole object graph, Data included, can go through Java serialization.
 */
package com.pelrofen.zdao.jsbridge.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WebNotificationData implements Serializable {
    public static final String NOTIFICATION_TYPE_REFRESH_INDEX = "refresh_index";

    // 教育经历变更
    public static final String NOTIFICATION_TYPE_EDUCATION_CHANGE = "education";

    /**
     * The private type strings can only be tested through their matching is... predicates below.
     * The public ones can also be used directly by other classes, for example with setType.
     */
    private static final String NOTIFICATION_TYPE_CLAIM_STATUS = "claim_status";
    private static final String TYPE_BUSINESS_SUBSCRIBE_SUCCESS = "business_subscribe_success";
    private static final String NOTIFICATION_TYPE_COMMENT = "comment";
    private static final String NOTIFICATION_TYPE_MSG_STATUS = "msg_status";

    private static final String NOTIFICATION_TYPE_GIFT_NUM = "gift_num";
    private static final String NOTIFICATION_TYPE_MODIFY_PROFILE = "modify_profile";

    private static final String NOTIFICATION_TYPE_CCOAUTH_STATUS = "ccoauth_status";

    public static final String NOTIFICATION_TYPE_CONTACT_WAY = "modify_contact";

    //是否已设置登招密码
    private static final String NOTIFICATION_TYPE_SET_PSWD = "set_pswd";

    //用户剩余的触达条数
    private static final String NOTIFICATION_TYPE_SMS_LIMIT = "sms_limit";

    public static final String NOTIFICATION_TYPE_COMPANY_DETAIL = "company_detail";

    //绑定新手机号
    private static final String NOTIFICATION_TYPE_BIND_PHONENUM = "bind_phonenum";

    //工作经历变更
    public static final String NOTIFICATION_TYPE_WORK_EXPERIENCE = "work_experience";

    // 所在城市
    private static final String TYPE_TOWN = "town";

    // 行业
    private static final String TYPE_INDUSTRY = "industry";

    // 所在公司
    private static final String TYPE_COMPANY_CHANGE = "company";

    private static final String TYPE_REFRESH_RECUITMENT = "refresh_recruit";

    // 朋友圈消息
    public static final String NOTIFICATION_TYPE_FRIENDS = "friends";

    // 升级VIP弹窗
    private static final String TYPE_VIP_DIALOG = "vip_dialog";

    private static final String TYPE_RESUME_COMPLETED = "resume_completed";

    /**
     * Not transient and not annotated, so Gson's default field handling includes it under the key
     * "tag". Java serialization also writes it, so anything stored here must itself be
     * Serializable.
     */
    public Object tag;

    @SerializedName("data")
    private Data mData;

    @SerializedName("type")
    private String mType;

    /**
     * Filled from the JSON key "value". It can be replaced later through setExtraString.
     */
    @SerializedName("value")
    private String extraString;

    /**
     * Filled from the JSON key "opt". There is no setter, so it comes only from deserialization.
     */
    @SerializedName("opt")
    private String operate;

    public Data getData() {
        return mData;
    }

    public String getExtraString() {
        return extraString;
    }

    public String getOperate() {
        return operate;
    }

    public String getType() {
        return mType;
    }

    /**
     * Each predicate calls equals on the constant rather than on mType. A missing or null type
     * therefore returns false instead of throwing a NullPointerException.
     */
    public boolean isBusinessSubscribeSuccess() {
        return TYPE_BUSINESS_SUBSCRIBE_SUCCESS.equals(mType);
    }

    public boolean isCCoauthStatus() {
        return NOTIFICATION_TYPE_CCOAUTH_STATUS.equals(mType);
    }

    public boolean isClaimStatusChange() {
        return NOTIFICATION_TYPE_CLAIM_STATUS.equals(mType);
    }

    public boolean isComment() {
        return NOTIFICATION_TYPE_COMMENT.equals(mType);
    }

    public boolean isCompanyChange() {
        return TYPE_COMPANY_CHANGE.equals(mType);
    }

    public boolean isCompanyDetail() {
        return NOTIFICATION_TYPE_COMPANY_DETAIL.equals(mType);
    }

    public boolean isContactChange() {
        return NOTIFICATION_TYPE_CONTACT_WAY.equals(mType);
    }

    public boolean isEducationChanged() {
        return NOTIFICATION_TYPE_EDUCATION_CHANGE.equals(mType);
    }

    public boolean isFriends() {
        return NOTIFICATION_TYPE_FRIENDS.equals(mType);
    }

    public boolean isGiftNum() {
        return NOTIFICATION_TYPE_GIFT_NUM.equals(mType);
    }

    public boolean isIndustry() {
        return TYPE_INDUSTRY.equals(mType);
    }

    public boolean isLiveCity() {
        return TYPE_TOWN.equals(mType);
    }

    public boolean isModifyProfile() {
        return NOTIFICATION_TYPE_MODIFY_PROFILE.equals(mType);
    }

    public boolean isMsgStatus() {
        return NOTIFICATION_TYPE_MSG_STATUS.equals(mType);
    }

    public boolean isRefreshHome() {
        return NOTIFICATION_TYPE_REFRESH_INDEX.equals(mType);
    }

    public boolean isRefreshRecuitment() {
        return TYPE_REFRESH_RECUITMENT.equals(mType);
    }

    public boolean isResumeCompleted() {
        return TYPE_RESUME_COMPLETED.equals(mType);
    }

    public boolean isSetPswd() {
        return NOTIFICATION_TYPE_SET_PSWD.equals(mType);
    }

    public boolean isSmsLimit() {
        return NOTIFICATION_TYPE_SMS_LIMIT.equals(mType);
    }

    public boolean isVipDialog() {
        return TYPE_VIP_DIALOG.equals(mType);
    }

    public boolean isWorkExperienceChanged() {
        return NOTIFICATION_TYPE_WORK_EXPERIENCE.equals(mType);
    }

    public boolean isbindPhonenum() {
        return NOTIFICATION_TYPE_BIND_PHONENUM.equals(mType);
    }

    public void setExtraString(String mExtraString) {
        extraString = mExtraString;
    }

    /**
     * The predicates read mType on every call, so after setType("education") isEducationChanged
     * returns true and every other predicate returns false.
     */
    public void setType(String type) {
        mType = type;
    }

    @Override
    public String toString() {
        // Only the type and data are printed; value, opt and tag are left out.
        return "WebNotificationData{" +
                "mType='" + mType + '\'' +
                ", mData=" + mData +
                '}';
    }

    /**
     * Static, so Gson can create it without an enclosing WebNotificationData instance. It must be
     * Serializable because mData is serialized together with its outer object.
     */
    public static final class Data implements Serializable {

        /**
         * The int fields keep their default of 0 when the JSON omits their key.
         */
        @SerializedName("code")
        private int mCode;

        @SerializedName("status")
        private int mStatus;

        @SerializedName("message")
        private String mMessage;

        @SerializedName("id")
        private String mId;

        @SerializedName("job_id")
        private String jobId;

        @SerializedName("page")
        private int page;


        public int getCode() {
            return mCode;
        }

        public String getId() {
            return mId;
        }

        public String getJobId() {
            return jobId;
        }

        public String getMessage() {
            return mMessage;
        }

        public int getPage() {
            return page;
        }

        public int getStatus() {
            return mStatus;
        }

        /**
         * Only a status of exactly 1 counts as OK. A missing status stays 0, and a status of 2
         * also gives false.
         */
        public boolean isOK() {
            return mStatus == 1;
        }

        @Override
        public String toString() {
            // The page value is not included in this string.
            return "Data{" +
                    "mStatus=" + mStatus +
                    ", mCode=" + mCode +
                    ", mMessage='" + mMessage + '\'' +
                    ", mId='" + mId + '\'' +
                    ", mJobId='" + jobId + '\'' +
                    '}';
        }
    }
}
