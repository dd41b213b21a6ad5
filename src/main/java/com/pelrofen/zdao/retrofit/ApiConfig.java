/*
 * Older screens reach server addresses through these static helpers, which all delegate to
 * ApiClient.UrlConfig or to com.pelrofen.zdao.api.retrofit.ApiUrls. The outer class maps API path
 * prefixes to base URLs and exposes the environment type. The nested ApiUrls builds web page URLs
 * by appending a path and query to the mobile base URL, or returns a ready URL from UrlConfig. The
 * three environment fields are the only state.
 */
package com.pelrofen.zdao.retrofit;

import android.content.Context;

import com.pelrofen.zdao.api.retrofit.ApiClient;


/**
 * The server environment and the web page URLs as older screens name them. The environment is
 * {@link ApiClient#envType} (0, 1 test, 2 pre-release, 3 production); base URLs come from
 * {@link com.pelrofen.zdao.api.retrofit.ApiUrls}, so a server set there is used here too.
 */
public class ApiConfig {
    /** The environment type, under the three names callers use. */
    public static int env = ApiClient.envType;
    /**
     * Like env, this field and serverType are read from ApiClient.envType once, when ApiConfig is
     * initialised, so a later change to envType does not reach them.
     */
    public static int environment = ApiClient.envType;
    public static int serverType = ApiClient.envType;

    /** The base URL for an API path prefix such as "yemai/vip/camfs/qxb/". */
    public static String getBaseUrl(String pathPrefix, Context context) {
        return com.pelrofen.zdao.api.retrofit.ApiUrls.getUrl(pathPrefix, context);
    }

    /**
     * getUrl, getFullUrl and buildUrl all return exactly what getBaseUrl returns for the same
     * prefix and context.
     */
    public static String getUrl(String pathPrefix, Context context) {
        return getBaseUrl(pathPrefix, context);
    }

    public static String getFullUrl(String pathPrefix, Context context) {
        return getBaseUrl(pathPrefix, context);
    }

    public static String buildUrl(String pathPrefix, Context context) {
        return getBaseUrl(pathPrefix, context);
    }

    /** Scanned QR codes that start with this prefix are the app's own codes. */
    public static String getQrCodePrefix() {
        return ApiClient.UrlConfig.getQrBaseUrl();
    }

    /** Web pages opened in the app's web view. */
    public static class ApiUrls {
        /**
         * The path is appended with nothing in between, so a base ending in "/" plus
         * "user/profile" gives ".../user/profile".
         */
        private static String mobileUrl(String path) {
            return ApiClient.UrlConfig.getMobileBaseUrl() + path;
        }

        /**
         * Adds skip=1 as a query parameter only when skip is true: ".../user/profile" becomes
         * ".../user/profile?skip=1", and a URL that already holds "?", such as ".../a?x=1",
         * becomes ".../a?x=1&skip=1".
         */
        private static String skip(String url, boolean skip) {
            return skip ? url + (url.contains("?") ? "&" : "?") + "skip=1" : url;
        }

        public static String contactUrl(String type) {
            return mobileUrl("user/contact?type=" + type);
        }

        public static String getContactEditUrl(String type, String key) {
            // A null key leaves out the key parameter, so the page gets only type.
            return mobileUrl("user/contact_edit?type=" + type + (key == null ? "" : "&key=" + key));
        }

        public static String getContactResultUrl() {
            return mobileUrl("user/contact_result");
        }

        public static String educationUrl(String key) {
            // With a null key the URL has no query; otherwise key is the only parameter and is
            // added after "?".
            return mobileUrl("user/education" + (key == null ? "" : "?key=" + key));
        }

        public static String getEducationUrl(String key) {
            return educationUrl(key);
        }

        public static String workUrl(String key) {
            // Follows the same rule as educationUrl: key is added only when it is not null.
            return mobileUrl("user/work" + (key == null ? "" : "?key=" + key));
        }

        public static String moreInfoUrl(String type) {
            return mobileUrl("user/more_info?type=" + type);
        }

        public static String getProfileEditUrl(String type) {
            return mobileUrl("user/profile_edit?type=" + type);
        }

        public static String getCompleteProfileUrl(boolean skip) {
            // The profile, login, upgrade and guide page getters share skip, which adds skip=1
            // only on request.
            return skip(mobileUrl("user/complete_profile"), skip);
        }

        public static String getEditProfileUrl(boolean skip) {
            return skip(mobileUrl("user/edit_profile"), skip);
        }

        public static String getProfileUrl(boolean skip) {
            return skip(mobileUrl("user/profile"), skip);
        }

        public static String getLoginSuccessUrl(boolean skip) {
            return skip(mobileUrl("user/login_success"), skip);
        }

        public static String getUpgradeUrl(boolean skip) {
            return skip(mobileUrl("user/upgrade"), skip);
        }

        public static String getRadarGuideUrl(boolean skip) {
            return skip(mobileUrl("radar/guide"), skip);
        }

        public static String getAccountSafetyUrl() {
            return mobileUrl("account/safety");
        }

        public static String getBindPhoneUrl() {
            // The bind-phone, collection and recent-visitor pages come from the newer ApiUrls
            // class, and several others come from UrlConfig, instead of from mobileUrl.
            return com.pelrofen.zdao.api.retrofit.ApiUrls.getBindPhoneUrl();
        }

        public static String getCcLoginUrl() {
            return ApiClient.UrlConfig.getCcOauthRedirectUrl();
        }

        public static String getCcOauthUrl() {
            return ApiClient.UrlConfig.getCcOauthUrl();
        }

        public static String getForgetPasswordUrl() {
            return mobileUrl("user/forget_password");
        }

        public static String getPrivacySettingUrl() {
            return mobileUrl("account/privacy_setting");
        }

        public static String getPrivateMessageUrl() {
            return mobileUrl("account/private_message");
        }

        public static String getClaimUrl() {
            return mobileUrl("company/claim");
        }

        public static String getClaimStatusUrl() {
            return mobileUrl("company/claim_status");
        }

        /**
         * getCollectUrl builds a mobile page path, while getCollectionUrl below returns the page
         * from the newer ApiUrls class; the two URLs are separate.
         */
        public static String getCollectUrl() {
            return mobileUrl("account/collect");
        }

        public static String getCollectionUrl() {
            return com.pelrofen.zdao.api.retrofit.ApiUrls.WebUrls.getCollectionUrl();
        }

        public static String getCommonFriendsUrl(String cpId) {
            return mobileUrl("user/common_friends?cp_id=" + cpId);
        }

        public static String getCompanyUrl(String companyId) {
            return ApiClient.UrlConfig.getCompanyDetailUrl(companyId);
        }

        public static String createProductUrl() {
            return ApiClient.UrlConfig.getProductEditDefaultUrl();
        }

        public static String getProductUrl(String companyId, String userId, String from) {
            // All three values go into the query as given, so a null one appears as the text
            // "null".
            return mobileUrl("product/list?company_id=" + companyId + "&user_id=" + userId + "&from=" + from);
        }

        /** The product list page of a company ("mo/product_list"), narrowed to one person's products when cpId is given. */
        public static String productListUrl(String companyId, String cpId, String from) {
            // This URL is built on getQiBaseUrl, not the mobile base. Company id "c1" with a null
            // cpId and a null from gives the base plus "mo/product_list?cid=c1&from=zdao"; a cpId
            // of "p" adds "&cp_id=p" before from.
            return ApiClient.UrlConfig.getQiBaseUrl() + "mo/product_list?cid=" + companyId
                    + (cpId == null ? "" : "&cp_id=" + cpId) + "&from=" + (from == null ? "zdao" : from);
        }

        /** The page the header of a company's detail list opens: the enterprise home. */
        public static String getEnterpriseHeadUrl() {
            return ApiClient.UrlConfig.getManagerHomeUrl();
        }

        public static String getGiftUrl() {
            return mobileUrl("activity/gift");
        }

        public static String getMyGiftUrl() {
            return mobileUrl("activity/my_gift");
        }

        public static String getInviteUrl() {
            return ApiClient.UrlConfig.getInviteListUrl();
        }

        public static String getJobShareUrl(String jobId) {
            return mobileUrl("job/share?job_id=" + jobId);
        }

        public static String getResumeUrl(String jobId) {
            return ApiClient.UrlConfig.getImproveGuideJobUrl(jobId);
        }

        public static String getRecentVisitorUrl() {
            return com.pelrofen.zdao.api.retrofit.ApiUrls.WebUrls.getVisitorHistoryUrl();
        }

        public static String getRewardUrl() {
            return ApiClient.UrlConfig.getRewardGainUrl();
        }

        public static String getSupplyDemandUrl() {
            return mobileUrl("business/supply_demand");
        }

        public static String getVipUrl(String from) {
            return ApiClient.UrlConfig.getVipUrlWithFrom(from);
        }
    }
}
