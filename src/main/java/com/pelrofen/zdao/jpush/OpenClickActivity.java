/*
 * Handles a tap on a push notification by reading a JSON payload from the launching intent's data
 * URI. It routes the user using the nested "n_extras" JSON, reports the open to JPush, and then
 * closes itself. onCreate runs handleIntent and then finish, so the activity shows no UI of its
 * own and all work happens before it closes. Only api_type 8102 payloads lead somewhere other than
 * the home screen, and for certain message types their pid is queued in the shared
 * SocketConnectReceiver.pendingIds.
 */
package com.pelrofen.zdao.jpush;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.activity.HomeActivity;
import com.pelrofen.zdao.api.retrofit.gsonTypeAdapter.GsonUtil;
import com.pelrofen.zdao.broadcast.SocketConnectReceiver;
import com.pelrofen.zdao.socket.channel.entity.msg.ChannelMessage;
import com.pelrofen.zdao.util.StringUtils;
import com.pelrofen.zdao.util.NavigationUtils;
import com.pelrofen.zdao.util.LogUtil;
import com.pelrofen.zdao.webview.WebViewActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点击推送消息，打开这个 Activity
 */
public class OpenClickActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // handleIntent runs to completion before finish, so any activity it starts is launched
        // from here before this one closes.
        handleIntent();
        finish();
    }

    private void handleIntent() {
        String content = null;
        // The payload is the string form of the data URI; with no data, content stays null and
        // only the log line runs.
        if (getIntent().getData() != null) {
            content = getIntent().getData().toString();
        }

        Log.w("OpenClickActivity", "msg content is:" + content);

        if (!TextUtils.isEmpty(content)) {
            try {
                JSONObject json = new JSONObject(content);
                // optString and optInt return "" and 0 for absent keys instead of throwing, so
                // only malformed JSON reaches the catch.
                String pid = json.optString("msg_id");
                // The cast keeps only the low eight bits, e.g. a rom_type of 257 becomes 1.
                byte type = (byte) json.optInt("rom_type");
                String n_content = json.optString("n_extras");
                // Routing runs before the open report, and an empty or absent n_extras still sends
                // the user to the home screen.
                handleExtras(this, n_content);
                JPushInterface.reportNotificationOpened(this, pid, type);
            } catch (JSONException e) {
                Log.w("OpenClickActivity", "parse notification error");
            }
        }
    }

    //处理用户点击通知栏消息后跳转逻辑
    private void handleExtras(Context context, String receiverJson) {
        if (TextUtils.isEmpty(receiverJson)) {
            HomeActivity.launch(context, 0, null, null);
        } else {
            try {
                JSONObject jsonObject = new JSONObject(receiverJson);
                LogUtil.debug("OpenClickActivity", "handleReceiveJson-->" + jsonObject);
                int apiType = jsonObject.optInt("api_type");
                String apiContent = jsonObject.optString("api_content");
                // Only api_type 8102 is routed; any other value, including 0 for a missing key,
                // leaves the user where they are.
                if (apiType == 8102) {   // 用户在线通知
                    ChannelMessage message = GsonUtil.getGson().fromJson(apiContent, ChannelMessage.class);
                    LogUtil.debug("OpenClickActivity", "NotifyOnlineClientMessage-->" + message);
                    if (message == null) {
                        return;
                    }
                    ChannelMessage.Body body = message.getBody();
                    // A body without a msg type is ignored entirely, with no navigation and no
                    // analytics event.
                    if (body != null && body.getMsgType() != null) {
                        int type = body.getType();
                        String url = body.getUrl();
                        String decodeUrl = StringUtils.decode(url);
                        // A decoded URL containing "systemmsg" opens the system message list and
                        // skips the pid queue, the other navigation and the analytics event.
                        if (decodeUrl != null && decodeUrl.contains("systemmsg")) {
                            NavigationUtils.openSystemMessages(context);
                            return;
                        }
                        // For types 1002, 1004 and 1005 the pid is only queued for
                        // SocketConnectReceiver rather than handled here.
                        if (type == 1002 || type == 1004 || type == 1005) {
                            addPendingId(body.getPid());
                        }
                        // A message id takes priority over the URL, and the raw URL rather than
                        // the decoded one goes to the web view; with an empty URL, startWithIntent
                        // receives null.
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
                        // The analytics event is sent after navigation, with every body field
                        // recorded even when empty.
                        LogAgent.action("message", "click_message_apn",
                                LogAgent.json().add("msg_id", body.getMsgId())
                                        .add("msg_type", body.getMsgType())
                                        .add("type", body.getType())
                                        .add("title", body.getTitle())
                                        .add("msg_data", body.getMsgData())
                                        .add("send_time", body.getSendTime()).get());
                        finish();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes to a static collection owned by SocketConnectReceiver; null or repeated ids are
     * passed on unchecked.
     */
    private void addPendingId(String id) {
        SocketConnectReceiver.pendingIds.add(id);
    }
}
