/*
 * Builds payloads for the circle feed: dynamic lists, comments, likes, cancel and delete, share
 * links and common friends. Every request here uses code 8308, so the operation field, and for
 * several the detail_op field, tells them apart in the payload. Each factory puts the session key
 * from AccountManager2 under user_id and a fixed app_version string, then returns an ApiExecutor
 * whose type parameter matches the entity class given to ApiTask. addComment and likeDynamic both
 * go through requestOtherOp, and getCommentData and notifyUpdateTime both go through
 * requestUserComment. Nothing is kept between calls.
 */
package com.pelrofen.zdao.socket.channel.request;

import android.text.TextUtils;

import com.pelrofen.logagent.JsonBuilder;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.socket.channel.entity.BaseResult;
import com.pelrofen.zdao.socket.channel.entity.circle.CircleCommentList;
import com.pelrofen.zdao.socket.channel.entity.circle.CommentResultList;
import com.pelrofen.zdao.socket.channel.entity.circle.DynamicDetail;
import com.pelrofen.zdao.socket.channel.entity.circle.DynamicOtherOpResult;
import com.pelrofen.zdao.socket.channel.entity.circle.GetCommonFriends;
import com.pelrofen.zdao.socket.channel.entity.circle.GetDynamicData;
import com.pelrofen.zdao.socket.channel.entity.circle.GetShareUrl;
import com.pelrofen.zdao.socket.channel.entity.msg.CommonEntity;
import com.pelrofen.zdao.util.CommonUtil;

import org.json.JSONObject;

public class CircleRequest {
    /**
     * cpId and commentId name the comment being replied to and go out as be_reply_cp_id and
     * be_reply_comment_id.
     */
    public static ApiExecutor<DynamicOtherOpResult> addComment(String dynamicId, String cpId, String commentId, String content) {
        return requestOtherOp("comment", dynamicId, cpId, commentId, content);
    }

    public static ApiExecutor<DynamicOtherOpResult> likeDynamic(String dynamicId) {
        // A like reuses the comment payload with detail_op "like"; the reply ids and content are
        // passed as null and still handed to the builder.
        return requestOtherOp("like", dynamicId, null, null, null);
    }

    /**
     * 获取共同好友
     *
     * @param otherCpId 对方人脉ID
     * @param offset    偏移量
     * @param limit     总数
     */
    public static ApiExecutor<GetCommonFriends> getCommonFriends(String otherCpId, int offset, int limit) {
        // user_id carries the session key, not AccountManager2.getUserId(); every method in this
        // class does the same.
        String userId = AccountManager2.getInstance().getSessionKey();
        JsonBuilder jsonBuilder = CommonUtil.jsonBuilder();
        // offset goes out under the key start, and the other user's id under to_cp_id.
        jsonBuilder.add("user_id", userId)
                .add("operation", "get_common_friends")
                .add("to_cp_id", otherCpId)
                .add("start", offset)
                .add("limit", limit)
                .add("app_version", "6.10.0.05281106");
        ApiExecutor.ApiTask apiTask = new ApiExecutor.ApiTask(8308, jsonBuilder.get(), GetCommonFriends.class);
        return new ApiExecutor(apiTask);
    }

    /**
     * 获取我的ZDao圈子动态列表
     */
    public static ApiExecutor<GetDynamicData> getDynamicList(int timeLineIndex, int platformIndex, int influencerIndex, int firstPage, int limit) {
        String userId = AccountManager2.getInstance().getSessionKey();

        // The three index values and first_page are copied unchanged from the arguments; nothing
        // here checks their ranges.
        JSONObject jsonObject = CommonUtil.jsonBuilder()
                .add("user_id", userId)
                .add("operation", "get_dynamic")
                .add("timeline_index", timeLineIndex)
                .add("platform_index", platformIndex)
                .add("influencer_index", influencerIndex)
                .add("first_page", firstPage)
                .add("limit", limit)
                .add("app_version", "6.10.0.05281106")
                .get();

        ApiExecutor.ApiTask apiTask = new ApiExecutor.ApiTask(8308, jsonObject, GetDynamicData.class);
        return new ApiExecutor(apiTask);
    }

    /**
     * 获取某个人的动态列表
     */
    public static ApiExecutor<GetDynamicData> getUserDynamics(String cpId, int offset, int limit) {
        String userId = AccountManager2.getInstance().getSessionKey();

        // request_time is stamped from the clock when this method runs, whereas getDynamicComments
        // and requestUserComment take it from the caller.
        JSONObject jsonObject = CommonUtil.jsonBuilder()
                .add("user_id", userId)
                .add("operation", "user_dynamic")
                .add("request_time", System.currentTimeMillis())
                .add("to_cp_id", cpId)
                .add("offset", offset)
                .add("limit", limit)
                .add("app_version", "6.10.0.05281106")
                .get();

        ApiExecutor.ApiTask apiTask = new ApiExecutor.ApiTask(8308, jsonObject, GetDynamicData.class);
        return new ApiExecutor(apiTask);
    }

    /**
     * 动态评论或点赞
     *
     * @param detailOp comment 或 like
     */
    private static ApiExecutor<DynamicOtherOpResult> requestOtherOp(String detailOp, String dynamicId, String beReplyCpId, String beReplyComment, String commentContent) {
        // detail_op selects the action, and the three reply and content fields are added on every
        // call, whether or not they are null.
        String userId = AccountManager2.getInstance().getSessionKey();

        JsonBuilder jsonBuilder = CommonUtil.jsonBuilder();
        jsonBuilder.add("user_id", userId)
                .add("operation", "dynamic_other_op")
                .add("detail_op", detailOp)
                .add("dynamic_id", dynamicId)
                .add("be_reply_cp_id", beReplyCpId)
                .add("be_reply_comment_id", beReplyComment)
                .add("content", commentContent)
                .add("app_version", "6.10.0.05281106");

        ApiExecutor.ApiTask apiTask = new ApiExecutor.ApiTask(8308, jsonBuilder.get(), DynamicOtherOpResult.class);
        return new ApiExecutor(apiTask);
    }

    /**
     * 获取我的动态评论列表
     */
    public static ApiExecutor<CommentResultList> getCommentData(String dataType, long requestTime, int limit) {
        return requestUserComment("get_comment_data", dataType, requestTime, limit);
    }

    /**
     * 我的动态评论进入设置更新时间
     */
    public static ApiExecutor<CommentResultList> notifyUpdateTime(long requestTime) {
        return requestUserComment("notify_update_time", null, requestTime, 0);
    }

    /**
     * 获取我的动态评论
     *
     * @return task
     */
    private static ApiExecutor<CommentResultList> requestUserComment(String detailOp, String dataType, long requestTime, int limit) {
        String userId = AccountManager2.getInstance().getSessionKey();

        JsonBuilder jsonBuilder = CommonUtil.jsonBuilder();
        jsonBuilder.add("user_id", userId)
                .add("operation", "user_comment")
                .add("detail_op", detailOp)
                .add("request_time", requestTime)
                .add("app_version", "6.10.0.05281106");
        // Only get_comment_data sends data_type and limit. notifyUpdateTime passes null and 0, and
        // those values never reach the payload; any other detailOp also leaves both keys out.
        if (TextUtils.equals(detailOp, "get_comment_data")) {
            jsonBuilder.add("data_type", dataType);
            jsonBuilder.add("limit", limit);
        }
        ApiExecutor.ApiTask apiTask = new ApiExecutor.ApiTask(8308, jsonBuilder.get(), CommentResultList.class);
        return new ApiExecutor(apiTask);
    }

    /**
     * 获取单条动态详情
     */
    public static ApiExecutor<DynamicDetail> getDynamicDetail(String dynamicId) {
        String userId = AccountManager2.getInstance().getSessionKey();

        JsonBuilder jsonBuilder = CommonUtil.jsonBuilder();
        // The sizes are fixed at limit 20 and comment_limit 10, and callers cannot change them.
        jsonBuilder.add("user_id", userId)
                .add("operation", "detail")
                .add("detail_op", "dynamic")
                .add("dynamic_id", dynamicId)
                .add("limit", 20)
                .add("comment_limit", 10)
                .add("app_version", "6.10.0.05281106");

        ApiExecutor.ApiTask apiTask = new ApiExecutor.ApiTask(8308, jsonBuilder.get(), DynamicDetail.class);
        return new ApiExecutor(apiTask);
    }

    /**
     * 获取单条动态评论
     */
    public static ApiExecutor<CircleCommentList> getDynamicComments(String dynamicId, long requestTime) {
        String userId = AccountManager2.getInstance().getSessionKey();

        JsonBuilder jsonBuilder = CommonUtil.jsonBuilder();
        // The comment page size is fixed at 10, and requestTime comes from the caller.
        jsonBuilder.add("user_id", userId)
                .add("operation", "dynamic_comment")
                .add("limit", 10)
                .add("request_time", requestTime)
                .add("dynamic_id", dynamicId)
                .add("app_version", "6.10.0.05281106");
        ApiExecutor.ApiTask apiTask = new ApiExecutor.ApiTask(8308, jsonBuilder.get(), CircleCommentList.class);
        return new ApiExecutor(apiTask);
    }

    /**
     * 取消动态评论
     */
    public static ApiExecutor<BaseResult> cancelComment(String dynamicId, String commentId) {
        String userId = AccountManager2.getInstance().getSessionKey();

        JsonBuilder jsonBuilder = CommonUtil.jsonBuilder();
        // Shares operation dynamic_other_op with comments and likes but uses detail_op cancel, and
        // names the comment with comment_id rather than be_reply_comment_id.
        jsonBuilder.add("user_id", userId)
                .add("operation", "dynamic_other_op")
                .add("detail_op", "cancel")
                .add("dynamic_id", dynamicId)
                .add("comment_id", commentId)
                .add("app_version", "6.10.0.05281106");

        ApiExecutor.ApiTask apiTask = new ApiExecutor.ApiTask(8308, jsonBuilder.get(), BaseResult.class);
        return new ApiExecutor(apiTask);
    }

    /**
     * 删除动态(自己的动态)
     */
    public static ApiExecutor<BaseResult> deleteDynamic(String dynamicId) {
        String userId = AccountManager2.getInstance().getSessionKey();

        // Deletion uses operation dynamic_op, not the dynamic_other_op used for comments, likes
        // and cancel.
        JSONObject jsonObject = CommonUtil.jsonBuilder()
                .add("user_id", userId)
                .add("operation", "dynamic_op")
                .add("detail_op", "delete")
                .add("dynamic_id", dynamicId)
                .add("app_version", "6.10.0.05281106")
                .get();

        ApiExecutor.ApiTask apiTask = new ApiExecutor.ApiTask(8308, jsonObject, BaseResult.class);
        return new ApiExecutor(apiTask);
    }

    /**
     * 生成分享链接
     */
    public static ApiExecutor<GetShareUrl> getShareUrl(String dynamicId) {
        String userId = AccountManager2.getInstance().getSessionKey();

        JsonBuilder jsonBuilder = CommonUtil.jsonBuilder();
        // A share link request needs only the dynamic id besides the common user_id and
        // app_version.
        jsonBuilder.add("user_id", userId)
                .add("operation", "gen_share_url")
                .add("dynamic_id", dynamicId)
                .add("app_version", "6.10.0.05281106");

        ApiExecutor.ApiTask apiTask = new ApiExecutor.ApiTask(8308, jsonBuilder.get(), GetShareUrl.class);
        return new ApiExecutor(apiTask);
    }

    /**
     * 发送动态相关请求
     */
    public static ApiExecutor<CommonEntity> sendDynamicOp(String op, String detailOp, JSONObject content) {
        // The caller chooses operation and detail_op and supplies a ready JSONObject, which is
        // added under content; the reply type is the generic CommonEntity.
        String userId = AccountManager2.getInstance().getSessionKey();

        JsonBuilder jsonBuilder = CommonUtil.jsonBuilder();
        jsonBuilder.add("user_id", userId)
                .add("operation", op)
                .add("detail_op", detailOp)
                .add("content", content)
                .add("app_version", "6.10.0.05281106");
        ApiExecutor.ApiTask apiTask = new ApiExecutor.ApiTask(8308, jsonBuilder.get(), CommonEntity.class);
        return new ApiExecutor(apiTask);
    }
}
