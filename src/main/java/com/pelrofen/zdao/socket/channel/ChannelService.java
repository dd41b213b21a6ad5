/*
 * Android service that owns the socket channels. onCreate starts a background HandlerThread, gives
 * the ChannelPolicySet singleton the device id and that thread's handler, registers ChannelPolicy
 * for "DPSMessage", installs the set as the message center policy and connects "DPSMessage". The
 * static helpers send start, stop and update-token intents; onStartCommand handles them on the
 * main thread through startChannel, stopChannel or a connection refresh. ServiceHandler, on the
 * background thread, turns the set's 200-203 messages into broadcasts, channel stops or a delayed
 * reconnect.
 */
package com.pelrofen.zdao.socket.channel;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.pelrofen.issocket.ISSocketAndroid;
import com.pelrofen.issocket.ISSocketMessageCenter;
import com.pelrofen.issocket.ISSocketMessagePolicy;
import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.ZDaoApplicationLike;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.account.entity.AccountInfoEntity;
import com.pelrofen.zdao.util.BuglyHelper;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.LogUtil;

public class ChannelService extends Service {
    private static final String TAG = "ChannelService";
    private static final String EXTRA_CHANNELS = "EXTRA_CHANNELS";

    private Handler handler = null;
    private ChannelPolicySet policySet = null;

    /**
     * Any exception from startService is printed and swallowed, so callers are not told whether
     * the intent was delivered.
     */
    public static void startChannels(Context context, String[] channels) {
        Intent intent = new Intent(context, ChannelService.class);
        intent.setAction("com.pelrofen.zdao.ACTION_START_CHANNEL");
        intent.putExtra(EXTRA_CHANNELS, channels);
        try {
            context.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as startChannels with the single channel "zdao".
     */
    public static void startZdaoChannel(Context context) {
        Intent intent = new Intent(context, ChannelService.class);
        intent.setAction("com.pelrofen.zdao.ACTION_START_CHANNEL");
        intent.putExtra(EXTRA_CHANNELS, new String[]{"zdao"});
        try {
            context.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stopping also goes through startService, with the stop action; the service itself keeps
     * running and only the channel is closed.
     */
    public static void stopZdaoChannel(Context context) {
        Intent intent = new Intent(context, ChannelService.class);
        intent.setAction("com.pelrofen.zdao.ACTION_STOP_CHANNEL");
        intent.putExtra(EXTRA_CHANNELS, new String[]{"zdao"});
        try {
            context.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Carries no extras; onStartCommand reads the token from AccountManager2 itself.
     */
    public static void updateToken(Context context) {
        Intent intent = new Intent(context, ChannelService.class);
        intent.setAction("com.pelrofen.zdao.ACTION_UPDATE_TOKEN");
        try {
            context.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isConnected(String channel) {
        return ISSocketMessageCenter.messageCenter().isChannelConnected(channel);
    }

    private boolean isNetworkAvailable() {
        return CommonUtils.isNetworkAvailable();
    }

    /**
     * Returns without connecting unless the account has both a token and a user id. The extra
     * bundle is not read.
     */
    private void startChannel(final String channel, Bundle extra) {
        LogUtil.info(TAG, "startChannel >>> channel " + channel);
        if (CommonUtils.isEmpty(channel)) {
            return;
        }
        AccountInfoEntity accountInfoEntity = AccountManager2.getInstance().getAccountState();
        if (accountInfoEntity == null || TextUtils.isEmpty(accountInfoEntity.getToken()) || TextUtils.isEmpty(accountInfoEntity.getUserId())) {
            return;
        }
        ISSocketMessagePolicy policy = policySet.getPolicy(channel);
        String userId = accountInfoEntity.getUserId();
        String userToken = accountInfoEntity.getToken();
        // Runs before the policy lookup, so the stored credentials change even when the channel is
        // later skipped as unknown.
        boolean userTokenChanged = policySet.updateUser(userId, userToken);
        if (policy == null) {
            // Only "zdao" gets a policy built here; any other unknown channel is skipped without
            // connecting.
            if (channel.equals("zdao")) {
                policy = new SocketPolicy(getApplicationContext(), handler);
            }
            if (policy == null) {
                return;
            }
            policySet.addPolicy(policy);
        } else {
            // For a channel that is already registered, it closes the channel before reconnecting
            // only when the credentials changed, so the new connection uses the new id and token.
            if (userTokenChanged) {
                ISSocketMessageCenter.messageCenter().closeChannel(channel);
            }
        }
        ISSocketMessageCenter.messageCenter().connectChannel(channel);
    }

    private void stopChannel(String channel) {
        LogUtil.info(TAG, "stopChannel >>> channel " + channel);
        // Removing the policy first means disconnect events for this channel find no policy in the
        // set, so they produce no 200 message and no reconnect.
        policySet.removePolicy(channel);
        ISSocketMessageCenter.messageCenter().closeChannel(channel);
    }

    /**
     * Broadcast limited to this app's package. With actionType 100, event 0 means connected, 1
     * means login elsewhere, token expiry or a forced stop, and 2 means another disconnect.
     */
    public void broadcastEvent(String channel, int actionType, int eventId) {
        Intent intent = new Intent("com.pelrofen.zdao.socket.event_broadcast");
        intent.putExtra("EXTRA_SOCKET_CHANNEL", channel);
        intent.putExtra("EXTRA_SOCKET_ACTION_TYPE", actionType);
        intent.putExtra("EXTRA_SOCKET_DATA", eventId);
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; clients use the static intent helpers.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        HandlerThread thread = new HandlerThread("ChannelService");
        thread.start();
        // Handler messages from the policy set run on this background thread, not on the main
        // thread.
        handler = new ServiceHandler(thread.getLooper());
        policySet = ChannelPolicySet.getInstance();
        policySet.setDeviceId(ZDaoApplicationLike.mDevicesId);
        policySet.setHandler(getApplicationContext(), handler);

        ChannelPolicy channelPolicy = new ChannelPolicy(getApplicationContext());
        // The policy is added to the set before setPolicyObject and connectChannel, so the set can
        // already answer for "DPSMessage" when the connect starts.
        LogAgent.UpdateSocketChannel(channelPolicy);
        policySet.addPolicy(channelPolicy);
        try {
            ISSocketMessageCenter.messageCenter().setPolicyObject(policySet);
            LogUtil.info(TAG, "start logAgentPolicy!");
            ISSocketMessageCenter.messageCenter().connectChannel("DPSMessage");
        } catch (Throwable e) {
            e.printStackTrace();
            LogUtil.error(TAG, Log.getStackTraceString(e));
            BuglyHelper.reportException(e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart delivers a null intent; nothing is started and the service stays
        // sticky.
        if (intent == null) {
            return START_STICKY;
        }
        String action = intent.getAction();
        Bundle extra = intent.getExtras();
        if (action != null) {
            LogUtil.info(TAG, "onStartCommand >>> oldAction " + action);
            if ("com.pelrofen.zdao.ACTION_START_CHANNEL".equals(action)) {
                final String[] channels = intent.getStringArrayExtra(EXTRA_CHANNELS);
                if (!CommonUtils.isEmpty(channels)) {
                    for (String channel : channels) {
                        startChannel(channel, extra);
                    }
                }
            } else if ("com.pelrofen.zdao.ACTION_STOP_CHANNEL".equals(action)) {
                final String[] channels = intent.getStringArrayExtra(EXTRA_CHANNELS);
                if (!CommonUtils.isEmpty(channels)) {
                    for (String channel : channels) {
                        stopChannel(channel);
                    }
                }
            } else if ("com.pelrofen.zdao.ACTION_UPDATE_TOKEN".equals(action)) {
                AccountInfoEntity accountInfoEntity = AccountManager2.getInstance().getAccountState();
                // Acts only when the account has a non-empty token that differs from the stored
                // one (a stored null counts as ""). It then updates the user and refreshes the
                // existing connections instead of closing and reopening any channel.
                if (accountInfoEntity != null && !TextUtils.isEmpty(accountInfoEntity.getToken()) && !TextUtils.equals(accountInfoEntity.getToken(), policySet.userTokenForChannel())) {
                    policySet.updateUser(accountInfoEntity.getUserId(), accountInfoEntity.getToken());
                    ISSocketMessageCenter.messageCenter().refreshChannelConnections();
                }
            }
        }
        return START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
    }

    class ServiceHandler extends Handler {
        public ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            String channel;
            switch (msg.what) {
                case 200:
                    // Only unclean disconnects (arg2 0) are handled; arg1 is the error code that
                    // selects the reaction in handleSocketEvent.
                    if (msg.arg2 == 0) {
                        channel = msg.obj.toString();
                        handleSocketEvent(channel, msg.arg1);
                    }
                    break;
                case 201:
                    channel = msg.obj.toString();
                    broadcastEvent(channel, 100, 0);
                    break;
                case 202:
                    // Drops any queued 202 messages so that repeated token expiries stop and
                    // broadcast only once.
                    removeMessages(msg.what);
                    stopChannel("zdao");
                    broadcastEvent("zdao", 100, 1);
                    break;
                case 203:
                    // Same stop and broadcast as 202, but without clearing queued messages.
                    stopChannel("zdao");
                    broadcastEvent("zdao", 100, 1);
                    break;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Login elsewhere broadcasts event 1 and does not reconnect. Server busy refreshes connections
     * without a broadcast. Every other code broadcasts event 2 and may schedule a reconnect.
     */
    void handleSocketEvent(final String channel, int event) {
        if (event == ISSocketAndroid.ISSOCKET_LOGIN_AT_ANOTHER_PLACE) {
            broadcastEvent(channel, 100, 1);
        } else if (event == ISSocketAndroid.ISSOCKET_SERVER_BUSY) {
            ISSocketMessageCenter.messageCenter().refreshChannelConnections();
        } else {
            broadcastEvent(channel, 100, 2);
            // 断线自动重连
            if (isNetworkAvailable()) {
                // Retries 3000 ms later on the main thread, like the start and stop intents, and
                // only while the network is up; startChannel then checks the account again, so a
                // logged-out user is not reconnected.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startChannel(channel, null);
                    }
                }, 3000);
            }
        }
    }
}
