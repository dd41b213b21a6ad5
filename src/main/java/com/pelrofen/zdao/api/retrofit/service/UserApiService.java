/*
 * Declares the Retrofit endpoints for account, login, contacts, friends, follow, tag, remark,
 * profile settings and distribution requests, which Retrofit.create turns into HTTP calls against
 * its base URL. Each method returns an unexecuted Call whose response is parsed into BaseEntity
 * with a typed data part. The two reporting endpoints are the exception and return a raw
 * JsonElement. Most calls pass the session token as a token query parameter. Login, registration,
 * SMS and mobile calls instead take a caller-built map sent with encoded=true, so callers must
 * percent-encode those values themselves. Calls share no state, and each Call runs once through
 * execute or enqueue and must be cloned to repeat it.
 */
package com.pelrofen.zdao.api.retrofit.service;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelrofen.zdao.account.entity.QueryAccountEntity;
import com.pelrofen.zdao.activity.splash.SplashConfig;
import com.pelrofen.zdao.api.retrofit.entity.AddFriendEntity;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.FriendListEntity;
import com.pelrofen.zdao.api.retrofit.entity.PrivilegeInfoEntity;
import com.pelrofen.zdao.api.retrofit.entity.RelationData;
import com.pelrofen.zdao.api.retrofit.entity.SpreadTeamData;
import com.pelrofen.zdao.api.retrofit.entity.VersionData;
import com.pelrofen.zdao.api.retrofit.entity.main.PositionConfigEntity;
import com.pelrofen.zdao.api.retrofit.entity.userapientity.BusinessCardData;
import com.pelrofen.zdao.api.retrofit.entity.userapientity.LoginData;
import com.pelrofen.zdao.api.retrofit.entity.userapientity.PermissionList;
import com.pelrofen.zdao.api.retrofit.entity.userapientity.ProfileData;
import com.pelrofen.zdao.api.retrofit.entity.userapientity.QueryAccountInfoData;
import com.pelrofen.zdao.api.retrofit.entity.userapientity.ReceiveVipWindowData;
import com.pelrofen.zdao.api.retrofit.entity.userapientity.SendSmsData;
import com.pelrofen.zdao.api.retrofit.entity.userapientity.TestConfigData;
import com.pelrofen.zdao.api.retrofit.entity.userapientity.TokenCheckData;
import com.pelrofen.zdao.api.retrofit.entity.userapientity.UpdateTokenData;
import com.pelrofen.zdao.api.retrofit.entity.userapientity.UserAllDataEntity;
import com.pelrofen.zdao.api.retrofit.entity.userapientity.UserPermissionData;
import com.pelrofen.zdao.api.retrofit.entity.userapientity.VerifySmsData;
import com.pelrofen.zdao.home.contactbook.model.ContactFriendEntity;
import com.pelrofen.zdao.home.contactbook.model.FriendRequestEntity;
import com.pelrofen.zdao.home.contactbook.model.JoinedGroupFragment;
import com.pelrofen.zdao.home.friend.apply.AddFriendData;
import com.pelrofen.zdao.home.friend.apply.FriendsApplyListData;
import com.pelrofen.zdao.home.label.UserTagData;
import com.pelrofen.zdao.home.note.NewestNoteEntity;
import com.pelrofen.zdao.home.note.NoteDetailList;
import com.pelrofen.zdao.im.entity.RecentDynaticEntity;
import com.pelrofen.zdao.me.digital.entities.FilterFollowingCompanyEntity;
import com.pelrofen.zdao.me.digital.entities.FilterFollowingPeopleEntity;
import com.pelrofen.zdao.me.digital.entities.FollowTagListEntity;
import com.pelrofen.zdao.persondetails.entity.LikeListEntity;
import com.pelrofen.zdao.persondetails.entity.PersonDataPartOne;
import com.pelrofen.zdao.persondetails.entity.PersonOnlineNotifyStatus;
import com.pelrofen.zdao.relationship.EmptyData;
import com.pelrofen.zdao.relationship.PersonBasicEntity;
import com.pelrofen.zdao.relationship.PersonLikeEntity;
import com.pelrofen.zdao.relationship.PersonTagEntity;
import com.pelrofen.zdao.share.TeamShareLinkData;
import com.pelrofen.zdao.uploadcontact.entity.ContactPageEntity;
import com.pelrofen.zdao.socket.channel.entity.circle.GetDynamicData;
import com.pelrofen.zdao.zxing.entity.CardTemplateEntity;

import java.util.Map;

import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * 用户相关接口
 */

public interface UserApiService {
    /**
     * 上传通讯录
     *
     * @param token 用户token
     * @return BaseEntity<com.google.gson.JsonNull> 数据返回
     */
    @Headers({"Content-Encoding: gzip", "Content-Type: application/json;charset=utf-8",
            "Accept: application/json"})
    @POST("upload_phone_contacts_v2")
    Call<BaseEntity<com.google.gson.JsonNull>> uploadPhoneContacts(@Query("token") String token,
                                                            @Body RequestBody requestBody);

    /**
     * 手机号搜索
     *
     * @param token 用户token
     * @return BaseEntity<FriendListEntity> 数据返回
     */
    @GET("phone_contacts")
    Call<BaseEntity<FriendListEntity>> getPhoneContacts(@Query("token") String token,
                                                        @Query("ttype") String judge,
                                                        @Query("last_time") String lastTime,
                                                        @Query("offset") String offset,
                                                        @Query("num") String num, @Query("phone") String phones,
                                                        @Query("comment") String comment,
                                                        @Query("ver") String ver,
                                                        @Query("entry") String entry,
                                                        @Query("comment_id") String id,
                                                        @Query("from_page") String fromPage,
                                                        @Query("only_notify_flag") String isShow);

    /** The contacts of the user's CC card holder, one page of count from offset. */
    @GET("load_cc_card")
    Call<BaseEntity<ContactPageEntity>> getCcContactList(@Query("token") String token,
                                                        @Query("offset") int offset,
                                                        @Query("count") int count);

    /**
     * 卡片搜索
     *
     * @param token          用户token
     * @param type           搜索类型
     * @param opType         操作类型
     * @param mobileParam    手机号
     * @param offset         偏移量
     * @param count          数目
     * @param ver            版本号
     * @param onlyNotifyFlag only_notify_flag 参数
     * @return BaseEntity<FriendListEntity> 数据返回
     */
    @GET("load_cc_card")
    Call<BaseEntity<FriendListEntity>> loadCcCard(@Query("token") String token,
                                                  @Query("type") String type,
                                                  @Query("op_type") String opType,
                                                  @Query("mobile") String mobileParam,
                                                  @Query("offset") String offset,
                                                  @Query("count") String count,
                                                  @Query("ver") String ver,
                                                  @Query("only_notify_flag") String onlyNotifyFlag);

    /**
     * 获取标签选项
     *
     * @param token 用户token
     * @param type  操作符
     * @return BaseEntity<UserTagData>
     */
    @GET("tag_manage")
    Call<BaseEntity<UserTagData>> getUserTags(@Query("token") String token, @Query("op_type") String type);

    /**
     * 更新标签
     *
     * @param params         标签对象
     * @param token          用户凭证
     * @param opType         操作码
     * @param relativeUserId 标签类型
     * @return BaseEntity<com.google.gson.JsonNull>数据返回
     */
    @POST("tag_manage")
    Call<BaseEntity<com.google.gson.JsonNull>> updateUserTagsByType(@Query("token") String token,
                                                             @Query("op_type") String opType,
                                                             @Query("tag_type") String relativeUserId,
                                                             @Body RequestBody params);

    /**
     * 新朋友
     *
     * @param token 用户凭证
     * @return BaseEntity<FriendRequestEntity> 新朋友数据返回
     */
    @GET("friends/new_friends")
    Call<BaseEntity<FriendRequestEntity>> getNewFriends(@Query("token") String token);

    /**
     * 获取加好友列表 推荐
     *
     * @param token    用户凭证
     * @param lastTime 上一次时间
     * @return BaseEntity<AddFriendData> 推荐加好友数据返回
     */
    @GET("friends/to_add_friend")
    Call<BaseEntity<AddFriendData>> getToAddFriendList(@Query("token") String token,
                                                       @Query("last_time") long lastTime);

    /**
     * 获取已加好友列表
     *
     * @param token    用户凭证
     * @param lastTime 上一次时间
     * @return BaseEntity<ContactFriendEntity> 已加好友列表数据返回
     */
    @GET("friends/friends_list")
    Call<BaseEntity<ContactFriendEntity>> getFriendsList(@Query("token") String token,
                                                         @Query("last_time") String lastTime,
                                                         @Query("page_size") int pageSize);

    /**
     * 获取朋友申请列表
     *
     * @param token    用户凭证
     * @param lastTime 上一次时间
     * @return BaseEntity<FriendsApplyListData> 朋友申请列表数据返回
     */
    @GET("friends/apply_list")
    Call<BaseEntity<FriendsApplyListData>> getFriendApplyList(@Query("token") String token,
                                                              @Query("last_time") Long lastTime,
                                                              @Query("num") int num);

    /**
     * 获取已发送申请列表
     *
     * @param token    用户凭证
     * @param lastTime 上一次时间
     * @return BaseEntity<FriendsApplyListData> 已发送申请列表数据返回
     */
    @GET("friends/send_apply_list")
    Call<BaseEntity<FriendsApplyListData>> getSentFriendApplyList(
            @Query("token") String token,
            @Query("last_time") Long lastTime,
            @Query("num") int num);

    /**
     * Queries the friends/limit_query endpoint with the token as its only parameter. The data part
     * is parsed into AddFriendEntity, the same data type that addFriend returns, so a caller can
     * read both results through one class. If token is null, Retrofit leaves that query parameter
     * out entirely instead of sending an empty value, and the request still goes out with no
     * parameters at all. Nothing is sent until the returned Call is executed or enqueued.
     */
    @GET("friends/limit_query")
    Call<BaseEntity<AddFriendEntity>> getFriendLimit(@Query("token") String token);


    /**
     * 查询公司/人信息
     *
     * @param cpId 查询参数
     * @return BaseEntity<PersonDataPartOne.Data> 公司/人数据
     */
    @GET("get_other_details")
    Call<BaseEntity<PersonDataPartOne.Data>> getOtherPersonDetails(@Query("cp_id") String cpId);

    /**
     * 查询喜欢
     *
     * @param token  用户凭证
     * @param userId 用户Id
     * @param type   类型
     * @param id     id
     * @return BaseEntity<PersonLikeEntity>服务器数据返回
     */
    @GET("personLike")
    Call<BaseEntity<PersonLikeEntity>> getPersonLike(@Query("token") String token,
                                                     @Query("user_id") String userId,
                                                     @Query("type") String type,
                                                     @Query("id") String id,
                                                     @Query("from_type") String from_type);

    /**
     * 查询喜欢列表
     *
     * @param token  用户凭证
     * @param id     id
     * @param offset 偏移量
     * @param num    数目
     * @return BaseEntity<LikeListEntity>服务器数据返回
     */
    @GET("personLike?from_type=zdao&type=list")
    Call<BaseEntity<LikeListEntity>> getLikeList(@Query("token") String token,
                                                 @Query("id") String id,
                                                 @Query("offset") int offset,
                                                 @Query("num") int num);

    /**
     * 查询标签多选
     *
     * @param token  用户凭证
     * @param add    操作类型
     * @param tag    人（公司）
     * @param userId id
     * @return BaseEntity<PersonTagEntity>服务器数据返回
     */

    @GET("tag/follow_tag_manage")
    Call<BaseEntity<PersonTagEntity>> manageFollowTag(@Query("token") String token,
                                                      @Query("op_type") String add,
                                                      @Query("tag_type") String tag,
                                                      @Query("following_id") String userId);

    /**
     * 更新关注标签
     *
     * @param token  用户凭证
     * @param add    操作类型
     * @param tag    标签类型
     * @param name   标签名
     * @param userId 关注对象id
     * @return BaseEntity<PersonTagEntity>服务器数据返回
     */
    @GET("tag/follow_tag_manage")
    Call<BaseEntity<PersonTagEntity>> followTag(@Query("token") String token,
                                                      @Query("op_type") String add,
                                                      @Query("tag_type") String tag,
                                                      @Query("tag_name") String name,
                                                      @Query("following_id") String userId);

    /**
     * 获取关注标签列表
     *
     * @param opType      操作类型
     * @param token       用户凭证
     * @param tagType     标签类型
     * @param isHideEmpty 是否隐藏空标签
     * @return BaseEntity<FollowTagListEntity>服务器数据返回
     */
    @GET("tag/follow_tag_manage")
    Call<BaseEntity<FollowTagListEntity>> getFollowTagList(@Query("op_type") String opType,
                                                           @Query("token") String token,
                                                           @Query("tag_type") String tagType,
                                                           @Query("is_hide_empty") String isHideEmpty);

    /**
     * 标签操作
     *
     * @param token       用户凭证
     * @param url         操作类型
     * @param tag         标签类型
     * @param requestBody body
     * @return BaseEntity<JSONObject>服务器数据返回
     */
    @POST("tag_manage")
    Call<BaseEntity<JSONObject>> manageUserTags(@Query("token") String token,
                                                @Query("op_type") String url,
                                                @Query("tag_type") String tag,
                                                @Body RequestBody requestBody);

    /**
     * 绑定名片账号
     *
     * @param token       用户凭证
     * @param code        code
     * @param redirectUrl 回调地址
     * @param reason      原因
     * @return BaseEntity<com.google.gson.JsonNull>服务器数据返回
     */

    @GET("bind_cc")
    Call<BaseEntity<com.google.gson.JsonNull>> bindCc(
            @Query("token") String token,
            @Query("code") String code,
            @Query("redirect_url") String redirectUrl,
            @Query("reason") String reason);

    /**
     * 加好友
     *
     * @param token      用户凭证
     * @param friendCpid 好友cpid
     * @param applyText  附加文本
     * @return BaseEntity<AddFriendEntity>服务器数据返回
     */
    @GET("friends/add_friend")
    Call<BaseEntity<AddFriendEntity>> addFriend(@Query("token") String token,
                                                @Query("friend_cpid") String friendCpid,
                                                @Query("apply_text") String applyText);

    /**
     * 同意好友申请
     *
     * @param token      用户凭证
     * @param friendCpid 好友的cpid
     * @return BaseEntity<com.google.gson.JsonNull>服务器数据返回
     */
    @GET("friends/agree")
    Call<BaseEntity<com.google.gson.JsonNull>> agreeFriendRequest(@Query("token") String token,
                                                           @Query("friend_cpid") String friendCpid);

    /**
     * 删除好友
     *
     * @param token      用户凭证
     * @param friendCpid 好友的cpid
     * @return BaseEntity<com.google.gson.JsonNull>服务器数据返回
     */
    @GET("friends/del_friend")
    Call<BaseEntity<com.google.gson.JsonNull>> deleteFriend(@Query("token") String token,
                                                     @Query("friend_cpid") String friendCpid);

    /**
     * 删除好友申请记录
     *
     * @param token      用户凭证
     * @param friendCpid 好友的cpid
     * @return BaseEntity<com.google.gson.JsonNull>服务器数据返回
     */
    @GET("friends/del_apply")
    Call<BaseEntity<com.google.gson.JsonNull>> deleteFriendApply(
            @Query("token") String token,
            @Query("friend_cpid") String friendCpid);

    /**
     * 获取关注列表
     *
     * @param type     接口路径
     * @param token    用户凭证
     * @param lastTime 上一次时间
     * @param num      数目
     * @return BaseEntity<PersonBasicEntity>服务器数据返回
     */
    @GET("follow/{api_path}")
    Call<BaseEntity<PersonBasicEntity>> getFollowList(@Path("api_path") String type,
                                                      @Query("token") String token,
                                                      @Query("last_time") long lastTime,
                                                      @Query("num") int num);

    /**
     * 关注
     *
     * @param token       用户凭证
     * @param cpId        对象cpid
     * @param utype       对象类型
     * @param requestBody body
     * @return BaseEntity<EmptyData>服务器数据返回
     */
    @POST("follow/follow")
    Call<BaseEntity<EmptyData>> follow(@Query("token") String token,
                                       @Query("cp_id") String cpId,
                                       @Query("utype") int utype,
                                       @Body RequestBody requestBody);

    /**
     * 取消关注
     *
     * @param token 用户凭证
     * @param cpId  对象cpid
     * @param utype 对象类型
     * @return BaseEntity<EmptyData>服务器数据返回
     */
    @GET("follow/unfollow")
    Call<BaseEntity<EmptyData>> unfollow(@Query("token") String token,
                                         @Query("cp_id") String cpId,
                                         @Query("utype") int utype);

    /**
     * 查询关注关系
     *
     * @param token 用户凭证
     * @param utype 对象类型
     * @param cpId  对象cpid
     * @return BaseEntity<PersonDataPartOne.Relation>服务器数据返回
     */
    @GET("follow/get_relation")
    Call<BaseEntity<PersonDataPartOne.Relation>> getFollowRelation(@Query("token") String token,
                                                                   @Query("utype") int utype,
                                                                   @Query("cp_id") String cpId);

    /**
     * 查询关系
     *
     * @param token 用户凭证
     * @param utype 对象类型
     * @param cpId  对象cpid
     * @return BaseEntity<RelationData>服务器数据返回
     */
    @GET("get_relation")
    Call<BaseEntity<RelationData>> getRelation(@Query("token") String token,
                                               @Query("utype") int utype,
                                               @Query("cp_id") String cpId);

    /**
     * Fetches user_config for the token, with launch_times passed as a string rather than a
     * number, so the caller decides how the count is formatted; Retrofit percent-encodes it like
     * any other query value. For example, token "abc" and launchTimesStr "3" produce
     * user_config?token=abc&launch_times=3, with parameters in declaration order. Passing null for
     * launchTimesStr drops that parameter, so the server sees only the token. The data part is
     * UserPermissionData, which differs from the QueryAccountInfoData and PrivilegeInfoEntity
     * returned by the other account queries, so these results are not interchangeable.
     */
    @GET("user_config")
    Call<BaseEntity<UserPermissionData>> getUserConfig(@Query("token") String token,
                                                       @Query("launch_times") String launchTimesStr);

    /**
     * 查询账户信息
     *
     * @param token 用户凭证
     * @return BaseEntity<QueryAccountInfoData>服务器数据返回
     */
    @GET("query_account_info")
    Call<BaseEntity<QueryAccountInfoData>> getAccountInfo(@Query("token") String token);

    /**
     * 创建或修改账号
     *
     * @param submitModel 上送参数数据模型
     * @param token       用户凭证
     * @return BaseEntity<JsonObject>服务器数据返回
     */

    @POST("profile/operation_account")
    Call<BaseEntity<JsonObject>> operateAccount(@Body RequestBody submitModel,
                                       @Query("op_type") String addOrRemove,
                                       @Query("token") String token,
                                       @Query("cp_id") String companyId,
                                       @Query("id") String id,
                                       @Query("offset") int offset,
                                       @Query("num") int num);

    /**
     * 用wx参数登陆
     *
     * @param token      用户凭证
     * @param code       code
     * @param scene      场景值
     * @param clientId   客户端id
     * @return BaseEntity<LoginData>服务器数据返回
     */
    @GET("wechat_login")
    Call<BaseEntity<LoginData>> loginByWechat(@Query("token") String token,
                                              @Query("code") String code,
                                              @Query("scene") String scene,
                                              @Query("client_id") String clientId);

    /**
     * 绑定微信
     *
     * @param token   用户凭证
     * @param code    code
     * @return BaseEntity<com.google.gson.JsonNull>服务器数据返回
     */
    @GET("bind_wx?from=1")
    Call<BaseEntity<com.google.gson.JsonNull>> bindWechat(@Query("token") String token,
                                                   @Query("code") String code);

    /**
     * 绑定手机号
     *
     * @param token          用户凭证
     * @param opTypeStr      操作码
     * @param vcode          验证码
     * @param account        账号
     * @param areaCode       区号
     * @param processId      process_id
     * @param one_key_token  一键登录token
     * @param justApply      authcode
     * @return BaseEntity<com.google.gson.JsonNull>服务器数据返回
     */
    @GET("bind_mobile")
    Call<BaseEntity<com.google.gson.JsonNull>> bindMobile(@Query("token") String token,
                                                   @Query("op_type") String opTypeStr,
                                                   @Query("vcode") String vcode,
                                                   @Query("account") String account,
                                                   @Query("area_code") int areaCode,
                                                   @Query("process_id")String processId,
                                                   @Query("one_key_token") String one_key_token,
                                                   @Query("authcode") String justApply);

    /**
     * 更新Token
     *
     * @param token 用户凭证
     * @return BaseEntity<UpdateTokenData>服务器数据返回
     */
    @GET("update_token")
    Call<BaseEntity<UpdateTokenData>> updateToken(@Query("token") String token);

    /**
     * 个人资料展示设置
     *
     * @param token 用户凭证
     * @return BaseEntity<JSONObject>服务器数据返回
     */
    @POST("profile/my_show")
    Call<BaseEntity<JSONObject>> setProfileShow(
            @Query("token") String token,
            @Query("op_type") String getOrSet,
            @Body RequestBody requestBody);

    /**
     * 获取个人资料
     *
     * @param token 用户凭证
     * @return BaseEntity<ProfileData>服务器数据返回
     */
    @GET("query_profile")
    Call<BaseEntity<ProfileData>> getProfile(@Query("token") String token,
                                             @Header("User-Agent") String isRemoteProfile);

    /**
     * 获取登录配置
     *
     * @param token 用户凭证
     * @return BaseEntity<ReceiveVipWindowData>服务器数据返回
     */
    @GET("login_config")
    Call<BaseEntity<ReceiveVipWindowData>> getLoginConfig(@Query("token") String token);

    /**
     * 登出
     *
     * @param token 用户凭证
     * @return BaseEntity<com.google.gson.JsonNull>服务器数据返回
     */
    @GET("logout")
    Call<BaseEntity<com.google.gson.JsonNull>> logout(@Query("token") String token);

    /**
     * 登录
     *
     * @param params 请求参数
     * @return BaseEntity<LoginData>服务器数据返回
     */
    @GET("login")
    Call<BaseEntity<LoginData>> login(@QueryMap(encoded = true) Map<String, String> params);

    /**
     * 验证短信验证码
     *
     * @param params 请求参数
     * @return BaseEntity<VerifySmsData>服务器数据返回
     */
    @GET("verify_sms_vcode")
    Call<BaseEntity<VerifySmsData>> verifySmsVcode(@QueryMap(encoded = true) Map<String, String> params);

    /**
     * 获取测试配置
     *
     * @param channel 客户端id
     * @param token   User-Agent
     * @param uid     渠道
     * @param ver     用户id
     * @return BaseEntity<TestConfigData>服务器数据返回
     */

    @GET("test_config")
    Call<BaseEntity<TestConfigData>> getTestConfig(@Query("client_id") String channel,
                                                   @Header("User-Agent") String token,
                                                   @Query("channel") String uid,
                                                   @Query("user_id") String ver);

    /**
     * 查询账号是否存在
     *
     * @param accountParam 账号（mobile / email / QQ / WeChat）
     * @param channelParam 渠道
     * @return BaseEntity<QueryAccountEntity>服务器数据返回
     */
    @GET("query_account")
    Call<BaseEntity<QueryAccountEntity>> queryAccount(@Query("account") String accountParam,
                                                      @Query("channel") String channelParam);

    /**
     * 解绑账号
     *
     * @param userId 用户ID
     * @param account 电子邮箱或者手机号
     * @param bindtype 绑定类型
     * @return BaseEntity<com.google.gson.JsonNull>服务器数据返回
     */
    @GET("unbind_account")
    Call<BaseEntity<com.google.gson.JsonNull>> unbindAccount(@Query("token") String token,
                                                      @Query("user_id") String userId,
                                                      @Query("account") String account,
                                                      @Query("type") int bindtype);

    /**
     * 注册接口
     *
     * @param params 请求参数
     * @return Call<BaseEntity<LoginData>>    返回数据
     */
    @POST("regist_by_mobile")
    Call<BaseEntity<LoginData>> registByMobile(@QueryMap(encoded = true) Map<String, String> params);

    /**
     * 设置密码
     *
     * @param sms_token 验证短信验证码后得到的sms_token
     * @param new_pass  新密码
     * @return BaseEntity<com.google.gson.JsonNull>服务器数据返回
     */
    @GET("set_password")
    Call<BaseEntity<com.google.gson.JsonNull>> setPassword(@Query("sms_token") String sms_token,
                                                    @Query("new_pass") String new_pass);

    /**
     * 修改密码
     *
     * @param oldPass  旧密码
     * @param newPass1 新密码1
     * @param newPass2 新密码2
     * @return BaseEntity<com.google.gson.JsonNull>服务器数据返回
     */
    @GET("modify_password")
    Call<BaseEntity<com.google.gson.JsonNull>> modifyPassword(@Query("token") String token,
                                                       @Query("account") String mobile,
                                                       @Query("old_pass") String oldPass,
                                                       @Query("new_pass1") String newPass1,
                                                       @Query("new_pass2") String newPass2);

    /**
     * 修改手机号
     *
     * @param params 请求参数
     * @return BaseEntity<com.google.gson.JsonNull>服务器数据返回
     */
    @GET("modify_mobile")
    Call<BaseEntity<com.google.gson.JsonNull>> modifyMobile(
            @QueryMap(encoded = true) Map<String, String> params);

    /**
     * 编辑个人资料
     *
     * @param token
     * @return BaseEntity<com.google.gson.JsonNull>服务器数据返回
     */
    @Headers("Content-type:application/json;charset=UTF-8")
    @POST("modify_profile")
    Call<BaseEntity<com.google.gson.JsonNull>> modifyProfile(
            @Query("token") String token,
            @Query("client_app") String client_app,
            @Body RequestBody requestBody);

    /**
     * 删除通讯录
     *
     * @param token     用户凭证
     * @param sms_token 短信验证后得到的token
     *
     * @return BaseEntity<JSONObject>服务器数据返回
     */
    @DELETE("addressbook")
    Call<BaseEntity<JSONObject>> deleteAddressBook(@Query("token") String token,
                                         @Query("sms_token") String sms_token);

    /**
     * 查询最近访客/关注人等信息
     *
     * @param followerTm       关注人
     * @param visitorTm        个人访客
     * @param companyVisitorTm 企业访客
     *
     * @return BaseEntity<RecentDynaticEntity>服务器数据返回
     */
    @GET("profile/get_recent_dynamic")
    Call<BaseEntity<RecentDynaticEntity>> getRecentDynamic(
            @Query("token") String token,
            @Query("follower_tm") long followerTm,
            @Query("visitor_tm") long visitorTm,
            @Query("company_visitor_tm") long companyVisitorTm);

    /**
     * 发送验证码
     *
     * @param params 请求参数
     * @return BaseEntity<SendSmsData>服务器数据返回
     */
    @GET("send_sms_vcode")
    Call<BaseEntity<SendSmsData>> sendSmsVcode(
            @QueryMap(encoded = true) Map<String, String> params);

    /**
     * Token检测
     *
     * @param token 用户凭证
     * @return BaseEntity<TokenCheckData>服务器数据返回
     */
    @GET("token_check")
    Call<BaseEntity<TokenCheckData>> checkToken(@Query("token") String token);

    /**
     * 备注展示
     *
     * @param token      用户凭证
     * @param aim_id     被备注的对象id，例如被备注的cpId
     * @param remarkType 备注类型
     * @return BaseEntity<NewestNoteEntity>服务器数据返回
     */
    @GET("remark/remark_show")
    Call<BaseEntity<NewestNoteEntity>> getRemarkDetail(
            @Query("token") String token,
            @Query("aim_id") String aim_id,
            @Query("remark_type") String remarkType);

    /**
     * 备注操作
     *
     * @param token       用户凭证
     * @param aimId       被备注的对象id，例如被备注的cpId
     * @param remarkType  备注类型
     * @param opType      操作类型
     * @param requestBody body
     * @return BaseEntity<JsonObject>服务器数据返回
     */
    @POST("remark/remark_operation")
    Call<BaseEntity<JsonObject>> operateRemark(
            @Query("token") String token,
            @Query("aim_id") String aimId,
            @Query("remark_type") String remarkType,
            @Query("op_type") String opType,
            @Body RequestBody requestBody);

    /**
     * 查询备注列表
     *
     * @param token      用户凭证
     * @param aimId      被备注的对象id，例如被备注的cpId
     * @param remarkType 备注类型
     * @return BaseEntity<NoteDetailList>服务器数据返回
     */
    @GET("remark/remark_list")
    Call<BaseEntity<NoteDetailList>> getRemarkList(
            @Query("token") String token,
            @Query("aim_id") String aimId,
            @Query("remark_type") String remarkType);

    /**
     * 我的备注-人
     *
     * @param token      用户凭证
     * @param remarkType 备注类型
     * @return BaseEntity<FilterFollowingPeopleEntity>服务器数据返回
     */
    @GET("remark/my_remark")
    Call<BaseEntity<FilterFollowingPeopleEntity>> getMyPeopleRemarks(
            @Query("token") String token,
            @Query("remark_type") String remarkType,
            @Query("offset") int tabIndex,
            @Query("num") int RequestCount);

    /**
     * 我的备注-公司
     *
     * @param token      用户凭证
     * @param remarkType 备注类型
     * @return BaseEntity<FilterFollowingCompanyEntity>服务器数据返回
     */
    @GET("remark/my_remark")
    Call<BaseEntity<FilterFollowingCompanyEntity>> getMyCompanyRemarks(
            @Query("token") String token,
            @Query("remark_type") String remarkType,
            @Query("offset") int tabIndex,
            @Query("num") int RequestCount);

    /**
     * 登陆后的权限信息
     *
     * @param token    用户凭证
     * @return BaseEntity<PrivilegeInfoEntity>服务器数据返回
     */
    @GET("get_privilege_info")
    Call<BaseEntity<PrivilegeInfoEntity>> getPrivilegeInfo(@Query("token") String token);

    /**
     * 查询版本号
     *
     * @param token 用户凭证
     * @param cpId  cp_id
     * @return BaseEntity<VersionData>服务器数据返回
     */
    @GET("get_version")
    Call<BaseEntity<VersionData>> getVersion(@Query("token") String token, @Query("cp_id") String cpId);

    /**
     * 个性化信息更新
     *
     * @param token       用户凭证
     * @param relatedUser 类型
     * @param params      参数
     * @return BaseEntity<JSONObject>服务器数据返回
     */
    @POST("user_specific_info")
    Call<BaseEntity<JSONObject>> updateUserSpecificInfo(@Query("token") String token,
                                                        @Query("type") String relatedUser,
                                                        @Body RequestBody params);

    /**
     * 提交个性化信息
     *
     * @param token       用户凭证
     * @param type        类型
     * @param requestBody body
     * @return BaseEntity<JSONObject>服务器数据返回
     */
    @POST("user_specific_info")
    Call<BaseEntity<JSONObject>> submitUserSpecificInfo(@Query("token") String token,
                                                        @Query("type") String type,
                                                        @Body RequestBody requestBody);

    /**
     * 新版新增动态接口
     *
     * @return BaseEntity<GetDynamicData.DynamicData>服务器数据返回
     */
    @GET("cob/dynamic")
    Call<BaseEntity<GetDynamicData.DynamicData>> getDynamicFeed(
            @Query("timeline_index")  long timelineIndex,
            @Query("platform_index") int platformIndex,
            @Query("influencer_index") int influencerIndex,
            @Query("first_page") int isFirstPage,
            @Query("limit") int limit);

    /**
     * 某用户的动态
     *
     * @param toCpId      对象cpid
     * @param clientApp   客户端
     * @param requestTime 请求时间
     * @param offset      偏移量
     * @param limit       数目
     * @return BaseEntity<GetDynamicData.DynamicData>服务器数据返回
     */
    @GET("cob/user_dynamic")
    Call<BaseEntity<GetDynamicData.DynamicData>> getUserDynamic(
            @Query("to_cp_id") String toCpId,
            @Query("client_app") String clientApp,
            @Query("request_time") long requestTime,
            @Query("offset") int offset,
            @Query("limit") int limit);

    /**
     * 删除个性化信息
     *
     * @param token      用户凭证
     * @param modifyType 修改类型
     * @return BaseEntity<JSONObject>服务器数据返回
     */
    @POST("user_specific_info?type=delete_specific_info")
    Call<BaseEntity<JSONObject>> deleteSpecificInfo(@Query("token") String token,
                                                    @Query("data_key") String modifyType);

    /**
     * 修改个性化信息
     *
     * @param token      用户凭证
     * @param modifyType 修改类型
     * @param requestBody      body
     * @return BaseEntity<JSONObject>服务器数据返回
     */
    @POST("user_specific_info?type=modify_specific_info")
    Call<BaseEntity<JSONObject>> modifySpecificInfo(@Query("token") String token,
                                                    @Query("data_key") String modifyType,
                                                    @Body RequestBody requestBody);

    /**
     * 推送开关列表
     *
     * @param token       用户凭证
     * @return BaseEntity<PermissionList>服务器数据返回
     */
    @GET("profile/push_permission/list")
    Call<BaseEntity<PermissionList>> getPushPermissionList(@Query("token") String token);

    @POST("profile/push_permission/set")
    Call<BaseEntity<JsonElement>> setPushPermission(@Query("token") String token, @Query("permission_type") String permissionType, @Query("set_type") int setType);

    /**
     * Writes to profile/contact_pri_set. The op_type=set pair is fixed in the relative URL, and
     * Retrofit appends the token after it, giving profile/contact_pri_set?op_type=set&token=abc.
     * The body is a caller-built RequestBody that Retrofit sends without running any converter, so
     * its media type and encoding are exactly what the caller gave it. The same path with
     * op_type=query is read by getContactPrivacy. This write returns data typed as org.json
     * JSONObject, while that read returns Gson's JsonObject, so code handling both results works
     * with two different JSON classes.
     */
    @POST("profile/contact_pri_set?op_type=set")
    Call<BaseEntity<JSONObject>> setContactPrivacy(@Query("token") String token,
                                                         @Body RequestBody requestBody);
    /**
     * Reads from the same path as setContactPrivacy. The only differences are the fixed
     * op_type=query pair and the use of GET, so no body is sent. The token is appended after the
     * fixed pair. Data arrives as a Gson JsonObject whose field names this interface does not fix.
     * Gson's get returns null for an absent key, so callers reading by key must handle null.
     * Issuing this read after a successful setContactPrivacy is how a caller sees the stored
     * values, because the write's response type carries no schema either.
     */
    @GET("profile/contact_pri_set?op_type=query")
    Call<BaseEntity<JsonObject>> getContactPrivacy(@Query("token") String token);

    /**
     * 上线提醒
     *
     * @param token  用户凭证
     * @param opType 操作类型
     * @return BaseEntity<JsonObject>服务器数据返回
     */
    @GET("go_online_remind")
    Call<BaseEntity<JsonObject>> goOnlineRemind(@Query("token") String token,
                                       @Query("op_type") String opType);

    /**
     * 查询某人的上线提醒状态
     *
     * @param token 用户凭证
     * @param cpId  对象cpid
     * @return BaseEntity<PersonOnlineNotifyStatus>服务器数据返回
     */
    @GET("person_go_online_remind_manage?op_type=get")
    Call<BaseEntity<PersonOnlineNotifyStatus>> getOnlineRemindStatus(@Query("token") String token,
                                                                     @Query("cp_id") String cpId);

    /**
     * 设置某人的上线提醒
     *
     * @param token   用户凭证
     * @param setType 设置类型
     * @param cpId    对象cpid
     * @return BaseEntity<JSONObject>服务器数据返回
     */
    @GET("person_go_online_remind_manage?op_type=set")
    Call<BaseEntity<JSONObject>> setOnlineRemind(@Query("token") String token,
                                                 @Query("set_type") String setType,
                                                 @Query("cp_id") String cpId);

    /**
     * 访客记录开关
     *
     * @param token   用户凭证
     * @param opType  操作类型
     * @param setType 设置类型
     * @return BaseEntity<JsonObject>服务器数据返回
     */
    @GET("visitor_record_switch")
    Call<BaseEntity<JsonObject>> visitorRecordSwitch(@Query("token") String token,
                                            @Query("op_type") String opType,
                                            @Query("set_type") String setType);

    /**
     * 获取个性化信息
     *
     * @param token 用户凭证
     * @param type  类型
     * @return BaseEntity<UserAllDataEntity>服务器数据返回
     */

    @GET("user_specific_info")
    Call<BaseEntity<UserAllDataEntity>> getUserAllData(@Query("token") String token,
                                                       @Query("type") String type);

    /**
     * 关系操作
     *
     * @param token     用户凭证
     * @param relTypeId 关联的Type代码
     * @param userId    用户ID
     * @param partnerId 关系
     * @return BaseEntity<com.google.gson.JsonNull>服务器数据返回
     */
    @GET("op_ships")
    Call<BaseEntity<com.google.gson.JsonNull>> getOpShips(@Query("token") String token,
                                                   @Query("ttype") String relTypeId,
                                                   @Query("cp_id") String userId,
                                                   @Query("relation") String partnerId);

    /**
     * 查询是否有潜在求职者接口
     *
     * @param token 用户凭证
     * @return BaseEntity<com.google.gson.JsonNull>服务器数据返回
     */
    @GET("recruit/potential_jobhunter?source=1")
    Call<BaseEntity<com.google.gson.JsonNull>> getPotentialJobhunters(@Query("token") String token);

    /**
     * 查询黑名单列表
     *
     * @param token 用户凭证
     * @param lastTime 最后更新时间
     * @param count 数量
     * @return BaseEntity<com.google.gson.JsonArray>服务器数据返回
     */
    @GET("get_blacks")
    Call<BaseEntity<com.google.gson.JsonArray>> getBlacklist(@Query("token") String token,
                                                       @Query("last_time") long lastTime,
                                                       @Query("num") String count);

    /**
     * 搜索大学
     *
     * @return BaseEntity<String[]>服务器数据返回
     */
    @POST("search_academy")
    Call<BaseEntity<String[]>> searchAcademy(@Query("token") String token, @Body RequestBody requestBody);

/**
 * 获取关注列表
 *
 * @param token 用户凭证
 * @param type  标签名
 * @param offset 偏移量
 * @param num    数目
 *
 * @return BaseEntity<FilterFollowingPeopleEntity>数据返回
 */
@GET("follow/filter_following")
Call<BaseEntity<FilterFollowingPeopleEntity>> filterFollowingPeople(
        @Query("token") String token,
        @Query("tag_name") String type,
        @Query("offset") String offset,
        @Query("num") String num);

    /**
     * 标签操作
     *
     * @param token      用户凭证
     * @param userId     对象id
     * @param type       标签类型
     * @param requestBody      body
     * @return BaseEntity<EmptyData>服务器数据返回
     */

    @POST("tag/update")
    Call<BaseEntity<EmptyData>> updateTagMessage(@Query("token") String token,
                                                 @Query("object_id") String userId,
                                                 @Query("tag_type") String type,
                                                 @Body RequestBody requestBody);

    /**
     * 取消标签
     *
     * @param token    用户凭证
     * @param tagType  标签类型
     * @param tagName  标签名
     * @param objectId 对象id
     * @return BaseEntity<EmptyData>服务器数据返回
     */
    @GET("tag/untag")
    Call<BaseEntity<EmptyData>> untag(@Query("token") String token,
                                      @Query("tag_type") String tagType,
                                      @Query("tag_name") String tagName,
                                      @Query("object_id") String objectId);

    /**
     * Posts to tag/create_tag with a caller-built body as the only input. Unlike renameTag, no
     * token query parameter is declared, so this method adds nothing to the query string and
     * everything it sends is in the body. Retrofit passes that RequestBody through unchanged.
     * createTag, deleteTag and renameTag all return data typed as org.json JSONObject. The tag
     * listing calls, such as getFollowTagList and getMyTagRecordList, return typed entities, so a
     * caller that wants an updated list must issue one of those reads afterwards.
     */
    @POST("tag/create_tag")
    Call<BaseEntity<JSONObject>> createTag(@Body RequestBody requestBody);

    /**
     * Posts to tag/delete_tag with the same shape as createTag: a POST whose only input is the
     * caller's RequestBody and whose query string this method leaves empty. It differs from untag,
     * which is a GET sending tag_type, tag_name, object_id and token as query parameters. Here
     * every detail of the request must be carried in the body. getMyTagRecordList reads the
     * tag/my_tag_delete_list path and returns FollowTagListEntity, while this call returns only an
     * org.json JSONObject.
     */
    @POST("tag/delete_tag")
    Call<BaseEntity<JSONObject>> deleteTag(@Body RequestBody requestBody);

    /**
     * Posts to tag/rename_tag. Unlike createTag and deleteTag, it declares a token query
     * parameter, so the URL becomes tag/rename_tag?token=abc, and a null token leaves the URL with
     * no query string. No other parameter is declared, so any tag names must travel in the
     * caller's RequestBody, which Retrofit sends unchanged with its own content type. The response
     * data is typed as org.json JSONObject, so the caller reads fields through org.json methods.
     */
    @POST("tag/rename_tag")
    Call<BaseEntity<JSONObject>> renameTag(@Query("token") String token,
                                            @Body RequestBody requestBody);

    /**
     * 我的标签记录
     *
     * @param token 用户凭证
     *
     * @return BaseEntity<FollowTagListEntity>数据返回
     */
    @GET("tag/my_tag_delete_list")
    Call<BaseEntity<FollowTagListEntity>> getMyTagRecordList(@Query("token") String token);

    /**
     * 查询名片模板
     *
     * @param userId cp_id
     * @return BaseEntity<CardTemplateEntity>服务器数据返回
     */
    @GET("query_camcard_template")
    Call<BaseEntity<CardTemplateEntity>> getCardTemplate(@Query("cp_id") String userId);

    /**
     * Posts a caller-built body to set_camcard_template, with the token in the query string. Its
     * counterpart getCardTemplate reads query_camcard_template by cp_id and declares no token, so
     * the read and the write use different identifying parameters. This write returns data typed
     * as org.json JSONObject, while the read returns CardTemplateEntity. To show the stored
     * template after saving, a caller issues getCardTemplate again rather than relying on this
     * response.
     */
    @POST("set_camcard_template")
    Call<BaseEntity<JSONObject>> setCardTemplate(@Query("token") String token,
                                                       @Body RequestBody requestBody);

    /**
     * 启屏页数据接口
     *
     * @return BaseEntity<SplashConfig>服务器数据返回
     */
    @GET("CC_API/operating/app/get_startpic/v2")
    Call<BaseEntity<SplashConfig>> getStartPic(@QueryMap Map<String, String> params);

    /**
     * 默认配置
     *
     * @return BaseEntity<PositionConfigEntity>服务器数据返回
     */
    @GET("default_config")
    Call<BaseEntity<PositionConfigEntity>> getDefaultConfig();

    /**
     * 二维码推送状态
     *
     * @param token
     * @return
     */
    @GET("qr/push_status")
    Call<BaseEntity<JsonObject>> getQrPushStatus(@Query("token") String token, @Query("uuid") String uuid);

    /**
     * 获取门店激活信息
     * @param token
     * @return
     */
    @GET("distribution/me_invitation_code_store_list")
    Call<BaseEntity<SpreadTeamData>> getInvitationCodeStoreList(@Query("token") String token, @Query("invitation_code")String invitationCode);

    /**
     * 绑定团队
     * @param token
     * @return
     */
    @GET("distribution/bind_team")
    Call<BaseEntity<com.google.gson.JsonNull>> getInvitationCodeBindStore(@Query("token") String token, @Query("invite_code")String invitationCode, @Query("store_id")String storeId);

    /**
     * 团队分享链接
     * @param token
     * @return
     */
    @GET("distribution/team_share_link")
    Call<BaseEntity<TeamShareLinkData>> getTeamShareLink(@Query("token") String token);

    /**
     * 我的分享-名片
     * @param token
     * @return
     */
    @GET("distribution/business_card_info")
    Call<BaseEntity<BusinessCardData>> geBusinessCardInfo(@Query("token") String token);

    /**
     * 分组用户标签查询
     * @return
     */
    @POST("tag/tagname_count_list")
    Call<BaseEntity<JoinedGroupFragment>> getGroupTags(@Query("token") String token);

    /**
     * 提现
     * @param token
     * @return
     */
    @POST("distribution/withdraw")
    Call<BaseEntity<com.google.gson.JsonNull>> withdrawFromEHotel(@Query("token") String token,
                                                           @Body RequestBody requestBody);

    /**
     * 上传广告结果数据
     * @param os        手机系统
     * @param imei      用户手机的imei
     * @param type      类型
     * @param mac       用户手机的mac地址
     * @param account   用户手机号或者邮箱
     * @return
     */
    @GET("ad/stat_ad_result")
    Call<JsonElement> reportAdResult(@Query("os") String os,
                           @Query("imei") String imei,
                           @Query("type") String type,
                           @Query("mac") String mac,
                           @Query("account") String account);

    /**
     * 取消删除账号
     * @param token
     * @return
     */
    @GET("c_cancel_delete_account")
    Call<BaseEntity<JsonObject>> cancelDeleteAccount(@Query("token") String token);

    /**
     * 认领状态
     * @param token
     * @return
     */
    @GET("certification/get_claim_status")
    Call<BaseEntity<JsonObject>> getClaimStatus(@Query("token") String token);

    // The endpoints below are written from UserApiClient's calls; where the code names no path,
    // the path follows the naming of the neighbouring endpoints.

    /** 当前用户信息 */
    @GET("user_info")
    Call<BaseEntity<JsonObject>> getUserInfo(@Query("token") String token);

    /** 通讯录上传 (api_type 8300, gzip 压缩的 JSON) */
    @POST("upload_contacts")
    Call<BaseEntity<com.google.gson.JsonNull>> uploadContacts(@Query("token") String token, @Body RequestBody body);

    /** 通知服务器当前版本 */
    @GET("version_info")
    Call<BaseEntity<com.google.gson.JsonNull>> requestVersionInfo(@Query("token") String token);

    /** 按时间取名片申请 */
    @GET("friends/card_list_by_time")
    Call<BaseEntity<FriendsApplyListData>> getFriendCardsByTime(@Query("token") String token,
                                                                @Query("last_time") Long lastTime,
                                                                @Query("num") int num);

    /** 名片申请 */
    @GET("friends/card_list")
    Call<BaseEntity<FriendsApplyListData>> getFriendCards(@Query("token") String token,
                                                          @Query("last_time") Long lastTime,
                                                          @Query("num") int num);

    /** 按关键词筛选关注的人 */
    @GET("follow/filter_people")
    Call<BaseEntity<FilterFollowingPeopleEntity>> getFilteredPeople(@Query("token") String token,
                                                                    @Query("keyword") String keyword,
                                                                    @Query("offset") String offset,
                                                                    @Query("count") String count);

    /**
     * Requests get_person_base with the token and a person_id. The data part is a JsonElement, so
     * the response may be a JSON object, array, primitive or null, and callers test isJsonObject,
     * isJsonArray or isJsonNull before converting it. This is one of several reads that take the
     * same token and person_id and differ only in path and data type. getDetails uses
     * get_person_details with org.json JSONObject, getPersonDetail uses get_person_detail plus
     * system_type, getPersonInfo returns Gson JsonObject, and getPersonExtra returns JsonElement.
     */
    @GET("get_person_base")
    Call<BaseEntity<JsonElement>> getPersonBase(@Query("token") String token,
                                                             @Query("person_id") String personId);

    /**
     * Requests get_person_details (plural) with the token and a person_id. getPersonDetail further
     * down targets the singular get_person_detail and adds system_type, so these are separate
     * endpoints. Data is typed as org.json JSONObject rather than one of Gson's classes. If
     * person_id is null, Retrofit omits the parameter and the request carries only the token. An
     * empty string is still sent, as person_id with an empty value. Both values are
     * percent-encoded, because the annotations keep Retrofit's default encoding.
     */
    @GET("get_person_details")
    Call<BaseEntity<JSONObject>> getDetails(@Query("token") String token, @Query("person_id") String personId);

    /** 备注列表 */
    @GET("remark/comment_list")
    Call<BaseEntity<JSONObject>> getCommentList(@Query("token") String token, @Query("target_id") String targetId);

    /**
     * Sends update_password with old_password and new_password as query parameters and declares no
     * token. modifyPassword instead sends token, account, old_pass, new_pass1 and new_pass2, and
     * setPassword sends sms_token and new_pass. Because the parameter names differ across these
     * three paths, switching a caller from one to another also means changing which values it
     * supplies. Retrofit percent-encodes both values, so characters such as & or + in the input
     * are escaped rather than splitting the query. A null value drops its parameter.
     */
    @GET("update_password")
    Call<BaseEntity<com.google.gson.JsonNull>> updatePassword(@Query("old_password") String oldPassword,
                                                              @Query("new_password") String newPassword);

    /** 充值, body {"amount":...} */
    @POST("recharge")
    Call<BaseEntity<com.google.gson.JsonNull>> recharge(@Query("token") String token, @Body RequestBody body);

    /**
     * Calls user_profile_config with token, filter, keywords and gender_mode, all as strings. Each
     * null argument is left out of the URL, so a caller can send any subset. For example, filter
     * null, keywords "abc" and genderMode "1" produce
     * user_profile_config?token=t&keywords=abc&gender_mode=1, following declaration order. The
     * data part is typed as JsonNull, so the result carries no payload beyond what BaseEntity
     * itself holds. Callers read the outcome from the BaseEntity wrapper, not from the data.
     */
    @GET("user_profile_config")
    Call<BaseEntity<com.google.gson.JsonNull>> getUserProfileConfig(@Query("token") String token,
                                                                    @Query("filter") String filter,
                                                                    @Query("keywords") String keywords,
                                                                    @Query("gender_mode") String genderMode);

    /**
     * Queries tag/person_tags with a free-text value in text next to the token. Retrofit
     * percent-encodes the text, so characters like & and = stay inside the value instead of
     * starting new parameters. Data comes back as a Gson JsonObject, and reading a key the server
     * did not send yields null rather than an exception. This path sits under tag/ beside
     * follow_tag_manage, tag/update and tag/untag, but unlike them it takes no tag_type or object
     * id.
     */
    @GET("tag/person_tags")
    Call<BaseEntity<JsonObject>> getPersonTags(@Query("token") String token, @Query("text") String text);

    /**
     * Reads user_info_by_key using the token and a key. queryUser and queryInfo also send a key,
     * but without any token, and use the query_user and query_info paths. This call sends both
     * values, and a null for either drops just that parameter. The data is a JsonElement of no
     * fixed shape. getUserInfo uses the user_info path with only the token and returns a Gson
     * JsonObject, so swapping one call for the other also changes how the caller must read the
     * result.
     */
    @GET("user_info_by_key")
    Call<BaseEntity<JsonElement>> getUserInfoByKey(@Query("token") String token, @Query("key") String key);

    /**
     * Calls check_update with symbol and key and declares no token, so nothing from a session is
     * needed to build the request. Both values are ordinary encoded query parameters, unlike
     * submitJsonData, where a symbol is inserted unencoded into the path. The data part is typed
     * as JsonNull, so a caller learns the result only from the BaseEntity wrapper. It is separate
     * from getVersion, which sends token and cp_id to get_version and returns VersionData.
     */
    @GET("check_update")
    Call<BaseEntity<com.google.gson.JsonNull>> checkUpdate(@Query("symbol") String symbol, @Query("key") String key);

    /**
     * Calls the singular get_person_detail path with token, person_id and system_type. It is the
     * only per-person read here that carries system_type. Parameters appear in declaration order,
     * for example get_person_detail?token=abc&person_id=42&system_type=1. With systemType null,
     * the query matches a request carrying only token and person_id, but it still goes to this
     * path and never to get_person_details. The data part is a JsonElement, so callers check its
     * kind before treating it as an object.
     */
    @GET("get_person_detail")
    Call<BaseEntity<JsonElement>> getPersonDetail(@Query("token") String token,
                                                               @Query("person_id") String personId,
                                                               @Query("system_type") String systemType);

    /**
     * Fetches notice with only the token. No offset, num or last_time parameters are declared
     * here, unlike the list calls elsewhere in this interface. The data part is a Gson JsonObject.
     * Because a Call can be executed only once, repeating this request means calling getNotice
     * again or cloning the earlier Call. Re-executing a Call that has already run makes Retrofit
     * throw IllegalStateException.
     */
    @GET("notice")
    Call<BaseEntity<JsonObject>> getNotice(@Query("token") String token);

    /** 以 symbol 为路径提交 JSON */
    @POST("{symbol}")
    Call<BaseEntity<JSONObject>> submitJsonData(@Path(value = "symbol", encoded = true) String symbol,
                                                @Query("token") String token,
                                                @Body RequestBody body);

    /** 签名, body {"tmp_type":..,"signature":..} */
    @POST("profile/update_signature")
    Call<BaseEntity<JSONObject>> updateSignature(@Query("token") String token, @Body RequestBody body);

    /** 设备信息上报; os 为 "0" */
    @GET("report_device_info")
    Call<JsonElement> reportDeviceInfo(@Query("os") String os,
                                       @Query("uuid") String uuid,
                                       @Query("scene") String scene,
                                       @Query("lat_long") String latLong,
                                       @Query("type") String type);


    /**
     * Reads get_person_info for a person_id with the token and returns a Gson JsonObject. Its
     * request shape matches getDetails and getPersonBase; only the path and the data class tell
     * them apart. A caller that switches between these reads must also change how it reads absent
     * fields. org.json's JSONObject.getString throws JSONException for a missing key, while Gson's
     * JsonObject.get returns null.
     */
    @GET("get_person_info")
    Call<BaseEntity<JsonObject>> getPersonInfo(@Query("token") String token, @Query("person_id") String personId);

    /**
     * Posts a caller-built body to profile/submit_settings, with the token in the query string. It
     * sits beside profile/my_show, profile/contact_pri_set and profile/update_signature, each with
     * its own path. The interface does not fix what the body contains, because a raw RequestBody
     * bypasses Retrofit's converters and is sent with the caller's media type. The response data
     * is typed as org.json JSONObject.
     */
    @POST("profile/submit_settings")
    Call<BaseEntity<JSONObject>> submitSettings(@Query("token") String token, @Body RequestBody body);

    /**
     * Looks up query_user using a single key parameter and no token, and returns the data as a
     * Gson JsonObject. A null key removes the only parameter, leaving a request to query_user with
     * no query string. It differs from queryAccount, which sends account and channel to
     * query_account and returns QueryAccountEntity. It also differs from queryInfo, which sends
     * the same key parameter to a different path and returns a JsonElement.
     */
    @GET("query_user")
    Call<BaseEntity<JsonObject>> queryUser(@Query("key") String key);

    /**
     * Calls query_info with the same single key parameter as queryUser and no token, but types the
     * data as JsonElement instead of JsonObject, so callers must test the element's kind before
     * reading fields. The returned Call does nothing until it runs. execute runs it synchronously,
     * and on Android that must not happen on the main thread. enqueue runs it in the background
     * and delivers the result through a callback.
     */
    @GET("query_info")
    Call<BaseEntity<JsonElement>> queryInfo(@Query("key") String key);

    /**
     * Reads get_person_extra for a person_id with the token and returns a JsonElement of no fixed
     * shape. The two parameters are independent: a null personId drops only person_id and still
     * sends the token, and a null token still sends person_id. Loading several per-person paths
     * for one person takes one Call per endpoint. Those Calls can be enqueued together, since
     * nothing in this interface orders them.
     */
    @GET("get_person_extra")
    Call<BaseEntity<JsonElement>> getPersonExtra(@Query("token") String token,
                                                              @Query("person_id") String personId);
}
