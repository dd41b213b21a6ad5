/*
 * Handles broadcasts from the JPush SDK, with onReceive branching on the intent action. A
 * registration broadcast uploads the registration ID if a user is logged in. An opened
 * notification parses the EXTRA JSON, opens HomeActivity at its jump_path and logs the click. A
 * custom message is parsed with Gson, rebuilt as a Rong IM SYSTEM message that is stored locally
 * and then dispatched, and its receipt is logged. Outside release builds every broadcast is also
 * dumped through bundleToString.
 */
package com.pelrofen.zdao.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.activity.HomeActivity;
import com.pelrofen.zdao.api.request.YemaiApiClient;
import com.pelrofen.zdao.api.retrofit.gsonTypeAdapter.GsonUtil;
import com.pelrofen.zdao.rongim.RongIMManager;
import com.pelrofen.zdao.rongim.RongMessageReceiver;
import com.pelrofen.zdao.im.entity.Message;
import com.pelrofen.zdao.im.msgcontent.ChitchatMessageContent;
import com.pelrofen.zdao.im.msgcontent.GroupCountedMessageContent;
import com.pelrofen.zdao.im.msgcontent.NotifyMessageContent;
import com.pelrofen.zdao.util.BuglyHelper;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.util.LogUtil;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class JPushReceiver extends BroadcastReceiver {
    /**
     * 转发rong消息
     */
    private void sendRongMessage(JsonObject rongJson) {
        // If rc_id, obj_name or msgcontent is missing, get returns null and the chained call
        // throws, so nothing is inserted; onReceive catches the exception and reports it.
        String rcId = rongJson.get("rc_id").getAsString();
        String objName = rongJson.get("obj_name").getAsString();
        JsonObject msgContent = rongJson.get("msgcontent").getAsJsonObject();
        Message message = GsonUtil.getGson().fromJson(msgContent, Message.class);
        // The payload's create time becomes the sent time at 63, so the stored message is ordered
        // by that time and not by when the push arrived.
        long timeStamp = message.getCreateTime();
        MessageContent messageContent = null;
        // obj_name picks the content type: null or "CM:rt_msg" gives chitchat, "CM:group_msg"
        // gives group-counted, "CM:notify_msg" gives notify. Any other name, such as "CM:x",
        // leaves messageContent null.
        if (objName != null && !CommonUtil.isEqual(objName, "CM:rt_msg")) {
            if (CommonUtil.isEqual(objName, "CM:group_msg")) {
                messageContent = new GroupCountedMessageContent(message);
            } else if (CommonUtil.isEqual(objName, "CM:notify_msg")) {
                messageContent = new NotifyMessageContent(message);
            }
        } else {
            messageContent = new ChitchatMessageContent(message);
        }
        // An unrecognised object name stops here without inserting anything, but onReceive still
        // logs the receipt afterwards.
        if (messageContent == null) {
            return;
        }
        // rc_id is both the conversation target and, at 65, the sender, and the type is always
        // SYSTEM whatever obj_name was.
        io.rong.imlib.model.Message imMessage = io.rong.imlib.model.Message.obtain(rcId, Conversation.ConversationType.SYSTEM, messageContent);
        imMessage.setMessageDirection(io.rong.imlib.model.Message.MessageDirection.RECEIVE);
        imMessage.setSentTime(timeStamp);
        // 发送人
        imMessage.setSenderUserId(rcId);
        // The message is stored first, and listeners receive it through dispatchMessage only once
        // the insert succeeds. A failed insert dispatches nothing, and this method returns before
        // either callback runs.
        RongIMManager.getInstance().insertMessage(imMessage, new RongIMClient.ResultCallback<io.rong.imlib.model.Message>() {
            @Override
            public void onSuccess(io.rong.imlib.model.Message message) {
                RongMessageReceiver.getInstance().dispatchMessage(message);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
    }

    /**
     * 通知log上报
     */
    private void logNotificationClick(JSONObject rootJson) {
        // optJSONObject gives null when log_trace is absent or is not an object, so the empty
        // object keeps the trace passed to LogAgent non-null.
        JSONObject logTrace = rootJson.optJSONObject("log_trace");
        if (logTrace == null) {
            logTrace = new JSONObject();
        }
        LogAgent.action("message_apn", "click_message", logTrace);
    }

    /**
     * 消息上报
     */
    private void logReceivedMessage(JsonObject msgContentJson) {
        // Unlike the click log, this trace stays null when msgcontent or log_trace is missing, and
        // LogAgent.trace then receives null.
        JSONObject logTrace = null;
        try {
            JsonObject msgContent = null;
            if (msgContentJson != null && msgContentJson.has("msgcontent")) {
                msgContent = msgContentJson.get("msgcontent").getAsJsonObject();
            }
            if (msgContent != null && msgContent.has("log_trace")) {
                // If log_trace is not an object, getAsJsonObject throws, the catch swallows it,
                // and the receipt is not traced at all.
                JsonObject logTraceJson = msgContent.get("log_trace").getAsJsonObject();
                if (logTraceJson != null) {
                    // The Gson tree is converted to an org.json JSONObject through its string
                    // form, because LogAgent is passed a JSONObject.
                    logTrace = new JSONObject(logTraceJson.toString());
                }
            }
            LogAgent.trace("message_apn", "receive_message", logTrace);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null for a null bundle, an empty string for an empty one, and otherwise one
     * newline-prefixed "key:…, value:…" line per key. EXTRA is expanded into one line per inner
     * JSON key, so {"jump_path":"a"} gives "key:cn.jpush.android.EXTRA, value: [jump_path - a]".
     */
    public static String bundleToString(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        String logString = "";
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                logString += "\nkey:" + key + ", value:" + bundle.getInt(key);
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                logString += "\nkey:" + key + ", value:" + bundle.getBoolean(key);
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    LogUtil.info("jiguang", "This message has no Extra data");
                    continue;
                }
                try {
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it = json.keys();
                    while (it.hasNext()) {
                        String myKey = it.next();
                        logString += "\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]";
                    }
                } catch (JSONException e) {
                    // Malformed EXTRA JSON adds no lines. The error is logged and the loop goes on
                    // to the next key.
                    LogUtil.error("jiguang", "Get message extra JSON error!");
                }

            } else {
                logString += "\nkey:" + key + ", value:" + bundle.get(key);
            }
        }
        return logString;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
            //获取ID时，需上传服务器绑定用户账号
            String registrationId = JPushInterface.getRegistrationID(context);
            boolean isLogin = AccountManager2.getInstance().isLoggedIn();
            if (isLogin) {
                YemaiApiClient.getInstance().registerJpnToken(registrationId);
            }
        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            try {
                // Without EXTRA there is nothing to parse, and the broadcast only reaches the
                // debug dump.
                if (null != intent.getExtras() && intent.hasExtra("cn.jpush.android.EXTRA")) {
                    String extraStr = intent.getStringExtra("cn.jpush.android.EXTRA");
                    JSONObject rootJson = new JSONObject(extraStr);
                    // optString returns "" when jump_path is missing, so HomeActivity still
                    // starts, with an empty URL. Navigation comes before logging, so an error
                    // while logging cannot stop the page from opening.
                    HomeActivity.startWithUrl(context, rootJson.optString("jump_path"));
                    logNotificationClick(rootJson);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {

        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
            try {
                // Null extras or a null or non-object EXTRA throws here. The outer catch only
                // prints it and does not report it to BuglyHelper.
                JsonObject extraJson = new JsonParser().parse(intent.getExtras().
                        getString("cn.jpush.android.EXTRA")).getAsJsonObject();
                // sendRongMessage runs first, so an exception there also skips logReceivedMessage.
                try {
                    //转发rong消息
                    sendRongMessage(extraJson);
                    //消息上报
                    logReceivedMessage(extraJson);
                } catch (Exception e) {
                    e.printStackTrace();
                    BuglyHelper.reportException(e);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("cn.jpush.android.intent.NOTIFICATION_CLICK_ACTION".equals(intent.getAction())) {

        }

        // This debug dump runs after every branch, including for unknown actions.
        if (!CommonUtil.isRelease()) {
            LogUtil.error("jiguang", "JPushReceiver onReceive: " + intent + "\n data=" + bundleToString(intent.getExtras()));
            if (intent.getExtras() != null) {
                LogUtil.error("jiguang", "JPushReceiver onReceive: " + intent.getExtras().toString());
            }
        }
    }
}
