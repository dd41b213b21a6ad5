/*
 * Holds a parsed connection-radar response: a progress value plus two lists of the same
 * AllConnectionInfo record, one for first-degree and one for second-degree contacts. Gson fills
 * every field from the JSON keys named in the annotations, and each record can carry a Contact
 * with email and phone lists. Apart from setInvited, nothing changes after parsing, and all three
 * types implement Serializable, so a whole response can be written out with Java serialization.
 */
package com.pelrofen.zdao.retrofit.entity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 人脉声纳返回数据格式
 */

public class RenmaiRadioEntity implements Serializable {

    @SerializedName(value = "progress")
    private int mProgress;//进度

    /**
     * Either list is null, not empty, when its key is absent from the JSON, so callers check
     * before iterating.
     */
    @SerializedName(value = "first_degree")
    private List<AllConnectionInfo> mFirstDegree;

    @SerializedName(value = "second_degree")
    private List<AllConnectionInfo> mSecondDegree;

    public int getProgress() {
        return mProgress;
    }

    public List<AllConnectionInfo> getSecondDegree() {
        return mSecondDegree;
    }

    public List<AllConnectionInfo> getFirstDegree() {
        return mFirstDegree;
    }

    public static class AllConnectionInfo implements Serializable {
        @SerializedName(value = "invite_key")
        private String mInviteKey;

        @SerializedName(value = "name")
        private String mName;

        @SerializedName(value = "company")
        private String mCompany;

        @SerializedName(value = "pos")
        private String mPos;

        @SerializedName(value = "dep")
        private String mDep;

        @SerializedName(value = "avatar")
        private String mAvatar;

        @SerializedName(value = "private_key")
        private String mPrivateKey;

        @SerializedName(value = "contacts")
        private Contact mContact;

        @SerializedName(value = "from")
        private int mFrom;//来源

        @SerializedName(value = "invited")
        private int mInvited;

        public int getInvited() {
            return mInvited;
        }

        /**
         * The only setter in this response; the invited state is the one value a caller can change
         * after parsing.
         */
        public void setInvited(int invited) {
            this.mInvited = invited;
        }

        public String getAvatar() {
            return mAvatar;
        }

        public int getFrom() {
            return mFrom;
        }

        public String getPos() {
            return mPos;
        }

        public String getName() {
            return mName;
        }

        public String getInviteKey() {
            return mInviteKey;
        }

        /**
         * Joins department and position, department first, and TextUtils.isEmpty counts both null
         * and "" as empty: dep "Sales" with pos null gives "Sales", both set gives
         * "Sales-Manager", and neither set gives null rather than an empty string.
         */
        public String getPosAndDep() {
            if (TextUtils.isEmpty(mPos) && TextUtils.isEmpty(mDep)) {
                return null;
            } else if (TextUtils.isEmpty(mPos) && !TextUtils.isEmpty(mDep)) {
                return mDep;
            } else if (TextUtils.isEmpty(mDep) && !TextUtils.isEmpty(mPos)) {
                return mPos;
            }
            return mDep + "-" + mPos;
        }

        public String getCompany() {
            return mCompany;
        }

        public String getPrivateKey() {
            return mPrivateKey;
        }

        public Contact getContact() {
            return mContact;
        }

        public String getDep() {
            return mDep;
        }
    }

    public static class Contact implements Serializable {
        @SerializedName(value = "emails")
        private List<String> mEmail;

        @SerializedName(value = "phones")
        private List<String> mPhone;

        public List<String> getPhone() {
            return mPhone;
        }

        public List<String> getEmail() {
            return mEmail;
        }
    }
}
