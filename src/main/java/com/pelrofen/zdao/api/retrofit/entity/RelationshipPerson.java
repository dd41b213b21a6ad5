/*
 * Holds one person as Gson decodes them from a server relationship record, plus a few fields the
 * client sets itself, such as the checked state and the warn and temporary reasons. Most yes/no
 * facts arrive as strings and count as true only when they equal exactly "1", so null or any other
 * value reads as false. Identity rests on personId alone: equals and hashCode both use it, so
 * collections treat two records with the same cp_id as one person. Display helpers join company,
 * position and department, and getPersonDescription turns the "1" flags into a short localized
 * text read through the application context.
 */
package com.pelrofen.zdao.api.retrofit.entity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.ZDaoApplicationLike;

import java.io.Serializable;

/**
 * Every field is a String, a primitive or a Long, so Java serialization of this type needs no
 * other classes.
 */
public class RelationshipPerson implements Serializable {

    /**
     * The server "id" lands in phoneid; the identifier used for equality comes from cp_id instead.
     */
    @SerializedName("id")
    private String phoneid;

    /**
     * The empty alternate list means only the cp_id key is read. personId is the only input to
     * equals and hashCode, so changing it on an object already held in a HashSet or used as a
     * HashMap key leaves that object in the wrong bucket.
     */
    @SerializedName(value = "cp_id", alternate = {})
    private String personId;

    @SerializedName("influence")
    private int influence; // 影响力值

    @SerializedName(value = "upload_time", alternate = {})
    private String uploadTime;

    @SerializedName("profile_time")
    private String profileTime;

    @SerializedName(value = "apply_tm", alternate = {})
    private String applyTime;

    @SerializedName("card_name")
    private String ccCardName; // 名片名称

    @SerializedName("name")
    private String personName;

    /**
     * Gson reads either "avatar" or "head_icon" into this field, and writes it back under
     * "avatar".
     */
    @SerializedName(value = "avatar", alternate = {"head_icon"})
    private String avatarUrl; // 头像

    @SerializedName("phone")
    private String phone; // 电话

    @SerializedName("is_same_colleague")
    private String isSameColleague; // 是否同事

    @SerializedName("is_same_hometowncity")
    private String isSameHometownCity;

    @SerializedName("is_same_towncity")
    private String isSameTownCity;

    @SerializedName("is_same_school")
    private String isSameSchool; // 是否同学

    @SerializedName("is_same_industry")
    private String isSameIndustry; // 是否同行

    @SerializedName("is_former_colleague")
    private String isFormerColleague; // 是否前同事

    @SerializedName("is_cccard_user")
    private String isCccardUser;

    @SerializedName("is_contacts_user")
    private String isContactsUser; // 是否是通讯录朋友

    @SerializedName("mutual_friend_num")
    private String mutualFriendNum; // 共同好友数

    @SerializedName("status")
    private String status;

    @SerializedName("vip_flag")
    private String vipFlag;

    @SerializedName("auth_flag")
    private String authFlag;

    /**
     * Read from "department" or "dep"; written as "department".
     */
    @SerializedName(value = "department", alternate = {"dep"})
    private String department; // 部门

    @SerializedName("comment")
    private String comment;

    @SerializedName("utype")
    private int utype;

    @SerializedName("company")
    private String company; // 公司名

    @SerializedName("company_id")
    private String companyId; // 公司id

    /**
     * Read from "position" or "post"; written as "position".
     */
    @SerializedName(value = "position", alternate = {"post"})
    private String position; // 公司职务名

    /**
     * isIdentify reads this field and is true only for the exact string "1".
     */
    @SerializedName("company_vip")
    private String companyVip; // 是否工商认证   1:经过认证

    @SerializedName("from")
    private String from;

    /**
     * Has no annotation, so under Gson's default naming it matches a key spelled group_id; the
     * long constructor also sets it.
     */
    private String group_id;

    @SerializedName("sname")
    private String contactName;

    /**
     * warnReason and tmpReason have no annotation and no constructor parameter, so they stay null
     * until their setters run, unless JSON carries a key with the same name.
     */
    private String warnReason;

    private String tmpReason;

    /**
     * A boxed Long, so it can be null; only the long constructor and setColumnid assign it.
     */
    private Long columnid;

    // 是否开通圈子朋友
    @SerializedName("open_friend_flag")
    private int openFriengFlag;
    @SerializedName("openfriend_reason")
    private String openFriendReason; // 圈子朋友信息说明
    @SerializedName("openfriend_upload_time")
    private String openFriendUploadTime;

    /**
     * A primitive long, so a missing create_time key leaves 0 rather than null.
     */
    @SerializedName("create_time")
    private long mCreateTime;
    /**
     * Starts false; it is not a constructor parameter and changes only through setChecked.
     */
    private boolean isChecked;

    @SerializedName("industry")
    private String mIndustry;

    @SerializedName("last_active_text")
    private String mLastActiveText;

    @SerializedName("relation_status")
    private String mRelationStatus;

    @SerializedName("dim_friend")
    private String mDimFriend;

    @SerializedName("extend_renmai")
    private String extend_renmai;

    @SerializedName("dim_friend_text")
    private String mDimFriendText;

    /**
     * A primitive int, so a missing user_relation key reads as 0.
     */
    @SerializedName("user_relation")
    private int mUserRelation;

    public String getDimFriendText() {
        return mDimFriendText;
    }

    public void setDimFriendText(String dimFriendText) {
        this.mDimFriendText = dimFriendText;
    }

    public String getDimFriend() {
        return mDimFriend;
    }

    public void setDimFriend(String dimFriend) {
        this.mDimFriend = dimFriend;
    }

    public String getLastActiveText() {
        return mLastActiveText;
    }

    public void setLastActiveText(String lastActiveText) {
        this.mLastActiveText = lastActiveText;
    }

    /**
     * getRelationStatus/setRelationStatus and getmRelationStatus/setmRelationStatus read and write
     * the same field, so either pair can be used.
     */
    public String getRelationStatus() {
        return mRelationStatus;
    }

    public void setRelationStatus(String relationStatus) {
        this.mRelationStatus = relationStatus;
    }

    public String getIndustry() {
        return mIndustry;
    }

    public long getCreateTime() {
        return mCreateTime;
    }

    public int getInfluence() {
        return influence;
    }

    public void setInfluence(int influence) {
        this.influence = influence;
    }

    /**
     * Positional constructor in which most parameters are Strings, so callers must keep this exact
     * order; swapping two of them still compiles. Fields it does not take, such as phoneid,
     * influence, status, authFlag, comment, isFormerColleague, isCccardUser, isContactsUser and
     * the m-prefixed fields, keep their defaults of null, 0 or false.
     */
    public RelationshipPerson(Long columnid, String personId, String avatarUrl,
            String personName, String company, String companyId, String department,
            String position, String companyVip, String vipFlag, String applyTime,
            String isSameTownCity, String isSameHometownCity, String isSameSchool,
            String isSameIndustry, String isSameColleague, String mutualFriendNum, String from,
            String profileTime, String uploadTime, String group_id,
            String contactName, String phone, String ccCardName, int utype, int openFriengFlag,
            String openFriendReason, String openFriendUploadTime) {
        this.columnid = columnid;
        this.personId = personId;
        this.avatarUrl = avatarUrl;
        this.personName = personName;
        this.company = company;
        this.companyId = companyId;
        this.department = department;
        this.position = position;
        this.companyVip = companyVip;
        this.vipFlag = vipFlag;
        this.applyTime = applyTime;

        this.isSameTownCity = isSameTownCity;
        this.isSameHometownCity = isSameHometownCity;
        this.isSameSchool = isSameSchool;
        this.isSameIndustry = isSameIndustry;
        this.isSameColleague = isSameColleague;
        this.mutualFriendNum = mutualFriendNum;

        this.from = from;
        this.profileTime = profileTime;
        this.uploadTime = uploadTime;
        this.group_id = group_id;

        this.contactName = contactName;
        this.phone = phone;
        this.ccCardName = ccCardName;
        this.utype = utype;
        this.openFriengFlag = openFriengFlag;
        this.openFriendReason = openFriendReason;
        this.openFriendUploadTime = openFriendUploadTime;
    }

    public String getCcCardName() {
        return ccCardName;
    }

    public void setCcCardName(String ccCardName) {
        this.ccCardName = ccCardName;
    }

    public String getTmpReason() {
        return tmpReason;
    }

    public void setTmpReason(String tmpReason) {
        this.tmpReason = tmpReason;
    }

    public String getWarnReason() {
        return warnReason;
    }

    public void setWarnReason(String warnReason) {
        this.warnReason = warnReason;
    }

    /**
     * Two RelationshipPerson objects are equal when TextUtils.equals finds their personId strings
     * equal, and that also counts two null ids as equal. Any other argument, null included, goes
     * to super.equals, which returns false because it cannot be this object.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof RelationshipPerson) {
            RelationshipPerson model = (RelationshipPerson) obj;
            return TextUtils.equals(model.personId, this.personId);
        }
        return super.equals(obj);
    }

    /**
     * A null id hashes to 0, which keeps the rule that equal objects share a hash when both ids
     * are null.
     */
    @Override
    public int hashCode() {
        // 与 equals 保持一致，按 personId 计算
        return personId != null ? personId.hashCode() : 0;
    }

    /**
     * Gson uses this no-arg constructor when decoding, so fields whose keys are absent keep their
     * declared defaults.
     */
    public RelationshipPerson() {
    }

    public String getMutualFriendNum() {
        return mutualFriendNum;
    }

    public void setMutualFriendNum(String mutualFriendNum) {
        this.mutualFriendNum = mutualFriendNum;
    }

    public String getIsSameColleague() {
        return isSameColleague;
    }

    public void setIsSameColleague(String isSameColleague) {
        this.isSameColleague = isSameColleague;
    }

    public String getIsSameHometownCity() {
        return isSameHometownCity;
    }

    public void setIsSameHometownCity(String isSameHometownCity) {
        this.isSameHometownCity = isSameHometownCity;
    }

    public String getIsSameIndustry() {
        return isSameIndustry;
    }

    public void setIsSameIndustry(String isSameIndustry) {
        this.isSameIndustry = isSameIndustry;
    }

    public String getIsSameSchool() {
        return isSameSchool;
    }

    public void setIsSameSchool(String isSameSchool) {
        this.isSameSchool = isSameSchool;
    }

    public String getIsSameTownCity() {
        return isSameTownCity;
    }

    public void setIsSameTownCity(String isSameTownCity) {
        this.isSameTownCity = isSameTownCity;
    }

    public String getIsFormerColleague() {
        return isFormerColleague;
    }

    public void setIsFormerColleague(String isFormerColleague) {
        this.isFormerColleague = isFormerColleague;
    }

    public String getIsCccardUser() {
        return isCccardUser;
    }

    public void setIsCccardUser(String isCccardUser) {
        this.isCccardUser = isCccardUser;
    }

    public String getIsContactsUser() {
        return isContactsUser;
    }

    public void setIsContactsUser(String isContactsUser) {
        this.isContactsUser = isContactsUser;
    }

    public String getPhoneid() {
        return phoneid;
    }

    public void setPhoneid(String phoneid) {
        this.phoneid = phoneid;
    }

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public String getPersonName() {
        return personName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getVipFlag() {
        return vipFlag;
    }

    public void setVipFlag(String vipFlag) {
        this.vipFlag = vipFlag;
    }

    public String getAuthFlag() {
        return authFlag;
    }

    public void setAuthFlag(String authFlag) {
        this.authFlag = authFlag;
    }

    /**
     * True only when vip_flag is exactly "1"; null gives false.
     */
    public boolean isVip() {
        return "1".equals(vipFlag);
    }

    /**
     * Same rule as isVip, applied to auth_flag.
     */
    public boolean isAuth() {
        return "1".equals(authFlag);
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public int getUtype() {
        return utype;
    }

    public void setUtype(int utype) {
        this.utype = utype;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getCompanyVip() {
        return companyVip;
    }

    public boolean isIdentify() {
        return "1".equals(companyVip);
    }

    public void setCompanyVip(String companyVip) {
        this.companyVip = companyVip;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Uses "-" as the separator.
     */
    public String getCompanyAndJob() {
        return getCompanyAndJob("-");
    }

    /**
     * Skips empty parts, and TextUtils.isEmpty treats null and "" alike. When both parts are empty
     * the result is null. When only one part is present, that part is returned alone with no
     * separator. Otherwise the result is company + symbol + position; for example, company "X" and
     * position "Y" give "X-Y" with the default symbol.
     */
    public String getCompanyAndJob(String symbol) {

        if (TextUtils.isEmpty(company) && TextUtils.isEmpty(position)) {
            return null;
        }
        if (!TextUtils.isEmpty(position) && TextUtils.isEmpty(company)) {
            return position;
        }
        if (!TextUtils.isEmpty(company) && TextUtils.isEmpty(position)) {
            return company;
        }
        return company + symbol + position;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    /**
     * Writes "1" or "0" into status. That is the same field read by isInvited and isStillFriend
     * and exposed directly through getStatus and setStatus.
     */
    public void setIsInvited(boolean isInvited) {

        status = isInvited ? "1" : "0";
    }

    /**
     * True only when status equals "1".
     */
    public boolean isInvited() {
        return "1".equals(status);
    }

    /**
     * Reads the same status field as isInvited, so for one object both calls always return the
     * same value.
     */
    public boolean isStillFriend() {
        return "1".equals(status);
    }

    public Long getColumnid() {
        return columnid;
    }

    public void setColumnid(Long columnid) {
        this.columnid = columnid;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getUploadTime() {
        return uploadTime;
    }

    public void setUploadTime(String uploadTime) {
        this.uploadTime = uploadTime;
    }

    public String getProfileTime() {
        return profileTime;
    }

    public void setProfileTime(String profileTime) {
        this.profileTime = profileTime;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public int getOpenFriengFlag() {
        return openFriengFlag;
    }

    public void setOpenFriengFlag(int openFriengFlag) {
        this.openFriengFlag = openFriengFlag;
    }

    public String getOpenFriendReason() {
        return openFriendReason;
    }

    public void setOpenFriendReason(String openFriendReason) {
        this.openFriendReason = openFriendReason;
    }

    public String getOpenFriendUploadTime() {
        return openFriendUploadTime;
    }

    public void setOpenFriendUploadTime(String openFriendUploadTime) {
        this.openFriendUploadTime = openFriendUploadTime;
    }

    /**
     * True only when open_friend_flag is exactly 1.
     */
    public boolean isOpenFriend() {
        return getOpenFriengFlag() == 1;
    }

    public String getApplyTime() {
        return applyTime;
    }

    public void setApplyTime(String applyTime) {
        this.applyTime = applyTime;
    }

    public String getExtendRenmai() {
        return extend_renmai;
    }

    /**
     * Returns applyTime, the same value as getApplyTime.
     */
    public String getInviteTime() {
        return applyTime;
    }

    /**
     * requestFromTeam picks which "1" flags are checked. Value 5 checks same colleague and former
     * colleague, joined with "/" when both hold. Value 6 checks only same school. Value 4 checks
     * isContactsUser, isCccardUser, colleague, former colleague, industry and school. Any other
     * value checks colleague, former colleague, industry, school and hometown. Each text comes
     * from ZDaoApplicationLike.getAppContext(), so that context must exist before this runs.
     */
    public String getPersonDescription(int requestFromTeam) {
        StringBuilder builder = new StringBuilder();
        if (requestFromTeam == 5) {
            if ("1".equals(isSameColleague) && "1".equals(isFormerColleague)) {
                builder.append("，"
                ).append(ZDaoApplicationLike.getAppContext().getString(R.string.same_college))
                        .append("/")
                        .append(ZDaoApplicationLike.getAppContext().getString(R.string.former_college));
            } else if ("1".equals(isSameColleague)) {
                builder.append("，"
                ).append(ZDaoApplicationLike.getAppContext().getString(R.string.same_college));
            } else if ("1".equals(isFormerColleague)) {
                builder.append("，"
                ).append(ZDaoApplicationLike.getAppContext().getString(R.string.former_college));
            }
        } else if (requestFromTeam == 6) {
            if ("1".equals(isSameSchool)) {
                builder.append("，"
                ).append(ZDaoApplicationLike.getAppContext().getString(R.string.same_school));
            }
        } else if (requestFromTeam == 4) {
            if ("1".equals(isContactsUser)) {
                // This is the only item appended without a leading "，", because it comes first in
                // its branch. When it is skipped, the next item's leading comma is removed by the
                // startsWith check below.
                builder.append(ZDaoApplicationLike.getAppContext()
                        .getString(R.string.contacts_user));
            }
            if ("1".equals(isCccardUser)) {
                builder.append("，"
                ).append(ZDaoApplicationLike.getAppContext().getString(R.string.cccard_user));
            }

            if ("1".equals(isSameColleague)) {
                builder.append("，"
                ).append(ZDaoApplicationLike.getAppContext().getString(R.string.same_college));
            }
            if ("1".equals(isFormerColleague)) {
                builder.append("，"
                ).append(ZDaoApplicationLike.getAppContext().getString(R.string.former_college));
            }
            if ("1".equals(isSameIndustry)) {
                builder.append("，"
                ).append(ZDaoApplicationLike.getAppContext().getString(R.string.same_industry));
            }
            if ("1".equals(isSameSchool)) {
                builder.append("，"
                ).append(ZDaoApplicationLike.getAppContext().getString(R.string.same_school));
            }
        } else {
            if ("1".equals(isSameColleague)) {
                builder.append("，"
                ).append(ZDaoApplicationLike.getAppContext().getString(R.string.same_college));
            }
            if ("1".equals(isFormerColleague)) {
                builder.append("，"
                ).append(ZDaoApplicationLike.getAppContext().getString(R.string.former_college));
            }
            if ("1".equals(isSameIndustry)) {
                builder.append("，"
                ).append(ZDaoApplicationLike.getAppContext().getString(R.string.same_industry));
            }
            if ("1".equals(isSameSchool)) {
                builder.append("，"
                ).append(ZDaoApplicationLike.getAppContext().getString(R.string.same_school));
            }
            if ("1".equals(isSameHometownCity)) {
                builder.append("，"
                ).append(ZDaoApplicationLike.getAppContext().getString(R.string.same_hometown));
            }
        }
        // Mutual friends are added after every branch. Only null and the exact string "0" are
        // skipped, and the count is passed as the format argument of the mutual_friend string.
        if (mutualFriendNum != null && !"0".equals(mutualFriendNum)) {
            builder.append("，"
            ).append(ZDaoApplicationLike.getAppContext()
                    .getString(R.string.mutual_friend, mutualFriendNum));
        }
        String des = builder.toString();
        // Removes the single leading "，" left by the first appended item; substring(1) is enough
        // because the full-width comma is one char.
        if (des.startsWith("，")) {
            des = des.substring(1);
        }
        // With no matching flags and no mutual friends, the raw from value is used instead; it may
        // be null, and null is returned as is.
        if (TextUtils.isEmpty(des)) {
            des = from;
        }
        // 最多保留前两项
        if (des != null) {
            // Worked example for the default branch with colleague, industry and mutualFriendNum
            // "3": the builder holds "，A，B，C", the strip gives "A，B，C", the split gives three
            // parts, and the result is "A，B". A from fallback containing "，" is cut the same way.
            String[] dess = des.split("，");
            if (dess.length > 2) {
                des = dess[0] + "，" + dess[1];
            }
        }
        return des;
    }

    /**
     * Uses "-" as the separator.
     */
    public String getJobAndDepartment() {
        return getJobAndDepartment("-");
    }

    /**
     * Same empty-part rules as getCompanyAndJob, but when both parts are present department comes
     * first: department "D" and position "P" give "D-P".
     */
    public String getJobAndDepartment(String symbol) {

        if (TextUtils.isEmpty(position) && TextUtils.isEmpty(department)) {
            return null;
        }
        if (!TextUtils.isEmpty(position) && TextUtils.isEmpty(department)) {
            return position;
        }
        if (!TextUtils.isEmpty(department) && TextUtils.isEmpty(position)) {
            return department;
        }
        return department + symbol + position;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public String getmRelationStatus() {
        return mRelationStatus;
    }

    public void setmRelationStatus(String mRelationStatus) {
        this.mRelationStatus = mRelationStatus;
    }

    /**
     * Returns 0 when user_relation was absent.
     */
    public int getmUserRelation() {
        return mUserRelation;
    }

    public void setmUserRelation(int mUserRelation) {
        this.mUserRelation = mUserRelation;
    }
}
