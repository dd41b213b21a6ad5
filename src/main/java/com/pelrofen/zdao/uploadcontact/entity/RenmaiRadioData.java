/*
 * Holds the "data" part of the radar response: a progress value, first-degree and second-degree
 * connection lists, and a note. Each AllConnectionInfo is one person. UserRadarAdapter reads the
 * name, avatar, position, company, recommendation reason and tail flag to draw a row. Contact
 * holds that person's email and phone lists. The tail flag and tag names can be set after parsing,
 * which lets the lists be grouped for display.
 */
package com.pelrofen.zdao.uploadcontact.entity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RenmaiRadioData implements Serializable {

    @SerializedName("progress")
    private int mProgress;
    /**
     * Both degrees use the same element type, so one adapter can show either list.
     */
    @SerializedName("first_degree")
    private List<AllConnectionInfo> mFirstDegree;
    @SerializedName("second_degree")
    private List<AllConnectionInfo> mSecondDegree;
    @SerializedName("connection_note")
    private String connectionNote;

    public String getConnectionNote() {
        return connectionNote;
    }

    public List<AllConnectionInfo> getFirstDegree() {
        return mFirstDegree;
    }

    public int getProgress() {
        return mProgress;
    }

    public List<AllConnectionInfo> getSecondDegree() {
        return mSecondDegree;
    }

    public static class AllConnectionInfo implements Serializable {
        @SerializedName("name")
        private String mName;
        @SerializedName("from")
        private int mFrom;
        /**
         * Gson reads either "pos" or "position" into this field.
         */
        @SerializedName(alternate = "position", value = "pos")
        private String mPos;
        @SerializedName("dep")
        private String mDep;
        @SerializedName("private_key")
        private String mPrivateKey;
        @SerializedName("avatar")
        private String mAvatar;
        @SerializedName("company")
        private String mCompany;
        @SerializedName("contacts")
        private Contact mContact;
        @SerializedName("invited")
        private int mInvited;
        @SerializedName("invite_key")
        private String mInviteKey;
        @SerializedName("recmd_reason")
        private String recmdReason;
        /**
         * When true, UserRadarAdapter adds a 10dp bottom margin to mark the end of a group.
         */
        @SerializedName("tail")
        private boolean tail;
        @SerializedName("cp_id")
        private String cpid;
        @SerializedName("tagName")
        private String[] tagName;

        public void setInvited(int invited) {
            this.mInvited = invited;
        }

        public String getAvatar() {
            return mAvatar;
        }

        public String getCompany() {
            return mCompany;
        }

        public Contact getContact() {
            return mContact;
        }

        public String getCpid() {
            return cpid;
        }

        /**
         * Always returns true, whatever the item holds.
         */
        public boolean isShowSuspension() {
            return true;
        }

        public String getDep() {
            return mDep;
        }

        public int getFrom() {
            return mFrom;
        }

        public String getInviteKey() {
            return mInviteKey;
        }

        public int getInvited() {
            return mInvited;
        }

        public String getName() {
            return mName;
        }

        public String getPos() {
            return mPos;
        }

        public String getPrivateKey() {
            return mPrivateKey;
        }

        public String getRecmdReason() {
            return recmdReason;
        }

        public boolean isTail() {
            return tail;
        }

        public void setTail(boolean tail) {
            this.tail = tail;
        }

        public void setmContact(Contact mContact) {
            this.mContact = mContact;
        }

        /**
         * Returns the tagName array unchanged. It is null unless parsed from "tagName" or set
         * through setTagName.
         */
        public String[] getSuspensionTag() {
            return tagName;
        }

        public void setTagName(String... tagName) {
            this.tagName = tagName;
        }

        /**
         * Joins department and position with '-' when both are present, so dep "Sales" and pos
         * "Lead" give "Sales-Lead". When only one is present it is returned alone, and when both
         * are empty it returns null.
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

    }

    public static class Contact implements Serializable {
        @SerializedName("emails")
        private List<String> mEmail;
        @SerializedName("phones")
        private List<String> mPhone;

        public List<String> getEmail() {
            return mEmail;
        }

        public List<String> getPhone() {
            return mPhone;
        }

        /**
         * The setters take ArrayList while the getters return List, so callers must pass an
         * ArrayList.
         */
        public void setEmail(ArrayList<String> email) {
            this.mEmail = email;
        }

        public void setPhone(ArrayList<String> phone) {
            this.mPhone = phone;
        }
    }

}
