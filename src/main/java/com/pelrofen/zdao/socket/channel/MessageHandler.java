/*
 * Turns socket pushes into app-side effects on the looper it is given. handleMessage takes what
 * 100 as a connection notice and what 101 as a received JSONObject. dispatchJson routes that
 * object by api_type: 8102 content goes to handleNotify8102, 8103 content goes to
 * handleNotify8103, and 8104 triggers a permission refresh. The two notify handlers parse
 * api_content with the shared Gson and switch on msgType to post EventBus events, refresh account
 * data or sync read status. Parse failures and unknown types end quietly.
 */
package com.pelrofen.zdao.socket.channel;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.pelrofen.zdao.ZDaoApplicationLike;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.request.ZdimService;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.gsonTypeAdapter.GsonUtil;
import com.pelrofen.zdao.eventbus.BooleanFlagEvent;
import com.pelrofen.zdao.eventbus.BuyVipSuccessEvent;
import com.pelrofen.zdao.eventbus.ClaimEvent;
import com.pelrofen.zdao.eventbus.CountEvent;
import com.pelrofen.zdao.eventbus.ExportIdEvent;
import com.pelrofen.zdao.eventbus.IntArgEvent;
import com.pelrofen.zdao.eventbus.NameEvent;
import com.pelrofen.zdao.eventbus.NewFollowerEvent;
import com.pelrofen.zdao.eventbus.NewVisitorEvent;
import com.pelrofen.zdao.eventbus.NotifyFriendsListChangedEvent;
import com.pelrofen.zdao.eventbus.NotifyNewFriendRequestEvent;
import com.pelrofen.zdao.eventbus.RadarResultEvent;
import com.pelrofen.zdao.eventbus.ZDaoPolicyConnectedEvent;
import com.pelrofen.zdao.eventbus.TextValueEvent;
import com.pelrofen.zdao.home.contactbook.cache.ContactBookManager;
import com.pelrofen.zdao.rongim.RongIMManager;
import com.pelrofen.zdao.im.entity.UserInfo2;
import com.pelrofen.zdao.im.group.manager.BaseUserInfoManager;
import com.pelrofen.zdao.im.monitorreport.MonitorCountCache;
import com.pelrofen.zdao.radar.event.RadarInCompanyEvent;
import com.pelrofen.zdao.socket.channel.entity.msg.AppMsg;
import com.pelrofen.zdao.socket.channel.entity.msg.Notify8102;
import com.pelrofen.zdao.util.BuglyHelper;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.LogUtil;
import com.pelrofen.zdao.util.UserPermissionUtil;

import io.rong.imlib.model.Message;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class MessageHandler extends Handler {
    /**
     * The looper decides which thread every parse and dispatch below runs on. SocketPolicy passes
     * the looper of its own HandlerThread, so this work stays off the socket callback thread.
     */
    public MessageHandler(Looper looper) {
        super(looper);
    }

    /**
     * Maps api_type 8102 pushes to side effects by msgType. A parse exception is reported and
     * leaves notify null, so malformed JSON, a missing body or a missing msgType all drop the push
     * after logging.
     */
    private void handleNotify8102(String msg) {
        Notify8102 notify = null;
        try {
            notify = GsonUtil.getGson().<Notify8102>fromJson(msg, Notify8102.class);
        } catch (Exception e) {
            BuglyHelper.reportException(e);
        }
        // This log runs before the null check, so a failed parse still leaves a log line, showing
        // null.
        LogUtil.info("ZDaoMsgHandler", "NotifyOnlineClientMessage-->" + notify);
        if (notify == null) {
            return;
        }
        Notify8102.PushMsgData pushData = notify.getMsg();
        if (pushData == null) {
            return;
        }
        String msgType = pushData.getMsgType();
        if (msgType == null) {
            return;
        }
        LogUtil.info("ZDaoMsgHandler", "NotifyOnlineClientMessage-->msgType:" + msgType);
        switch (msgType) {
            case "company_visitor":
            case "personal_visitor":
                // The visitor notice needs a live AppCompatActivity in the foreground. With no
                // resumed activity, a destroyed one or another activity type, the push is dropped.
                Activity resumedActivity = ZDaoApplicationLike.getInstance().getResumedActivity();
                if (!CommonUtils.isActivityDestroyed(resumedActivity) && resumedActivity instanceof AppCompatActivity) {
                    AppCompatActivity activity = (AppCompatActivity) resumedActivity;
                    CommonUtils.showVisitorNotice(activity, pushData.getExtra(), msgType);
                }
                break;
            case "new_follower":
                EventBus.getDefault().post(new NewFollowerEvent());
                break;
            case "claim":
                // A claim refreshes both the profile and the member status before subscribers hear
                // of it through ClaimEvent.
                AccountManager2.getInstance().refreshProfile();
                AccountManager2.getInstance().refreshMemberStatus();
                EventBus.getDefault().post(new ClaimEvent());
                break;
            case "new_friend":
                EventBus.getDefault().post(new NotifyFriendsListChangedEvent());
                break;
            case "new_friend_request":
                String timestamp = pushData.getTimestamp();
                EventBus.getDefault().post(new NotifyNewFriendRequestEvent(timestamp));
                break;
            case "circle_comment_notify":
                EventBus.getDefault().post(new BooleanFlagEvent(false));
                break;
            case "radar_calculate_over":
                EventBus.getDefault().post(new RadarResultEvent());
                // Radar completion does three things in order: it posts the result event,
                // refetches privilege info and starts the contact book service with the
                // application context.
                AccountManager2.getInstance().fetchPrivilegeInfo();
                ContactBookManager.Companion.getInstance().startContactBookService(ZDaoApplicationLike.getAppContext());
                break;
            case "new_visitor":
                EventBus.getDefault().post(new NewVisitorEvent());
                break;
            case "buy_vip":
                AccountManager2.getInstance().refreshProfile();
                EventBus.getDefault().post(new BuyVipSuccessEvent()); // WebViewFragment2/CourtNoticeActivity.buyVipSuccess
                break;
            case "export_success":
                String exportId = pushData.getExportId();
                EventBus.getDefault().post(new ExportIdEvent(exportId));
                break;
            case "new_msg_alert":
                // A new_msg_alert without msg data does nothing.
                if (pushData.getMsgData() != null) {
                    Notify8102.MsgData data = pushData.getMsgData();
                    LogUtil.error("ZDaoMsgHandler", "收到通知了" + data.toString());
                    // Channel type 0 sets the company unread count to a fixed 1 rather than adding
                    // to it, then posts IntArgEvent(0). Type 2 posts IntArgEvent(2) without
                    // touching the cache. Any other type posts nothing.
                    if (data.getChannelType() == 0) {
                        MonitorCountCache.getInstance().setCompanyUnreadCount(1);
                        EventBus.getDefault().post(new IntArgEvent(0));
                    } else if (1 == data.getChannelType()) {
                    } else if (2 == data.getChannelType()) {
                        EventBus.getDefault().post(new IntArgEvent(2));
                    }

                }
                break;
            case "home_has_radio":
                AccountManager2.getInstance().fetchPrivilegeInfo();
                break;
            case "black_ships_change":
                // The push's cpId is forwarded as a TextValueEvent.
                EventBus.getDefault().post(new TextValueEvent(pushData.getCpId()));
                break;
            case "radar_in_company":
                EventBus.getDefault().post(new RadarInCompanyEvent());
                break;
            case "business_circle_notify":
                EventBus.getDefault().post(new CountEvent(0, 1));
                break;
            default:
                break;
        }
    }

    /**
     * Handles api_type 8103. As in handleNotify8102, a parse failure is reported and then treated
     * as null, so malformed JSON drops the push.
     */
    private void handleNotify8103(String msg) {
        AppMsg appMsg = null;
        try {
            appMsg = GsonUtil.getGson().<AppMsg>fromJson(msg, AppMsg.class);
        } catch (Exception e) {
            BuglyHelper.reportException(e);
        }
        LogUtil.info("ZDaoMsgHandler", "NotifyOnlineClientMessage-->" + appMsg);
        if (appMsg == null) {
            return;
        }
        AppMsg.MsgBody msgBody = appMsg.getMsg();
        if (msgBody == null) {
            return;
        }
        String msgType = msgBody.getMsgType();
        if (msgType == null) {
            return;
        }
        // read_status is the only msgType acted on here; every other type is ignored.
        switch (msgType) {
            case "read_status":
                AppMsg.MsgReadReceipt readReceipt = msgBody.getData();
                if (readReceipt != null && !TextUtils.isEmpty(readReceipt.getReader())) {
                    // NameEvent is posted before the user lookup, so subscribers learn of the
                    // receipt even if the later fetch fails or returns no data.
                    EventBus.getDefault().post(new NameEvent(readReceipt.getReader()));
                    // Sent messages are marked READ by the reader's accid, so the cpId must first
                    // be resolved to a user. A cache miss fetches the info asynchronously, stores
                    // it, then syncs. A cache hit syncs at once.
                    UserInfo2 userInfo2 = BaseUserInfoManager.getInstance().findByCpId(readReceipt.getReader());
                    if (userInfo2 == null) {
                        ZdimService.getInstance()
                                .queryImInfoAsync(readReceipt.getReader(), null,
                                        new DefaultCallback<UserInfo2>() {
                                            @Override
                                            public void onSuccess(BaseEntity<UserInfo2> response) {
                                                super.onSuccess(response);
                                                // Without data nothing is cached or synced, and the
                                                // receipt surfaces only through the NameEvent
                                                // already posted.
                                                if (response.getData() == null) {
                                                    return;
                                                }
                                                BaseUserInfoManager.getInstance().saveUserInfo(response.getData());
                                                RongIMManager.getInstance()
                                                        .syncSentMessages(response.getData().getAccid(),
                                                                Message.SentStatus.READ);

                                            }
                                        });
                    } else {
                        RongIMManager.getInstance()
                                .syncSentMessages(userInfo2.getAccid(),
                                        Message.SentStatus.READ);
                    }

                }
                break;
        }

    }

    /**
     * A null object is ignored. A missing api_type reads as 0 through optInt and falls to default.
     * A missing api_content reaches the parsers as an empty string.
     */
    private void dispatchJson(JSONObject json) {
        if (json == null)
            return;
        LogUtil.info("ZDaoMsgHandler", "handleReceiveJson-->" + json);
        int api_type = json.optInt("api_type");
        String msg = json.optString("api_content");
        switch (api_type) {
            case 8102:
                handleNotify8102(msg);
                break;
            case 8103:
                handleNotify8103(msg);
                break;
            case 8104:
                // 8104 ignores api_content and only refreshes permissions.
                UserPermissionUtil.refreshPermissions();
                break;
            default:
                break;
        }
    }

    @Override
    public void handleMessage(android.os.Message msg) {
        super.handleMessage(msg);
        int what = msg.what;
        if (what == 100) {
            EventBus.getDefault().post(new ZDaoPolicyConnectedEvent()); // MessageFragment reloads an empty list
        } else if (what == 101) {
            // The cast relies on the sender putting a JSONObject in obj; a null obj returns early
            // in dispatchJson.
            dispatchJson((JSONObject) msg.obj);
        }
    }
}
