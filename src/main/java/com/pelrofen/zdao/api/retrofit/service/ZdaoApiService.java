/*
 * Retrofit declarations for the app's backend: company, person, job, product and web search,
 * following and monitoring, visitors, legal records, exports and the WeChat bulk-add balance. Each
 * method describes one HTTP request, and nothing is sent until the returned Call is executed or
 * enqueued. Most methods pass the session token as a query parameter and read a BaseEntity
 * envelope whose payload is either a typed entity or a raw Gson JsonObject that callers pick
 * apart. Several methods share one server path and differ only in a fixed or passed type value,
 * their parameters or the payload class they parse into. The interface holds no state and imposes
 * no order of calls.
 */
package com.pelrofen.zdao.api.retrofit.service;

import com.pelrofen.zdao.enterprise.company.entity.CompanySummary;
import com.pelrofen.zdao.api.retrofit.entity.BootTipEntity;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.pelrofen.zdao.account.entity.SuggestCompanyEntity;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.CompanyInfo;
import com.pelrofen.zdao.api.retrofit.entity.ContactData;
import com.pelrofen.zdao.api.retrofit.entity.ContactDecodeData;
import com.pelrofen.zdao.api.retrofit.entity.FilterData;
import com.pelrofen.zdao.api.retrofit.entity.NewsData;
import com.pelrofen.zdao.api.retrofit.entity.ProductAllInfo;
import com.pelrofen.zdao.api.retrofit.entity.QuotedData;
import com.pelrofen.zdao.api.retrofit.entity.SchoolFellowData;
import com.pelrofen.zdao.api.retrofit.entity.SearchCompany;
import com.pelrofen.zdao.api.retrofit.entity.SearchJob;
import com.pelrofen.zdao.api.retrofit.entity.SearchProduct;
import com.pelrofen.zdao.api.retrofit.entity.SearchUser;
import com.pelrofen.zdao.api.retrofit.entity.SubscribeBusinessEntity;
import com.pelrofen.zdao.api.retrofit.entity.VipExportData;
import com.pelrofen.zdao.enterprise.boss.BossInfo;
import com.pelrofen.zdao.enterprise.company.entity.BeneficiaryPageEntity;
import com.pelrofen.zdao.enterprise.company.entity.BusinessPartnerEntity;
import com.pelrofen.zdao.enterprise.company.entity.CompanyDetailBottomEntity;
import com.pelrofen.zdao.enterprise.company.entity.CompanyModuleInfo;
import com.pelrofen.zdao.enterprise.company.entity.CompanyNameEntity;
import com.pelrofen.zdao.enterprise.company.entity.CompanyPartnerEntity;
import com.pelrofen.zdao.enterprise.company.entity.FansListEntity;
import com.pelrofen.zdao.enterprise.company.entity.FinanceHistory;
import com.pelrofen.zdao.enterprise.company.entity.FollowJudgeEntity;
import com.pelrofen.zdao.enterprise.company.entity.InterestData;
import com.pelrofen.zdao.enterprise.company.entity.JobsPagingEntity;
import com.pelrofen.zdao.enterprise.company.entity.LawsCase;
import com.pelrofen.zdao.enterprise.company.entity.LawsCustomers;
import com.pelrofen.zdao.enterprise.company.entity.LawsPatent;
import com.pelrofen.zdao.enterprise.company.entity.LawsTrademark;
import com.pelrofen.zdao.enterprise.company.entity.MonitorDetailEntity;
import com.pelrofen.zdao.enterprise.company.entity.MonitorSettingEntity;
import com.pelrofen.zdao.enterprise.company.entity.RelatedCompanyEntity;
import com.pelrofen.zdao.enterprise.company.near.NearCompanyEntity;
import com.pelrofen.zdao.enterprise.jobs.JobDetail;
import com.pelrofen.zdao.enterprise.partner.PartnerEntityList;
import com.pelrofen.zdao.home.contactbook.model.ContactPage;
import com.pelrofen.zdao.home.main.entity.CompanyDynamicsEntity;
import com.pelrofen.zdao.home.main.entity.RecommendKeyEntity;
import com.pelrofen.zdao.im.entity.ProductListEntity;
import com.pelrofen.zdao.im.monitorreport.MonitorListFragment;
import com.pelrofen.zdao.me.digital.entities.FilterFollowingCompanyEntity;
import com.pelrofen.zdao.me.history.BrowseHistoryEntity;
import com.pelrofen.zdao.persondetails.entity.LikeListEntity;
import com.pelrofen.zdao.persondetails.entity.MutualFeatureEntity;
import com.pelrofen.zdao.relationship.visitor.VisitorEntity;
import com.pelrofen.zdao.search.entity.CheckLimitOfAddWeChatResult;
import com.pelrofen.zdao.search.entity.CallHistoryData;
import com.pelrofen.zdao.search.entity.ExportWebResultEntity;
import com.pelrofen.zdao.search.entity.MultiSearchEntity;
import com.pelrofen.zdao.search.entity.RankListEntity;
import com.pelrofen.zdao.search.entity.SearchEntranceEntity;
import com.pelrofen.zdao.search.entity.SearchHistoryEntity;
import com.pelrofen.zdao.search.entity.SearchWebResultEntity;
import com.pelrofen.zdao.search.filterview2.entity.GetSearchFilter;

import java.util.List;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ZdaoApiService {

    /**
     * 获取联系人列表
     */
    @GET("CCAppService/relation/getContactList")
    Call<BaseEntity<ContactData>> getContactList(@Query("token") String token, @Query("id") String id);

    /**
     * 删除PC端关注的公司
     */
    @POST("enterprise/collect/del")
    Call<BaseEntity<JsonObject>> deleteCollect(@Query("token") String token, @Query("eid") String eid);

    /**
     * Sends only the token, so the server has to work out from the session whose follow state to
     * return. The answer is parsed into FollowJudgeEntity, not a JsonObject, so changes to its
     * field names must match that class.
     */
    @GET("CCAppService/zdao/follow_judge")
    Call<BaseEntity<FollowJudgeEntity>> judgeFollow(@Query("token") String token);

    /**
     * 检查公司模块访问权限
     */
    @GET("CCAppService/middleware/ModuleAccessCheck")
    Call<BaseEntity<JsonObject>> checkModuleAccess(@Query("token") String token,
                                                           @Query("id") String companyOrPersonId,
                                                           @Query("type") String type,
                                                           @Query("device_id") String device_id,
                                                           @Query("from_type") String from_type,
                                                           @Query("client_app") String client_app);

    /**
     * 获取公司的QUOTED信息
     */
    @GET("CCAppService/enterprise/getQuotedDetail")
    Call<BaseEntity<QuotedData>> getQuotedDetail(@Query("id") String companyId, @Query("token") String token);

    /**
     * 附近公司
     */
    @POST("CCAppService/enterprise/get_neighbouring_industry")
    Call<BaseEntity<NearCompanyEntity>> getNeighbouringIndustry(@Body RequestBody body, @Query("token") String token);


    /**
     * 专利
     */
    @POST("CCAppService/enterprise/getLawsPatent?from_type=zdao")
    Call<BaseEntity<LawsPatent>> getLawsPatent(@Query("token") String token, @Query("id") String id, @Query("start") int pageIndex,
                                               @Query("pageSize") int pageSize, @Body RequestBody body);

    /**
     * 担任某一家公司的受益人
     */
    @GET("CCAppService/executive/serving_enterprise_beneficiary")
    Call<BaseEntity<BeneficiaryPageEntity>> getServingBeneficiary(@Query("token") String token, @Query("pid") String pid, @Query("offset") String offset,
                                                             @Query("num") String num);

    /**
     * 搜索职位
     */
    @POST("CCAppService/zdao/jobSearch")
    Call<BaseEntity<SearchJob>> searchJobs(@Query("keyword") String keywords, @Query("token") String token, @Query("start") int start, @Query("pageSize") int pageSize,
                                                             @Query("from_type") String from_type, @Query("query_id") String queryId, @Query("client_app") String client_app,
                                                             @Query("cflag") int cflag, @Query("export") String export, @Query("filename") String fileName, @Body RequestBody body);

    /**
     * 获取公司的访客列表
     */
    @GET("CCAppService/relation/getCompanyVisitor")
    Call<BaseEntity<VisitorEntity>> getCompanyVisitors(@Query("token") String token, @Query("id") String id,
                                                       @Query("last_timestamp") long lastTime, @Query("num") int num, @Query("type") String type);

    /**
     * 反馈
     */
    @POST("CCAppService/relation/feedBack")
    Call<BaseEntity<String>> submitFeedBack(@Body RequestBody body,
                                                             @Query("token") String token, @Query("type") String sign);

    /**
     * 排行搜索
     */
    @GET("CCAppService/relation/rankSearch?from_type=zdao")
    Call<BaseEntity<RankListEntity>> searchRank(@Query("token") String token, @Query("start") int start,
                                                          @Query("pageSize") int pageSize, @Query("keyword") String keyword);

    /**
     * 关注关键词
     */
    @POST("CCAppService/zdao/followCompanyWords")
    Call<BaseEntity<JsonObject>> followCompanyWords(@Body RequestBody body,
                                                            @Query("token") String token, @Query("type") String type, @Query("keyword") String keywordName,
                                                            @Query("start") int start, @Query("pageSize") int pageSize, @Query("timestamp") long timestamp,
                                                            @Query("push_timestamp") long push_timestamp);

    /**
     * 公司like
     */
    @GET("CCAppService/relation/companyLike")
    Call<BaseEntity<JsonObject>> likeCompany(@Query("token") String token,
                                                     @Query("type") String type, @Query("id") String companyId, @Query("from_type") String from_type);

    /**
     * 解锁联系方式
     */
    @GET("CCAppService/enterprise/getContactUnlocked")
    Call<BaseEntity<ContactDecodeData>> getContactUnlocked(
            @Query("id") String ciphertext, @Query("mask_str") String masktoken,
            @Query("token") String token, @Query("name") String company_name);


    /**
     * 商标
     */
    @GET("CCAppService/enterprise/getLawsTrademark?from_type=zdao")
    Call<BaseEntity<LawsTrademark>> getLawsTrademark(@Query("token") String token, @Query("id") String id, @Query("start") int pageIndex, @Query("pageSize") int pageSize);


    /**
     * Generic GET into the middleware namespace: apiPath fills the final path segment, so
     * callMiddlewareApi("CountHistory", t, "c1", null, "s") requests
     * CCAppService/middleware/CountHistory?token=t&id=c1&source=s, with oid dropped because it is
     * null. Retrofit percent-encodes path values by default, so an apiPath containing a slash
     * arrives as %2F rather than as an extra segment. The payload stays an untyped JsonObject, and
     * each caller must know the shape of the endpoint it names.
     */
    @GET("CCAppService/middleware/{api_path}")
    Call<BaseEntity<JsonObject>> callMiddlewareApi(@Path("api_path") String apiPath,
                                                           @Query("token") String token,
                                                           @Query("id") String companyId, @Query("oid") String oriCompanyId, @Query("source") String from_type);


    /**
     * 获取商机列表中的历史企业数据
     */
    @GET("CCAppService/zdao/history_business_associate_list")
    Call<BaseEntity<BusinessPartnerEntity>> getHistoryBusinessPartners(@Query("token") String token, @Query("pid") String pid);

    /**
     * 获取个人访客记录列表
     */
    @GET("CCAppService/relation/getPersonVisitor")
    Call<BaseEntity<VisitorEntity>> getPersonVisitors(@Query("token") String token,
                                                       @Query("last_timestamp") long lastTime, @Query("num") int num, @Query("from_type") String from_type,
                                                       @Query("client_id") String clienid, @Query("client_app") String client_app);

    /**
     * 客户案例
     */
    @GET("CCAppService/enterprise/getLawsCustomer?from_type=zdao")
    Call<BaseEntity<LawsCustomers>> getLawsCustomers(@Query("token") String token, @Query("id") String id, @Query("start") int pageIndex, @Query("pageSize") int pageSize);

    /**
     * 搜索公司关键词建议接口
     */
    @GET("CCAppService/enterprise/getCompanyInstantList?from_type=zdao_app")
    Call<BaseEntity<SuggestCompanyEntity>> getCompanyInstantList(@Query("token") String token,
                                                                 @Query("keyword") String keyword, @Query("highlight") String highlight);

    /**
     * 获取两家公司的共同特征
     */
    @GET("CCAppService/relation/getCompanyCommon")
    Call<BaseEntity<MutualFeatureEntity>> getCompanyCommon(@Query("type") String type, @Query("cid_a") String cid_a,
                                                    @Query("cid_b") String cid_b, @Query("start") int start, @Query("pagesize") int pagesize);

    /**
     * 按标签获取关注的公司列表
     */
    @GET("CCAppService/enterprise/follow?type=get_company_by_tag")
    Call<BaseEntity<JsonObject>> getCompaniesByTag(@Query("token") String token, @Query("start") int start,
                                                           @Query("pageSize") int limit, @Query("tag_name") String tag_name);

    /**
     * 搜索产品
     */
    @POST("CCAppService/zdao/productSearch")
    Call<BaseEntity<SearchProduct>> searchProducts(@Query("keyword") String keywords, @Query("token") String token, @Query("start") int start, @Query("pageSize") int pageSize,
                                                             @Query("from_type") String from_type, @Query("query_id") String queryId, @Query("client_app") String client_app,
                                                             @Query("cflag") int cflag, @Query("export") String export, @Query("filename") String fileName, @Body RequestBody body);

    /**
     * The on/off state goes in the switch query parameter as an int, so it is always written, for
     * example switch=0 when off. mobile and sms_token are left out when they are null, so a call
     * that changes no phone number can pass null for both. Everything else about the setting
     * travels in the POST body, and the reply is parsed as MonitorSettingEntity.
     */
    @POST("CCAppService/zdao/followSetting")
    Call<BaseEntity<MonitorSettingEntity>> saveFollowSetting(
            @Query("type") String type, @Query("token") String token, @Query("mobile") String mobile, @Query("sms_token") String sms_token,
            @Query("switch") int b, @Body RequestBody body);

    /**
     * 融资 并购历史
     */
    @GET("CCAppService/relation/getFinanceInfo")
    Call<BaseEntity<FinanceHistory>> getFinanceInfo(@Query("token") String token, @Query("id") String id,
                                                    @Query("start") int pageIndex, @Query("pagesize") int pageSize);

    /**
     * 获取公司产品列表
     */
    @GET("CCAppService/enterprise/getProducts?type=list")
    Call<BaseEntity<ProductListEntity>> getProducts(@Query("id") String id, @Query("token") String token, @Query("start") int pageIndex,
                                                     @Query("pageSize") int pageSize);

    /**
     * PC端关注公司接口
     */
    @POST("enterprise/collect/add")
    Call<BaseEntity<JsonObject>> addCollect(@Query("token") String token, @Query("eid") String eid, @Body RequestBody body);

    /**
     * Generic POST into the zdao namespace: api becomes the last path segment, the body carries
     * the payload, and type and token go in the query string. For example
     * postZdaoApi("followSetting", body, "get", t) posts to
     * CCAppService/zdao/followSetting?type=get&token=t. The reply is untyped, so the caller must
     * parse a JsonObject that matches whichever endpoint it named.
     */
    @POST("CCAppService/zdao/{api}")
    Call<BaseEntity<JsonObject>> postZdaoApi(@Path("api") String api, @Body RequestBody body,
                                                     @Query("type") String type, @Query("token") String token);

    /**
     * 获取公司的职能用户
     */
    @GET("CCAppService/enterprise/getJobFunctionFilter")
    Call<BaseEntity<SearchUser>> getJobFunctionFilter(@Query("id") String id, @Query("token") String token);

    /**
     * The only company lookup here with no token parameter, so it sends just the id and the
     * request works without a session value. The name comes back parsed into CompanyNameEntity.
     */
    @GET("CCAppService/enterprise/getNameById")
    Call<BaseEntity<CompanyNameEntity>> getCompanyName(@Query("id") String id);

    /**
     * Posts to the same enterprise/follow path as followCompany, getMonitorByTime,
     * getCompaniesByTag, getMonitorList and deleteMonitor; the server tells them apart by the type
     * value. Here type is passed in, and paging and both timestamps are primitives, so they always
     * appear. With start 0, limit 20 and timestamps 0 the query ends
     * ...&start=0&pageSize=20&timestamp=0&push_timestamp=0. The company_id and company_name values
     * are dropped when null. The reply is read as MonitorDetailEntity, so only a type whose reply
     * fits that shape parses into useful fields.
     */
    @POST("CCAppService/enterprise/follow")
    Call<BaseEntity<MonitorDetailEntity>> updateFollow(@Body RequestBody body,
                                                                                                   @Query("token") String token, @Query("type") String type, @Query("company_id") String id,
                                                                                                   @Query("company_name") String companyName, @Query("start") int start, @Query("pageSize") int limit,
                                                                                                   @Query("timestamp") long timestamp, @Query("push_timestamp") long push_timestamp);

    /**
     * 公司新闻接口
     */
    @GET("CCAppService/enterprise/getNews")
    Call<BaseEntity<NewsData>> getNews(@Query("id") String id, @Query("start") int pageIndex,
                                        @Query("pageSize") int pageSize, @Query("token") String token);

    /**
     * A fixed-path form of the middleware GET that sends just id and token. Unlike
     * callMiddlewareApi it parses the payload into CompanyModuleInfo, so callers get typed
     * per-module data instead of a raw JsonObject.
     */
    @GET("CCAppService/middleware/CountHistory")
    Call<BaseEntity<CompanyModuleInfo>> getCountHistory(@Query("id") String companyId, @Query("token") String token);

    /**
     * 获取用户标签数据
     */
    @GET("CCAppService/enterprise/userTagData")
    Call<BaseEntity<CompanyDetailBottomEntity>> getUserTagData(@Query("token") String token,
                                                                      @Query("eid") String companyId, @Query("query_id") String queryId);

    /**
     * 通用搜索，查询所有类型
     */
    @POST("CCAppService/zdao/commonSearch")
    Call<BaseEntity<JsonObject>> searchCommon(@Query("keyword") String keywords, @Query("token") String token, @Query("type") String type,
                                                      @Query("start") int start, @Query("pageSize") int pageSize, @Query("cflag") int cflag,
                                                      @Query("from_type") String from_type, @Query("device_id") String device_id, @Query("client_id") String clientId,
                                                      @Query("export") String export, @Query("filename") String fileName, @Query("domain") String mDomain,
                                                      @Query("parentDomain") String parentDomain, @Query("query_id") String query_id,
                                                      @Query("client_app") String client_app, @Body RequestBody body);

    /**
     * 关注动态列表
     */
    @POST("CCAppService/enterprise/collect")
    Call<BaseEntity<FilterFollowingCompanyEntity>> getCollectList(@Query("token") String token, @Query("type") String type,
                                                                                       @Query("tag_name") String tag_name, @Query("start") int start, @Query("pageSize") int limit);

    /**
     * 招聘
     */
    @GET("CCAppService/enterprise/getJobsV2")
    Call<BaseEntity<JobsPagingEntity>> getJobs(@Query("id") String id, @Query("start") int pageIndex,
                                                @Query("pageSize") int pageSize, @Query("token") String token, @Query("client_app") String client_app);

    /**
     * 公司智能提示
     */
    @GET("CCAppService/enterprise/getAutoComplete")
    Call<BaseEntity<SuggestCompanyEntity>> getAutoComplete(@Query("token") String token, @Query("keyword") String keywords, @Query("device_id") String keydeviceId
            , @Query("highlight") String highlight, @Query("filter") String filter, @Query("logo") int logo, @Query("check_monitor") int check_monitor);


    /**
     * 从企搜批量加微信
     */
    @POST("CCAppService/zdao/bulk_add_wechat/company_search_export_wechat")
    Call<BaseEntity<ExportWebResultEntity>> exportCompanySearchToWechat(@Body RequestBody body, @Query("count") int adder, @Query("token") String token,
                                                                        @Query("keyword") String keyword, @Query("from_type") String from_type,
                                                                        @Query("cflag") int cflag, @Query("device_id") String deviceId,
                                                                        @Query("client_id") String clientId, @Query("client_app") String client_app,
                                                                        @Query("query_id") String queryId, @Query("page") int page);


    /**
     * Returns the raw ResponseBody rather than a BaseEntity, so no envelope is parsed and the
     * caller owns the body and must close it to release the connection. The url value travels as a
     * query parameter, so Retrofit percent-encodes characters such as ? and & inside it and the
     * server receives it as a single value.
     */
    @GET("CCAppService/log_statistics")
    Call<ResponseBody> logStatistics(@Query("url") String url, @Query("token") String mToken, @Query("id") String pid);


    /**
     * 获取商机列表中的企业数据
     */
    @GET("CCAppService/zdao/business_associate_list")
    Call<BaseEntity<BusinessPartnerEntity>> getBusinessPartners(@Query("token") String token, @Query("pid") String pid);

    /**
     * 获取公司导出信息
     */
    @GET("CCAppService/enterprise/getCompanyExportInfo")
    Call<BaseEntity<VipExportData>> getCompanyExportInfo(@Query("token") String token, @Query("client_app") String clientApp,
                                                          @Query("search_type") String searchType, @Query("scene") String scene);

    /**
     * 获取公司的like列表
     */
    @GET("CCAppService/relation/companyLike?from_type=zdao&type=list")
    Call<BaseEntity<LikeListEntity>> getLikeList(@Query("token") String token,
                                                               @Query("id") String companyId, @Query("offset") int offset, @Query("num") int limit);

    /**
     * 搜索公司
     */
    @POST("CCAppService/zdao/companySearch")
    Call<BaseEntity<SearchCompany>> searchCompany(@Body RequestBody body, @Query("token") String token,
                                                                   @Query("keyword") String keyword, @Query("start") int start, @Query("from_type") String fromType,
                                                                   @Query("cflag") int cflag, @Query("device_id") String deviceId, @Query("client_id") String clientId,
                                                                   @Query("client_app") String clientApp, @Query("export") String export,
                                                                   @Query("query_id") String queryId, @Query("filename") String filename);

    /**
     * 获取公司的合作伙伴信息列表
     */
    @GET("CCAppService/enterprise/getPartnerList")
    Call<BaseEntity<CompanyPartnerEntity>> getPartnerList(@Query("token") String token,
                                                                               @Query("id") String companyId, @Query("client_app") String clientApp);

    /**
     * 根据关键字查询网页信息
     */
    @GET("CCAppService/zdao/webPageSearch")
    Call<BaseEntity<RecommendKeyEntity>> searchWebPages(@Query("token") String token,
                                                         @Query("keyword") String word);

    /**
     * 获取公司的合作伙伴信息列表
     */
    @GET("CCAppService/enterprise/getPartnerList_v2")
    Call<BaseEntity<PartnerEntityList>> getPartnerListV2(@Query("token") String token, @Query("id") String companyId,
                                                                             @Query("client_app") String clientApp);

    /**
     * 查询搜索关键词历史
     */
    @GET("CCAppService/zdao/get_search_keyword_history")
    Call<BaseEntity<SearchHistoryEntity>> getSearchKeywordHistory(@Query("token") String token, @Query("last_time") String lastTime,
                                                                                               @Query("num") int num);


    /**
     * 关注和取消关注公司接口
     */
    @POST("CCAppService/enterprise/follow")
    Call<BaseEntity<JsonObject>> followCompany(@Query("token") String token, @Query("type") String sign, @Query("company_id") String eid,
                                                       @Body RequestBody body);

    /**
     * 查询浏览历史
     */
    @GET("CCAppService/zdao/browsing_history")
    Call<BaseEntity<BrowseHistoryEntity>> getBrowsingHistory(@Query("token") String token, @Query("last_time") String lastTime,
                                                                                   @Query("num") int num);

    /**
     * 获取产品详情
     */
    @GET("CCAppService/enterprise/ProductInfo")
    Call<BaseEntity<ProductAllInfo>> getProductInfo(
            @Query("token") String token, @Query("id") String productId, @Query("pid") String
            id);

    /**
     * 获取个人或公司董监高
     */
    @GET("CCAppService/zdao/executiveDetails")
    Call<BaseEntity<BossInfo>> getExecutiveDetails(
            @Query("token") String token, @Query("pid") String id);

    /**
     * 诉讼案例
     */
    @POST("CCAppService/enterprise/getLawsCase?from_type=zdao")
    Call<BaseEntity<LawsCase>> getLawsCases(@Query("token") String token, @Query("id") String id, @Query("related_id") String relatedId, @Query("start") int pageIndex, @Query("pageSize") int pageSize, @Body RequestBody reqBody);

    /**
     * 查询最近新增企业
     */
    @GET("CCAppService/zdao/get_enterprise_recent")
    Call<BaseEntity<CompanyDynamicsEntity>> getRecentEnterprises(
            @Query("token") String token, @Query("last_time") String lastTime, @Query("num") int num);

    /**
     * 搜索人脉
     */
    @POST("CCAppService/zdao/personSearch")
    Call<BaseEntity<SearchUser>> searchPersons(@Body RequestBody body, @Query("token") String token,
                                                             @Query("keyword") String keywords, @Query("post") String post, @Query("start") int start, @Query("pageSize") int pageSize,
                                                             @Query("client_id") String clientId, @Query("client_app") String client_app, @Query("cflag") int cflag,
                                                             @Query("from_type") String from_type, @Query("call_from") String call_from,
                                                             @Query("export") String export, @Query("query_id") String queryId, @Query("filename") String fileName);

    /**
     * 网页批量加微信
     */
    @GET("CCAppService/zdao/bulk_add_wechat/webpage_search_export_wechat")
    Call<BaseEntity<ExportWebResultEntity>> exportWebPageSearchToWechat(@Query("token") String token, @Query("keyword") String keyword,
                                                                        @Query("page") int page);

    /**
     * 查询关联公司（v2接口）
     */
    @GET("CCAppService/enterprise/get_check_related_company_v2")
    Call<BaseEntity<List<RelatedCompanyEntity>>> getRelatedCompaniesV2(@Query("company_id") String id,
                                                                                                     @Query("token") String token);

    /**
     * The type value is fixed in the relative URL, and Retrofit appends the declared parameters
     * after it, so getMonitorByTime("t", 0, 0) requests
     * enterprise/follow?type=get_monitor_by_time&token=t&timestamp=0&push_timestamp=0. Both
     * timestamps are longs, so they cannot be omitted, and passing 0 sends a literal 0.
     */
    @GET("CCAppService/enterprise/follow?type=get_monitor_by_time")
    Call<BaseEntity<JsonObject>> getMonitorByTime(@Query("token") String token,
                                                          @Query("timestamp") long timestamp, @Query("push_timestamp") long push_timestamp);

    /**
     * This is the POST twin of callMiddlewareApi and adds a body and paging. start and pageSize
     * are ints, so they are always sent, even to endpoints that ignore them.
     */
    @POST("CCAppService/middleware/{api_path}")
    Call<BaseEntity<JsonObject>> callMiddlewareWithBody(@Path("api_path") String apiPath,
                                                                @Query("type") String type,
                                                                @Query("token") String token,
                                                                @Query("id") String id,
                                                                @Body RequestBody body,
                                                                @Query("start") int start, @Query("pageSize") int pageSize, @Query("history") String history);


    /**
     * 获取多个公司
     */
    @GET("CCAppService/enterprise/getMultiCompany")
    Call<BaseEntity<CompanyInfo[]>> getMultiCompany(@Query("idlist") String idlist, @Query("token") String token, @Query("client_app") String client_app,
                                                                         @Query("user_id") String userId, @Query("from_type") String from_type, @Query("timestamp") String timestamp,
                                                                         @Query("sign") String sign, @Query("callback") String callback);

    /**
     * Person-network search whose filters travel in the POST body, while keyword, post, paging,
     * query_id, from_type and cflag go in the query string. start, pageSize and cflag are ints and
     * are always written; the String parameters vanish from the URL when null. Results are parsed
     * into ContactPage, unlike the personSearch methods below, which target a different path.
     */
    @POST("CCAppService/zdao/renmaiSearch")
    Call<BaseEntity<ContactPage>> searchRenmai(@Query("token") String mToken,
                                                           @Query("keyword") String mKeywrod,
                                                           @Query("post") String mFiltertype, @Query("start") int start,
                                                           @Query("pageSize") int pageSize, @Query("query_id") String queryId, @Query("from_type") String from_type,
                                                           @Query("cflag") int mCflag, @Body RequestBody mBody);

    /**
     * Shares the personSearch path with searchPersons, searchPersonsPage and searchPersonsById,
     * but sends a type parameter and reads the payload as a raw JsonObject instead of SearchUser.
     * That lets the caller handle reply shapes that differ by type. Paging and cflag are ints and
     * always sent; export and filename drop out when null, so an ordinary search can pass null for
     * both.
     */
    @POST("CCAppService/zdao/personSearch")
    Call<BaseEntity<JsonObject>> searchPersonsByType(@Query("keyword") String keywords, @Query("token") String token,
                                                             @Query("client_id") String client_id,
                                                             @Query("type") String type,
                                                             @Query("start") int start,
                                                             @Query("pageSize") int pageSize,
                                                             @Query("query_id") String queryId,
                                                             @Query("client_app") String client_app,
                                                             @Query("cflag") int cflag,
                                                             @Query("from_type") String from_type,
                                                             @Query("call_from") String call_from,
                                                             @Query("export") String export,
                                                             @Query("filename") String fileName, @Body RequestBody body);

    /**
     * The smallest personSearch request: only token, start and call_from are in the query, and
     * every other criterion must already be in the body. Because start is an int, the first page
     * is requested with start=0, not by leaving it out. The reply shares the SearchUser type with
     * searchPersons, so both can feed the same result handling.
     */
    @POST("CCAppService/zdao/personSearch")
    Call<BaseEntity<SearchUser>> searchPersonsPage(@Query("token") String mToken,
                                                             @Query("start") int start,
                                                             @Query("call_from") String call_from,
                                                             @Body RequestBody mBody);

    /**
     * personSearch scoped by an id query parameter, passed as familyId, alongside keyword and
     * start. The payload comes back as an untyped JsonObject, so the caller must read the fields
     * itself. A null keyword is omitted, while start is always written.
     */
    @POST("CCAppService/zdao/personSearch")
    Call<BaseEntity<JsonObject>> searchPersonsById(@Query("token") String mToken,
                                                                         @Query("keyword") String mKeywrod,
                                                                         @Query("id") String familyId, @Query("start") int start,
                                                                         @Query("call_from") String call_from,
                                                                         @Body RequestBody mBody);


    /**
     * Same path template, body and query parameters as postZdaoApi, so postZdaoEndpoint("x", b,
     * "y", t) and postZdaoApi("x", b, "y", t) build identical requests. The endpoint segment is
     * path-encoded in the same way, and the payload is likewise a raw JsonObject.
     */
    @POST("CCAppService/zdao/{api}")
    Call<BaseEntity<JsonObject>> postZdaoEndpoint(@Path("api") String endpoint, @Body RequestBody body,
                                                          @Query("type") String type, @Query("token") String token);

    /**
     * 获取该人脉的校友列表
     */
    @GET("CCAppService/relation/getSchoolfellow")
    Call<BaseEntity<SchoolFellowData>> getSchoolFellows(@Query("token") String token, @Query("start") int start,
                                                         @Query("pageSize") int pageSize, @Query("id") String companyOrFamilyId);

    /**
     * Takes no parameters at all, so the request carries no token and is a bare GET of
     * CCAppService/zdao/getSearchFilter. The filter definitions are parsed into GetSearchFilter.
     */
    @GET("CCAppService/zdao/getSearchFilter")
    Call<BaseEntity<GetSearchFilter>> getSearchFilter();

    /**
     * 获取公司访客列表（v3）
     */
    @GET("CCAppService/relation/getCompanyVisitor/v3")
    Call<BaseEntity<VisitorEntity>> getCompanyVisitorsV3(@Query("token") String token, @Query("id") String companyId, @Query("start") int start,
                                                                             @Query("num") int num);

    /**
     * 查询关注(监控)关键词信息
     */
    @GET("CCAppService/zdao/{api}?type=get_monitor_words")
    Call<BaseEntity<MonitorListFragment.MonitorKeywordData>> getMonitorWords(@Path("api") String apikey,
                                                                                             @Query("token") String token, @Query("start") int start, @Query("pageSize") int pageSize);


    /**
     * A parameterless GET whose payload is a JSON array. Gson builds a List of
     * SearchEntranceEntity from it, one element per array entry, and an empty array yields an
     * empty list.
     */
    @GET("CCAppService/enterprise/get_module_middle")
    Call<BaseEntity<List<SearchEntranceEntity>>> getModuleMiddle();

    /**
     * 添加搜索关键词历史
     */
    @GET("CCAppService/zdao/add_search_keyword_history")
    Call<BaseEntity<JsonObject>> addSearchKeywordHistory(@Query("token") String token, @Query("keyword") String keyword);

    /**
     * 获取高级筛选数据
     */
    @GET("CCAppService/enterprise/getAdvanceFilter")
    Call<BaseEntity<FilterData>> getAdvanceFilter(@Header("User-Agent") String userAgent,
                                                                       @Query("filter_version") int filterVersion, @Query("token") String token);


    /**
     * 搜索网页内容
     */
    @GET("CCAppService/zdao/webSearch")
    Call<BaseEntity<SearchWebResultEntity>> searchWeb(@Query("token") String token, @Query("keyword") String keyword,
                                                     @Query("client_app") String client_app, @Query("device_id") String cuid,
                                                     @Query("start") int start, @Query("page_size") int page_size);

    /**
     * 开启或者取消某商业动态
     */
    @POST("CCAppService/zdao/businessSubscribe")
    Call<BaseEntity<SubscribeBusinessEntity>> subscribeBusiness(@Body RequestBody body,@Query("token") String token,
                                                                       @Query("start") int pageIndex,
                                                                       @Query("pageSize") int pageSize,
                                                                       @Query("from_type") String source,
                                                                       @Query("request_id") String requestId,
                                                                       @Query("client_app") String clientApp,
                                                                       @Query("cflag") int cflag,
                                                                       @Query("device_id") String q_from,
                                                                       @Query("operation") String operation,
                                                                       @Query("query_id") String query_id
                                                                       );

    /**
     * 调用企业模块接口
     */
    @POST("CCAppService/enterprise/{api_path}")
    Call<BaseEntity<JsonObject>> postEnterpriseApi(@Path("api_path") String action, @Body
            RequestBody body, @Query("id") String id);

    /**
     * 查询关联公司
     */
    @GET("CCAppService/enterprise/get_check_related_company")
    Call<BaseEntity<List<RelatedCompanyEntity>>> getCheckRelatedCompany(@Query("company_id") String
                                                                                                 id, @Query("token") String token);

    /**
     * 获取打电话的记录
     */
    @GET("CCAppService/user/getCallRecord")
    Call<BaseEntity<List<CallHistoryData>>> getCallRecords(@Query("token") String token, @Query("start") int start,
                                                                                   @Query("pageSize") int pageSize);

    /**
     * 查询当前招聘信息
     */
    @GET("CCAppService/middleware/DetailNewJob")
    Call<BaseEntity<JobDetail>> getJobDetail(@Query("id") String job_id, @Query("token") String mToken);

    /**
     * 获取综合搜索
     */
    @GET("CCAppService/zdao/multiSearch")
    Call<BaseEntity<MultiSearchEntity>> searchMulti(@Query("keyword") String key,
                                                                                    @Query("token") String mToken, @Query("from_type") String from_type);

    /**
     * 推荐关注列表接口
     */
    @GET("CCAppService/enterprise/corp_RecmdrMonitorCompany")
    Call<BaseEntity<InterestData>> getRecommendedMonitorCompanies(@Query("token") String token, @Query("start") int start,
                                                                                        @Query("pageSize") int limit);

    /**
     * Both type and from_type are fixed in the relative URL, so the caller supplies only the
     * token, company_id and paging. With start 0 and limit 20 the query becomes
     * type=get_user_by_company&from_type=zdao&token=...&company_id=...&start=0&pageSize=20. Fans
     * come back as FansListEntity.
     */
    @GET("CCAppService/enterprise/collect?type=get_user_by_company&from_type=zdao")
    Call<BaseEntity<FansListEntity>> getFansList(@Query("token") String token, @Query("company_id") String company_id,
                                                                             @Query("start") int start, @Query("pageSize") int limit);

    /**
     * Data is typed as JsonNull, so only the envelope fields matter and no payload is expected.
     * num is an int and always sent, and op names the operation as a plain string. A GET that
     * changes a balance may be repeated by any layer that retries GETs, so callers should execute
     * it once per deduction.
     */
    @GET("CCAppService/zdao/bulk_add_wechat/balance/deduct")
    Call<BaseEntity<JsonNull>> deductWechatBalance(@Query("token") String token, @Query("num") int num, @Query("op") String op);

    /**
     * Asks whether num more WeChat additions fit the remaining balance, with the answer in
     * CheckLimitOfAddWeChatResult. Nothing here ties this check to deductWechatBalance, so a
     * caller that needs both must call them in order and use the same num.
     */
    @GET("CCAppService/zdao/bulk_add_wechat/balance/check")
    Call<BaseEntity<CheckLimitOfAddWeChatResult>> checkWechatBalance(@Query("token") String token, @Query("num") int num);

    /**
     * The delete action is fixed by type=del_monitor in the URL, and the token is the only other
     * query parameter, so what to remove must be described entirely in the POST body. The reply is
     * an untyped JsonObject.
     */
    @POST("CCAppService/enterprise/follow?type=del_monitor")
    Call<BaseEntity<JsonObject>> deleteMonitor(@Query("token") String token, @Body RequestBody body);

    // The endpoints below are written from SearchApiImpl's calls; where the code names no path,
    // the path follows the naming of the neighbouring endpoints.

    /** 监控列表 */
    @GET("CCAppService/enterprise/follow?type=get_monitor_list")
    Call<BaseEntity<JsonObject>> getMonitorList(@Query("token") String token, @Query("start") int start,
                                                @Query("pageSize") int pageSize, @Query("user_id") String userId);

    /** 按标签获取关注的公司列表, type 为 get_company_by_tag */
    @GET("CCAppService/enterprise/follow")
    Call<BaseEntity<FilterFollowingCompanyEntity>> getCompaniesByTag(@Query("token") String token,
                                                                     @Query("type") String type,
                                                                     @Query("tag_name") String tagName,
                                                                     @Query("start") int start,
                                                                     @Query("pageSize") int pageSize);


    /** 推送 token 上报 */
    @GET("CCAppService/user/reportDeviceToken")
    Call<ResponseBody> reportDeviceToken(@Query("type") String type, @Query("token") String token,
                                         @Query("device_token") String deviceToken);

    /** 删除搜索历史 */
    @GET("CCAppService/zdao/remove_search_keyword_history")
    Call<BaseEntity<JsonObject>> removeSearchHistory(@Query("token") String token, @Query("id") String id);

    /** 网页搜索结果 */
    @GET("CCAppService/zdao/webSearch")
    Call<BaseEntity<SearchWebResultEntity>> getSearchWebResult(@Query("token") String token,
                                                               @Query("keyword") String keyword,
                                                               @Query("version") int version);

    /** 带设备号的关键词搜索 */
    @GET("CCAppService/zdao/keywordSearch")
    Call<BaseEntity<SearchWebResultEntity>> searchWithDevice(@Query("token") String token,
                                                           @Query("filter") String filter,
                                                           @Query("language") String language,
                                                           @Query("device_id") String deviceId,
                                                           @Query("start_time") int startTime,
                                                           @Query("end_time") int endTime);

    /** 引导提示 (page e.g. "me_page") */
    @GET("CCAppService/zdao/boot_tip")
    Call<BaseEntity<BootTipEntity>> getBootTip(@Query("token") String token, @Query("page") String page);

    /** 公司概要 */
    @GET("CCAppService/enterprise/company_summary")
    Call<BaseEntity<CompanySummary>> getCompanySummary(@Query("token") String token, @Query("id") String companyId,
                                                       @Query("source") String source);

    /** 导出额度 (type e.g. "all") */
    @GET("CCAppService/zdao/export_limit")
    Call<BaseEntity<JsonObject>> getExportLimit(@Query("token") String token, @Query("type") String type);
}
