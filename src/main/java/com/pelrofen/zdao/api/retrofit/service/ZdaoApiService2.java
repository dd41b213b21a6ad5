/*
 * Declares the Retrofit endpoint contract for a large set of server features: push tokens,
 * exhibitions and their groups, address books and tags, business opportunities, documents,
 * phrases, payments, red packets, location search and homepage recommendations. A Retrofit
 * instance turns the interface into an implementation, and each method then builds one HTTP
 * request from its annotations and arguments and returns an unstarted Call. Most responses come
 * back wrapped in BaseEntity with a typed or raw Gson payload, and a few come back as a raw
 * ResponseBody. Nothing runs until the caller executes or enqueues the returned Call, and no state
 * is held between methods.
 */
package com.pelrofen.zdao.api.retrofit.service;

import com.pelrofen.zdao.home.main.entity.DayRecmdCompanyEntity;
import com.pelrofen.zdao.home.main.entity.DayRecmdPeopleEntity;
import com.pelrofen.zdao.home.main.entity.OnlinePeopleEntity;
import com.pelrofen.zdao.vip.VipInfoEntity;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.pelrofen.zdao.api.retrofit.entity.AdvertisementBannerList;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.BounceConfigData;
import com.pelrofen.zdao.api.retrofit.entity.BusinessOpportunityEntity;
import com.pelrofen.zdao.api.retrofit.entity.DeleteDocumentData;
import com.pelrofen.zdao.api.retrofit.entity.DiscoverConfigEntity;
import com.pelrofen.zdao.api.retrofit.entity.ExhibitionCompanyEntity;
import com.pelrofen.zdao.api.retrofit.entity.ExhibitionInfoEntity;
import com.pelrofen.zdao.api.retrofit.entity.ExhibitionPeopleEntity;
import com.pelrofen.zdao.api.retrofit.entity.GetPhraseResponseData;
import com.pelrofen.zdao.api.retrofit.entity.GroupListData;
import com.pelrofen.zdao.api.retrofit.entity.GroupTokenVerifyEntity;
import com.pelrofen.zdao.api.retrofit.entity.NavMiddlePageData;
import com.pelrofen.zdao.retrofit.entity.NearPersonData;
import com.pelrofen.zdao.api.retrofit.entity.PayOrderInfo;
import com.pelrofen.zdao.api.retrofit.entity.QueryMemberStatusData;
import com.pelrofen.zdao.api.retrofit.entity.ServiceSummaryData;
import com.pelrofen.zdao.api.retrofit.entity.TagIndexData;
import com.pelrofen.zdao.api.retrofit.entity.UploadDocumentData;
import com.pelrofen.zdao.api.retrofit.entity.UploadPhraseResponseData;
import com.pelrofen.zdao.api.retrofit.entity.acquaintance.AcquaintancePhoneData;
import com.pelrofen.zdao.api.retrofit.entity.alipayauth.AliPayAuthInfoEntity;
import com.pelrofen.zdao.api.retrofit.entity.main.search.CompanyBriefList;
import com.pelrofen.zdao.api.retrofit.entity.main.search.FieldListResult;
import com.pelrofen.zdao.api.retrofit.entity.main.search.MixedListResult;
import com.pelrofen.zdao.api.retrofit.entity.main.search.SearchResult;
import com.pelrofen.zdao.api.retrofit.entity.main.search.UserDataList;
import com.pelrofen.zdao.api.retrofit.entity.map.CompanyClusterList;
import com.pelrofen.zdao.api.retrofit.entity.map.CompanyList;
import com.pelrofen.zdao.api.retrofit.entity.map.PoiListResult;
import com.pelrofen.zdao.api.retrofit.entity.map.PoiSearchResult;
import com.pelrofen.zdao.enterprise.jobs.DeliveryRecordEntity;
import com.pelrofen.zdao.eventbus.RadarOverViewEntity;
import com.pelrofen.zdao.home.contactbook.exhibition.ShowGroupMemberList;
import com.pelrofen.zdao.home.contactbook.model.AddressbookSyncData;
import com.pelrofen.zdao.home.contactbook.model.ContactBookData;
import com.pelrofen.zdao.home.contactbook.model.ContactBookData2;
import com.pelrofen.zdao.home.contactbook.model.ContactGroupListEntity;
import com.pelrofen.zdao.home.contactbook.model.ContactGroupSyncEntity;
import com.pelrofen.zdao.home.contactbook.model.ContactTreeNode;
import com.pelrofen.zdao.home.contactbook.model.ExhibitionListEntity;
import com.pelrofen.zdao.home.contactbook.model.GroupInfoData;
import com.pelrofen.zdao.home.main.adapter.RecommendFriend;
import com.pelrofen.zdao.home.main.entity.BusinessRecommendEntity;
import com.pelrofen.zdao.home.main.entity.BusinessRecommendResult;
import com.pelrofen.zdao.home.main.entity.BusinessTagInfo;
import com.pelrofen.zdao.home.main.entity.RecommendEntity;
import com.pelrofen.zdao.home.main.entity.RelationEntity;
import com.pelrofen.zdao.home.main.entity.ShortVideoPublishCodeEntity;
import com.pelrofen.zdao.home.main.entity.SubscribeBusinessSettingsEntity;
import com.pelrofen.zdao.home.other.map.QueryCompanyClusterRequestBody;
import com.pelrofen.zdao.home.supercontact.entity.GetTagFilterPhoneList;
import com.pelrofen.zdao.home.supercontact.entity.GetTagLibraryData;
import com.pelrofen.zdao.me.digital.entities.DocumentsEntity;
import com.pelrofen.zdao.me.digital.entities.KnowsCompanyEntity;
import com.pelrofen.zdao.me.digital.entities.SharePersonEntity;
import com.pelrofen.zdao.im.entity.BlockLimitInfo;
import com.pelrofen.zdao.im.entity.RedPacketConfig;
import com.pelrofen.zdao.search.entity.GoodsInfoEntity;
import com.pelrofen.zdao.search.entity.SearchRecommendEntity;
import com.pelrofen.zdao.socket.channel.entity.msg.CommonEntity;
import com.pelrofen.zdao.socket.channel.entity.wallet.BillList;
import com.pelrofen.zdao.uploadcontact.entity.ServerSuperContactData;
import com.pelrofen.zdao.uploadcontact.entity.WechatShareEntity;
import com.pelrofen.zdao.vip.OneYuanVip;
import com.pelrofen.zdao.vip.OrderManageEntity;
import com.pelrofen.zdao.account.version.VersionEntity;
import com.pelrofen.zdao.db.entity.Contact;
import com.pelrofen.zdao.discover.GroupListEntity;
import com.pelrofen.zdao.discover.LessonGroupResponse;
import com.pelrofen.zdao.enterprise.entservice.entity.ServiceInfo;
import com.pelrofen.zdao.wallet.bank2.BankListResult;

import java.util.List;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ZdaoApiService2 {

    @GET("jpn/register_token?product_id=zdao&sign_type=md5")
    Call<BaseEntity<JsonObject>> registerJpnToken(
            @Query("jpn_token") String jpnToken,
            @Query("client_version") String clientVersion,
            @Query("user_id") String userId,
            @Query("vendor") String vendor,
            @Query("sign") String sign);

    /**
     * The parameter list and its order are exactly the same as in registerJpnToken. Only the path
     * segment differs, and the same fixed product_id and sign_type pairs are kept. Arguments are
     * matched by position, so a caller that swaps jpnToken and userId sends each value under the
     * wrong query name, and no error is raised. A null argument drops that parameter from the URL,
     * as in the register call. The response is again an untyped JsonObject inside BaseEntity, so
     * the caller decides which fields matter after reading it.
     */
    @GET("jpn/unregister_token?product_id=zdao&sign_type=md5")
    Call<BaseEntity<JsonObject>> unregisterJpnToken(
            @Query("jpn_token") String jpnToken,
            @Query("client_version") String clientVersion,
            @Query("user_id") String userId,
            @Query("vendor") String vendor,
            @Query("sign") String sign);

    /**
     * 获取展会筛选-行业
     *
     * @return
     */
    @GET("exhibition/industry_filter")
    Call<BaseEntity<List<ContactTreeNode>>> getIndustryFilter();

    /**
     * 展会名片筛选-时间列表
     *
     * @return
     */
    @GET("exhibition/date_filter")
    Call<BaseEntity<List<ContactTreeNode>>> getDateFilter();

    /**
     * 发起寻人脉分享
     *
     * @param token
     * @return
     */
    @GET("vip/find_cmp_renmai_help")
    Call<BaseEntity<WechatShareEntity>> findCompanyRenmaiHelp(@Query("token") String token,
                                                             @Query("company_id") String companyId,
                                                             @Query("ttype") String ttype);

    /**
     * 他们都在找
     *
     * @param token
     * @return Call<BaseEntity<ServiceSummaryData>>
     */
    @GET("enterprise_service/they_finding_detail")
    Call<BaseEntity<ServiceSummaryData>> getTheyFindingDetail(@Query("op_type") String opType,
                                                             @Query("token") String token);

    /**
     * 他们都在找 下载文件
     *
     * @param opType
     * @param token
     * @param subcategoryId 分类ID
     * @return Call<ResponseBody>
     */
    @GET("enterprise_service/they_finding_detail")
    Call<ResponseBody> downloadTheyFindingDetail(@Query("op_type") String opType,
                                                  @Query("token") String token,
                                                  @Query("subcategory_id") String subcategoryId);

    /**
     * 他们都在找
     *
     * @param subcategoryId 分类ID
     * @param oldestTime    最旧数据的时间戳
     * @return Call<BaseEntity<JsonElement>>
     */
    @GET("enterprise_service/they_finding_detail")
    Call<BaseEntity<JsonElement>> getTheyFindingDetailByTime(@Query("op_type") String opType,
                                                                    @Query("token") String token,
                                                                    @Query("subcategory_id") int subcategoryId,
                                                                    @Query("oldest_time") long oldestTime);

    /**
     * 导出公司为文件
     *
     * @param token
     * @param fileName
     * @param email
     * @param exhibitionId
     * @return Call<BaseEntity<Object>>
     */
    @GET("exhibition_group/export_company_file")
    Call<BaseEntity<Object>> exportCompanyFile(@Query("token") String token,
                                                            @Query("file_name") String fileName,
                                                            @Query("email") String email,
                                                            @Query("exhibition_id") String exhibitionId);

    /**
     * 退出群组
     *
     * @param token
     * @param groupId
     * @return
     */
    @GET("exhibition_group/exit_group")
    Call<BaseEntity<JsonNull>> exitGroup(@Query("token") String token,
                                                                  @Query("group_id") String groupId);

    /**
     * 获取好友推荐
     *
     * @param token
     * @return
     */
    @GET("homepage/friend_recommendation")
    Call<BaseEntity<RecommendFriend>> getFriendRecommendation(@Query("token") String token);

    /**
     * 上传标签
     *
     * @param token
     * @param body
     * @return
     */
    @POST("super_addressbook/addressbook_tag")
    Call<BaseEntity<CommonEntity>> uploadAddressbookTag(@Query("token") String token,
                                                       @Body RequestBody body);

    /**
     * 阿里支付授权信息
     */
    @GET("pay/alipay/auth_info")
    Call<BaseEntity<AliPayAuthInfoEntity>> getAlipayAuthInfo(@Query("token") String token);

    /**
     * 通过时间获取展会群列表
     *
     * @param token
     * @param num
     * @param lastTime
     * @return
     */
    @GET("exhibition_group/my_group_list")
    Call<BaseEntity<ContactGroupSyncEntity>> getMyGroupList(@Query("token") String token,
                                                           @Query("num") final int num,
                                                           @Query("last_time") final Long lastTime);


    /**
     * 课程报名
     *
     * @param opType
     * @param token
     * @param lessonId
     * @return
     */
    @POST("lesson/c_zdao_lesson")
    Call<BaseEntity<LessonGroupResponse>> submitLesson(@Query("op_type") final String opType,
                                                      @Query("token") final String token,
                                                      @Query("lesson_id") final String lessonId);

    /**
     * 企业服务分类
     *
     * @param opType
     * @param platform
     * @return
     */
    @GET("enterprise_service/category")
    Call<BaseEntity<ServiceInfo>> getServiceCategory(@Query("op_type") final String opType,
                                                    @Query("platform") final String platform);

    /**
     * 关心的脑力小伙伴
     *
     * @param token
     * @return
     */
    @GET("c_care_acquaintance_manage?op_type=get")
    Call<BaseEntity<AcquaintancePhoneData>> getCareAcquaintanceManage(@Query("token") String token);

    /**
     * (不)感兴趣 相关的接口
     *
     * @param token
     * @param uuid
     * @param btype
     * @return
     */
    @GET("busoppty/business_oppty_collection_op")
    Call<BaseEntity<JsonObject>> operateBusinessOpptyCollection(
            @Query("token") String token,
            @Query("uuid") String uuid,
            @Query("btype") int btype,
            @Query("op_type") String opType);

    /**
     * 获取用户通讯录
     *
     * @param token
     * @param lastTime
     * @param channel
     * @param synOffset
     * @param synTime
     * @return
     */
    @GET("addressbook/sync")
    Call<BaseEntity<AddressbookSyncData>> syncAddressbook(
            @Query("token") String token,
            @Query("last_time") String lastTime,
            @Query("channel") String channel,
            @Query("syn_offset") String synOffset,
            @Query("syn_time") final long synTime);

    /**
     * 群组验证
     *
     * @param groupToken
     * @return
     */
    @GET("zdim/group_token_verification")
    Call<BaseEntity<GroupTokenVerifyEntity>> verifyGroupToken(
            @Query("group_token") String groupToken);

    /**
     * 账单详情
     *
     * @param token
     * @param id    账单ID
     * @return
     */
    @GET("wallet/bill_detail")
    Call<BaseEntity<BillList.Data.Bill>> getBillDetail(
            @Query("token") String token,
            @Query("id") String id);

    /**
     * 标签库请求所有标签接口
     *
     * @param token
     * @return
     */
    @GET("super_addressbook/all_addressbook_tag")
    Call<BaseEntity<GetTagLibraryData>> getAllAddressbookTags(@Query("token") String token);

    /**
     * 设置防红包接口
     *
     * @param token
     * @param operation
     * @param prevent_fee 指定防的范围
     * @return
     */
    @GET("tel_direct/redpacket_prevent_set")
    Call<BaseEntity<JsonObject>> setRedPacketPrevent(@Query("token") String token,
                                                          @Query("operation") String operation,
                                                          @Query("prevent_fee") float prevent_fee);

    /**
     * 简历投递记录
     *
     * @param token
     * @param start
     * @param limit
     * @return
     */
    @GET("recruit/submit_list")
    Call<BaseEntity<DeliveryRecordEntity>> getSubmitList(@Query("token") final String token,
                                                        @Query("start") final String start,
                                                        @Query("limit") final String limit);

    /**
     * 获取商品信息
     *
     * @param businessType
     * @param version
     * @param token
     * @return
     */
    @GET("pay/get_goods_info")
    Call<BaseEntity<GoodsInfoEntity>> getGoodsInfo(@Query("business_type") String businessType,
                                                  @Query("version") String version,
                                                  @Query("token") String token);

    /**
     * 搜一搜：附近的人
     *
     * @param token
     * @param longitude
     * @param latitude
     * @param timestamp
     * @param startNum
     * @param num
     * @param post
     * @param body
     * @return
     */
    @POST("vip/get_nearby_ecards")
    Call<BaseEntity<NearPersonData>> getNearbyEcards(@Query("token") final String token,
                                                    @Query("lng") final double longitude,
                                                    @Query("lat") final double latitude,
                                                    @Query("timestamp") final long timestamp,
                                                    @Query("start_num") final int startNum,
                                                    @Query("num") final int num,
                                                    @Query("post") final String post,
                                                    @Body RequestBody body);

    /**
     * 同步协议
     *
     * @param jsonObject
     * @return
     */
    @POST("sync/agreement")
    Call<BaseEntity<Object>> postSyncAgreement(@Body RequestBody jsonObject);

    /**
     * 获取关系用户列表
     *
     * @param token
     * @param limit
     * @param index
     * @param businessType
     * @return
     */
    @GET("contacts/relation_user_list")
    Call<BaseEntity<RelationEntity>> getRelationUserList(@Query("token") final String token,
                                                        @Query("limit") final int limit,
                                                        @Query("index") final String index,
                                                        @Query("business_type") final String businessType);

    /**
     * 用户关心的字段管理
     *
     * @param token
     * @param opType
     * @param type
     * @param body
     * @return
     */
    @POST("care_field_manage")
    Call<BaseEntity<JsonObject>> manageCareField(@Query("token") final String token,
                                                      @Query("op_type") final String opType,
                                                      @Query("type") final String type,
                                                      @Body RequestBody body);

    /**
     * 人脉页数据
     *
     * @param token
     * @param latestTime
     * @param book_permission
     * @return
     */
    @GET("radar/renmai_tab")
    Call<BaseEntity<ContactBookData>> getRenmaiTab(@Query("token") final String token,
                                                  @Query("latest_time") final long latestTime,
                                                  @Query("book_permission") final int book_permission);

    /**
     * 新建标签库
     *
     * @param token
     * @param tagName
     * @return
     */
    @POST("super_addressbook/all_addressbook_tag")
    Call<BaseEntity<CommonEntity>> createAddressbookTag(@Query("token") final String token,
                                                       @Query("tag_name") final String tagName);

    /**
     * 更新商机标签
     */
    @GET("busoppty/update_business_oppty_tag")
    Call<BaseEntity<BusinessTagInfo>> updateBusinessOpptyTag(@Query("token") final String token,
                                                            @Query("last_version") final String last_version);


    /**
     * 标签下的人脉信息
     *
     * @param token
     * @param from
     * @param tagName
     * @param tagType
     * @return
     */
    @GET("super_addressbook/tag_data_list")
    Call<BaseEntity<List<Contact>>> getTagDataList(@Query("token") final String token,
                                                                    @Query("from") final String from,
                                                                    @Query("tag_name") final String tagName,
                                                                    @Query("tag_type") final String tagType);

    /**
     * 生成分享类型链接
     */
    @GET("share/gen_share_url?")
    Call<BaseEntity<JsonObject>> generateShareUrl(@Query("token") final String token,
                                                       @Query("business") final String business,
                                                       @Query("doc_id") final String docId);

    /**
     * 获取用户推荐群组
     *
     * @param token
     * @return
     */
    @GET("exhibition_group/recommend_group_list")
    Call<BaseEntity<ContactGroupListEntity>> getRecommendGroupList(@Query("token") final String token);

    /**
     * 雷达概览
     *
     * @param body
     * @return
     */
    @POST("radar/get_radar_overview")
    Call<BaseEntity<RadarOverViewEntity>> getRadarOverview(@Body RequestBody body);

    /**
     * 弹窗推荐配置
     *
     * @param fromChannel 渠道id
     * @param token
     * @param platform    操作系统
     * @param version     appversion
     * @param deviceId    设备id
     */
    @GET("member/user_recommend?type=bounced_config")
    Call<BaseEntity<BounceConfigData>> getBouncedConfig(
            @Query("from_channel") String fromChannel,
            @Query("token") String token,
            @Query("platform") String platform,
            @Query("version") String version,
            @Query("device_id") String deviceId);


    /**
     * 更新名片位置
     *
     * @param token
     * @return
     */
    @GET("vip/update_ecard_location")
    Call<BaseEntity<Object>> updateEcardLocation(@Query("token") final String token);

    /**
     * 标签库
     *
     * @param token
     * @return
     */
    @GET("tag_library")
    Call<BaseEntity<TagIndexData>> getTagLibrary(@Query("token") final String token);

    /**
     * Both phone and label are optional strings, and a null value for either one drops it from the
     * query. Offset and limit are primitive ints, so they are always present. For example, offset
     * 0 and limit 20 yield "offset=0&limit=20" after the token, phone and label pairs. A zero
     * limit is still sent as "limit=0", and how the server reads it cannot be judged from this
     * interface. The payload is declared as a raw JsonObject rather than an entity class, so no
     * Gson mapping checks its shape and callers must pull fields by name.
     */
    @GET("super_addressbook/tag_company")
    Call<BaseEntity<JsonObject>> getTagCompany(@Query("token") final String token,
                                                    @Query("phone") final String phone,
                                                    @Query("label") final String label,
                                                    @Query("offset") final int offset,
                                                    @Query("limit") final int limit);

    /**
     * 用户购买行为上传
     *
     * @param jsonObject
     * @param token
     * @param func
     * @return
     */
    @POST("vip/upload_product_info_v1")
    Call<ResponseBody> uploadProductInfo(@Body RequestBody jsonObject, @Query("token") String token, @Query("func") String func);

    /**
     * 关注公司的成员信息
     *
     * @param token
     * @param companyId
     * @param request_time
     * @param offset
     * @param limit
     * @return
     */
    @GET("homepage/monitor_company_member")
    Call<BaseEntity<UserDataList>> getMonitorCompanyMembers(
            @Query("token") String token,
            @Query("company_id") String companyId,
            @Query("request_time") long request_time,
            @Query("offset") int offset,
            @Query("limit") int limit);

    /**
     * 我的课程信息更新
     *
     * @param client_id
     */
    @POST("personal_property/my_lession")
    Call<BaseEntity<JsonObject>> updateMyLesson(@Query("token") String token,
                                                     @Query("op_type") String op_type,
                                                     @Query("client_id") String client_id,
                                                     @Query("update_time") long update_time,
                                                     @Body RequestBody jsonObject);

    /**
     * 获取条款信息
     *
     */
    @GET("sync/agreement")
    @Headers({"CONNECT_TIMEOUT:1000", "READ_TIMEOUT:500", "WRITE_TIMEOUT:500"})
    Call<BaseEntity<VersionEntity>> getAgreement();

    /**
     * 获取商机详情
     *
     * @param token
     * @param id
     * @param btype
     * @return
     */
    @GET("busoppty/business_oppty_detail")
    Call<BaseEntity<JsonObject>> getBusinessOpptyDetail(
            @Query("token") String token,
            @Query("id") String id,
            @Query("btype") int btype);

    /**
     * 获取群成员列表
     *
     * @param token
     * @param groupId
     * @param start
     * @param pageSize
     * @return
     */
    @GET("exhibition_group/group_member_list")
    Call<BaseEntity<ShowGroupMemberList>> getGroupMemberList(
            @Query("token") final String token,
            @Query("group_id") final String groupId,
            @Query("start") final int start,
            @Query("page_size") final int pageSize);

    /**
     * totalAmount is a String, so the amount reaches the server exactly as the caller formatted
     * it. For example, "12.50" stays "12.50", and a float would not be rounded or reformatted
     * here. size and red_packet_type are ints and are always sent. toCpid, wishes, groupId and
     * toName are optional, and a null value leaves each of them out of the URL. Retrofit
     * percent-encodes the free-text wishes value, so spaces and non-ASCII characters survive.
     * Every value travels in the query string of a GET, and no request body is sent.
     */
    @GET("pay/create_red_packet_order")
    Call<BaseEntity<JsonObject>> createRedPacketOrder(
            @Query("token") String token,
            @Query("total_amount") String totalAmount,
            @Query("size") int size,
            @Query("red_packet_type") int redPacketType,
            @Query("to_cpid") String toCpid,
            @Query("wishes") String wishes,
            @Query("group_id") String groupId,
            @Query("to_name") String toName);

    /**
     * zdim 请求服务器加载敏感词
     */
    @GET("zdim/load_sensitive")
    Call<BaseEntity<JsonObject>> loadSensitive(
            @Query("version_time") String version_time);

    /**
     * 获取群组列表
     *
     * @param token
     * @param body
     * @return
     */
    @POST("zdim/c_view_user_pub_group")
    Call<BaseEntity<GroupListData>> viewUserPubGroup(
            @Query("token") final String token,
            @Body RequestBody body);

    /**
     * 获取商机推荐列表
     *
     * @param token
     * @param num
     * @param is_client
     * @param is_return_tag
     * @return Call<BaseEntity < BusinessRecommendResult>>
     */
    @GET("busoppty/c_recmd_business_oppty")
    Call<BaseEntity<BusinessRecommendResult>> getRecommendBusinessOppty(
            @Query("token") final String token,
            @Query("num") final int num,
            @Query("is_client") final int is_client,
            @Query("is_return_tag") final int is_return_tag);

    /**
     * Only the token and group_id are sent. If group_id is null it is left out of the query, and
     * the request then carries the token alone. The payload is a raw JsonObject, so the avatar
     * fields have no entity class here and the caller reads them by name. The path shares the
     * zdim/ prefix with the other IM group endpoints in this interface, such as zdim/groups,
     * zdim/c_view_user_pub_group and zdim/group_token_verification, which each return their own
     * entity types.
     */
    @GET("zdim/group_avatar")
    Call<BaseEntity<JsonObject>> getGroupAvatar(
            @Query("token") final String token,
            @Query("group_id") final String group_id);

    /**
     * The resume is submitted with a GET whose only inputs are the user's token and the target
     * job_id. No resume content goes in a body, so the server works from data it already holds for
     * that token. A null job_id is dropped from the query rather than sent empty. The untyped
     * JsonObject payload leaves the parsing of the result to the caller. A related
     * recruit/check_resume endpoint is declared separately, and this method does not call it.
     */
    @GET("recruit/submit_resume2job")
    Call<BaseEntity<JsonObject>> submitResumeToJob(@Query("token") final String token,
                                                        @Query("job_id") final String job_id);

    /**
     * 群名片（vip）申请
     *
     * @param apointId
     * @param clientId
     * @param token
     * @return
     */

    @GET("vip/get_gather_apoint_info")
    Call<BaseEntity<CompanyList>> getGatherApointInfo(
            @Query("id") String apointId,
            @Query("client_id") String clientId,
            @Query("token") String token);

    /**
     * 发现—配置API（运营）
     *
     * @param token
     * @return
     */
    @GET("discover/config")
    Call<BaseEntity<DiscoverConfigEntity>> getDiscoverConfig(@Query("token") String token);

    /**
     * 获取群组信息
     *
     * @param group_id
     * @return
     */
    @GET("exhibition_group/group_info")
    Call<BaseEntity<GroupInfoData>> getGroupInfo(@Query("group_id") String group_id);

    /**
     * 获取文档分享人列表
     *
     * @param token
     * @param start
     * @param docId
     * @return
     */
    @GET("personal_property/document/share_person_list")
    Call<BaseEntity<SharePersonEntity>> getSharePersonList(
            @Query("token") final String token,
            @Query("start") final String start,
            @Query("doc_id") final String docId);

    /**
     * 获取脑力文档列表
     *
     * @param token
     * @param type
     * @param start
     * @param keyword
     * @return
     */
    @GET("personal_property/document/get_doc")
    Call<BaseEntity<DocumentsEntity>> getDocuments(
            @Query("token") final String token,
            @Query("type") final String type,
            @Query("start") final String start,
            @Query("keyword") final String keyword);

    /**
     * 获取展会参展企业列表
     *
     * @param token
     * @param exhibition_id
     * @param num
     * @param last
     * @return
     */
    @GET("exhibition/exhibitor_companies")
    Call<BaseEntity<ExhibitionCompanyEntity>> getExhibitorCompanies(
            @Query("token") final String token,
            @Query("exhibition_id") final String exhibition_id,
            @Query("num") final int num,
            @Query("last") final String last);

    /**
     * 群组导出文件
     *
     * @param token
     * @param fileName
     * @param email
     * @param exhibitionId
     * @param bookPermission
     * @return
     */
    @GET("exhibition_group/export_user_file")
    Call<BaseEntity<Object>> exportUserFile(
            @Query("token") final String token,
            @Query("file_name") final String fileName,
            @Query("email") final String email,
            @Query("exhibition_id") final String exhibitionId,
            @Query("book_permission") final int bookPermission);

    /**
     * 展会列表
     *
     * @param primaryIndustry
     * @param secondaryIndustry
     * @param keyword
     * @param date
     * @param token
     * @return
     */
    @GET("exhibition/exhibitor_list")
    Call<BaseEntity<ExhibitionListEntity>> getExhibitorList(
            @Query("primary_industry") final String primaryIndustry,
            @Query("secondary_industry") final String secondaryIndustry,
            @Query("keyword") final String keyword,
            @Query("date") final String date,
            @Query("token") final String token,
            @Query("start") final int start,
            @Query("page_size") final int page_size);

    /**
     * 设置关心的脑力小伙伴
     *
     * @param token
     * @return
     */
    @POST("c_care_acquaintance_manage?op_type=set")
    Call<BaseEntity<JsonObject>> setCareAcquaintanceManage(@Query("token") final String token,
                                                                @Body RequestBody body);

    /**
     * 获取支付签名
     *
     * @param body
     * @return
     */
    @POST("pay/get_pay_sign")
    Call<BaseEntity<PayOrderInfo>> getPaySign(@Body RequestBody body);

    /**
     * 阿里支付绑定
     */
    @POST("pay/alipay/binding")
    Call<BaseEntity<JsonNull>> bindAlipay(@Query("token") String token,
                                                           @Body RequestBody body);

    @GET("homepage/{operation}")
    Call<BaseEntity<RecommendEntity>> getHomepageRecommend(@Path("operation") String operation,
                                                          @Query("token") String Token,
                                                          @Query("limit") int limit,
                                                          @Query("channel") String channel,
                                                          @Query("app_version") String app_version,
                                                          @Query("net") String net,
                                                          @Query("device_id") String device_id,
                                                          @Query("cp_id") String cp_id,
                                                          @Query("cid") String cid,
                                                          @Query("idx") String idx);

    /**
     * 推荐搜索词
     */
    @GET("homepage/search_word")
    Call<BaseEntity<SearchRecommendEntity>> getSearchWord(@Query("token") String token,
                                                         @Query("index") int index);

    /**
     * 自定义标签获取人脉信息
     */
    @GET("super_addressbook/addressbook_tag")
    Call<BaseEntity<GetTagFilterPhoneList>> getAddressbookTagPhoneList(@Query("token") String token,
                                                                      @Query("tag_id") String tagId,
                                                                      @Query("tag_name") String tagName,
                                                                      @Query("offset") int offset,
                                                                      @Query("limit") int limit);

    /**
     * 检查商机详情
     *
     * @param token
     * @return Call<BaseEntity < k>>
     */
    @GET("busoppty/business_oppty_detail_check")
    Call<BaseEntity<JsonObject>> checkBusinessOpptyDetail(
            @Query("token") String token);

    /**
     * 获取发布的商机列表
     *
     * @param token
     * @param btype
     * @param lastTime
     * @param num
     * @param tagFilter
     * @param is_client
     * @param is_return_tag
     * @return
     */
    @GET("busoppty/c_release_business_list")
    Call<BaseEntity<BusinessRecommendEntity>> getReleaseBusinessList(
            @Query("token") final String token,
            @Query("btype") final int btype,
            @Query("last_time") final long lastTime,
            @Query("num") final int num,
            @Query("tag_filter") int tagFilter,
            @Query("is_client") final int is_client,
            @Query("is_return_tag") final int is_return_tag);

    /**
     * 搜索地点
     *
     * @param start
     * @param limit
     * @param keywords
     * @param city
     * @return
     */
    @GET("nearby_location/search_place")
    Call<BaseEntity<PoiSearchResult>> searchPlace(@Query("start") int start, @Query("limit") int limit,
                                                                 @Query("keywords") String keywords, @Query("city") String city);

    /**
     * 遮罩广告
     *
     * @param token
     * @return
     */
    @GET("yunying/advertisement_banner_info")
    Call<BaseEntity<AdvertisementBannerList>> getAdvertisementBannerInfo(@Query("token") String token);

    /**
     * 获取用户自定义标签
     *
     * @param token
     * @param from
     * @return
     */
    @GET("super_addressbook/my_tag")
    Call<BaseEntity<ContactBookData2>> getMyTag(@Query("token") String token,
                                               @Query("from") String from);

    /**
     * 展会详情
     *
     * @param exhibition_id
     * @param token
     * @return
     */
    @GET("exhibition/exhibitor_info")
    Call<BaseEntity<ExhibitionInfoEntity>> getExhibitorInfo(
            @Query("exhibition_id") String exhibition_id,
            @Query("token") String token);

    /**
     * The return type is the same AddressbookSyncData as syncAddressbook, but the parameter order
     * differs: here syn_time comes before syn_offset. Arguments bind by position, so code copied
     * from a syncAddressbook call can send the offset string as last_time or put values in the
     * wrong slots. syn_time is a primitive long and is always sent, with 0 becoming "syn_time=0".
     * last_time and syn_offset are Strings, and a null value omits either one. No channel
     * parameter exists on this call.
     */
    @GET("addressbook/get_acquaintances_latest_info")
    Call<BaseEntity<AddressbookSyncData>> getAcquaintancesLatestInfo(
            @Query("token") String token,
            @Query("last_time") String last_time,
            @Query("syn_time") final long syn_time,
            @Query("syn_offset") String syn_offset);

    /**
     * 判断是不是会员
     *
     * @param token
     * @return
     */
    @GET("member/query_member_status")
    Call<BaseEntity<QueryMemberStatusData>> queryMemberStatus(@Query("token") String token);

    /**
     * The key string is sent beside the token, so one endpoint can return different tool
     * configurations. If key is null it is omitted, and the request carries only the token. The
     * result is mapped into NavMiddlePageData by the Gson converter. This path sits with the other
     * homepage/ endpoints, but the return type here is specific to this method.
     */
    @GET("homepage/tool_config")
    Call<BaseEntity<NavMiddlePageData>> getToolConfig(@Query("token") String token, @Query("key") String key);

    /**
     * 公司
     *
     * @param token
     * @param request_time
     * @param offset
     * @param limit
     * @return
     */
    @POST("homepage/care_field_company")
    Call<BaseEntity<SearchResult>> getCareFieldCompany(
            @Query("token") String token,
            @Query("request_time") long request_time,
            @Query("offset") int offset,
            @Query("limit") int limit);

    /**
     * channel is a boxed Integer, unlike the primitive ints elsewhere in this interface. Passing
     * null therefore omits channel from the query entirely, while passing 0 sends "channel=0". The
     * payload is declared as JsonNull, so the data carries nothing to read and the caller can only
     * look at the outer fields of BaseEntity. The method lives under the same exhibition_group/
     * prefix as exitGroup, which takes the same token and group_id but no channel.
     */
    @GET("exhibition_group/join_group")
    Call<BaseEntity<JsonNull>> joinGroup(@Query("token") String token,
                                                              @Query("group_id") String groupId,
                                                              @Query("channel") Integer channel);

    /**
     * Parameter names and types match getExhibitorCompanies: token, exhibition_id, an int num and
     * a String last. Only the path and the result entity differ. num is always sent. last is
     * optional, and a null last leaves it out of the URL, so the request then carries only token,
     * exhibition_id and num. Because the arguments bind by position, swapping exhibition_id and
     * last has no type error to catch it, as both are Strings.
     */
    @GET("exhibition/exhibitor_staff")
    Call<BaseEntity<ExhibitionPeopleEntity>> getExhibitorStaff(
            @Query("token") String token,
            @Query("exhibition_id") String exhibition_id,
            @Query("num") int num,
            @Query("last") String last);

    /**
     * 人脉
     *
     * @param token
     * @param offset
     * @param limit
     * @return
     */
    @POST("homepage/care_field_person")
    Call<BaseEntity<MixedListResult>> getCareFieldPerson(
            @Query("token") String token,
            @Query("offset") int offset,
            @Query("limit") int limit);

    @POST("personal_property/document/upload")
    Call<BaseEntity<UploadDocumentData>> uploadDocument(@Query("client_id") String client_id, @Query("token") String token,
                                                       @Query("type") String type, @Query("detail_type") String detail_type,
                                                       @Query("filename") String filename,
                                                       @Query("file_type") String file_type, @Query("count") int count, @Body RequestBody body);


    /**
     * 获取zdim群组列表
     *
     * @param token
     * @param start
     * @param num
     * @param keyword
     * @return
     */
    @GET("zdim/groups")
    Call<BaseEntity<GroupListEntity>> getZdimGroups(@Query("token") String token,
                                                   @Query("start") int start,
                                                   @Query("num") int num,
                                                   @Query("keyword") String keyword);

    /**
     * 查询是否允许直接通话
     */
    @GET("tel_direct/query_is_allow_tel_direct")
    Call<BaseEntity<BlockLimitInfo>> queryIsAllowTelDirect(@Query("token") String token,
                                                          @Query("cp_id") String cp_id, @Query("operation") String operation);


    /**
     * 群组收费
     */
    @GET("pay/create_toll_group_order")
    Call<BaseEntity<JsonObject>> createTollGroupOrder(@Query("token") String token, @Query("group_id") String groupId,
                                                           @Query("op_id") String opId, @Query("cpid") String cpid);

    /**
     * 执行下载操作
     *
     * @param token
     * @param docId
     * @return
     */
    @GET("personal_property/document/download")
    Call<ResponseBody> downloadDocument(
            @Query("token") final String token,
            @Query("doc_id") final String docId);

    /**
     * start and timestamp are both Strings, so the caller controls their exact text, and neither
     * is parsed or validated here. A null for either one drops it from the URL, while an empty
     * string is still sent as "start=" or "timestamp=". The result is mapped into
     * KnowsCompanyEntity by the Gson converter. Because all three parameters are Strings, a
     * swapped argument order compiles without complaint.
     */
    @GET("personal_property/reachable_company")
    Call<BaseEntity<KnowsCompanyEntity>> getReachableCompany(
            @Query("token") String token,
            @Query("start") String start,
            @Query("timestamp") String timestamp);

    /**
     * 检查简历
     *
     * @param token
     * @return
     */
    @GET("recruit/check_resume")
    Call<BaseEntity<JsonObject>> checkResume(@Query("token") final String token);

    /**
     * 获取订阅商机设置
     *
     * @param token
     * @return
     */
    @GET("busoppty/c_get_sub_business_oppty")
    Call<BaseEntity<SubscribeBusinessSettingsEntity>> getSubscribeBusinessSettings(@Query("token") String token);

    /**
     * The path segment is sent exactly as written, "serach_location", so any change to its
     * spelling changes which endpoint is hit. Coordinates are primitive doubles that Retrofit
     * writes with their string form: longitude 121.47 becomes "lng=121.47". Longitude comes before
     * latitude, which matches the lng/lat order of getNearbyEcards. radius, start and limit are
     * ints and are always sent, while a null keywords or city is dropped. searchPlace, a separate
     * method, covers keyword search without coordinates.
     */
    @GET("nearby_location/serach_location")
    Call<BaseEntity<PoiListResult>> searchLocation(@Query("lng") double lng, @Query("lat") double lat,
                                                                  @Query("keywords") String keywords, @Query("radius") int radius,
                                                                  @Query("city") String city, @Query("start") int start,
                                                                  @Query("limit") int limit);

    @POST("pay/order_manage")
    Call<BaseEntity<OrderManageEntity>> manageOrder(
            @Query("op_type") String op_type,
            @Query("token") String token,
            @Query("order_id") String order_id,
            @Body RequestBody body);

    /**
     * 删除脑力文档列表
     */
    @POST("personal_property/document/delete")
    Call<BaseEntity<DeleteDocumentData>> deleteDocument(
            @Query("token") String token,
            @Query("type") String type,
            @Body RequestBody body);

    /**
     * 公司员工的商机列表
     *
     * @param token
     * @param companyId
     * @param lastTime
     * @param num
     * @return
     */
    @GET("busoppty/company_staff_business_oppty_list")
    Call<BaseEntity<BusinessOpportunityEntity>> getCompanyStaffBusinessOpptyList(
            @Query("token") String token,
            @Query("company_id") String companyId,
            @Query("last_time") Long lastTime,
            @Query("num") int num);

    /**
     * 获取关注公司统计
     *
     * @param token
     * @param request_time
     * @param offset
     * @param limit
     * @return Call<BaseEntity < CompanyBriefList>>
     */
    @GET("homepage/monitor_company_statistics")
    Call<BaseEntity<CompanyBriefList>> getMonitorCompanyStatistics(
            @Query("token") String token,
            @Query("request_time") long request_time,
            @Query("offset") int offset,
            @Query("limit") int limit);

    /**
     * 获取用户关心字段
     *
     * @param token
     * @param op_type
     * @param type
     * @return
     */
    @GET("care_field_manage")
    Call<BaseEntity<FieldListResult>> getCareField(
            @Query("token") String token,
            @Query("op_type") String op_type,
            @Query("type") String type);

    /**
     * 上传话术
     */
    @POST("personal_property/phrase/upload_phrase")
    Call<BaseEntity<UploadPhraseResponseData>> uploadPhrase(
            @Query("token") final String token,
            @Query("client_id") String client_id,
            @Body RequestBody body);

    @Headers("Content-type:application/json;charset=UTF-8")
    @POST("vip/get_neighbouring_company")
    Call<BaseEntity<CompanyClusterList>> getNeighbouringCompany(
            @Query("token") final String token,
            @Body QueryCompanyClusterRequestBody body);

    /**
     * 获取红包配置
     *
     * @return Call<BaseEntity < RedPacketConfig>>
     */
    @GET("red_packet/config")
    Call<BaseEntity<RedPacketConfig>> getRedPacketConfig();

    /**
     * 获取支持银行列表
     *
     * @param request_id
     * @param token
     * @return
     */
    @GET("wallet/support_bank_list")
    Call<BaseEntity<BankListResult>> getSupportBankList(@Query("request_id") String request_id,
                                                       @Query("token") String token);

    /**
     * There are two separate timestamps, one for address data and one for label data, so each kind
     * can be requested from its own last point. Both are primitive longs and are always sent;
     * passing 0 for either sends "=0" rather than omitting it. The declared result is the nested
     * SuperContactData type inside ServerSuperContactData, so Gson maps only that inner shape.
     * This call uses the super_addressbook/ prefix, which differs from the addressbook/sync
     * endpoint.
     */
    @GET("super_addressbook/addressbook")
    Call<BaseEntity<ServerSuperContactData.SuperContactData>> getAddressbook(
            @Query("token") final String token,
            @Query("address_last_time") final long address_last_time,
            @Query("label_last_time") final long label_last_time);

    /**
     * offset and limit are ints and are always sent. For example, offset 40 and limit 20 produce
     * "offset=40&limit=20" after the token. The response maps to GetPhraseResponseData. Phrases
     * are written by uploadPhrase under the same personal_property/phrase/ prefix, which takes a
     * client_id and a body instead of paging values.
     */
    @GET("personal_property/phrase/get_phrase")
    Call<BaseEntity<GetPhraseResponseData>> getPhrases(
            @Query("token") final String token,
            @Query("offset") final int offset,
            @Query("limit") final int limit);

    /**
     * 获取一元VIP
     *
     * @param token
     * @return
     */
    @GET("campaign/one_yuan_vip")
    Call<BaseEntity<OneYuanVip>> getOneYuanVip(@Query("token") final String token);

    /**
     * 获取视频发布码
     *
     * @param token
     * @return
     */
    @GET("short_video/getPublishCode")
    Call<BaseEntity<ShortVideoPublishCodeEntity>> getShortVideoPublishCode(@Query("token") final String token, @Query("videoId") final String videoId, @Query("codeType") final int codeType);

    /**
     * The lesson a group belongs to: the lesson endpoint with op_type "lesson_group".
     */
    @GET("lesson/c_zdao_lesson")
    Call<BaseEntity<LessonGroupResponse>> queryLessonGroup(@Query("op_type") String opType,
                                                          @Query("token") String token,
                                                          @Query("group_id") String groupId);

    /**
     * Records one value of the user's, e.g. type "record_visitor_subcategory" with the visited
     * subcategory id.
     */
    @GET("record_value")
    Call<BaseEntity<JsonObject>> recordValue(@Query("token") String token, @Query("type") String type,
                                             @Query("value") String value);

    /** Today's recommended people; refresh 1 asks for a new batch. */
    @GET("homepage/day_recmd_people")
    Call<BaseEntity<DayRecmdPeopleEntity>> getDayRecmdPeople(@Query("token") String token,
                                                             @Query("type") String type,
                                                             @Query("refresh") int refresh);

    /** Today's recommended companies; refresh 1 asks for a new batch. */
    @GET("homepage/day_recmd_company")
    Call<BaseEntity<DayRecmdCompanyEntity>> getDayRecmdCompany(@Query("token") String token,
                                                               @Query("type") String type,
                                                               @Query("refresh") int refresh,
                                                               @Query("page") String page);

    /**
     * People of the user's focus area who are online now, one page. The body is the JSON the
     * caller built: the last page's "last_idx" cursor (absent on a first page) and "recmd_word".
     */
    @POST("homepage/online_people")
    Call<BaseEntity<OnlinePeopleEntity>> getOnlinePeople(@Query("token") String token, @Body RequestBody body);

    /** The user's VIP state with the tip text a screen shows about it. */
    @GET("vip/vip_info")
    Call<BaseEntity<VipInfoEntity>> getVipInfo(@Query("token") String token);
}
