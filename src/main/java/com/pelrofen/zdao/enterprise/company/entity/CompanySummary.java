/*
 * Combines four independently set parts of a company (latest note, basic info, main info and
 * bottom entity) into one Serializable object and exposes flat accessors over them. Each read
 * accessor null-checks the part it reads from. A missing part yields null for objects and strings,
 * 0 or -1 for counts, and false for flags, rather than throwing. The count and flag setters write
 * through into companyMainInfo, so they only take effect after setCompanyMainInfo has supplied
 * one. The nested CompanyBaseInfo is a separate Gson-mapped record of registry fields with
 * read-only getters.
 */
package com.pelrofen.zdao.enterprise.company.entity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.api.retrofit.entity.ConnectRenmaiInfo;
import com.pelrofen.zdao.home.note.NewestNoteEntity;
import com.pelrofen.zdao.uploadcontact.entity.RenmaiLinkData;
import com.pelrofen.zdao.util.CommonUtils;

import java.io.Serializable;
import java.util.List;

public class CompanySummary implements Serializable {

    private NewestNoteEntity companyNoteInfo;

    private CompanyBasicInfo companyBasicInfo;

    private CompanyMainInfo companyMainInfo;

    private CompanyDetailBottomEntity companyDetailBottomEntity;

    /**
     * Held on the summary itself rather than in any part, so it survives replacing the basic or
     * main info; it is only touched through setAnimated and isAnimated.
     */
    private boolean isAnimated;

    /**
     * Null when main info is missing; hasCompanyAdmin reads the same value and also treats an
     * empty id as no admin.
     */
    public String getAdminCpId() {
        if (null == companyMainInfo) {
            return null;
        }
        return companyMainInfo.getAdminCpId();
    }

    /**
     * Returns 0 when main info is missing, which callers cannot tell apart from a real zero count.
     */
    public int getCommentCount() {
        if (null == companyMainInfo) {
            return 0;
        }
        return companyMainInfo.getCommentCount();
    }

    public CompanyBasicInfo getCompanyBasicInfo() {
        return companyBasicInfo;
    }

    public CompanyDetailBottomEntity getCompanyBottomInfo() {
        return companyDetailBottomEntity;
    }

    public CompanyExtendInfo getCompanyExtendInfo() {
        if (null == companyMainInfo) {
            return null;
        }
        return companyMainInfo.getCompanyExtendInfo();
    }

    /**
     * Null both when basic info is missing and when basic info has no history, so callers must
     * null-check before iterating.
     */
    public List<CompanyFinanceHistory> getCompanyFinanceHistory() {
        return null == companyBasicInfo ? null : companyBasicInfo.getFinanceHistories();
    }

    public CompanyMainInfo getCompanyMainInfo() {
        return companyMainInfo;
    }

    /**
     * Returns the same value as getName; both read companyBasicInfo.getName().
     */
    public String getCompanyName() {
        return null == companyBasicInfo ? null : companyBasicInfo.getName();
    }

    public NewestNoteEntity getCompanyNoteInfo() {
        return companyNoteInfo;
    }

    public List<CompanyLabelInfo> getCompanylabels() {
        return null == companyBasicInfo ? null : companyBasicInfo.getLabels();
    }

    /**
     * Guards two levels: main info and its contact-mask info. Either one being null yields null
     * instead of an exception.
     */
    public CompanyContactMaskInfo.AggregationTypeEntity getContactAggregation() {
        return companyMainInfo == null || companyMainInfo.getContactMaskInfo() == null ? null
                : companyMainInfo.getContactMaskInfo().getAggType();
    }

    public List<CompanyContactMask> getContactsMask() {
        return companyMainInfo == null || companyMainInfo.getContactMaskInfo() == null ? null
                : companyMainInfo.getContactMaskInfo().getContactMasks();
    }

    public String getCorporate() {
        if (null == companyBasicInfo) {
            return null;
        }
        return companyBasicInfo.getOperName();
    }

    public String getCorporateId() {
        if (null == companyBasicInfo) {
            return null;
        }
        return companyBasicInfo.getOperNameId();
    }

    /**
     * The count is kept as a String. setFollowCount converts an int into this form.
     */
    public String getFollowCount() {
        if (null == companyMainInfo) {
            return null;
        }
        return companyMainInfo.getFollowCount();
    }

    public String getId() {
        if (null == companyBasicInfo) {
            return null;
        }
        return companyBasicInfo.getId();
    }

    /**
     * Needs both main info and its extend info. The logo comes from CompanyExtendInfo.getLogoUrl.
     */
    public String getLogUrl() {
        if (null == companyMainInfo || companyMainInfo.getCompanyExtendInfo() == null) {
            return null;
        }
        return companyMainInfo.getCompanyExtendInfo().getLogoUrl();
    }

    public String getName() {
        if (null == companyBasicInfo) {
            return null;
        }
        return companyBasicInfo.getName();
    }

    public String getNewFollowCount() {
        if (null == companyMainInfo) {
            return null;
        }
        return companyMainInfo.getNewFollowCount();
    }

    public String getNewVisitorCount() {
        if (null == companyMainInfo) {
            return null;
        }
        return companyMainInfo.getNewVisitCount();
    }

    /**
     * Returns 0 when main info is missing; otherwise returns the int from CompanyMainInfo
     * unchanged.
     */
    public int getOpenAdvance() {

        return null == companyMainInfo ? 0 : companyMainInfo.getOpenAdvance();
    }

    /**
     * Returns the raw connection note; getOpenContactsContentNote formats the same object into
     * display text.
     */
    public ConnectRenmaiInfo getOpenContactsContent() {
        if (null == companyMainInfo) {
            return null;
        }
        return companyMainInfo.getConnectionNote();
    }

    /**
     * Falls back to a fixed Chinese placeholder text (no acquaintance is available to introduce
     * you) when main info, the connection note or its list is missing or empty. Otherwise it joins
     * the names with the Chinese enumeration comma and appends the note's title.
     */
    public String getOpenContactsContentNote() {
        if (companyMainInfo == null || companyMainInfo.getConnectionNote() == null || CommonUtils
                .isEmpty(companyMainInfo.getConnectionNote().getList())) {
            return "暂无熟人可帮你介绍";
        }
        StringBuilder nameStr = new StringBuilder();
        for (ConnectRenmaiInfo.Data o : companyMainInfo.getConnectionNote().getList()) {
            // Null entries are skipped before any separator is written, so they leave no doubled
            // comma behind.
            if (o == null) {
                continue;
            }
            nameStr.append(o.getName());
            nameStr.append("、");

        }
        // Removes the single separator left after the last name. For names A and B and title T,
        // the loop builds "A、B、" and the result is "A、BT". If every entry was null, the builder is
        // empty, index is -1 and only the title is returned.
        int index = nameStr.lastIndexOf("、");
        if (index != -1 && index == nameStr.length() - 1) {
            nameStr.deleteCharAt(index);
        }
        // The title is appended directly after the last name with no separator between them.
        nameStr.append(companyMainInfo.getConnectionNote().getTitle());
        return nameStr.toString();
    }

    /**
     * Uses -1 rather than 0 when main info is missing, so callers can tell absent data from a zero
     * count.
     */
    public int getOpenContactsCount() {
        if (null == companyMainInfo) {
            return -1;
        }
        return companyMainInfo.getOpenContactsCount();
    }

    public String getOrgType() {
        if (null == companyBasicInfo) {
            return null;
        }
        return companyBasicInfo.getOrg_type();
    }

    public String getRegist_capi_last() {
        if (null == companyBasicInfo) {
            return null;
        }
        return companyBasicInfo.getRegist_capi_last();
    }

    public RenmaiLinkData.LinkData getRenmaiPathDetail() {
        if (null == companyMainInfo) {
            return null;
        }
        return companyMainInfo.getRenmaiPathInfo();
    }

    /**
     * Goes through getCompanyExtendInfo, so a missing main info or extend info both yield null.
     */
    public String getScale() {
        return getCompanyExtendInfo() == null ? null : getCompanyExtendInfo().getScale();
    }

    public String getStartDate() {
        if (null == companyBasicInfo) {
            return null;
        }
        return companyBasicInfo.getStartDate();
    }

    public String getVisitorCount() {
        if (null == companyMainInfo) {
            return null;
        }
        return companyMainInfo.getVisitCount();
    }

    /**
     * A null or empty admin id counts as having no admin.
     */
    public boolean hasCompanyAdmin() {
        if (null == companyMainInfo) {
            return false;
        }
        return !TextUtils.isEmpty(companyMainInfo.getAdminCpId());
    }

    /**
     * True only when extend info exists and at least one of the six fields is non-empty: web,
     * description, short name, English name, revenue or industries. The && short-circuits, so a
     * null introductionInfo is never dereferenced.
     */
    public boolean hasCompanyIntroduction() {
        CompanyExtendInfo introductionInfo = getCompanyExtendInfo();
        return getCompanyExtendInfo() != null && (!TextUtils.isEmpty(introductionInfo.getDisplayCompanyWeb())
                || !TextUtils.isEmpty(introductionInfo.getDescription())
                || !TextUtils.isEmpty(introductionInfo.getSimpleName())
                || !TextUtils.isEmpty(introductionInfo.getEnglishName())
                || !TextUtils.isEmpty(introductionInfo.getRevenue())
                || !com.pelrofen.zdao.util.CommonUtils.isNullOrEmpty(introductionInfo.getIndustries()));
    }

    public boolean isAnimated() {
        return isAnimated;
    }

    public boolean isCollected() {
        if (null == companyMainInfo) {
            return false;
        }
        return companyMainInfo.isCollected();
    }

    /**
     * Requires like info to be present and its persons collection to be non-empty according to
     * CommonUtils.isEmpty.
     */
    public boolean isHasLikePersonInfo() {
        if (null == companyMainInfo) {
            return false;
        }
        return companyMainInfo.getLikeInfo() != null && !com.pelrofen.zdao.util.CommonUtils
                .isEmpty(companyMainInfo.getLikeInfo().getPersons());
    }

    public boolean isLawFirm() {
        if (null == companyBasicInfo) {
            return false;
        }
        return companyBasicInfo.isLawFirm();
    }

    public boolean isLike() {
        if (null == companyMainInfo) {
            return false;
        }
        return companyMainInfo.isLike();
    }

    public boolean isMonitored() {
        if (null == companyMainInfo) {
            return false;
        }
        return companyMainInfo.isMonitored();
    }

    public boolean isOrganization() {
        if (null == companyBasicInfo) {
            return false;
        }
        return companyBasicInfo.isOrganization();
    }

    /**
     * Guards main info, market info and the detail object; any missing part yields false.
     * Status 1 is the only value that shows the popup.
     */
    public boolean needShowMarketPopUp() {
        return companyMainInfo != null && companyMainInfo.getMarketInfo() != null
                && companyMainInfo.getMarketInfo().getPopup() != null && companyMainInfo.getMarketInfo()
                .getPopup().getDisplay() == 1;
    }

    public void setAnimated(boolean animated) {
        isAnimated = animated;
    }

    public void setCompanyBasicInfo(CompanyBasicInfo companyBasicInfo) {
        this.companyBasicInfo = companyBasicInfo;
    }

    public void setCompanyDetailBottomEntity(CompanyDetailBottomEntity companyDetailBottomEntity) {
        this.companyDetailBottomEntity = companyDetailBottomEntity;
    }

    /**
     * Must be called before setFollowCount, setIsCollected, setIsLiked, setIsMonitored and
     * setOpenContactsCount. Those setters silently drop their value while main info is null.
     */
    public void setCompanyMainInfo(CompanyMainInfo companyMainInfo) {
        this.companyMainInfo = companyMainInfo;
    }

    public void setCompanyNoteInfo(NewestNoteEntity companyNoteInfo) {
        this.companyNoteInfo = companyNoteInfo;
    }

    /**
     * Stores the count as its decimal string, for example 12 becomes "12", so getFollowCount
     * returns it in String form.
     */
    public void setFollowCount(int followCount) {
        if (null == companyMainInfo) {
            return;
        }
        companyMainInfo.setFollowCount(String.valueOf(followCount));
    }

    /**
     * Passes the int flag to CompanyMainInfo as is. If no main info exists yet, the update is
     * dropped without notice.
     */
    public void setIsCollected(int isCollected) {
        if (null != companyMainInfo) {
            companyMainInfo.setIsCollect(isCollected);
        }
    }

    public void setIsLiked(int isLiked) {
        if (null != companyMainInfo) {
            companyMainInfo.setIsLike(isLiked);
        }
    }

    public void setIsMonitored(int isMonitored) {
        if (null != companyMainInfo) {
            companyMainInfo.setIsMonitor(isMonitored);
        }
    }

    /**
     * Does nothing when main info is null, so getOpenContactsCount keeps returning -1 in that
     * case.
     */
    public void setOpenContactsCount(int openContactsCount) {
        if (null != companyMainInfo) {
            companyMainInfo.setOpenContactsCount(openContactsCount);
        }
    }

    /**
     * Static nested record filled by Gson from snake_case JSON keys. It has getters only and is
     * not linked to the four parts that CompanySummary holds.
     */
    public static class CompanyBaseInfo implements Serializable {
        @SerializedName("address")
        private String address;
        @SerializedName("econ_kind")
        private String econKind;
        @SerializedName("email")
        private String email;
        /**
         * The JSON key "eid" is stored as id and is returned by getId.
         */
        @SerializedName("eid")
        private String id;
        @SerializedName("last_update_time")
        private String lastUpdateTime;
        @SerializedName("name")
        private String name;
        @SerializedName("oper_name")
        private String operName;
        @SerializedName("org_type")
        private String org_type;
        @SerializedName("province")
        private String province;
        @SerializedName("reg_no")
        private String regNo;
        @SerializedName("regist_capi")
        private String regist_capi;
        @SerializedName("regist_capi_int")
        private String regist_capi_int;
        @SerializedName("regist_capi_last")
        private String regist_capi_last;
        @SerializedName("entity_type")
        private String entity_type;
        @SerializedName("start_date")
        private String startDate;
        @SerializedName("start_date_interval")
        private String startDateInterval;
        @SerializedName("status")
        private String status;
        /**
         * Primitive int, so a missing status_code key leaves it at 0.
         */
        @SerializedName("status_code")
        private int statusCode;
        @SerializedName("telephone")
        private String telephone;

        public String getAddress() {
            return address;
        }

        public String getEconKind() {
            return econKind;
        }

        public String getEmail() {
            return email;
        }

        public String getEntity_type() {
            return entity_type;
        }

        public String getId() {
            return id;
        }

        public String getLastUpdateTime() {
            return lastUpdateTime;
        }

        public String getName() {
            return name;
        }

        public String getOperName() {
            return operName;
        }

        public String getOrg_type() {
            return org_type;
        }

        public String getProvince() {
            return province;
        }

        public String getRegNo() {
            return regNo;
        }

        public String getRegist_capi() {
            return regist_capi;
        }

        public String getRegist_capi_int() {
            return regist_capi_int;
        }

        public String getRegist_capi_last() {
            return regist_capi_last;
        }

        public String getStartDate() {
            return startDate;
        }

        public String getStartDateInterval() {
            return startDateInterval;
        }

        public String getStatus() {
            return status;
        }

        public int getStatusCode() {
            return statusCode;
        }

        public String getTelephone() {
            return telephone;
        }

        /**
         * The constant is compared first, so a null entity_type yields false instead of throwing.
         */
        public boolean isOrganization() {
            return "4".equals(entity_type);
        }
    }
}
