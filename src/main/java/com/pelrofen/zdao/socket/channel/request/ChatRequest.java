/*
 * Builds request payloads for chat, recent contacts, channel messages, red packets and a device
 * check. Each static factory assembles a JSONObject through CommonUtil.jsonBuilder and returns an
 * ApiExecutor around an ApiTask. Each ApiTask pairs a numeric code, the payload and the entity
 * class that matches the executor's type parameter. The class keeps no state. Besides their
 * arguments, getChannelMessages reads the session key, checkAvoidReptile reads the static device
 * id and syncRecentContacts reads the clock. Many payloads nest the arguments under a "msg" key,
 * and several add a fixed app_version string beside it.
 */
package com.pelrofen.zdao.socket.channel.request;

import android.text.TextUtils;

import com.pelrofen.logagent.JsonBuilder;
import com.pelrofen.zdao.ZDaoApplicationLike;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.im.entity.RecentContact;
import com.pelrofen.zdao.socket.channel.entity.AvoidReptileEntity;
import com.pelrofen.zdao.socket.channel.entity.BaseResult;
import com.pelrofen.zdao.socket.channel.entity.msg.CCPreChatEntity;
import com.pelrofen.zdao.socket.channel.entity.msg.CommonEntity;
import com.pelrofen.zdao.socket.channel.entity.msg.RedPacketDetailEntity;
import com.pelrofen.zdao.socket.channel.entity.msg.RedPacketRecordEntity;
import com.pelrofen.zdao.util.CommonUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatRequest {
    /**
     * Puts to_cpid and text under msg and sends no app_version, unlike getPreChat, which builds
     * the same msg shape without text.
     */
    public static ApiExecutor<CCPreChatEntity> sendPreChatMessage(String cpId, String message) {
        JSONObject content = CommonUtil.jsonBuilder()
                .add("msg", CommonUtil.jsonBuilder().add("to_cpid", cpId)
                        .add("text", message)
                        .get())
                .get();
        ApiExecutor.ApiTask apiTask = new ApiExecutor.ApiTask(8514, content, CCPreChatEntity.class);
        return new ApiExecutor(apiTask);
    }

    /**
     * The peer's id goes out as peer_cpid inside msg, with the fixed app_version beside msg; the
     * reply type is the generic BaseResult.
     */
    public static ApiExecutor<BaseResult> queryChatPeer(String cpId) {
        JSONObject content = CommonUtil.jsonBuilder()
                .add("peer_cpid", cpId)
                .get();

        JSONObject jsonObject = CommonUtil.jsonBuilder()
                .add("app_version", "6.10.0.05281106")
                .add("msg", content)
                .get();
        ApiExecutor.ApiTask apiTask = new ApiExecutor.ApiTask(8505, jsonObject, BaseResult.class);
        return new ApiExecutor(apiTask);
    }

    /**
     * 同步服务器最近联系人列表
     */
    public static ApiExecutor<RecentContact> syncRecentContacts() {
        // sync_time is the device clock in milliseconds, taken when this method runs, so each call
        // builds a payload with a fresh timestamp.
        JSONObject content = CommonUtil.jsonBuilder()
                .add("sync_time", System.currentTimeMillis())
                .get();

        JSONObject jsonObject = CommonUtil.jsonBuilder()
                .add("app_version", "6.10.0.05281106")
                .add("msg", content)
                .get();
        ApiExecutor.ApiTask apiTask = new ApiExecutor.ApiTask(8507, jsonObject, RecentContact.class);
        return new ApiExecutor(apiTask);
    }


    /**
     * 获取频道消息
     */
    public static ApiExecutor<CommonEntity> getChannelMessages(String operation, int channel, int offset, int limit, int platform) {
        // content stays null for any operation other than "message" or "message_count", and is
        // still handed to the builder under the content key below.
        JSONObject content = null;
        if ("message".equals(operation)) {
            // Page request: channel, offset and limit are copied straight from the arguments with
            // no range checks.
            content = CommonUtil.jsonBuilder()
                    .add("platform", 0)
                    .add("channel", channel)
                    .add("offset", offset)
                    .add("limit", limit)
                    .get();
        } else if ("message_count".equals(operation)) {
            // The count request names its channels as a fixed two-entry array of strings, so the
            // channel, offset and limit arguments are not read on this path.
            JSONArray jsonArray = new JSONArray();
            jsonArray.put("0");
            jsonArray.put("2");
            content = CommonUtil.jsonBuilder()
                    .add("platform", 0)
                    .add("channel", jsonArray)
                    .get();
        }

        // Unlike the msg-wrapped requests, the arguments sit under content, with the session key
        // as user_id and the operation name repeated at the top level.
        JSONObject jsonObject = CommonUtil.jsonBuilder()
                .add("user_id", AccountManager2.getInstance().getSessionKey())
                .add("app_version", "6.10.0.05281106")
                .add("operation", operation)
                .add("content", content)
                .get();

        ApiExecutor.ApiTask apiTask = new ApiExecutor.ApiTask(8901, jsonObject, CommonEntity.class);
        return new ApiExecutor(apiTask);

    }

    /**
     * 查询红包详情
     *
     * @param tradeId  红包交易ID
     * @param startNum 偏移量，第一次传0
     */
    public static ApiExecutor<RedPacketDetailEntity> getRedPacketDetail(String tradeId, int startNum, int limit) {
        // The field names differ from the parameters: startNum goes out as offset and limit as
        // num, with no msg wrapper or app_version.
        JSONObject jsonObject = CommonUtil.jsonBuilder()
                .add("red_packet_trace_id", tradeId)
                .add("offset", startNum)
                .add("num", limit)
                .get();

        ApiExecutor.ApiTask apiTask = new ApiExecutor.ApiTask(8023, jsonObject, RedPacketDetailEntity.class);
        return new ApiExecutor(apiTask);

    }

    /**
     * 获取红包记录
     */
    public static ApiExecutor<RedPacketRecordEntity> getRedPacketRecords(String year, int type, int offset) {
        // Page size is fixed at 10 through num, so between pages only offset changes; year and
        // type are copied unchanged.
        JsonBuilder jsonBuilder = CommonUtil.jsonBuilder();
        jsonBuilder.add("year", year)
                .add("type", type)
                .add("offset", offset)
                .add("num", 10);

        ApiExecutor.ApiTask apiTask = new ApiExecutor.ApiTask(8022, jsonBuilder.get(), RedPacketRecordEntity.class);
        return new ApiExecutor(apiTask);

    }

    /**
     * 按类型获取消息
     */
    public static ApiExecutor<CommonEntity> getMsgByType(String type, String cpId) {
        // type is sent under the key ttype and cpId under cpid, both nested in msg, with no
        // app_version.
        JsonBuilder jsonBuilder = CommonUtil.jsonBuilder();
        jsonBuilder.add("msg", CommonUtil.jsonBuilder().add("ttype", type)
                .add("cpid", cpId)
                .get());

        ApiExecutor.ApiTask apiTask = new ApiExecutor.ApiTask(8522, jsonBuilder.get(), CommonEntity.class);
        return new ApiExecutor(apiTask);
    }

    /**
     * socket实现获取聊天室内容
     */
    public static ApiExecutor<CCPreChatEntity> getPreChat(String cpId) {
        // Returns the same CCPreChatEntity as sendPreChatMessage but with a different code, and
        // adds app_version next to msg.
        JSONObject jsonObject = CommonUtil.jsonBuilder().add("app_version", "6.10.0.05281106")
                .add("msg", CommonUtil.jsonBuilder().add("to_cpid", cpId).get())
                .get();

        ApiExecutor.ApiTask apiTask = new ApiExecutor.ApiTask(8513, jsonObject, CCPreChatEntity.class);
        return new ApiExecutor(apiTask);
    }

    /**
     * 标记已读消息
     */
    public static ApiExecutor<BaseResult> markMessageRead(String cpId, String msgId) {
        // The message is identified by the pair to_cpid and msg_id inside msg.
        JSONObject jsonObject = CommonUtil.jsonBuilder().add("app_version", "6.10.0.05281106")
                .add("msg", CommonUtil.jsonBuilder().add("to_cpid", cpId).add("msg_id", msgId).get())
                .get();

        ApiExecutor.ApiTask apiTask = new ApiExecutor.ApiTask(8512, jsonObject, BaseResult.class);
        return new ApiExecutor(apiTask);
    }

    /**
     * 获取抢红包列表
     */
    public static ApiExecutor<CommonEntity> getRedPacketDetailList(String tradeId, String isService) {
        // Same payload as getRedPacketSenders, differing only in code 8021 versus 8020; the
        // parameter order here is tradeId then isService and is reversed there, while both put
        // isService under order_desc.
        JsonBuilder jsonBuilder = CommonUtil.jsonBuilder();
        jsonBuilder.add("order_desc", isService)
                .add("red_packet_trace_id", tradeId);

        ApiExecutor.ApiTask apiTask = new ApiExecutor.ApiTask(8021, jsonBuilder.get(), CommonEntity.class);
        return new ApiExecutor(apiTask);
    }

    /**
     * 获取发红包人列表
     */
    public static ApiExecutor<CommonEntity> getRedPacketSenders(String isService, String tradeId) {
        JsonBuilder jsonBuilder = CommonUtil.jsonBuilder();
        jsonBuilder.add("order_desc", isService)
                .add("red_packet_trace_id", tradeId);

        ApiExecutor.ApiTask apiTask = new ApiExecutor.ApiTask(8020, jsonBuilder.get(), CommonEntity.class);
        return new ApiExecutor(apiTask);
    }

    /******************************防狗机制******************************/
    public static ApiExecutor<AvoidReptileEntity> checkAvoidReptile(String cpId) {
        // device_id is read from the static ZDaoApplicationLike.mDevicesId each time the request
        // is built.
        JsonBuilder jsonBuilder = CommonUtil.jsonBuilder();
        jsonBuilder.add("app_version", "6.10.0.05281106")
                .add("device_id", ZDaoApplicationLike.mDevicesId);
        // TextUtils.isEmpty is true for both null and "", so a missing or empty cpId leaves the
        // key out entirely; the key is spelled user-id with a hyphen, unlike user_id elsewhere.
        if (!TextUtils.isEmpty(cpId)) {
            jsonBuilder.add("user-id", cpId);
        }
        // The inner fields are built first, then wrapped under msg by a second builder.
        JSONObject jsonObject = CommonUtil.jsonBuilder().add("msg", jsonBuilder.get()).get();
        ApiExecutor.ApiTask apiTask = new ApiExecutor.ApiTask(8516, jsonObject, AvoidReptileEntity.class);
        return new ApiExecutor(apiTask);
    }
}
