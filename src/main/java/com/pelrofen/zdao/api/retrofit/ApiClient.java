package com.pelrofen.zdao.api.retrofit;

import com.pelrofen.zdao.cache.AppPreferences;
import android.text.TextUtils;

import com.pelrofen.zdao.ZDaoApplicationLike;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.api.okhttp.AntiCrawlingInterceptor;
import com.pelrofen.zdao.api.okhttp.HeaderInterceptor;
import com.pelrofen.zdao.api.okhttp.TimeoutInterceptor;
import com.pelrofen.zdao.api.okhttp.TokenInterceptor;
import com.pelrofen.zdao.api.retrofit.entity.userapientity.TestConfigData;
import com.pelrofen.zdao.api.retrofit.gsonTypeAdapter.GsonUtil;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.util.KeyValueCache;
import com.pelrofen.zdao.util.Md5Util;
import com.pelrofen.zdao.util.PermissionUtils;

import java.net.Proxy;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * getInstance hands out one shared instance, but the constructor is public, and each instance
 * builds its own OkHttpClient and so its own connection pool, interceptors and timeouts.
 */
public class ApiClient {

    /**
     * 环境类型：0、1 测试，2 预发布，3 生产
     */
    public static int envType = 1;

    /**
     * Built once in the constructor and passed to every Retrofit this instance creates, so the
     * timeouts, interceptors and proxy choice apply to all of them.
     */
    private OkHttpClient httpClient;
    /**
     * Holds only the Retrofit from the most recent createRetrofit call; any earlier instance a
     * caller kept still works, because it holds the same client.
     */
    private Retrofit retrofit;
    private static ApiClient instance;

    /**
     * Builds the client in three steps: timeouts, then interceptors, then the optional direct
     * connection. Call-specific settings have no place here, because the finished client is shared
     * by every Retrofit this object creates.
     */
    public ApiClient() {
        OkHttpClient.Builder b = new OkHttpClient.Builder();

        // OkHttp applies the read and write timeouts to each single I/O operation, not to the
        // whole call, so a slow response that keeps trickling data can take longer than 60 seconds
        // in total.
        b.readTimeout(60, TimeUnit.SECONDS);//设置读取超时时间
        b.connectTimeout(60, TimeUnit.SECONDS);//设置连接超时时间
        b.writeTimeout(60, TimeUnit.SECONDS);//设置写的超时时间
        // OkHttp runs application interceptors in the order they are added, so each outgoing
        // request passes these four in this sequence and reaches the logging interceptor last,
        // which sees whatever the earlier ones changed; responses travel back in reverse order.
        b.addInterceptor(new TimeoutInterceptor());
        b.addInterceptor(new HeaderInterceptor());
        b.addInterceptor(new TokenInterceptor());
        b.addInterceptor(new AntiCrawlingInterceptor());
        b.addInterceptor(HttpClientManager.createLoggingInterceptor("HttpClient"));

        // The check runs once per constructed client; if CommonUtil's answer changes later, the
        // existing client keeps the choice it made here.
        boolean disableProxy = CommonUtil.shouldDisableProxy();

        if (disableProxy) {
            // Proxy.NO_PROXY makes OkHttp connect directly and ignore the system's proxy selector
            // for every request on this client.
            b.proxy(Proxy.NO_PROXY);
        }

        httpClient = b.build();
    }

    /**
     * The first call constructs the client on whichever thread gets here first; every later call
     * returns that same object. The null check and the assignment are not synchronized.
     */
    public static ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    public static String getDownloadBaseUrl() {
        // A server set through ApiUrls (a stand-in server, say) serves the downloads too.
        if (ApiUrls.getServerBase() != null) {
            return ApiUrls.getServerBase() + "app/";
        }
        // Only envType 3 picks the production download host; 0, 1, 2 and any other value all fall
        // to the default host.
        switch (envType) {
            case 3:
                return "https://download.appvendor.example/app/";
            default:
                return "https://d2149.appvendor.example/app/";
        }
    }

    public static String getApiHost() {
        // With a server set through ApiUrls, requests rewritten onto the API host stay on it.
        if (ApiUrls.getServerBase() != null) {
            // HttpUrl.parse returns null for a string it cannot parse, such as one without an http
            // or https scheme, and the host() call on that null throws a NullPointerException.
            return okhttp3.HttpUrl.parse(ApiUrls.getServerBase()).host();
        }
        switch (envType) {
            case 0:
            case 1:
                return "api-sandbox.appvendor.example";
            case 2:
                return "api-pre.appvendor.example";
            case 3:
                return "api.appvendor.example";
            // Any envType outside 0 to 3 gives a null host to the caller.
            default:
                return null;
        }
    }

    /**
     * Resolution is delegated entirely to ApiUrl.UrlFactory; createRetrofit and
     * getPropertyDocDownloadUrl both go through this method, so they resolve the same path the
     * same way.
     */
    public static String resolveBaseUrl(String apiPath) {
        return ApiUrl.UrlFactory.getUrl(apiPath);
    }

    static String getWebHostSuffix() {
        switch (envType) {
            case 0:
            case 1:
            case 2:
                return "pre.bizfinder.example/";
            case 3:
                return "ss.bizfinder.example/";
            default:
                return null;
        }
    }

    /**
     * 返回账号中心  URL
     */
    static String getAcsBaseUrl() {
        // Checked before envType, so a server base set through ApiUrls replaces the account-center
        // host in every environment and gets "ac/" appended.
        if (ApiUrls.getServerBase() != null) {
            return ApiUrls.getServerBase() + "ac/";
        }
        // Only 0 and 1 use the sandbox host; envType 2 shares the production account center with 3
        // and with any other value.
        switch (envType) {
            case 0:
            case 1:
                return "https://acsvr-sandbox.appvendor.example/ac/";
            default:
                return "https://acsvr.appvendor.example/ac/";
        }
    }

    static String getImageBaseUrl() {
        // The server base replaces only the host part here; the image path after it stays the same
        // in every environment.
        if (ApiUrls.getServerBase() != null) {
            return ApiUrls.getServerBase() + "yemai/vip/camfs/qxb/";
        }
        // envType 0, 1 and 2 use the pre-release image host, and 3 or any other value uses the
        // production one.
        switch (envType) {
            case 0:
            case 1:
            case 2:
                return "https://img-pre.bizfinder.example/yemai/vip/camfs/qxb/";
            default:
                return "https://img.bizfinder.example/yemai/vip/camfs/qxb/";
        }
    }

    static String getMsBaseUrl() {
        if (ApiUrls.getServerBase() != null) {
            return ApiUrls.getServerBase() + "ms/";
        }
        return "https://" + getWebHostSuffix() + "ms/";
    }

    /**
     * Builds a new Retrofit on every call. Retrofit's builder rejects a null base URL, and it also
     * rejects one whose path does not end in "/", so the URL resolved for the path has to end with
     * a slash.
     */
    public Retrofit createRetrofit(String path) {
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.client(httpClient);
        builder.baseUrl(resolveBaseUrl(path));
        // Callbacks on the main thread, as Retrofit gives them on Android by itself; a host that
        // Retrofit does not take for Android (Robolectric) would run them on OkHttp's threads.
        builder.callbackExecutor(com.pelrofen.zdao.util.MainThreadExecutor.getInstance());
        // Every Retrofit built here converts bodies with the Gson from GsonUtil, so any type
        // adapter registered there applies to all API responses.
        builder.addConverterFactory(GsonConverterFactory.create(GsonUtil.getGson()));
        // Overwrites the field on each call; callers should use the return value rather than rely
        // on the field.
        retrofit = builder.build();
        return retrofit;
    }

    /**
     * Each base here is computed once and then reused from a static field for the life of the
     * process. A later change to envType or to the stored test config does not reach a base that
     * was already resolved.
     */
    public static class UrlConfig {
        /**
         * Null until the first getQiBaseUrl call; after that, it holds the normalized base.
         */
        private static String qiUrl;
        private static String wwwUrl;
        private static String mobileUrl;
        private static String qrUrl;
        private static String docUrl;

        /**
         * Reads the preferences on every call and returns null when no test config is stored. Only
         * the first lookup for each base matters, because the result is cached once it is
         * non-empty.
         */
        private static TestConfigData.DomainConfig getDomainConfigData() {
            TestConfigData.DomainConfig config = null;
            TestConfigData data = AppPreferences.getTestConfig();
            if (data != null) {
                config = data.getDomainConfig();
            }
            return config;
        }

        /**
         * Unlike the other bases, this one has no test-config override. envType 0 matches no case,
         * so qiUrl stays null, and normalizeBaseUrl passes that null back unchanged.
         */
        public static String getQiBaseUrl() {
            if (CommonUtil.isEmptyString(qiUrl)) {
                switch (envType) {
                    case 1:
                        qiUrl = "https://qi-test.cardapp.example/";
                        break;
                    case 2:
                        qiUrl = "https://qi12013.cardapp.example/";
                        break;
                    case 3:
                        qiUrl = "https://qi.cardapp.example/";
                        break;
                }
            }
            // Runs on every call, but a value that is already normalized passes through unchanged,
            // so repeated calls return the same string.
            qiUrl = normalizeBaseUrl(qiUrl);
            return qiUrl;
        }

        /**
         * Resolves in a set order: a cached value first, then the test config's getQiUrl entry if
         * it is non-empty, then the envType default. Nearly every page getter below builds on this
         * result.
         */
        public static String getMobileBaseUrl() {
            if (CommonUtil.isEmptyString(mobileUrl)) {
                TestConfigData.DomainConfig domainConfig = getDomainConfigData();
                if (domainConfig != null && !CommonUtil.isEmptyString(domainConfig.getQiUrl())) {
                    mobileUrl = domainConfig.getQiUrl();
                }
            }

            // A value outside 0 to 3 matches no case, leaving mobileUrl null. It is then tried
            // again on the next call, because an empty value is never cached.
            if (CommonUtil.isEmptyString(mobileUrl)) {
                switch (envType) {
                    case 0:
                    case 1:
                        mobileUrl = "https://m-test.bizfinder.example/";
                        break;
                    case 2:
                        mobileUrl = "https://m-pre.bizfinder.example/";
                        break;
                    case 3:
                        mobileUrl = "https://m.bizfinder.example/";
                        break;
                }
            }

            mobileUrl = normalizeBaseUrl(mobileUrl);
            return mobileUrl;
        }

        /**
         * 第三方页面地址前缀，不带协议头
         */
        public static String getThirdViewsBaseUrl() {
            // Returns a prefix with no scheme that ends in "?", so callers append query pairs
            // directly after it. envType 0 and any value outside 1 to 3 give null.
            switch (envType) {
                case 1:
                    return "s-test.viewhub.example/third-views?";
                case 2:
                    return "s-pre.viewhub.example/third-views?";
                case 3:
                    return "s.viewhub.example/third-views?";
                default:
                    return null;
            }
        }

        public static String getImproveGuideUserUrl() {
            // The page_from value is already percent-encoded in the literal, so "%2F" stands for a
            // "/".
            return getThirdViewsBaseUrl() + "improve_guide=0&page_from=user%2Findex";
        }

        public static String getImproveGuideJobUrl(String jobId) {
            // jobId is appended as given, with no encoding, after the fixed query pairs.
            return getThirdViewsBaseUrl() + "improve_guide=1&page_from=job%2Finfo&job_id=" + jobId;
        }

        public static String getCmsUrl() {
            return "https://cms.cardapp.example/a/v/df8cfccade9b886908ccd6b037fa9c3b5";
        }

        public static String getRemaiCompanyUrl() {
            return getMobileBaseUrl() + "radio/remai_company";
        }

        public static String getDailyShareUrl() {
            return getMobileBaseUrl() + "qi/daily_share";
        }

        public static String getNewRenmaiUrl() {
            // The stored open time is added only when it is positive, so a zero or negative value
            // leaves the URL without a last_time parameter.
            long lastTime = KeyValueCache.getInstance().getRenMaiOpenTime();
            StringBuilder sb = new StringBuilder(getMobileBaseUrl() + "radio/new_renmai");
            if (lastTime > 0) {
                // Chooses the separator: the mobile base normally has no query, so "?" is used.
                // For lastTime 42 the result ends in "radio/new_renmai?last_time=42".
                if (sb.indexOf("?") < 0) {
                    sb.append("?last_time=").append(lastTime);
                } else {
                    sb.append("&last_time=").append(lastTime);
                }
            }
            return sb.toString();
        }

        public static String getMiddlemanListUrl(String name) {
            // name is concatenated without encoding, so a keyword containing spaces, "&" or "#"
            // has to be encoded by the caller.
            return getMobileBaseUrl() + "radio/middleman_list?keyword=" + name;
        }

        public static String getCompanyTypeUrl(String key, String type, boolean isTitle) {
            // type becomes a path segment under "company/", so it selects which company page
            // opens; key fills the id parameter.
            return getMobileBaseUrl() + "company/" + type + "?id=" + key;
        }

        public static String getTaxRatingUrl(String key) {
            return getMobileBaseUrl() + "company/tax_rating?id=" + key;
        }

        public static String getEditQiyeUrl(String key) {
            return getQiBaseUrl() + "mo/edit_qiye?add_client=1&from=zdao";
        }

        public static String getManagerHomeUrl() {
            return getQiBaseUrl() + "mo/manager_home?from=zdao";
        }

        public static String getEditAddressUrl(String key) {
            // Uses the qi base rather than the mobile base, and sends from=zdao ahead of the id.
            return getQiBaseUrl() + "mo/edit_address?from=zdao&id=" + key;
        }

        public static String getCompanyOverviewUrl(String cpId) {
            return getMobileBaseUrl() + "company/overview?company_id=" + cpId;
        }

        public static String getEquityRelationshipUrl(String cpId) {
            return getMobileBaseUrl() + "company/equity_relationship?company_id=" + cpId;
        }

        public static String getSalaryDistUrl(String cpId) {
            return getMobileBaseUrl() + "company/salary_dist?company_id=" + cpId;
        }

        public static String getForeignInvestmentUrl(String cpId) {
            return getMobileBaseUrl() + "company/foreign_investment?company_id=" + cpId;
        }

        public static String getForeignInvestmentByIdUrl(String id) {
            return getMobileBaseUrl() + "company/foreign_investment?id=" + id;
        }

        /**
         * 招聘信息
         */
        public static String getRecruitInfoUrl(String cpId) {
            return getMobileBaseUrl() + "company/recruit_info?need_login=1&company_id=" + cpId;
        }

        public static String getCheckUpListUrl(String cpId, boolean isTitle) {
            // history=1 is added only when isTitle is true; otherwise the parameter is left out
            // entirely, unlike the judge-charts URL, which always sends 0 or 1.
            String url = getMobileBaseUrl() + "company/check_up_list?company_id=" + cpId;
            if (isTitle) {
                url += "&history=1";
            }
            return url;
        }

        public static String getRealNameAuthResultUrl() {
            return getMobileBaseUrl() + "real_name_auth/identify_result?from=app";
        }

        public static String getRecruitDetailUrl(String jobId, String cpId) {
            return getMobileBaseUrl() + "company/recruit_detail?id=" + jobId + "&job_id=" + cpId;
        }

        public static String getCompanyDetailUrl(String cpId) {
            // The company id is URL-encoded here, while most neighbouring getters append their ids
            // raw.
            return getMobileBaseUrl() + "company/detail?company_id=" + CommonUtil.encodeUrl(cpId);
        }

        public static String getUserDetailUrl(String cpId) {
            return getMobileBaseUrl() + "user/detail?cp_id=" + CommonUtil.encodeUrl(cpId);
        }

        public static String getCompanyNewsUrl(String key) {
            return getMobileBaseUrl() + "company/news?id=" + key;
        }

        public static String getHistoryBusinessInfoUrl(String cpId) {
            return getMobileBaseUrl() + "company/history_business_info?company_id=" + cpId;
        }

        public static String getClientListUrl(String id) {
            return getMobileBaseUrl() + "company/client_list?id=" + id;
        }

        public static String getJudgeChartsUrl(String id, boolean isTitle) {
            // The history value is always present, as 1 when isTitle is true and 0 otherwise.
            return getMobileBaseUrl() + "company/judge_charts?id=" + id + "&history=" + (isTitle ? 1 : 0);
        }

        public static String getDoubtfulRelationUrl(String id) {
            return getMobileBaseUrl() + "company/doubtful_relation?id=" + id;
        }

        public static String getBelongGroupUrl(String pid, String groupId) {
            return getMobileBaseUrl() + "company/belong_group?pid=" + pid + "&group_id=" + groupId;
        }

        public static String getProductListUrl(String cpId) {
            return getQiBaseUrl() + "mo/product_list" + "?cid=" + cpId + "&from=zdao";
        }

        public static String getProductEditDefaultUrl() {
            return getQiBaseUrl() + "mo/product_edit?from=zdao";
        }

        public static String getProductEditUrl(String productId) {
            return getQiBaseUrl() + "mo/product_edit?id=" + productId + "&from=zdao";
        }

        public static String getProductDetailUrl(String pid, String cid) {
            // Both ids are encoded, so a pid containing "&" cannot split into an extra query
            // parameter.
            return getMobileBaseUrl() + "product/detail?pid=" + CommonUtil.encodeUrl(pid) + "&cid=" + CommonUtil.encodeUrl(cid);
        }

        public static String getAccountMainUrl(String cpId) {
            return getMobileBaseUrl() + "account/main?id=" + CommonUtil.encodeUrl(cpId);
        }

        public static String getTobVipUrl() {
            return getMobileBaseUrl() + "tob/vip";
        }

        public static String getVipDefaultUrl() {
            // This calls getVipUrlWithFrom(null), which calls getVipMainUrl(null, null), and that
            // yields plain "vip/main", the same URL as getVipMainDefaultUrl.
            return getVipUrlWithFrom(null);
        }

        public static String getVipUrlWithFrom(String from) {
            return getVipMainUrl(from, null);
        }

        public static String getVipMainDefaultUrl() {
            return getMobileBaseUrl() + "vip/main";
        }

        /**
         * traceid always comes first when present. For traceId "t1" and from "home" the result is
         * "vip/main?traceid=t1&from=home"; with no traceId it is "vip/main?from=home"; with
         * neither it is plain "vip/main".
         */
        public static String getVipMainUrl(String from, String traceId) {
            String url = getMobileBaseUrl() + "vip/main";
            if (!TextUtils.isEmpty(traceId)) {
                url = url + "?traceid=" + traceId;
                if (!TextUtils.isEmpty(from)) {
                    url = url + "&from=" + from;
                }
            } else if (!TextUtils.isEmpty(from)) {
                url = url + "?from=" + from;
            }
            return url;
        }

        public static String getWalletMainUrl() {
            return getMobileBaseUrl() + "wallet/main";
        }

        public static String getRewardGainUrl() {
            return getMobileBaseUrl() + "reward/gain";
        }

        public static String getPurchaseListUrl() {
            return getMobileBaseUrl() + "purchase/list";
        }

        //我的二维码
        public static String getMyQrcodeUrl() {
            // Ends with an empty cpid value, so the caller appends the id directly to this string.
            return getMobileBaseUrl() + "account/my_qrcode?cpid=";
        }

        /**
         * 获取被授予股权信息
         */
        public static String getBeShareholderUrl(String pid) {
            return getMobileBaseUrl() + "company/be_shareholder?pid=" + pid;
        }

        /**
         * 对外投资信息
         */
        public static String getOutwardInvestUrl(String pid, int isfinance) {
            // isfinance is written as the history value exactly as given, so any int reaches the
            // URL, not only 0 or 1.
            return getMobileBaseUrl() + "company/outward_invest?pid=" + pid + "&history=" + isfinance;
        }

        /**
         * 法人
         */
        public static String getBeLegalPersonUrl(String pid, int isfinance) {
            return getMobileBaseUrl() + "company/be_legal_person?pid=" + pid + "&history=" + isfinance;
        }

        /**
         * 具有实际控制权的自然人
         */
        public static String getActuallyControlUrl(String pid) {
            return getMobileBaseUrl() + "company/actually_control?pid=" + pid;
        }

        /**
         * 股权关系图谱
         */
        public static String getEquityRelationshipMapUrl(String pid) {
            return getMobileBaseUrl() + "company/equity_relationship_map?pid=" + pid;
        }

        /**
         * 最终受益人
         */
        public static String getBeneficialOwnerUrl(String id) {
            return getMobileBaseUrl() + "company/beneficial_owner?id=" + id;
        }

        public static String getOtherServeUrl(String pid, int isfinance) {
            return getMobileBaseUrl() + "company/other_serve?pid=" + pid + "&history=" + isfinance;
        }

        /**
         * 详情界面：主要成员
         */
        public static String getPartnerDetailUrl(String pid) {
            return getMobileBaseUrl() + "company/partner_detail?pid=" + pid;
        }

        public static String getBeExecutiveUrl(String pid, int isfinance) {
            return getMobileBaseUrl() + "company/be_executive?pid=" + pid + "&history=" + isfinance;
        }

        /**
         * 域名信息
         */
        public static String getDomainUrl(String id) {
            return getMobileBaseUrl() + "company/domain?id=" + id;
        }

        /**
         * 商标信息
         */
        public static String getBrandDetailUrl(String id, String oid) {
            return getMobileBaseUrl() + "company/brand_detail?oid=" + oid + "&id=" + id;
        }

        /**
         * 专利信息
         */
        public static String getPatentInfoUrl(String oid) {
            return getMobileBaseUrl() + "company/patent_info?oid=" + oid;
        }

        /**
         * 备案信息
         */
        public static String getRecordInformationUrl(String id) {
            return getMobileBaseUrl() + "company/record_information?id=" + id;
        }

        /**
         * 股权出质界面
         */
        public static String getEquityPledgeeUrl(String id, boolean isTitle) {
            // Same history rule as the other flag-based pages: "&history=1" is added only when
            // isTitle is true.
            String url = getMobileBaseUrl() + "company/dm_equity_pledged?id=" + id;
            if (isTitle) {
                url += "&history=1";
            }
            return url;
        }

        /**
         * 质权人
         */
        public static String getPledgeeUrl(String id) {
            return getMobileBaseUrl() + "company/company_pledgee?id=" + id;
        }

        /**
         * 动产抵押
         */
        public static String getChattelMortgageUrl(String id, boolean isTitle) {
            String url = getMobileBaseUrl() + "company/chattel_mortgage?id=" + id;
            if (isTitle) {
                url += "&history=1";
            }
            return url;
        }

        /**
         * 股权冻结
         */
        public static String getEquityFreezeUrl(String id, boolean isTitle) {
            String url = getMobileBaseUrl() + "company/equity_freeze?id=" + id;
            if (isTitle) {
                url += "&history=1";
            }
            return url;
        }

        /**
         * 司法协助
         */
        public static String getDmJudicialAidUrl(String id, boolean isTitle) {
            return getMobileBaseUrl() + "company/dm_judicial_aid?id=" + id;
        }

        /**
         * 税务信息
         */
        public static String getDmTaxInfoUrl(String id, boolean isTitle) {
            String url = getMobileBaseUrl() + "company/dm_tax_info?id=" + id;
            if (isTitle) {
                url += "&history=1";
            }
            return url;
        }

        /**
         * 土地信息
         */
        public static String getLandInfoUrl(String id) {
            return getMobileBaseUrl() + "company/land_informtiaon?id=" + id;
        }

        /**
         * 土地信息：公示列表
         */
        public static String getLandInfoListUrl(String id, String url) {
            return getMobileBaseUrl() + "company/land_informtiaon_list?id=" + id + "&type=publicity";
        }


        /**
         * 微博主页
         */
        public static String getWeiboUserUrl(String uid) {
            // Opens an external page that does not depend on envType or any cached base. The uid
            // appears twice, once in the path and once as a query value, and neither is encoded.
            return "https://m.weibo.cn/u/" + uid + "?luicode=10000360&lfid=OP_YOUR_WEIBO_APP_KEY&uid=" + uid + "&launchid=10000360-OP_YOUR_WEIBO_APP_KEY";
        }

        /**
         * 工商年度报告
         */
        public static String getAnnualReportListUrl(String id) {
            return getMobileBaseUrl() + "company/annual_report_list?id=" + id;
        }

        /*
         * 社保信息
         */
        public static String getSocialSecurityListUrl(String id) {
            return getMobileBaseUrl() + "company/social_security_list?id=" + id;
        }

        /**
         * 体系认证
         */
        public static String getCertificateUrl(String id) {
            return getMobileBaseUrl() + "company/certificate?id=" + id;
        }

        /**
         * 海关信息
         */
        public static String getCustomsUrl(String pid) {
            return getMobileBaseUrl() + "company/customs?cid=" + pid;
        }

        /**
         * 行政许可
         */
        public static String getAdmLicenceUrl(String pid) {
            return getMobileBaseUrl() + "company/adm_licence?cid=" + pid;
        }

        /**
         * 招标信息
         */
        public static String getBidTenderUrl(String id, String oid) {
            // oid is sent as the name parameter and is encoded, while id is appended raw.
            return getMobileBaseUrl() + "company/bid_tender?id=" + id + "&name=" + CommonUtil.encodeUrl(oid);
        }

        public static String getOfficialAccountsUrl(String id) {
            return getMobileBaseUrl() + "company/official_accounts?id=" + id;
        }

        public static String getIdSuffixUrl(String id, String suffixId) {
            return getMobileBaseUrl() + "?id=" + id + suffixId;
        }

        public static String getIdUrlC1(String id) {
            return getMobileBaseUrl() + "?id=" + id;
        }

        public static String getIdUrlF1(String id) {
            return getMobileBaseUrl() + "?id=" + id;
        }

        public static String getRootUrlF(String id) {
            return getMobileBaseUrl();
        }

        public static String getSegmentUrlB(String id) {
            return getMobileBaseUrl() + " " + id;
        }

        public static String getRootUrlN(String id) {
            return getMobileBaseUrl();
        }

        /*
         * 行政处罚
         */
        public static String getAdministrativeSanctionSimpleUrl(String id, String cname) {
            // Returns an app-scheme link rather than a web page, so it does not depend on envType
            // or on any base. cname is inserted without encoding.
            return "zdao://zd/administrative_sanction?id=" + id + "&cname=" + cname;
        }

        /*
         * 行政处罚
         */
        public static String getAdministrativeSanctionUrl(String id, String cname, boolean isTitle) {
            // Same link as the simple version, with history always present as 1 or 0.
            return "zdao://zd/administrative_sanction?id=" + id + "&cname=" + cname + "&history=" + (isTitle ? 1 : 0);
        }

        /**
         * 经营异常
         */
        public static String getAbnormalListUrl(String pid, boolean isTitle) {
            // The risk pages use the "risk/" path and a company_id parameter, where most company
            // pages use "company/" and an id parameter.
            String url = getMobileBaseUrl() + "risk/abnormal_list?company_id=" + pid;
            if (isTitle) {
                url += "&history=1";
            }
            return url;
        }

        /*
         * 失信人界面
         */
        public static String getExecutedListUrl(String pid, boolean isTitle) {
            String url = getMobileBaseUrl() + "risk/executed_list?company_id=" + pid;
            if (isTitle) {
                url += "&history=1";
            }
            return url;
        }

        /*
         * 被执行人界面
         */
        public static String getExecutedPersonListUrl(String pid, boolean isTitle) {
            String url = getMobileBaseUrl() + "risk/executed_person_list?company_id=" + pid;
            if (isTitle) {
                url += "&history=1";
            }
            return url;
        }

        /*
         * 司法拍卖
         */
        public static String getAuctionListUrl(String pid, boolean isTitle) {
            String url = getMobileBaseUrl() + "risk/auction_list?company_id=" + pid;
            if (isTitle) {
                url += "&history=1";
            }
            return url;
        }


        /**
         * 开庭公告
         */
        public static String getOpenCourtNoticeUrl(String id, String cname, boolean isTitle) {
            return "zdao://zd/open_court_notice?id=" + id + "&cname=" + cname + "&history=" + (isTitle ? 1 : 0);
        }

        /**
         * 法院公告
         */
        public static String getCourtNoticeUrl(String id, String cname, boolean isTitle) {
            return "zdao://zd/court_notice?id=" + id + "&cname=" + cname + "&history=" + (isTitle ? 1 : 0);
        }

        /**
         * 限制消费
         */
        public static String getLimitConsumeUrl(String id, String cname, boolean isTitle) {
            return "zdao://zd/limit_consume?id=" + id + "&cname=" + cname + "&history=" + (isTitle ? 1 : 0);
        }

        /**
         * 限制消费
         */
        public static String getCompanyLimitConsumeUrl(String id, String cname, boolean isTitle) {
            // Builds exactly the same link as getLimitConsumeUrl for the same arguments.
            return "zdao://zd/limit_consume?id=" + id + "&cname=" + cname + "&history=" + (isTitle ? 1 : 0);
        }

        public static String getFinanceCompanyListUrl(String id) {
            return "zdao://zd/finance_company_list?id=" + id;
        }

        public static String getFinanceHistoryUrl(String id) {
            return "zdao://zd/finance_history?id=" + id;
        }

        public static String getRootUrlR(String id) {
            return getMobileBaseUrl();
        }

        public static String getIdUrlT(String id) {
            return getMobileBaseUrl() + "?id=" + id;
        }

        /**
         * 附近企业
         */
        public static String getNearCompanyUrl(String id, String hasAllComs) {
            // hasAllComs is passed through as the cname value, without encoding.
            return "zdao://zd/near_company?id=" + id + "&cname=" + hasAllComs;
        }

        /**
         * 股权结构
         */
        public static String getEquityStructureUrl(String eid) {
            // The cp id is read from AccountManager2 at call time, so the URL reflects the account
            // that is signed in at that moment.
            String cp_id = AccountManager2.getInstance().getCpId2();
            // The token is the MD5 of eid, then cp_id, then a fixed suffix, joined in that order;
            // for eid "E1" and cp_id "C9" the hashed text starts with "E1C9". The same eid and
            // cp_id are also sent in the query.
            String md5Token = Md5Util.md5(new StringBuilder(eid).append(cp_id).append("TOKEN_SALT_PLACEHOLDER").toString());
            // Uses the app-web base, which is not cached and gives null for envType 0.
            return getAppWebBaseUrl() + "equity-structure-zdao?eid=" + eid + "&userId=" + cp_id + "&token=" + md5Token;
        }

        /**
         * 人脉网络
         */
        public static String getNetworkZdaoUrl(String eid) {
            String cp_id = AccountManager2.getInstance().getCpId2();
            // Uses the same token formula as getEquityStructureUrl, so the same eid and account
            // give the same token on both pages.
            String md5Token = Md5Util.md5(new StringBuilder(eid).append(cp_id).append("TOKEN_SALT_PLACEHOLDER").toString());
            return getAppWebBaseUrl() + "network-zdao?eid=" + eid + "&userId=" + cp_id + "&token=" + md5Token;
        }

        public static String getDevelopTeamUrl() {
            return getMobileBaseUrl() + "distribute/develop_team";
        }

        public static String getClerkIncomeUrl() {
            return getMobileBaseUrl() + "distribute/clerk_income";
        }

        public static String getTeamIncomeUrl() {
            return getMobileBaseUrl() + "distribute/team_income";
        }

        /**
         * 申请加群
         */
        public static String getGroupChatApplyUrl(String id, String pid) {
            // Returns an in-app group-chat link, with the group id and the cp id appended raw.
            return "zdao://groupchat/apply?group_id=" + id + "&cpid=" + pid;
        }

        /**
         * 人物关系图谱
         */
        public static String getPersonRelationshipMapUrl(String pid) {
            return getMobileBaseUrl() + "company/person_relationship_map?pid=" + pid;
        }

        /*
         * 邀请列表
         */
        public static String getInviteListUrl() {
            return getMobileBaseUrl() + "activity/invite_list";
        }

        /*
         * 个人认证
         */
        public static String getPersonalIdentifyUrl() {
            return getMobileBaseUrl() + "personal_identify/home";
        }

        public static String getPersonalIdentifyWithCpUrl(String cpId) {
            // For cpId "c1" the result ends in "personal_identify/home?cp_id=c1"; a null or empty
            // cpId gives the plain home URL.
            return getMobileBaseUrl() + "personal_identify/home" + (!TextUtils.isEmpty(cpId) ? "?cp_id=" + cpId : "");
        }

        public static String getPersonalIdentifyEntryUrl() {
            // Returns exactly the same URL as getPersonalIdentifyUrl.
            return getPersonalIdentifyUrl();
        }

        public static String getPersonalIdentifyFromUrl() {
            return getMobileBaseUrl() + "personal_identify/home?from=zdao";
        }

        public static String getPersonalIdentifyDefaultUrl() {
            return getPersonalIdentifyUrl();
        }

        /*
         * 投诉
         */
        public static String getComplainUrl(String cpId) {
            return getMobileBaseUrl() + "account/complain?cp_id=" + cpId;
        }

        /*
         * 荣誉列表
         */
        public static String getHonorListUrl(String cid) {
            return getQiBaseUrl() + "mo/honor_list?company_id=" + cid;
        }

        /*
         * 注销账号
         */
        public static String getWriteOffUrl() {
            return getMobileBaseUrl() + "write_off/main?from=app";
        }

        /*
         * 任务列表界面
         */
        public static String getTaskListUrl() {
            return getMobileBaseUrl() + "tob/task_list";
        }

        /*
         * 钱包订单详情
         */
        public static String getWalletOrderDetailUrl(String id) {
            return getMobileBaseUrl() + "wallet/order_detail?order_id=" + id;
        }

        public static String getIndustryCompanyUrl(String title, String url, String cpId) {
            // title picks the path segment under "company/", url fills company_id and cpId fills
            // industry_id, all appended without encoding.
            return getMobileBaseUrl() + "company/" + title + "?company_id=" + url + "&industry_id=" + cpId;
        }

        /**
         * 黑名单
         */
        public static String getBlackListUrl() {
            return getMobileBaseUrl() + "account/black_list";
        }

        /**
         * 访客记录
         */
        public static String getVisitorsUrl(String uuid) {
            return getMobileBaseUrl() + "business/visitors?uuid=" + uuid;
        }

        /**
         * 商务详情，附带是否有通讯录权限
         */
        public static String getBusinessDetailUrl(int type, String id) {
            // The contacts permission is checked at call time, so the same arguments can give
            // book_permission=0 before the user grants access and 1 afterwards.
            int bookPermission = PermissionUtils.hasContactsPermission() ? 1 : 0;
            return getMobileBaseUrl() + "business/business_detail?type=" + type + "&id=" + id + "&book_permission=" + bookPermission;
        }

        /**
         * 合作列表
         */
        public static String getCooperationListUrl() {
            return getMobileBaseUrl() + "cooperation/list";
        }

        public static String getSegmentUrlX(String segmentId) {
            return " " + segmentId;
        }

        public static String getUnusedUrl(String segmentId, String cname) {
            return null;
        }

        /**
         * 工商信息
         */
        public static String getBusinessInfoUrl(String id, String name) {
            // The type parameter is added only when name is non-empty; otherwise the URL carries
            // the id alone.
            String url = getMobileBaseUrl() + "company/business_info?id=" + id;
            if (!TextUtils.isEmpty(name)) {
                url += "&type=" + name;
            }
            return url;
        }

        public static String getSubscribeUrl() {
            return getMobileBaseUrl() + "business/subscribe";
        }

        public static String getSegmentUrlW(String segmentId) {
            return getMobileBaseUrl() + " " + segmentId;
        }

        public static String getSegmentUrlX1(String segmentId) {
            return " " + segmentId;
        }

        public static String getSegmentUrlZ(String segmentId) {
            return " " + segmentId;
        }

        public static String getSegmentUrlQ(String segmentId) {
            return getMobileBaseUrl() + " " + segmentId;
        }

        public static String getSegmentUrlD(String segmentId) {
            return " " + segmentId;
        }

        public static String getSegmentUrlJ(String segmentId) {
            return getMobileBaseUrl() + " " + segmentId;
        }

        public static String getSegmentUrlJ0(String segmentId, boolean isTitle) {
            String def = " " + segmentId;
            String url = getMobileBaseUrl() + def;
            if (isTitle) {
                url += "&history=1";
            }
            return url;
        }

        public static String getSegmentUrlJ1(String segmentId) {
            return getMobileBaseUrl() + " " + segmentId;
        }

        public static String getSegmentUrlU(String segmentId) {
            return " " + segmentId;
        }

        public static String getSegmentUrlI(String segmentId) {
            return getMobileBaseUrl() + " " + segmentId;
        }

        public static String getSegmentUrlC(String segmentId) {
            return " " + segmentId;
        }

        public static String getIdUrlP(String id) {
            return getMobileBaseUrl() + "?id=" + id;
        }

        public static String getIdUrlY(String id) {
            return getMobileBaseUrl() + "?id=" + id;
        }

        public static String getIdUrlQ(String id) {
            return getMobileBaseUrl() + "?id=" + id;
        }

        public static String getIdUrlU(String id) {
            return getMobileBaseUrl() + "?id=" + id;
        }

        public static String getIdUrlZ(String id) {
            return getMobileBaseUrl() + "?id=" + id;
        }

        public static String getIdUrlM(String id) {
            return getMobileBaseUrl() + "?id=" + id;
        }

        public static String getRootUrlL(String id) {
            return getMobileBaseUrl();
        }

        public static String getRootUrlL1(String id, String name) {
            return getMobileBaseUrl();
        }

        public static String getRootUrlW(String id) {
            return getMobileBaseUrl();
        }

        public static String getRootUrlG(String id) {
            return getMobileBaseUrl();
        }

        public static String getRootUrlV(String id) {
            return getMobileBaseUrl();
        }

        public static String getRootUrlJ(String id) {
            return getMobileBaseUrl();
        }

        /**
         * The test config's getPcUrl entry takes precedence when it is non-empty. Otherwise the
         * fixed default below is used, which is the same in every environment.
         */
        public static String getQrBaseUrl() {
            if (CommonUtil.isEmptyString(qrUrl)) {
                TestConfigData.DomainConfig domainConfig = getDomainConfigData();
                if (domainConfig != null && !CommonUtil.isEmptyString(domainConfig.getPcUrl())) {
                    qrUrl = domainConfig.getPcUrl();
                }
            }

            if (CommonUtil.isEmptyString(qrUrl)) {
                qrUrl = "https://qr.bizfinder.example/";
            }

            // Normalization runs even on the fixed default, which already has both a scheme and a
            // trailing slash, so it passes through unchanged.
            qrUrl = normalizeBaseUrl(qrUrl);
            return qrUrl;
        }

        /**
         * Follows the same pattern as the qr base, taking the test config's getRecruitUrl entry
         * first and otherwise a fixed default that is the same in every environment.
         */
        public static String getDocBaseUrl() {
            if (CommonUtil.isEmptyString(docUrl)) {
                TestConfigData.DomainConfig domainConfig = getDomainConfigData();
                if (domainConfig != null && !CommonUtil.isEmptyString(domainConfig.getRecruitUrl())) {
                    docUrl = domainConfig.getRecruitUrl();
                }
            }

            if (CommonUtil.isEmptyString(docUrl)) {
                docUrl = "https://doc.bizfinder.example/";
            }

            docUrl = normalizeBaseUrl(docUrl);
            return docUrl;
        }

        public static String getWwwBaseUrl() {
            // The test config's getMsiteUrl entry is checked first; the envType switch below is
            // used only when that entry is empty.
            if (CommonUtil.isEmptyString(wwwUrl)) {
                TestConfigData.DomainConfig domainConfig = getDomainConfigData();
                if (domainConfig != null && !CommonUtil.isEmptyString(domainConfig.getMsiteUrl())) {
                    wwwUrl = domainConfig.getMsiteUrl();
                }
            }

            if (CommonUtil.isEmptyString(wwwUrl)) {
                // 分支依次贯穿，最终都取正式地址
                switch (envType) {
                    case 1:
                        wwwUrl = "https://www-test.bizfinder.example/";
                    case 2:
                        wwwUrl = "https://www-pre.bizfinder.example/";
                    default:
                        wwwUrl = "https://www.bizfinder.example/";
                }
            }

            wwwUrl = normalizeBaseUrl(wwwUrl);
            return wwwUrl;
        }

        private static String normalizeBaseUrl(String url) {
            String fixedUrl = url;
            if (!CommonUtil.isEmptyString(fixedUrl)) {
                if (!fixedUrl.endsWith("/")) {
                    fixedUrl += "/";
                }

                if (!fixedUrl.startsWith("https://")) {
                    fixedUrl = "https://" + fixedUrl;
                }
            }

            return fixedUrl;
        }

        /**
         * Not cached and not overridable by the test config; envType 0 and any value outside 1 to
         * 3 give null.
         */
        public static String getAppWebBaseUrl() {
            switch (envType) {
                case 1:
                    return "https://sit-app-web.creditinfo-stage.example/";
                case 2:
                    return "https://uat-app-web.creditinfo-stage.example/";
                case 3:
                    return "https://app-web.creditinfo.example/";
                default:
                    return null;
            }
        }

        public static String getCcOauthUrl() {
            // This is the only page here built on the www base; the other two OAuth URLs use the
            // mobile base.
            return getWwwBaseUrl() + "user/ccoauth";
        }

        public static String getCcOauthRedirectUrl() {
            return getMobileBaseUrl() + "user/redirectToCCOauth?op=1";
        }

        public static String getCcOauthCardUrl() {
            return getMobileBaseUrl() + "user/redirectToCCOauth?op=1&reason=load_cc_card";
        }

        /**
         * 用户协议
         */
        public static String getUserTermsUrl() {
            // The vendor id is read from ZDaoApplicationLike on each call, so the channel reflects
            // whatever that static field holds at that moment.
            return getMobileBaseUrl() + "user/user_terms?channel=" + ZDaoApplicationLike.mVenderId;
        }

        /**
         * 隐私政策
         */
        public static String getPrivacyPolicyUrl() {
            return getMobileBaseUrl() + "user/privacy_policy?channel=" + ZDaoApplicationLike.mVenderId;
        }

        /*
         * 邀请加群
         */
        public static String getInviteJoinGroupUrl(String shareid) {
            return getMobileBaseUrl() + "im/invite_join_group?share_id=" + shareid;
        }

        public static String getTestUrl() {
            return getMobileBaseUrl() + "test";
        }

        public static String getCreateIntroducedBusinessUrl() {
            return getMobileBaseUrl() + "business/create_business?type=introduced";
        }

        public static String getCreateBusinessVideoUrl() {
            return getMobileBaseUrl() + "business/create_business?type=video";
        }

        public static String getCreateBusinessPicUrl() {
            return getMobileBaseUrl() + "business/create_business?type=pic";
        }

        public static String getBatchAddWechatUrl() {
            return getMobileBaseUrl() + "user/batch_add_wechat_introduction";
        }

        public static String getPropertyDocDownloadUrl(String cpid, String did) {
            // Built on the API base resolved for "yemai/", not on the mobile base; cpid is
            // encoded, while did is appended raw.
            return resolveBaseUrl("yemai/") + "personal_property/document/download?cp_id=" + CommonUtil.encodeUrl(cpid) + "&doc_id=" + did;
        }

        public static String getWxRenmaiShareUrl() {
            // The cp id is read at call time, so the share URL follows the account that is
            // currently signed in.
            return getMobileBaseUrl() + "activity/wx_renmai_share?cp_id=" + AccountManager2.getInstance().getCpId2();
        }

        /*
         * 加入群组
         */
        public static String getAddGroupUrl(String gid, String cp_id) {
            return getMobileBaseUrl() + "activity/add_group?group_id=" + gid + "&cp_id=" + cp_id;
        }

        /**
         * 客服问题列表
         */
        public static String getKefuQuestionListUrl() {
            return getMobileBaseUrl() + "account/kefu_question_list";
        }

        // Company module pages, written from their callers in the same form as the neighbouring
        // "company/..." pages: the module name as path, the company id as "id", and "history" for
        // the historical view where the caller asks for it.

        public static String getBondInfoUrl(String id) {
            return getMobileBaseUrl() + "company/bond_info?id=" + id;
        }

        public static String getBusinessEventsUrl(String id) {
            return getMobileBaseUrl() + "company/business_events?id=" + id;
        }

        public static String getClearInfoUrl(String id) {
            return getMobileBaseUrl() + "company/clear_info?id=" + id;
        }

        public static String getClientUrl(String id) {
            return getMobileBaseUrl() + "company/client?id=" + id;
        }

        public static String getCommercialFranchiseUrl(String id) {
            return getMobileBaseUrl() + "company/commercial_franchise?id=" + id;
        }

        public static String getCompanyIntroUrl(String id) {
            return getMobileBaseUrl() + "company/company_intro?id=" + id;
        }

        public static String getCompanyNoticeUrl(String id) {
            return getMobileBaseUrl() + "company/company_notice?id=" + id;
        }

        public static String getCompeteInfoUrl(String id) {
            return getMobileBaseUrl() + "company/compete_info?id=" + id;
        }

        public static String getCoreTeamUrl(String id) {
            return getMobileBaseUrl() + "company/core_team?id=" + id;
        }

        public static String getEnvironmentalPenaltyUrl(String id) {
            return getMobileBaseUrl() + "company/environmental_penalty?id=" + id;
        }

        public static String getEquityPledgeUrl(String id) {
            return getMobileBaseUrl() + "company/equity_pledge?id=" + id;
        }

        public static String getEvaluateUrl(String id) {
            return getMobileBaseUrl() + "company/evaluate?id=" + id;
        }

        public static String getFinancialAnalysisUrl(String id) {
            return getMobileBaseUrl() + "company/financial_analysis?id=" + id;
        }

        public static String getIntellectualPropertyUrl(String id) {
            return getMobileBaseUrl() + "company/intellectual_property?id=" + id;
        }

        public static String getInvestEventUrl(String id) {
            return getMobileBaseUrl() + "company/invest_event?id=" + id;
        }

        public static String getInvestOrganizationUrl(String id) {
            return getMobileBaseUrl() + "company/invest_organization?id=" + id;
        }

        public static String getLandPledgeUrl(String id) {
            return getMobileBaseUrl() + "company/land_pledge?id=" + id;
        }

        public static String getNoticeUrgeUrl(String id) {
            return getMobileBaseUrl() + "company/notice_urge?id=" + id;
        }

        public static String getOverseasInvestmentUrl(String id) {
            return getMobileBaseUrl() + "company/overseas_investment?id=" + id;
        }

        public static String getOweTaxNoticeUrl(String id) {
            return getMobileBaseUrl() + "company/owe_tax_notice?id=" + id;
        }

        public static String getPartnersInfoUrl(String id) {
            return getMobileBaseUrl() + "company/partners_info?id=" + id;
        }

        public static String getPrivateFundUrl(String id) {
            return getMobileBaseUrl() + "company/private_fund?id=" + id;
        }

        public static String getProviderUrl(String id) {
            return getMobileBaseUrl() + "company/provider?id=" + id;
        }

        public static String getPurchaseLandUrl(String id) {
            return getMobileBaseUrl() + "company/purchase_land?id=" + id;
        }

        public static String getRealControlUrl(String id) {
            return getMobileBaseUrl() + "company/real_control?id=" + id;
        }

        public static String getResearchReportUrl(String id) {
            return getMobileBaseUrl() + "company/research_report?id=" + id;
        }

        public static String getShareholderUrl(String id) {
            return getMobileBaseUrl() + "company/shareholder?id=" + id;
        }

        public static String getSimpleCancellationUrl(String id) {
            return getMobileBaseUrl() + "company/simple_cancellation?id=" + id;
        }

        public static String getTelecomLicenseUrl(String id) {
            return getMobileBaseUrl() + "company/telecom_license?id=" + id;
        }

        public static String getWeiboUrl(String id) {
            return getMobileBaseUrl() + "company/weibo?id=" + id;
        }

        public static String getDoubleRandomCheckUrl(String id, boolean isTitle) {
            // Same shape as the other module pages, except that history is always present, as 1
            // when isTitle is true and 0 otherwise.
            return getMobileBaseUrl() + "company/double_random_check?id=" + id + "&history=" + (isTitle ? 1 : 0);
        }

        public static String getOverdueTaxUrl(String id, boolean isTitle) {
            return getMobileBaseUrl() + "company/overdue_tax?id=" + id + "&history=" + (isTitle ? 1 : 0);
        }

        public static String getProductInfoUrl(String id, String name) {
            // name is encoded, so a product name containing spaces or "&" stays within a single
            // parameter.
            return getMobileBaseUrl() + "company/product_info?id=" + id + "&name=" + CommonUtil.encodeUrl(name);
        }

        /** The second argument, when given, names the person the list opens at. */
        public static String getMainPeopleUrl(String id, String name) {
            String url = getMobileBaseUrl() + "company/main_people?id=" + id;
            // For name "Li" the result ends in "main_people?id=" plus the id and then "&name=Li";
            // a null or empty name leaves the parameter out.
            return TextUtils.isEmpty(name) ? url : url + "&name=" + CommonUtil.encodeUrl(name);
        }

        // Pages that stand here under a second name: each calls the neighbour that builds it.

        public static String getAuthApplyUrl() {
            return getMobileBaseUrl() + "real_name_auth/apply?from=app";
        }

        public static String getAuthInfoUrl() {
            return getMobileBaseUrl() + "company/auth_info?from=app";
        }

        public static String getEmployeeAuthUrl() {
            return getMobileBaseUrl() + "company/employee_auth?from=app";
        }

        public static String getCpFinanceUrl() {
            return getMobileBaseUrl() + "distribute/cp_finance";
        }

        public static String getDevelopIncomeUrl() {
            return getMobileBaseUrl() + "distribute/develop_income";
        }

        /** The profile-completion guide; the third-views prefix carries no scheme. */
        public static String getImproveGuideUrl() {
            // Adds the scheme in front of the third-views prefix; a null prefix, as with envType
            // 0, turns into the text "null" inside the result.
            return "https://" + getImproveGuideUserUrl();
        }

        public static String getJobInfoUrl(String jobId) {
            // Sends only job_id; getRecruitDetailUrl opens the same page with both id and job_id.
            return getMobileBaseUrl() + "company/recruit_detail?job_id=" + jobId;
        }
    }
}
