/*
 * Maps a Gson response containing a progress value and lists of first- and second-degree
 * connections. Each AllConnectionInfo carries profile, invite and contact fields and implements
 * SuspensionItem, so a list can show a section header for it. The header tags come from tagName,
 * which can be set in code as well as from JSON. The nested Contact holds lists of phones and
 * emails.
 */
package com.pelrofen.zdao.api.retrofit.entity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.uploadcontact.view.SuspensionItem;

import java.io.Serializable;
import java.util.List;

public class RenmaiRadioEntity implements Serializable {


    @SerializedName("progress")
    private int mProgress;

    @SerializedName("second_degree")
    private List<AllConnectionInfo> mSecondDegree;

    @SerializedName("first_degree")
    private List<AllConnectionInfo> mFirstDegree;

    public int getProgress() {
        return mProgress;
    }

    public List<AllConnectionInfo> getSecondDegree() {
        return mSecondDegree;
    }

    public List<AllConnectionInfo> getFirstDegree() {
        return mFirstDegree;
    }

    /**
     * The tail flag is parsed from "tail" and can also be changed in code through setTail.
     */
    public static class AllConnectionInfo implements SuspensionItem, Serializable {

        public boolean isTail() {
            return tail;
        }

        public void setTail(boolean tail) {
            this.tail = tail;
        }

        @SerializedName("avatar")
        private String mAvatar;
        @SerializedName("from")
        private int mFrom;
        @SerializedName("pos")
        private String mPos;
        @SerializedName("name")
        private String mName;
        @SerializedName("invite_key")
        private String mInviteKey;
        @SerializedName("company")
        private String mCompany;
        @SerializedName("dep")
        private String mDep;
        @SerializedName("private_key")
        private String mPrivateKey;
        /**
         * Stays null unless the JSON has "tagName" or setTagName is called; getSuspensionTag
         * returns it unchanged.
         */
        @SerializedName("tagName")
        private String[] tagName;

        @SerializedName("invited")
        private int mInvited;
        @SerializedName("contacts")
        private Contact mContact;

        @SerializedName("tail")
        private boolean tail;

        /**
         * Varargs store the given array as is. For example, setTagName("A") stores one tag, and
         * setTagName() stores an empty array rather than null.
         */
        public void setTagName(String... tagName) {
            this.tagName = tagName;
        }

        public int getInvited() {
            return mInvited;
        }

        public void setInvited(int invited) {
            mInvited = invited;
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
         * Puts the department before the position. With dep "R&D" and pos "Engineer" it returns
         * "R&D-Engineer". If only one of them is non-empty, that one is returned alone, and if
         * both are null or empty the result is null.
         */
        public String getPosAndDep() {
            if (TextUtils.isEmpty(mPos) && TextUtils.isEmpty(mDep)) {
                return null;
            } else if (TextUtils.isEmpty(mPos) && !TextUtils.isEmpty(mDep)) {
                return mDep;
            } else if (TextUtils.isEmpty(mDep) && !TextUtils.isEmpty(mPos)) {
                return mPos;
            } else {
                return mDep + "-" + mPos;
            }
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

        @Override
        public boolean isShowSuspension() {
            return true;
        }

        @Override
        public String[] getSuspensionTag() {
            return tagName;
        }
    }

    public static class Contact implements Serializable {
        public List<String> getPhone() {
            return mPhone;
        }

        public List<String> getEmail() {
            return mEmail;
        }

        /**
         * Null when "phones" is missing from the JSON, as is the email list when "emails" is
         * missing.
         */
        @SerializedName("phones")
        private List<String> mPhone;

        @SerializedName("emails")
        private List<String> mEmail;


    }
}
