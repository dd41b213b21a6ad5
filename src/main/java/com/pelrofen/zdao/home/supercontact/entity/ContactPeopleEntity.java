/*
 * Holds one contact entry parsed by Gson from the contact API and serves it to a multi-type list
 * adapter and to alphabetical sorting. The user type code picks the adapter row through
 * getItemType. getSection derives an index letter from the pinyin of the name and caches it, and
 * compareTo uses that letter to order entries with "#" last. The boolean helpers isIdentify, isVip
 * and isAuth treat only 1 or "1" as set, while the plain getters return the raw values.
 */
package com.pelrofen.zdao.home.supercontact.entity;

import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.api.retrofit.entity.ConnectRenmaiInfo;
import com.pelrofen.zdao.util.PinyinUtils;

import java.io.Serializable;
import java.util.regex.Pattern;

public class ContactPeopleEntity implements MultiItemEntity, Serializable, Comparable<ContactPeopleEntity> {
    /**
     * Values of the "utype" field kept in userType. getItemType gives ZDAO and CCP their own rows
     * and sends every other value, including 4, which has no constant here, to the type_cc row.
     */
    public static final int UTYPE_ZDAO = 0;
    public static final int UTYPE_CC = 1;
    public static final int UTYPE_CP = 2;
    public static final int UTYPE_CCP = 3;
    public static final int UTYPE_EXEC = 5;
    public static final int UTYPE_QXB = 6;
    public static final int UTYPE_XP = 7;
    /**
     * Matches exactly one ASCII letter, because matches() must cover the whole one-character
     * string that getSection passes in.
     */
    private static Pattern SECTION_PATTERN = Pattern.compile("[a-zA-Z]");
    /**
     * Row types returned by getItemType. They differ from the UTYPE codes, so UTYPE_CC (1) maps to
     * type_cc (2), not to 1.
     */
    public static final int type_in_zdao = 0;
    public static final int type_not_in_zdao = 1;
    public static final int type_cc = 2;
    @SerializedName("invite_id")
    private String inviteId;
    @SerializedName("phone")
    private String phone;
    @SerializedName("name")
    private String name;
    @SerializedName("invite_status")
    private String inviteStatus;
    @SerializedName("cp_id")
    private String cpId;
    @SerializedName("department")
    private String department;
    @SerializedName("position")
    private String position;
    @SerializedName("auth_flag")
    private int authFlag;
    @SerializedName("vip_flag")
    private int vipFlag;
    @SerializedName("company_vip")
    private String companyVip;
    @SerializedName("avatar")
    private String avatar;
    @SerializedName("company_name")
    private String companyName;
    @SerializedName("utype")
    private int userType;
    @SerializedName("relation_status")
    private int relationStatus;
    @SerializedName("connection_renmai_info")
    private ConnectRenmaiInfo connectRenmaiInfo;
    @SerializedName("last_active_text")
    private String lastActiveText;
    /**
     * tags, customTags, highLightWord and section carry no SerializedName, so Gson maps them by
     * their field names.
     */
    private String[] tags;
    private String[] customTags;
    /**
     * Being transient, this field is left out of Java serialization and, by Gson's default, out of
     * JSON as well, so it holds only what setContactFriend put on this instance.
     */
    private transient boolean isContactFriend;
    /**
     * getItemType works out the row from userType and does not read this field.
     */
    public int itemType;
    private String highLightWord;
    /**
     * Index letter that getSection fills in on first use and returns on every later call.
     */
    private String section;

    public String getInviteId() {
        return inviteId;
    }

    public String getPhone() {
        return phone;
    }

    /**
     * Strips the <em> and </em> markers from the name, so "<em>Li</em> Lei" becomes "Li Lei". A
     * null name comes back as null, and getName keeps the markers.
     */
    public String getDisplayName() {
        String displayName = name;
        if (displayName != null) {
            displayName = displayName.replaceAll("<em>", "").replaceAll("</em>", "");
        }
        return displayName;
    }

    public String getName() {
        return name;
    }

    public String getInviteStatus() {
        return inviteStatus;
    }

    public String getCpId() {
        return cpId;
    }

    public String getDepartment() {
        return department;
    }

    public String getPosition() {
        return position;
    }

    public int getAuthFlag() {
        return authFlag;
    }

    public int getVipFlag() {
        return vipFlag;
    }

    public String getCompanyVip() {
        return companyVip;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getCompanyName() {
        return companyName;
    }

    public int getUserType() {
        return userType;
    }

    public int getRelationStatus() {
        return relationStatus;
    }

    public ConnectRenmaiInfo getConnectRenmaiInfo() {
        return connectRenmaiInfo;
    }

    public String getLastActiveText() {
        return lastActiveText;
    }

    public String[] getTags() {
        return tags;
    }

    public String[] getCustomTags() {
        return customTags;
    }

    public boolean isContactFriend() {
        return isContactFriend;
    }

    public String getHighLightWord() {
        return highLightWord;
    }

    // Upper-case first pinyin letter of the name, or "#" when there is none
    public String getSection() {
        // After the first computation the cached value is returned, so a later setName does not
        // change the section.
        if (!TextUtils.isEmpty(section)) {
            return section;
        }
        String name = getName();
        if (TextUtils.isEmpty(name)) {
            section = "#";
            return section;
        }
        // Only the first pinyin character is kept. A name whose pinyin starts with "z" gets
        // section "Z", while a leading digit or symbol fails the pattern and falls to "#".
        String pinyin = PinyinUtils.toPinyin(name).substring(0, 1);
        if (SECTION_PATTERN.matcher(pinyin).matches()) {
            section = pinyin.toUpperCase();
            return section;
        } else {
            section = "#";
            return section;
        }
    }

    public void setInviteId(String inviteId) {
        this.inviteId = inviteId;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setInviteStatus(String inviteStatus) {
        this.inviteStatus = inviteStatus;
    }

    public void setCpId(String cpId) {
        this.cpId = cpId;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setAuthFlag(int authFlag) {
        this.authFlag = authFlag;
    }

    public void setVipFlag(int vipFlag) {
        this.vipFlag = vipFlag;
    }

    public void setCompanyVip(String companyVip) {
        this.companyVip = companyVip;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public void setRelationStatus(int relationStatus) {
        this.relationStatus = relationStatus;
    }

    public void setConnectRenmaiInfo(ConnectRenmaiInfo connectRenmaiInfo) {
        this.connectRenmaiInfo = connectRenmaiInfo;
    }

    public void setLastActiveText(String lastActiveText) {
        this.lastActiveText = lastActiveText;
    }

    public void setTags(String[] tags) {
        this.tags = tags;
    }

    public void setCustomTags(String[] customTags) {
        this.customTags = customTags;
    }

    public void setContactFriend(boolean contactFriend) {
        isContactFriend = contactFriend;
    }

    /**
     * True only when companyVip is exactly "1". A null value or any other string gives false.
     */
    public boolean isIdentify() {
        return "1".equals(companyVip);
    }

    public boolean isVip() {
        return vipFlag == 1;
    }

    public boolean isAuth() {
        return authFlag == 1;
    }

    /**
     * Picks the adapter row from userType: 0 gives type_in_zdao, 3 gives type_not_in_zdao, and any
     * other value gives type_cc.
     */
    @Override
    public int getItemType() {
        if (userType == UTYPE_ZDAO) {
            return type_in_zdao;
        } else if (userType == UTYPE_CCP) {
            return type_not_in_zdao;
        } else {
            return type_cc;
        }
    }

    public void setHighLightWord(String highLightWord) {
        this.highLightWord = highLightWord;
    }

    /**
     * Puts "#" after every letter section and otherwise compares letters ignoring case, so "B"
     * comes before "K". Entries in the same section compare equal, which leaves their order to the
     * sort in use. A call may compute and cache the sections of both entries.
     */
    @Override
    public int compareTo(ContactPeopleEntity other) {
        if ("#".equals(getSection()) && !"#".equals(other.getSection())) {
            return 1;
        } else if (!"#".equals(getSection()) && "#".equals(other.getSection())) {
            return -1;
        }
        return getSection().compareToIgnoreCase(other.getSection());
    }
}
