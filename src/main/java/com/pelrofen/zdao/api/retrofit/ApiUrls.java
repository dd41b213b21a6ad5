/*
 * Holds an optional single server base that overrides the built-in API hosts, and builds the page
 * and API URLs the app opens. The override lives in a volatile static field. getServerBase falls
 * back to a system property while that field is null, and normalize turns blank input into null
 * and adds a trailing slash. The URL builders take either the mobile base from ApiClient.UrlConfig
 * or the API base of a path prefix from ApiUrl.UrlFactory, then append fixed paths and query
 * parameters. No call order is required, and setServerBase may be called at any time.
 */
package com.pelrofen.zdao.api.retrofit;

import android.content.Context;

/**
 * The base-URL setting of the API clients, and the URL builders older screens call under this name.
 *
 * <p>By default every API base URL comes from the built-in hosts of {@link ApiClient#envType} and the
 * API list the server sent ({@link ApiUrl}). A server base set here (or given as the system property
 * {@value #SERVER_BASE_PROPERTY}) replaces every one of those hosts: each path prefix ("yemai/",
 * "user/", "ac/" ...) is then resolved against it, so all clients talk to that one server.
 */
public class ApiUrls {
    /** System property read when no server base was set in code. */
    public static final String SERVER_BASE_PROPERTY = "zdao.api.base";

    /**
     * Volatile, so a base set on one thread is seen by every thread that builds a client; null
     * means no base was set in code.
     */
    private static volatile String serverBase;

    /**
     * Points every API client at one server, e.g. "http://127.0.0.1:8080/"; null goes back to the
     * built-in hosts. A missing trailing slash is added.
     */
    public static void setServerBase(String base) {
        // Blank input is stored as null, so setServerBase("  ") resets to the built-in hosts just
        // as null does.
        serverBase = normalize(base);
    }

    /** The server set with {@link #setServerBase} or the system property, or null for the built-in hosts. */
    public static String getServerBase() {
        // The field is read once into a local, so the null check and the return see the same value
        // even if another thread sets it in between.
        String base = serverBase;
        if (base == null) {
            // The property is read again on every call while no base is set in code, so a property
            // set later still takes effect; a base set in code always wins over it.
            base = normalize(System.getProperty(SERVER_BASE_PROPERTY));
        }
        return base;
    }

    private static String normalize(String base) {
        if (base == null || base.trim().isEmpty()) {
            return null;
        }
        base = base.trim();
        return base.endsWith("/") ? base : base + "/";
    }

    /** The base URL for an API path prefix such as "yemai/vip/camfs/qxb/". */
    public static String getUrl(String pathPrefix, Context context) {
        // The context is not read; the result depends only on the prefix handed to
        // ApiUrl.UrlFactory.
        return ApiUrl.UrlFactory.getUrl(pathPrefix);
    }

    public static String buildUrl(String pathPrefix, Context context) {
        // Gives the same result as getUrl for the same prefix.
        return getUrl(pathPrefix, context);
    }

    public static String getBindPhoneUrl() {
        return ApiClient.UrlConfig.getMobileBaseUrl() + "account/bind_phone";
    }

    public static String getRadarUrl() {
        return ApiClient.UrlConfig.getMobileBaseUrl() + "radar/main";
    }

    /** Web pages opened in the app's web view. */
    public static class WebUrls {
        public static String getAuthUrl() {
            return ApiClient.UrlConfig.getPersonalIdentifyUrl();
        }

        public static String getBlackListUrl() {
            return ApiClient.UrlConfig.getBlackListUrl();
        }

        public static String getCcAuthUrl() {
            return ApiClient.UrlConfig.getCcOauthUrl();
        }

        public static String getCollectionUrl() {
            return ApiClient.UrlConfig.getMobileBaseUrl() + "account/collection";
        }

        /** from may be null. */
        public static String getCompleteSchoolUrl(String from) {
            String url = ApiClient.UrlConfig.getMobileBaseUrl() + "user/complete_school";
            // With from "home" the result ends in "user/complete_school?from=home"; with null, no
            // query is added.
            return from == null ? url : url + "?from=" + from;
        }

        public static String getDocumentUrl(String token, String docId) {
            // Built on the API base of the "yemai/" prefix rather than the mobile base; token and
            // docId are appended as given, e.g. token "t" and docId "9" give
            // "...document/download?token=t&doc_id=9".
            return ApiUrl.UrlFactory.getUrl("yemai/") + "personal_property/document/download?token=" + token
                    + "&doc_id=" + docId;
        }

        public static String getGoldUrl() {
            return ApiClient.UrlConfig.getWalletMainUrl();
        }

        public static String getInviteLink() {
            return ApiClient.UrlConfig.getMobileBaseUrl() + "activity/invite";
        }

        public static String getInviteUrl() {
            return ApiClient.UrlConfig.getInviteListUrl();
        }

        public static String getInviteUrl(String grant) {
            // Adds one query parameter to the same invite list URL that getInviteUrl() returns.
            return ApiClient.UrlConfig.getInviteListUrl() + "?grant=" + grant;
        }

        public static String getMemberApplyUrl() {
            return ApiClient.UrlConfig.getMobileBaseUrl() + "tob/member_apply";
        }

        public static String getMemberStatusUrl() {
            return ApiClient.UrlConfig.getMobileBaseUrl() + "tob/member_status";
        }

        public static String getMyCompanyUrl() {
            return ApiClient.UrlConfig.getManagerHomeUrl();
        }

        public static String getMyLimitUrl() {
            return ApiClient.UrlConfig.getMobileBaseUrl() + "vip/my_limit";
        }

        public static String getOrderUrl(String from) {
            return ApiClient.UrlConfig.getPurchaseListUrl() + "?from=" + from;
        }

        public static String getResumeUrl(String jobId) {
            return ApiClient.UrlConfig.getImproveGuideJobUrl(jobId);
        }

        public static String getRewardUrl() {
            return ApiClient.UrlConfig.getRewardGainUrl();
        }

        public static String getVerifyStaffUrl() {
            return ApiClient.UrlConfig.getMobileBaseUrl() + "tob/verify_staff";
        }

        public static String getVipUrl(String from) {
            return ApiClient.UrlConfig.getVipUrlWithFrom(from);
        }

        public static String getVisitorHistoryUrl() {
            return ApiClient.UrlConfig.getMobileBaseUrl() + "business/visitors";
        }
    }

    public static class WebPages {
        public static String getIdentifyUrl() {
            return ApiClient.UrlConfig.getPersonalIdentifyDefaultUrl();
        }

        public static String getVipUrl() {
            return ApiClient.UrlConfig.getVipDefaultUrl();
        }
    }

    public static class Urls {
        public static String getCompanyDataUrl() {
            return ApiClient.UrlConfig.getMobileBaseUrl() + "company/data";
        }
    }
}
