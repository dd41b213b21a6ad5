/*
 * Carries a server configuration response that Gson fills from the JSON keys named in each
 * @SerializedName, with nested static classes for grouped objects such as domain URLs, IM limits,
 * recall settings and skill entries. Several integer flags are read through boolean getters that
 * treat only 1 as on, so a missing key, which leaves the int at 0, reads as off. Some getters
 * derive or fall back: the pop-window end time is start plus duration, the red-packet text has a
 * fixed fallback, and the IM limit getters return 0 when the nested object is absent. A few
 * setters let callers overwrite parsed values afterwards, and every nested type implements
 * Serializable along with the outer class.
 */
package com.pelrofen.zdao.api.retrofit.entity.userapientity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class TestConfigData implements Serializable {
    /**
     * Reference values for isLoginTestA and isLoginTestB, which compare them against the
     * upper-cased login_test string.
     */
    public static final String LOGIN_TEST_A = "A";
    public static final String LOGIN_TEST_B = "B";
    /***
     * 是否显示微信登录
     */
    @SerializedName("is_show_weixin_login")
    private int isShowWx;

    /**
     * Unlike most flags here, this one is exposed as the raw int through getAttNewUserFlag, so
     * callers see values other than 0 and 1 unchanged.
     */
    @SerializedName("att_new_user_flag")
    private int attNewUserFlag;

    @SerializedName("group_apply_limit_vip")
    private int groupApplyLimitIsVip; // 申请入群人数限制（vip）

    @SerializedName("group_apply_limit_no_vip")
    private int groupApplyLimitNotVip; // 申请入群人数限制（非vip）

    @SerializedName("group_invite_limit_vip")
    private int groupInviteLimitIsVip; // 邀请入群人数限制（vip）

    @SerializedName("group_invite_limit_no_vip")
    private int groupInviteLimitNotVip; // 邀请入群人数限制（非vip）

    @SerializedName("group_create_limit_vip")
    private int groupCreateLimitIsVip; // 创建群人数限制（vip）

    @SerializedName("group_create_limit_no_vip")
    private int groupCreateLimitNotVip; // 创建群人数限制（非vip）

    @SerializedName("app_update_plan_b")
    private int appUpdatePlanB; // app后台升级是否使用plan B，0：plan A，1：plan B

    @SerializedName("is_group_chat_claim")
    private int isGroupChatClaim; // 是否开启群实名

    @SerializedName("service_cpid_info")
    private ServiceCpidInfo kefuAccountTip; // app客服认证提示

    @SerializedName("is_show_group_invite_entry")
    private int isNeedShowGroupInvite; // 是否显示群聊邀请入口

    @SerializedName("tag_char_count_limit")
    private int tagCountLimit; // 自定义类型名称字符数量限制

    /**
     * Kept as a String rather than an int; because the field starts at "1", a response that lacks
     * the key still makes isShowPhoneToFriend return true.
     */
    @SerializedName("is_show_phone_to_friends")
    private String addFriendShowPhone = "1"; // 打开添加朋友是否提示手机号

    @SerializedName("offcial_cpid_list")
    private List<String> allKefuAccountList; // 所有可以申请认证的认证号名字列表

    @SerializedName("screen_shot_flag")
    private int screenShotFlag; // 是否开启截屏功能 0: 不开启 1：开启

    @SerializedName("radar_entrance_flag")
    private int radarEntranceFlag; // 是否显示雷达入口 1: 显示

    @SerializedName("radar_url")
    private String radarUrl;

    @SerializedName("search_homepage_top_subtitle_text")
    private List<String> searchHomePageTopSubTitles;

    @SerializedName("zdao_circle_vip_comment_flag")
    private int circleCommentNeedVipFlag;

    /**
     * Parsed from the response but replaceable through setDomainList, which stores the given list
     * reference as is.
     */
    @SerializedName("domain_list")
    private List<String> mDomainList;

    /**
     * Read and written as a plain int; setDomainVersion overwrites whatever the response carried.
     */
    @SerializedName("domain_list_version")
    private int mDomainVersion;

    @SerializedName("open_friend_count_limit")
    private int openFriendCountLimit; //开通互加好友上限数

    /**
     * Start and duration are added in getPopWindowEndTime, so both must use the same time unit.
     */
    @SerializedName("pop_window_starttime")
    private long popWindowStarttime;

    @SerializedName("pop_window_duration")
    private long popWindowDuration;

    @SerializedName("red_packet_valid_period_text")
    private String redpacketTime;

    @SerializedName("refund_group_pay_time") //距离自动退款时间
    private int refundGroupPayTime;

    @SerializedName("min_red_packet_amount")
    private int minRedPacketAmount; // 红包最低金额数

    @SerializedName("domain_config")
    private DomainConfig domainConfig;

    /**
     * Compared case-insensitively in isLoginTestA and isLoginTestB; null matches neither.
     */
    @SerializedName("login_test")
    private String mLoginTest;

    @SerializedName("show_zdao_school_act_config")
    private SchoolActConfig showZdaoSchoolActConfig;

    /**
     * Nested object whose three limits are reached only through getNoVip2OfflineLimit,
     * getNoVip2OnlineLimit and getVip2UserLimit, each guarding against this being null.
     */
    @SerializedName("im_limit")
    private ImLimit imLimit;

    @SerializedName("server_time")
    private long serverTime;

    @SerializedName("is_show_company_visitor")
    private int showCompanyVisitor;

    @SerializedName("stealth_access_show_times")
    private StealthAccessShowTimes mStealthAccessShowTimes;


    @SerializedName("recall")
    private RecallConfig recallConfig;

    @SerializedName("im_skills")
    private List<ImSkill> imSkills;

    @SerializedName("APIList")
    private LoginData.APIList apiList;

    @SerializedName("circle_sync_to_wechat_flag")
    private int circleSyncToWechatFlag;


    /**
     * Starts at 0, so a missing key leaves one-login allowed; getOneLoginForbidden reports true
     * only for 1.
     */
    @SerializedName("onelogin_forbidden")
    private int oneLoginForbidden = 0;


    public List<String> getAllKefuAccountList() {
        return allKefuAccountList;
    }

    public LoginData.APIList getApiList() {
        return apiList;
    }

    /**
     * Maps the 0/1 plan flag to a boolean: 1 gives true (plan B), and 0 or any other value gives
     * false.
     */
    public boolean getAppUpdatePlanB() {
        return appUpdatePlanB == 1;
    }

    public int getAttNewUserFlag() {
        return attNewUserFlag;
    }

    public int getCircleSyncToWechatFlag() {
        return circleSyncToWechatFlag;
    }

    public DomainConfig getDomainConfig() {
        return domainConfig;
    }

    public List<String> getDomainList() {
        return mDomainList;
    }

    public int getDomainVersion() {
        return mDomainVersion;
    }

    public int getGroupApplyLimitIsVip() {
        return groupApplyLimitIsVip;
    }

    public int getGroupApplyLimitNotVip() {
        return groupApplyLimitNotVip;
    }

    public int getGroupCreateLimitIsVip() {
        return groupCreateLimitIsVip;
    }

    public int getGroupCreateLimitNotVip() {
        return groupCreateLimitNotVip;
    }

    public int getGroupInviteLimitIsVip() {
        return groupInviteLimitIsVip;
    }

    public int getGroupInviteLimitNotVip() {
        return groupInviteLimitNotVip;
    }

    public List<ImSkill> getImSkills() {
        return imSkills;
    }

    public ServiceCpidInfo getKefuAccountTip() {
        return kefuAccountTip;
    }

    public String getLoginTest() {
        return mLoginTest;
    }

    public int getMinRedPacketAmount() {
        return minRedPacketAmount;
    }

    /**
     * When im_limit is absent the limit is 0; when the object exists but lacks its key, Gson
     * leaves the int at 0 too, so both cases look the same to callers.
     */
    public int getNoVip2OfflineLimit() {
        if (imLimit == null) {
            return 0;
        }
        return imLimit.novipOfflineUser;
    }

    public int getNoVip2OnlineLimit() {
        if (imLimit == null) {
            return 0;
        }
        return imLimit.novipOnlineUser;
    }

    public boolean getOneLoginForbidden() {
        return oneLoginForbidden == 1;
    }

    public int getOpenFriendCountLimit() {
        return openFriendCountLimit;
    }

    /**
     * Derived rather than sent: for example, a start of 1000 and a duration of 300 give an end of
     * 1300, and with both keys missing the result is 0.
     */
    public long getPopWindowEndTime() {
        return popWindowStarttime + popWindowDuration;
    }

    public long getPopWindowStartTime() {
        return popWindowStarttime;
    }

    public String getRadarUrl() {
        return radarUrl;
    }

    public RecallConfig getRecallConfig() {
        return recallConfig;
    }

    /**
     * A null value, whether from a missing key or an explicit JSON null, is replaced by the fixed
     * text "30天", so callers never receive null here.
     */
    public String getRedpacketTime() {
        return redpacketTime == null ? "30天" : redpacketTime;
    }

    public int getRefundGroupPayTime() {
        return refundGroupPayTime;
    }

    public List<String> getSearchHomePageTopSubTitles() {
        return searchHomePageTopSubTitles;
    }

    public long getServerTime() {
        return serverTime;
    }

    public int getShowCompanyVisitor() {
        return showCompanyVisitor;
    }

    public SchoolActConfig getShowZdaoSchoolActConfig() {
        return showZdaoSchoolActConfig;
    }

    public StealthAccessShowTimes getStealthAccessShowTimes() {
        return mStealthAccessShowTimes;
    }

    public int getTagCountLimit() {
        return tagCountLimit;
    }

    /**
     * Same null guard as the non-VIP limits; an absent im_limit yields 0.
     */
    public int getVip2UserLimit() {
        if (imLimit == null) {
            return 0;
        }
        return imLimit.vipUser;
    }


    public boolean isGroupChatNeedRealName() {
        return isGroupChatClaim == 1;
    }

    /**
     * The value is upper-cased before comparing, so "a" and "A" both match; for example "b"
     * becomes "B" and satisfies isLoginTestB instead, and the two checks can never both be true.
     */
    public boolean isLoginTestA() {
        return mLoginTest != null && mLoginTest.toUpperCase().equals(LOGIN_TEST_A);
    }

    public boolean isLoginTestB() {
        return mLoginTest != null && mLoginTest.toUpperCase().equals(LOGIN_TEST_B);
    }

    public boolean isNeedShowGroupInvite() {
        return isNeedShowGroupInvite == 1;
    }

    public boolean isShowCompanyVisitor() {
        return 1 == showCompanyVisitor;
    }

    /**
     * TextUtils.equals accepts null, so an explicit null or any value other than "1", such as "0",
     * gives false without throwing.
     */
    public boolean isShowPhoneToFriend() {
        return TextUtils.equals("1", addFriendShowPhone);
    }

    public boolean isShowRadarEntrance() {
        return radarEntranceFlag == 1;
    }

    public boolean isShowWXLogin() {
        return isShowWx == 1;
    }

    /**
     * Replaces the parsed domain list with the caller's list reference.
     */
    public void setDomainList(List<String> domainList) {
        mDomainList = domainList;
    }

    public void setDomainVersion(int domainVersion) {
        mDomainVersion = domainVersion;
    }

    public void setLoginTest(String mLoginTest) {
        this.mLoginTest = mLoginTest;
    }

    public void setOpenFriendCountLimit(int openFriendCountLimit) {
        this.openFriendCountLimit = openFriendCountLimit;
    }

    public void setShowCompanyVisitor(int showCompanyVisitor) {
        this.showCompanyVisitor = showCompanyVisitor;
    }

    public void setStealthAccessShowTimes(StealthAccessShowTimes stealthAccessShowTimes) {
        mStealthAccessShowTimes = stealthAccessShowTimes;
    }

    public boolean shouldShotScreen() {
        return screenShotFlag == 1;
    }

    /**
     * Holds six URL strings from the domain_config object; any whose key is missing stays null.
     */
    public static class DomainConfig implements Serializable {

        @SerializedName("pc")
        private String pcUrl;
        @SerializedName("msite")
        private String msiteUrl;
        @SerializedName("qi")
        private String qiUrl;
        @SerializedName("qr")
        private String qrUrl;
        @SerializedName("doc")
        private String docUrl;
        @SerializedName("recruit")
        private String recruitUrl;

        public String getDocUrl() {
            return docUrl;
        }

        public String getPcUrl() {
            return pcUrl;
        }

        public String getQrUrl() {
            return qrUrl;
        }

        public String getMsiteUrl() {
            return msiteUrl;
        }

        public String getQiUrl() {
            return qiUrl;
        }

        public String getRecruitUrl() {
            return recruitUrl;
        }
    }

    /**
     * One title/body entry from the im_skills array, returned as a list by getImSkills.
     */
    public static class ImSkill implements Serializable {
        @SerializedName("title")
        private String title;

        @SerializedName("body")
        private String body;

        public String getBody() {
            return body;
        }

        public String getTitle() {
            return title;
        }
    }

    /**
     * The fields have no getters of their own; the enclosing class reads them directly, which Java
     * allows for private members of a nested class.
     */
    public static class ImLimit implements Serializable {

        @SerializedName("VIP_2_USER")
        private int vipUser;

        @SerializedName("NOVIP_2_OFFLINE_USER")
        private int novipOfflineUser;

        @SerializedName("NOVIP_2_ONLINE_USER")
        private int novipOnlineUser;
    }

    /**
     * Parsed from the recall object; the button list comes from the "butns" key.
     */
    public static class RecallConfig implements Serializable {
        @SerializedName("open_recall")
        private int openRecall;

        @SerializedName("txt")
        private String txt;

        @SerializedName("logo")
        private String logo;

        @SerializedName("scheme")
        private String scheme;

        @SerializedName("butns")
        private List<String> buttons;
    }

    public static class SchoolActConfig implements Serializable {
        @SerializedName("status")
        private int status;

        @SerializedName("url")
        private String url;
    }

    /**
     * Backs getKefuAccountTip with a text string and a string list taken from the
     * service_cpid_info object.
     */
    public static class ServiceCpidInfo implements Serializable {
        @SerializedName("txt")
        private String txt;
        @SerializedName("list")
        private List<String> list;

        public List<String> getList() {
            return list;
        }

        public String getTxt() {
            return txt;
        }
    }

    /**
     * Parsed from stealth_access_show_times, holding separate person and company counts.
     */
    public static class StealthAccessShowTimes implements Serializable {
        @SerializedName("person")
        private int person;

        @SerializedName("company")
        private int company;

        public int getCompany() {
            return company;
        }
    }
}
