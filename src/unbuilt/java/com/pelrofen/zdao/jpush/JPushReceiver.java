/*
 * Receives JPush broadcasts and acts on two of them: connection changes and notification opens. A
 * connection change is forwarded to AccountManager only while AccountManager2 reports a logged-in
 * user. For a notification open, it logs every extra, routes the user from the JSON in the EXTRA
 * extra, and then reports the open using JSON taken from the intent's data URI. Routing matches
 * OpenClickActivity, except that messages of types 1002, 1004 and 1005 are deleted on the server
 * and, after success, from the local MessageDao. Any exception inside onReceive is caught and
 * printed, so it does not leave the receiver.
 */
package com.pelrofen.zdao.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.ZDaoApplicationLike;
import com.pelrofen.zdao.account.AccountManager;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.activity.HomeActivity;
import com.pelrofen.zdao.api.retrofit.gsonTypeAdapter.GsonUtil;
import com.pelrofen.zdao.db.dao.MessageDao;
import com.pelrofen.zdao.socket.channel.request.ChannelCallback;
import com.pelrofen.zdao.socket.channel.request.ChannelManager;
import com.pelrofen.zdao.socket.channel.entity.BaseResult;
import com.pelrofen.zdao.socket.channel.entity.msg.ChannelMessage;
import com.pelrofen.zdao.util.StringUtils;
import com.pelrofen.zdao.util.NavigationUtils;
import com.pelrofen.zdao.util.LogUtil;
import com.pelrofen.zdao.webview.WebViewActivity;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * jpush receiver 接收推送消息类
 */

public class JPushReceiver extends BroadcastReceiver {

    /**
     * Log tag used by every log call in this receiver.
     */
    private static final String JIGUANG_RECEIVER = "JIGUANG_RECEIVER";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (null == intent) return;
        try {
            Bundle bundle = intent.getExtras();
            LogUtil.debug(JIGUANG_RECEIVER, "[JPushReceiver] onReceive - " + intent.getAction()
                    + ", extras: " + extrasToString(bundle));

            if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                // Connection changes are dropped while no user is logged in.
                if (AccountManager2.getInstance().isLoggedIn()) {
                    AccountManager.getInstance().onPushConnectionChanged();
                }
            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                LogUtil.debug(JIGUANG_RECEIVER, ":" + bundle.getString("cn.jpush.android.EXTRA"));
                //用户点击打开了通知
                handleExtras(context, bundle);
                reportNotificationOpened(context, intent);
            } else {
                LogUtil.debug(JIGUANG_RECEIVER, "[JPushReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 打印所有的 intent extra 数据
    private static String extrasToString(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            // Each known key is read with its own type so the log shows real values; every other
            // key is read as a string.
            switch (key) {
                case "cn.jpush.android.NOTIFICATION_ID":
                    sb.append("\nkey:").append(key).append(", value:").append(bundle.getInt(key));
                    break;
                case "cn.jpush.android.CONNECTION_CHANGE":
                    sb.append("\nkey:").append(key).append(", value:").append(bundle.getBoolean(key));
                    break;
                case "cn.jpush.android.EXTRA":
                    // An empty EXTRA is logged and skipped with continue, adding no line to the
                    // output.
                    if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                        LogUtil.debug(JIGUANG_RECEIVER, "This message has no Extra data");
                        continue;
                    }
                    try {
                        JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                        Iterator<String> it = json.keys();
                        while (it.hasNext()) {
                            String myKey = it.next();
                            // Each field of the EXTRA JSON becomes its own line under the outer
                            // key, e.g. {"a":1} gives "key:cn.jpush.android.EXTRA, value: [a -
                            // 1]".
                            sb.append("\nkey:").append(key).append(", value: [").append(myKey).append(" - ").append(json.optString(myKey)).append("]");
                        }
                    } catch (JSONException e) {
                        // Malformed EXTRA JSON adds no lines for that key, but the loop carries on
                        // with the remaining keys.
                        LogUtil.error(JIGUANG_RECEIVER, "Get message extra JSON error!");
                    }
                    break;
                default:
                    sb.append("\nkey:").append(key).append(", value:").append(bundle.getString(key));
                    break;
            }
        }
        return sb.toString();
    }

    //处理用户点击通知栏消息后跳转逻辑
    private void handleExtras(Context context, Bundle bundle) {
        String receiverJson = bundle.getString("cn.jpush.android.EXTRA");
        if (TextUtils.isEmpty(receiverJson)) {
            // A notification without extras opens the home screen.
            HomeActivity.launch(context, 0, null, null);
        } else {
            try {
                JSONObject jsonObject = new JSONObject(receiverJson);
                LogUtil.debug(JIGUANG_RECEIVER, "handleReceiveJson-->" + jsonObject);
                int apiType = jsonObject.optInt("api_type");
                String apiContent = jsonObject.optString("api_content");
                // Only api_type 8102 leads to routing; any other value, including 0 for a missing
                // key, does nothing.
                if (apiType == 8102) {   // 用户在线通知
                    ChannelMessage message = GsonUtil.getGson().fromJson(apiContent, ChannelMessage.class);
                    LogUtil.debug(JIGUANG_RECEIVER, "NotifyOnlineClientMessage-->" + message);
                    if (message == null) {
                        return;
                    }
                    ChannelMessage.Body body = message.getBody();
                    if (body != null && body.getMsgType() != null) {
                        int type = body.getType();
                        String url = body.getUrl();
                        String decodeUrl = StringUtils.decode(url);
                        // A decoded URL containing "systemmsg" opens the system message list and
                        // skips the delete, the other navigation and the analytics event.
                        if (decodeUrl != null && decodeUrl.contains("systemmsg")) {
                            NavigationUtils.openSystemMessages(context);
                            return;
                        }
                        // The delete is requested before navigating, and navigation below does not
                        // wait on its outcome.
                        if (type == 1002 || type == 1004 || type == 1005) {//删除消息
                            deleteMessage(body.getPid());
                        }
                        // A message id takes priority over the URL; with an empty URL,
                        // startWithIntent receives null.
                        if (!TextUtils.isEmpty(body.getMsgId())) {
                            NavigationUtils.openMessage(context, body.getMsgId());
                        } else {
                            Intent intent = null;
                            if (!TextUtils.isEmpty(url)) {
                                intent = new Intent(context, WebViewActivity.class);
                                intent.putExtra("EXTRA_STRAT_URL", url);
                            }
                            NavigationUtils.startWithIntent(context, intent);
                        }
                        // Logged only for bodies with a msg type that did not take the "systemmsg"
                        // path.
                        LogAgent.action("message", "click_message_apn", LogAgent.json().add("msg_id", body.getMsgId()).add("msg_type", body.getMsgType()).add("type", body.getType()).add("title", body.getTitle()).add("msg_data", body.getMsgData()).add("send_time", body.getSendTime()).get());
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    //删除消息，根据pid
    private void deleteMessage(final String pid) {
        // An empty or null pid sends no request.
        if (!TextUtils.isEmpty(pid)) {
            ChannelManager.deleteMessage(pid).send(new ChannelCallback<BaseResult>() {
                @Override
                public void onSuccess(@NonNull BaseResult baseResult) {
                    super.onSuccess(baseResult);
                    // The local row is removed only after the server reports success, and it is
                    // looked up through the application context rather than the receiver's.
                    MessageDao.getInstance(ZDaoApplicationLike.getApplicationContext()).deleteByPid(pid);
                }
            });
        }
    }

    // 统计推送打开率
    private void reportNotificationOpened(Context context, Intent intent) {
        String content = null;
        if (intent != null) {
            if (null != intent.getData()) {
                content = intent.getData().toString();
            }

            // Without a data URI there is no JSON to report from, so the method returns before
            // parsing.
            if (!TextUtils.isEmpty(content)) {
                LogUtil.debug(JIGUANG_RECEIVER, "msg content is " + content);
            } else {
                return;
            }

            if (!TextUtils.isEmpty(content)) {
                try {
                    JSONObject json = new JSONObject(content);

                    // msg_id and rom_type default to "" and 0 when absent, and rom_type is
                    // narrowed to a byte.
                    JPushInterface.reportNotificationOpened(
                            context,
                            json.optString("msg_id"),
                            (byte) json.optInt("rom_type"));

                } catch (JSONException e) {
                    LogUtil.debug(JIGUANG_RECEIVER, "parse notification error");
                }
            }
        }
    }
}
