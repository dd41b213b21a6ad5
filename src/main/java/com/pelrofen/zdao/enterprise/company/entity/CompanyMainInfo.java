/*
 * Holds the main company detail response parsed by Gson: nested objects for extend info, market
 * data, honours, contact masks and relation paths, plus counts and int flags at the top level.
 * Counts such as follow, visit and collect are strings, while the comment and contact counts are
 * ints, so callers must parse the strings before doing arithmetic. The int flags is_collect,
 * is_like and is_monitor are exposed as booleans that are true only for 1. Their setters, together
 * with those for follow count and open contact count, let callers update the parsed state in
 * place.
 */
package com.pelrofen.zdao.enterprise.company.entity;

import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.api.retrofit.entity.ConnectRenmaiInfo;
import com.pelrofen.zdao.uploadcontact.entity.RenmaiLinkData;

import java.io.Serializable;
import java.util.List;

public class CompanyMainInfo implements Serializable {

    /**
     * LikeInfo and RecentVisitor are Serializable, so this object can be serialized with them set.
     */
    public class LikeInfo implements Serializable {

        /**
         * Total is kept as a string. setTotal is its only accessor here.
         */
        @SerializedName("total")
        private String total;
        @SerializedName("list")
        private List<LikePerson> persons;

        public List<LikePerson> getPersons() {
            return persons;
        }

        public void setTotal(String total) {
            this.total = total;
        }
    }

    /**
     * One liker with avatar and name strings, read-only after parsing.
     */
    public class LikePerson implements Serializable {

        @SerializedName("avatar")
        private String avatar;
        @SerializedName("name")
        private String name;

        public String getAvatar() {
            return avatar;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Exposes its avatar only through getAvatar3. No other field is parsed for a visitor.
     */
    public class RecentVisitor implements Serializable {

        @SerializedName("avatar")
        private String avatar;

        public String getAvatar3() {
            return avatar;
        }
    }

    @SerializedName("admin_cp_id")
    private String adminCpId;
    @SerializedName("market_info")
    private MarketDataResource mMarketInfo;
    @SerializedName("extend_info")
    private CompanyExtendInfo companyExtendInfo;
    @SerializedName("baike_desc")
    private String baikeDesc;
    @SerializedName("open_contacts_count")
    private int openContactsCount;
    /**
     * Gson matches the key recent_vistors exactly as written, so changing its spelling here would
     * leave this list null.
     */
    @SerializedName("recent_vistors")
    private List<RecentVisitor> recentVisitors;

    @SerializedName("prizes_experience")
    private CompanyHonoraryInfo companyHonoraryInfo;

    @SerializedName("baike_desc_url")
    private String baikeDescUrl;
    @SerializedName("claimed_company")
    private String claimedCompany;
    @SerializedName("is_monitor")
    private int isMonitor;
    @SerializedName("can_monitor_count")
    private int canMonitorCount;
    @SerializedName("new_follow_count")
    private String newFollowCount;
    @SerializedName("is_like")
    private int isLike;
    @SerializedName("relation_path")
    private RenmaiLinkData.LinkData renmaiPathInfo;
    @SerializedName("pv_count")
    private String pvCount;
    /**
     * Starts at -1 and keeps that value when comment_count is absent, because Gson runs the field
     * initializers through the implicit no-argument constructor. So -1 marks a missing count,
     * distinct from a sent 0.
     */
    @SerializedName("comment_count")
    private int commentCount = -1;
    @SerializedName("connection_renmai_info")
    private ConnectRenmaiInfo connectionRenmaiInfo;
    @SerializedName("contact_status")
    private int contactStatus;
    @SerializedName("collect_count")
    private String collectCount;
    @SerializedName("contacts_mask")
    private CompanyContactMaskInfo contactMaskInfo;
    @SerializedName("open_contacts")
    private int openContacts;
    @SerializedName("follow_count")
    private String followCount;
    @SerializedName("visit_count")
    private String visitCount;
    @SerializedName("is_collect")
    private int isCollect;
    @SerializedName("open_advance")
    private int openAdvance;
    @SerializedName("like_info")
    private LikeInfo likeInfo;
    @SerializedName("new_visit_count")
    private String newVisitCount;
    /**
     * Unlike the other flags, this is a JSON boolean, read by isCanUpdate. show_update beside it
     * stays an int.
     */
    @SerializedName("can_update")
    private boolean canUpdate;
    @SerializedName("show_update")
    private int showUpdate;
    @SerializedName("in_org_name")
    private String inOrgName;
    @SerializedName("connection_note")
    private String connectionNote;

    public String getAdminCpId() {
        return adminCpId;
    }

    public String getBaikeDesc() {
        return baikeDesc;
    }

    public String getBaikeDescUrl() {
        return baikeDescUrl;
    }

    public int getCanMonitorCount() {
        return canMonitorCount;
    }

    public String getClaimedCompany() {
        return claimedCompany;
    }

    public String getCollectCount() {
        return collectCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public CompanyExtendInfo getCompanyExtendInfo() {
        return companyExtendInfo;
    }

    public CompanyHonoraryInfo getCompanyHonoraryInfo() {
        return companyHonoraryInfo;
    }

    /**
     * Returns the object parsed from connection_renmai_info, a ConnectRenmaiInfo rather than a
     * string.
     */
    public ConnectRenmaiInfo getConnectionNote() {
        return connectionRenmaiInfo;
    }

    public CompanyContactMaskInfo getContactMaskInfo() {
        return contactMaskInfo;
    }


    public int getContactStatus() {
        return contactStatus;
    }

    public String getFollowCount() {
        return followCount;
    }

    public String getInOrgName() {
        return inOrgName;
    }

    public int getIsMonitor() {
        return isMonitor;
    }

    public LikeInfo getLikeInfo() {
        return likeInfo;
    }

    public MarketDataResource getMarketInfo() {
        return mMarketInfo;
    }

    public String getNewFollowCount() {
        return newFollowCount;
    }

    public String getNewVisitCount() {
        return newVisitCount;
    }

    public int getOpenAdvance() {
        return openAdvance;
    }

    public int getOpenContacts() {
        return openContacts;
    }

    public int getOpenContactsCount() {
        return openContactsCount;
    }

    public String getPvCount() {
        return pvCount;
    }

    public List<RecentVisitor> getRecentVisitors() {
        return recentVisitors;
    }

    public RenmaiLinkData.LinkData getRenmaiPathInfo() {
        return renmaiPathInfo;
    }

    public int getShowUpdate() {
        return showUpdate;
    }

    public String getVisitCount() {
        return visitCount;
    }

    public boolean isCanUpdate() {
        return canUpdate;
    }

    /**
     * Compares with 1. Any other value, including a missing key left at 0, gives false.
     */
    public boolean isCollected() {
        return 1 == isCollect;
    }

    public boolean isLike() {
        return 1 == isLike;
    }

    public boolean isMonitored() {
        return 1 == isMonitor;
    }

    /**
     * Takes a string, matching the field's type, so callers holding a number must format it first.
     */
    public void setFollowCount(String followCount) {
        this.followCount = followCount;
    }

    /**
     * Sets the raw flag. Pass 1 for isCollected to report true; any other value reads as false.
     */
    public void setIsCollect(int isCollect) {
        this.isCollect = isCollect;
    }

    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }

    public void setIsMonitor(int isMonitor) {
        this.isMonitor = isMonitor;
    }

    /**
     * Updates the int count only. openContacts, the separate open_contacts value, is left
     * unchanged.
     */
    public void setOpenContactsCount(int openContactsCount) {
        this.openContactsCount = openContactsCount;
    }


}
