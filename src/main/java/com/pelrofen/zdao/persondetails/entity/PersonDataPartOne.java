/*
 * Models the person-detail response as a BaseResult (error code plus message) wrapping a Data
 * object. Data groups the nested sections: base profile, contacts, work and education history,
 * relation flags, company, group chat, connection, products, tags and business info. Most getters
 * return parsed fields as they are. Many turn numeric or string flags into booleans by comparing
 * them with 1. Several substitute localized fallback text from CommonUtils.getString when a value
 * is empty. A few setters and mutators let callers change the loaded state in place after a user
 * action instead of reloading it.
 */
package com.pelrofen.zdao.persondetails.entity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.api.retrofit.entity.BusinessInfo;
import com.pelrofen.zdao.api.retrofit.entity.userapientity.UserAllDataEntity;
import com.pelrofen.zdao.home.note.NewestNoteEntity;
import com.pelrofen.zdao.socket.channel.entity.BaseResult;
import com.pelrofen.zdao.uploadcontact.entity.RenmaiLinkData;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.NumberUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class PersonDataPartOne extends BaseResult {
    /**
     * Stays null when the error constructor is used and nothing else fills it, so callers should
     * check getData before reading sections.
     */
    @SerializedName("data")
    private Data data;

    /**
     * Builds a success result: error code 0 and an empty message around the given data.
     */
    public PersonDataPartOne(Data data) {
        super(0, "");
        this.data = data;
    }

    public Data getData() {
        return data;
    }

    /**
     * Builds a failure result that carries the error code and message; data is not set.
     */
    public PersonDataPartOne(int errorCode, String msg) {
        super(errorCode, msg);
    }

    //个人详情的数据：基本信息、工作经历、教育等
    public static class Data {
        @SerializedName("base_info")
        private BaseInfo baseInfo;      //基本信息

        @SerializedName("contact_info")
        private ContactInfo contactInfo; // 联系方式显示信息

        @SerializedName("work_info")
        private List<WorkInfo> workInfoList; //工作经历

        @SerializedName("relation")
        private Relation relation;       //关系

        @SerializedName("company_info")
        private CompanyInfo companyInfo;  //主要工作的公司

        @SerializedName("education_info")
        private List<EducationInfo> educationInfoList; //教育

        @SerializedName("group_chat")
        private GroupDisplayInfo groupDisplayInfo; //群聊的相关信息

        @SerializedName("show_info")
        private UserAllDataEntity.PersonShowInfo personShowInfo; // 显示名片的基本信息

        @SerializedName("connection_info")
        private ConnectionInfo connectionInfo; // 名片人关系

        @SerializedName("product_info")
        private ProductInfo productInfo;       // 产品信息

        @SerializedName("remark_show_info")
        private NewestNoteEntity newestNoteEntity;  // 备注信息

        @SerializedName("relation_path")
        private RenmaiLinkData.LinkData relationPathInfo;       // 关系信息

        @SerializedName("tag_info")
        private TagInfo tagInfo;       // 标签信息

        /**
         * This is the only Data section with a setter, so a caller can swap in fresh business info
         * after the page is loaded.
         */
        @SerializedName("release_business_oppty_info")
        private BusinessInfo businessInfo;   // 名片所有人商机信息

        public BusinessInfo getBusinessInfo() {
            return businessInfo;
        }

        public NewestNoteEntity getNewestNoteEntity() {
            return newestNoteEntity;
        }

        public ConnectionInfo getConnectionInfo() {
            return connectionInfo;
        }

        public UserAllDataEntity.PersonShowInfo getPersonShowInfo() {
            return personShowInfo;
        }

        public GroupDisplayInfo getGroupDisplayInfo() {
            return groupDisplayInfo;
        }

        public BaseInfo getBaseInfo() {
            return baseInfo;
        }

        public ContactInfo getContactInfo() {
            return contactInfo;
        }

        public List<WorkInfo> getWorkInfoList() {
            return workInfoList;
        }

        public Relation getRelation() {
            return relation;
        }

        public List<EducationInfo> getEducationInfoList() {
            return educationInfoList;
        }

        public CompanyInfo getCompanyInfo() {
            return companyInfo;
        }

        public ProductInfo getProductInfo() {
            return productInfo;
        }

        public TagInfo getTagInfo() {
            return tagInfo;
        }

        public RenmaiLinkData.LinkData getRelationPathInfo() {
            return relationPathInfo;
        }

        /**
         * Replaces the section in place; later getBusinessInfo calls return the new object.
         */
        public void setBusinessInfo(BusinessInfo businessInfo) {
            this.businessInfo = businessInfo;
        }
    }

    public static class BaseInfo {
        @SerializedName("cp_id")
        private String cpId;

        @SerializedName("pid")
        private String pid;             //好友pid

        @SerializedName("utype")
        private int uType;

        @SerializedName("name")
        private String name;

        @SerializedName("sex")
        private int sex;

        @SerializedName("department")
        private String department;      //部门

        @SerializedName("position")
        private String position;        //职位

        @SerializedName("company_id")
        private String companyId;

        @SerializedName("company_name")
        private String companyName;

        @SerializedName("industry_id")
        private String industryId;
        @SerializedName("town_province")
        private String townProvince;    //省份
        @SerializedName("town_city")
        private String townCity;        // 城市
        @SerializedName("hometown_province")
        private String hometownProvince;// 家乡省份
        @SerializedName("hometown_city")
        private String hometownCity;    // 家乡城市
        @SerializedName("avatar")
        private String avatar;          //头像
        @SerializedName("business")
        private String business;        //擅长行业


        /**
         * Kept as a string; haveMobile() treats only the exact text "1" as true.
         */
        @SerializedName("have_mobile")
        private String haveMobile;      //是不是有手机号码

        /**
         * A string rather than a number, so any arithmetic needs parsing by the caller.
         */
        @SerializedName("like_count")
        private String likeCount;       //点赞数

        @SerializedName("like_names")
        private String[] likeNames;     //点赞名称

        @SerializedName("integrity")
        private String integrity;       //完整度

        /**
         * Numeric flag; isCurrentUser() reads only 1 as "this profile is mine".
         */
        @SerializedName("is_current_user")
        private int isCurrentUser;      //是不是自己

        @SerializedName("product_overview")
        private String productOverview; //产品概述

        @SerializedName("vip_flag")
        private int vipFlag;            //VIP标志

        @SerializedName("auth_flag")
        private int authFlag;           //是不是认证标志

        @SerializedName("hot_user")
        private int hotUser;

        @SerializedName("cc_white_flag")
        private int ccWhiteFlag;

        @SerializedName("last_active")
        private long lastActive;        //最近活跃时间

        @SerializedName("last_active_text")
        private String lastActiveText;      // 最近活跃的文字显示

        @SerializedName("pv")
        private String pv;

        @SerializedName("description")
        private String description;

        @SerializedName("user_label")
        private List<String> userLabel;

        @SerializedName("is_friend")
        private String isFriend;

        @SerializedName("friend_btn_status")
        private String friendBtnStatus;

        @SerializedName("weibo_id")
        private String weiboId;

        @SerializedName("user_label_trace")
        private List<String> userLabelTrace;

        /**
         * True only when the raw value equals "1"; values such as "0" or "2" read as no mobile.
         */
        public boolean haveMobile() {
            return CommonUtils.isEqual(haveMobile, "1");
        }

        public String getAvatar() {
            return avatar;
        }

        public String getBusiness() {
            return business;
        }


        public String getCompanyId() {
            return companyId;
        }

        /**
         * Never hands an empty name to display code: a null or empty companyName becomes the
         * localized non_company text. Use getRawCompanyName when logic must know the name is
         * really missing.
         */
        public String getCompanyName() {
            if (TextUtils.isEmpty(companyName)) {
                return CommonUtils.getString(R.string.non_company);
            } else {
                return companyName;
            }
        }

        /**
         * Returns the field untouched, which may be null or empty, unlike getCompanyName.
         */
        public String getRawCompanyName() {
            return companyName;
        }

        public String getCpId() {
            return cpId;
        }

        public boolean isCurrentUser() {
            return isCurrentUser == 1;
        }

        public String getDepartment() {
            return department;
        }

        /**
         * Three cases, checked in order. If department and position are both empty, the result is
         * the localized non_job text. If department is non-empty, the result is department plus a
         * space plus position, e.g. "Sales" and "Manager" give "Sales Manager". Otherwise only
         * position is returned.
         */
        public String getDepartmentPosition() {
            if (TextUtils.isEmpty(department) && TextUtils.isEmpty(position)) {
                return CommonUtils.getString(R.string.non_job);
            } else if (!TextUtils.isEmpty(department)) {
                return department + " " + position;
            } else {
                return position;
            }
        }

        public String getPid() {
            return pid;
        }

        public String getHometownCity() {
            return hometownCity;
        }

        public String getHometownProvince() {
            return hometownProvince;
        }

        public String getIndustryId() {
            return industryId;
        }

        public String getIntegrity() {
            return integrity;
        }

        /**
         * Falls back to the localized non_name text when name is null or empty, so the header
         * always has something to show.
         */
        public String getName() {
            if (TextUtils.isEmpty(name)) {
                return CommonUtils.getString(R.string.non_name);
            } else {
                return name;
            }
        }

        public String getFriendCount() {
            return "0";
        }

        public String getInteractionCount() {
            return "0";
        }

        public String getLikeCount() {
            return likeCount;
        }

        public String[] getLikeNames() {
            return likeNames;
        }

        public String getPosition() {
            return position;
        }

        public String getDescription() {
            return description;
        }

        public int getSex() {
            return sex;
        }

        public String getTownCity() {
            return townCity;
        }

        public String getTownProvince() {
            return townProvince;
        }

        public String getProductOverview() {
            return productOverview;
        }

        /**
         * The VIP, auth, hot-user and whitelist checks all treat only 1 as set; 0 and any other
         * number read as false.
         */
        public boolean isVip() {
            return vipFlag == 1;
        }

        public boolean isAuth() {
            return authFlag == 1;
        }

        public boolean isHotUser() {
            return hotUser == 1;
        }

        public boolean isCcWhiteUser() {
            return ccWhiteFlag == 1;
        }

        public long getLastActive() {
            return lastActive;
        }

        public String getLastActiveText() {
            return lastActiveText;
        }

        public int getUType() {
            return uType;
        }

        /**
         * Returns null when both position and companyName are empty, so callers must handle null
         * here. With one value present, that value is returned. With both, they are joined by a
         * full-width comma, e.g. "CTO" and "Acme" give "CTO，Acme". There is no localized fallback,
         * unlike getCompanyName.
         */
        public String getPositionAndCompany() {
            if (TextUtils.isEmpty(position) && TextUtils.isEmpty(companyName)) {
                return null;
            }
            if (TextUtils.isEmpty(position)) {
                return companyName;
            }
            if (TextUtils.isEmpty(companyName)) {
                return position;
            }
            return position + "，" + companyName;
        }

        /**
         * Maps only null to "0"; an empty string is returned unchanged.
         */
        public String getPv() {
            if (pv == null) {
                return "0";
            } else {
                return pv;
            }
        }

        public List<String> getUserLabel() {
            return userLabel;
        }

        public String getIsFriend() {
            return isFriend;
        }

        public String getFriendBtnStatus() {
            return friendBtnStatus;
        }

        public String getWeiboId() {
            return weiboId;
        }

        public List<String> getUserLabelTrace() {
            return userLabelTrace;
        }
    }

    //每一份工作事件都有开始和结束，还有公司
    public static class WorkInfo {
        /**
         * Formats startTime and endTime through CommonUtils.getTimeRange; the raw strings remain
         * available from getStartTime and getEndTime.
         */
        public String getTime() {
            return CommonUtils.getTimeRange(startTime, endTime);
        }

        public String getDepartment() {
            return department;
        }

        public String getTitle() {
            return title;
        }


        public String getCompanyId() {
            return companyId;
        }

        public String getCompany() {
            return company;
        }

        public String getLogo() {
            return logo;
        }

        public String getDataKey() {
            return dataKey;
        }

        public String getLogoCname() {
            return logoCname;
        }

        public String getDescription() {
            return description;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        /**
         * Only 1 marks the job as active.
         */
        public boolean isActive() {
            return active == 1;
        }

        /**
         * Only 1 marks the main company; this matches the field comment below.
         */
        public boolean isMainCompany() {
            return mainFlag == 1;
        }

        @SerializedName("department")
        private String department;

        @SerializedName("data_key")
        private String dataKey;

        @SerializedName("title")
        private String title;

        @SerializedName("logo")
        private String logo;

        @SerializedName("logo_cname")
        private String logoCname;

        @SerializedName("company_id")
        private String companyId;

        @SerializedName("company")
        private String company;

        @SerializedName("start_time")
        private String startTime;

        @SerializedName("end_time")
        private String endTime;

        @SerializedName("description")
        private String description;

        @SerializedName("active")
        private int active;

        @SerializedName("main_flag")
        private int mainFlag;           // 是否是主要公司，1 主要公司

    }


    //教育有开始时间和结束时间，还有毕业的院校，学位，专业
    public static class EducationInfo {
        @SerializedName("data_key")
        private String dataKey;

        @SerializedName("academy")
        private String academy;

        @SerializedName("degree")
        private String degree;

        @SerializedName("major")
        private String major;

        @SerializedName("start_time")
        private String startTime;

        @SerializedName("end_time")
        private String endTime;

        public String getDataKey() {
            return dataKey;
        }

        public String getAcademy() {
            return academy;
        }

        public String getDegree() {
            return degree;
        }

        public String getEndTime() {
            return endTime;
        }

        /**
         * Uses the same CommonUtils.getTimeRange formatting as WorkInfo.getTime, so education and
         * work rows show matching ranges.
         */
        public String getFormatTime() {
            return CommonUtils.getTimeRange(startTime, endTime);
        }

        public String getMajor() {
            return major;
        }

        public String getStartTime() {
            return startTime;
        }
    }

    //关系表示，这个类代表的是我和这个人的关系
    public static class Relation {
        /**
         * The have_* and is_* flags are ints, read as true only at 1. The status values further
         * down are strings and need parsing or comparison.
         */
        @SerializedName("have_mutual_investor")
        private int haveMutualInvestor;

        @SerializedName("have_mutual_customer")
        private int haveMutualCustomer;

        @SerializedName("have_mutual_supplier")
        private int haveMutualSupplier;

        @SerializedName("is_former_colleague")
        private int isFormerColleague;

        @SerializedName("is_same_colleague")
        private int isSameColleague;

        @SerializedName("is_same_hometowncity")
        private int isSameHometownCity;    // 是不是同家乡
        @SerializedName("is_same_towncity")
        private int isSameTownCity;        // 是不是当前所住地方是同城
        @SerializedName("is_same_industry")
        private int isSameIndustry;
        @SerializedName("is_same_school")
        private int isSameSchool;

        @SerializedName("relation_status")
        private String relationStatus;

        @SerializedName("mutual_friend_count")
        private String mutualFriendCount;

        @SerializedName("follow_status")
        private String followStatus;

        @SerializedName("like_status")
        private String likeStatus;

        @SerializedName("black_status")
        private String blackStatus;

        /**
         * Checks for null or empty text before parsing, so a missing like_status reads as not
         * liked. Otherwise the NumberUtils.parseInt result must equal 1.
         */
        public boolean isLike() {
            return !TextUtils.isEmpty(likeStatus) && NumberUtils.parseInt(likeStatus) == 1;
        }

        /**
         * Same rule as isLike, applied to follow_status.
         */
        public boolean isFollow() {
            return !TextUtils.isEmpty(followStatus) && NumberUtils.parseInt(followStatus) == 1;
        }

        public boolean isFormerColleague() {
            return isFormerColleague == 1;
        }

        public boolean isSameColleague() {
            return isSameColleague == 1;
        }

        public boolean haveMutualCustomer() {
            return haveMutualCustomer == 1;
        }

        public boolean haveMutualSupplier() {
            return haveMutualSupplier == 1;
        }

        public boolean haveMutualInvestor() {
            return haveMutualInvestor == 1;
        }

        public boolean isSameHometownCity() {
            return isSameHometownCity == 1;
        }

        public boolean isSameTownCity() {
            return isSameTownCity == 1;
        }

        public boolean isSameIndustry() {
            return isSameIndustry == 1;
        }

        public boolean isSameSchool() {
            return isSameSchool == 1;
        }

        /**
         * Lazily replaces a null status with "" and stores it, so after the first call neither
         * this getter nor the field returns null.
         */
        public String getRelationStatus() {
            if (relationStatus == null) {
                relationStatus = "";
            }
            return relationStatus;
        }

        /**
         * Lets the page record a changed relation after a user action on the loaded object.
         */
        public void setRelationStatus(String status) {
            this.relationStatus = status;
        }

        public String getMutualFriendCount() {
            return mutualFriendCount;
        }

        public String getBlackStatus() {
            return blackStatus;
        }

        public String getFollowStatus() {
            return followStatus;
        }

        /**
         * Changes only the local copy, so later getBlackStatus calls on this object see the new
         * value.
         */
        public void setBlackStatus(String status) {
            this.blackStatus = status;
        }
    }

    //公司的信息
    public static class CompanyInfo {
        @SerializedName("company_marks")
        private List<CompanyMark> companyMarks;

        @SerializedName("product_count")
        private String productCount;

        @SerializedName("business")
        private List<String> business;

        @SerializedName("scale")
        private String scale;

        @SerializedName("open_contacts_count")
        private int openContactsCount;

        @SerializedName("id")
        private String id; // 公司id

        @SerializedName("name")
        private String name; // 公司名称

        @SerializedName("logo")
        private String logo; // 公司logo

        @SerializedName("logo_cname")
        private String logoCname;

        @SerializedName("auth_status")
        private int authStatus;

        @SerializedName("regist_capi")
        private String regCapi;

        @SerializedName("start_date")
        private String startDate;

        @SerializedName("start_date_interval")
        private String startDateInterval;

        @SerializedName("oper_name")
        private String ownerName;

        /**
         * Builds a new list on each call, in a fixed order: registered capital, time since start
         * date, then scale. Each formatted entry is added only when its source string is
         * non-empty. For example, regCapi "5M", an empty startDateInterval and scale "50-99" give
         * two entries: the reg_capi text for "5M" followed by "50-99". If all three are empty, the
         * result is an empty list, never null.
         */
        public List<String> getDescriptions() {
            List<String> descriptions = new ArrayList<>(3);
            if (!TextUtils.isEmpty(regCapi)) {
                descriptions.add(CommonUtils.getString(R.string.zd_1_5_0_reg_capi, regCapi));
            }
            if (!TextUtils.isEmpty(startDateInterval)) {
                descriptions.add(CommonUtils.getString(R.string.start_date_interval, startDateInterval));
            }
            if (!TextUtils.isEmpty(scale)) {
                descriptions.add(scale);
            }
            return descriptions;
        }

        public int getOpenContactsCount() {
            return openContactsCount;
        }

        public List<CompanyMark> getCompanyMarks() {
            return companyMarks;
        }

        public String getProductCount() {
            return productCount;
        }

        public String getScale() {
            return scale;
        }

        /**
         * Same lazy null-to-"" replacement as Relation.getRelationStatus; the field is rewritten
         * on first read.
         */
        public String getName() {
            if (name == null) {
                name = "";
            }
            return name;
        }

        public String getLogo() {
            return logo;
        }

        public String getLogoCname() {
            return logoCname;
        }

        public String getId() {
            return id;
        }

        //是否认证
        public boolean isAuth() {
            return authStatus == 1;
        }

        //注册资本
        public String getRegCapi() {
            return regCapi;
        }

        public String getStartDate() {
            return startDate;
        }

        public String getStartDateInterval() {
            return startDateInterval;
        }

        public String getOwnerName() {
            return ownerName;
        }

        public List<String> getBusiness() {
            return business;
        }

        /**
         * Plain type/value pair from the company_marks array; both are strings with no
         * interpretation here.
         */
        public static class CompanyMark {
            @SerializedName("type")
            private String type;
            @SerializedName("value")
            private String value;

            public String getType() {
                return type;
            }

            public String getValue() {
                return value;
            }
        }
    }


    //TA的联系方式
    public static class ContactInfo {
        @SerializedName("mobile")
        private Contact mobile;

        @SerializedName("email")
        private Contact email;

        @SerializedName("qq")
        private Contact qq;

        @SerializedName("weixin")
        private Contact weChat;

        @SerializedName("privilege")
        private Privilege privilege;

        public Contact getEmail() {
            return email;
        }

        public Contact getMobile() {
            return mobile;
        }

        public Contact getWeChat() {
            return weChat;
        }

        public Privilege getPrivilege() {
            return privilege;
        }

        public Contact getQq() {
            return qq;
        }

        /**
         * Each *Num accessor returns null when its Contact object is absent, and otherwise the
         * Contact's data, which may itself be null.
         */
        public String getEmailNum() {
            return email == null ? null : email.getData();
        }

        public String getQqNum() {
            return qq == null ? null : qq.getData();
        }

        public String getWeChatNum() {
            return weChat == null ? null : weChat.getData();
        }

        public String getMobileNum() {
            return mobile == null ? null : mobile.getData();
        }

        //是否是公开联系方式（当手机，邮箱，qq , wechat 有一个非空，就是公开联系方式）
        public boolean hasPublicContact() {
            return mobile != null || email != null || qq != null || weChat != null;
        }

        /**
         * One contact channel. The data value is read directly, while the pri and private keys are
         * kept as raw strings.
         */
        public static class Contact {
            @SerializedName("data_key")
            private String dataKey;

            /**
             * Kept as raw text; no method in this class interprets it.
             */
            @SerializedName("pri")
            private String pri;             //代表是不是公开联系方式

            @SerializedName("private")
            private String privateType;

            @SerializedName("data")
            private String data;

            public String getData() {
                return data;
            }

            public String getDataKey() {
                return dataKey;
            }

            public String getPri() {
                return pri;
            }

            public String getPrivateType() {
                return privateType;
            }
        }

        //就是一些限制
        public static class Privilege {
            @SerializedName("normal_limit")
            private String normalLimit;

            @SerializedName("limit_vip")
            private String limitVip;

            @SerializedName("lead_vip_flag")
            private int vipFlag;        //你是不是vip

            public int getVipFlag() {
                return vipFlag;
            }

            public String getNormalLimit() {
                return normalLimit;
            }

            public String getLimitVip() {
                return limitVip;
            }
        }
    }


    //现在我对TA的关系
    public static class ConnectionInfo {
        /**
         * Both switch fields are ints; the boolean getters read only 1 as true.
         */
        @SerializedName("is_show_switch")
        private int isShowSwitch;           //是不是显示开关
        @SerializedName("is_opened")
        private int isOpened;               //是不是已经打开

        @SerializedName("data_key")
        private String dataKey;

        @SerializedName("position")
        private Connection position; // 职位

        @SerializedName("industry")
        private Connection industry; // 行业

        @SerializedName("area")
        private Connection area;   // 地区

        public boolean isShowSwitch() {
            return isShowSwitch == 1;
        }

        public boolean isOpened() {
            return isOpened == 1;
        }

        public String getDataKey() {
            return dataKey;
        }

        public Connection getPosition() {
            return position;
        }

        public Connection getIndustry() {
            return industry;
        }

        public Connection getArea() {
            return area;
        }

        /**
         * Takes the raw int, so pass 1 for open and 0 for closed to keep isOpened() consistent.
         */
        public void setIsOpened(int isOpened) {
            this.isOpened = isOpened;
        }

        /**
         * One text-and-picture pair for position, industry or area.
         */
        public static class Connection {
            @SerializedName("text")
            private String text;

            @SerializedName("picture")
            private String picture;     //url

            public String getText() {
                return text;
            }

            public String getPicture() {
                return picture;
            }
        }
    }

    // 产品信息
    public static class ProductInfo {
        /**
         * Read from total_count separately from list, so it is not derived from the list size.
         */
        @SerializedName("total_count")
        private int total;        //产品个数

        @SerializedName("list")
        private List<Product> list;

        public int getTotal() {
            return total;
        }

        public List<Product> getList() {
            return list;
        }

        /**
         * Product row; getName and getUrl return the pname and purl keys.
         */
        public static class Product {
            @SerializedName("pid")
            private String pid;

            @SerializedName("pname")
            private String pName;

            @SerializedName("purl")
            private String pUrl;        //产品图片url

            @SerializedName("creator")
            private String creator;

            @SerializedName("creator_id")
            private String creatorId;

            @SerializedName("price")
            private String price;

            public String getPid() {
                return pid;
            }

            public String getCreator() {
                return creator;
            }

            public String getCreatorId() {
                return creatorId;
            }

            public String getName() {
                return pName;
            }

            public String getPrice() {
                return price;
            }

            public String getUrl() {
                return pUrl;
            }
        }

    }

    // 标签信息
     public static class TagInfo {
        @SerializedName("familiar")
        private List<String> familiar;       //熟悉的领域

        @SerializedName("own")
        private List<String> ownTag;         // 自己的标签

        @SerializedName("supply")
        private List<String> supplyTag;      //可以提供的标签资源

        @SerializedName("demand")
        private List<String> demandTag;     //需求标签

        public List<String> getFamiliar() {
            return familiar;
        }

        public List<String> getOwnTag() {
            return ownTag;
        }

        public List<String> getSupplyTag() {
            return supplyTag;
        }

        public List<String> getDemandTag() {
            return demandTag;
        }

        /**
         * 用于判别供需标签是否有变化
         */
        public int zdaoTagHashCode() {
            int result = supplyTag != null ? supplyTag.hashCode() : 0;
            result = 31 * result + (demandTag != null ? demandTag.hashCode() : 0);
            return result;
        }

        /**
         * Covers all four lists, matching the fields equals compares, so equal TagInfo objects
         * always hash alike.
         */
        public int hashCode(){
            return Objects.hash(familiar, ownTag,supplyTag,demandTag);
        }

        /**
         * Requires the exact same class, so a subclass instance never equals a TagInfo.
         * Objects.equals treats two nulls as equal, and lists compare element by element in order.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            TagInfo tagInfo = (TagInfo) o;

            if (!Objects.equals(familiar, tagInfo.familiar)) return false;
            if (!Objects.equals(ownTag, tagInfo.ownTag)) return false;
            if (!Objects.equals(supplyTag, tagInfo.supplyTag)) return false;
            return Objects.equals(demandTag, tagInfo.demandTag);
        }
    }

    public static class GroupDisplayInfo {
        @SerializedName("group_id")
        private String groupId;
        @SerializedName("group_count")
        private int groupCount;      // 群成员数量
        @SerializedName("group_name")
        private String groupName;
        @SerializedName("group_avatar")
        private String groupImageUrl;    // 群图标

        /**
         * Public and mutable; updateApplyStatus moves it from 0 to 1.
         */
        @SerializedName("status")
        public int groupStatus; // 群的状态 0,未申请，1，已申请，2，已在群内

        @SerializedName("update_time")
        private long updateTime; // 群资料最后一次更新时间

        /**
         * Defaults to 0 when the JSON has no redeem_code_flag.
         */
        @SerializedName("redeem_code_flag")
        private int redeemCodeFlag = 0;
        @SerializedName("is_public")
        private int isPublic; // 是否是公开群

        @SerializedName("owner_accid")
        public String ownerAccid; //群主账号id

        @SerializedName("fee")
        public String fee;

        public int getRedeemCodeFlag() {
            return redeemCodeFlag;
        }

        /**
         * Stores the boolean as 1 or 0 so that isPublic reads it back the same way.
         */
        public void setPublicStatus(boolean isPublic) {
            this.isPublic = isPublic ? 1 : 0;
        }

        /**
         * Unlike the other flags, any non-zero value counts as public, not just 1.
         */
        public boolean isPublic() {
            return isPublic != 0;
        }

        public int getGroupCount() {
            return groupCount;
        }

        /**
         * Moves "not applied" (0) to "applied" (1) only. A member (2) or an existing applicant (1)
         * is left unchanged, so calling it twice is harmless.
         */
        public void updateApplyStatus() {
            if (groupStatus == 0) {
                this.groupStatus = 1;
            }
        }

        public String getGroupId() {
            return groupId;
        }

        /**
         * Falls back to the localized group_default_name when groupName is empty.
         */
        public String getGroupName() {
            return CommonUtils.isEmpty(groupName) ? CommonUtils.getString(R.string.group_default_name) : groupName;
        }

        public String getGroupImageUrl() {
            return groupImageUrl;
        }

        public int getGroupStatus() {
            return groupStatus;
        }

        public long getUpdateTime() {
            return updateTime;
        }

        /**
         * A group section is shown only when the member count is positive; 0 or a negative count
         * hides it.
         */
        public boolean hasGroupDisplay() {
            return groupCount > 0;
        }

        public boolean hasAppliedJoiningGroup() {
            return groupStatus == 1;
        }


        public boolean hasNotAppliedJoiningGroup() {
            return groupStatus == 0;
        }

        public boolean isInsideGroup() {
            return groupStatus == 2;
        }

        /**
         * Compares the owner account id with AccountManager2's current cpId2, so the result
         * depends on who is logged in when it is called.
         */
        public boolean isCreatedByMe() {
            return CommonUtils.isEqual(ownerAccid, AccountManager2.getInstance().getCpId2());
        }

        /**
         * Parses fee as a double and treats any positive amount as paid, e.g. "9.9" is true and
         * "0" is false.
         */
        public boolean isGroupNeedPay() {
            return NumberUtils.parseDouble(fee) > 0;
        }

        public String getFee() {
            return fee;
        }
    }
}
