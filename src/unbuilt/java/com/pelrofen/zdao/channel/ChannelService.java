/*
 * Keeps socket channel connections running in the background. onCreate builds a HandlerThread with
 * a MessageHandler, wires the shared ChannelPolicy and a LogAgentChannelPolicy into
 * ISSocketMessageCenter, and connects DPSMessage. Other components send intents through the static
 * helpers, and onStartCommand then starts or stops channels or pushes a new token from the current
 * account. Messages 200 to 203 on MessageHandler close channels, schedule reconnects or announce
 * state through an in-app broadcast. The handler is handed to ChannelPolicy and ZDaoPolicy, so it
 * is created first.
 */
package com.pelrofen.zdao.channel;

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

import com.pelrofen.issocket.ISSocketAndroid;
import com.pelrofen.issocket.ISSocketMessageCenter;
import com.pelrofen.issocket.ISSocketMessagePolicy;
import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.ZDaoApplicationLike;
import com.pelrofen.zdao.account.AccountManager;
import com.pelrofen.zdao.account.entity.AccountInfoEntity;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.LogUtil;

import java.io.Serializable;

/**
 * 通道服务
 */
public class ChannelService extends Service {

    private Handler handler = null;
    private ChannelPolicy channelPolicy = null;

    @Override
    public void onCreate() {
        super.onCreate();

        // A dedicated thread, so that handleMessage and the delayed reconnects it posts run off
        // the main thread. The thread is started before getLooper, which returns null for a thread
        // that is not yet alive.
        HandlerThread thread = new HandlerThread("ChannelService");
        thread.start();
        handler = new MessageHandler(thread.getLooper());

        // These calls use the handler created above, so they must follow it.
        channelPolicy = ChannelPolicy.getInstance();
        channelPolicy.setDeviceId(ZDaoApplicationLike.DEVICE_ID);
        channelPolicy.init(getApplicationContext(), handler);

        LogAgentChannelPolicy logAgentPolicy = new LogAgentChannelPolicy(getApplicationContext());
        LogAgent.UpdateSocketChannel(logAgentPolicy);
        channelPolicy.setLogAgentPolicy(logAgentPolicy);

        // The policy object is registered before connectChannel, so the center has it when the
        // DPSMessage connection opens. Any exception is only logged, and the service keeps running
        // without that channel.
        try {
            ISSocketMessageCenter.messageCenter().setPolicyObject(channelPolicy);
            LogUtil.d("ChannelService", "start logAgentPolicy!");
            ISSocketMessageCenter.messageCenter().connectChannel("DPSMessage");
        } catch (final Exception e) {
            e.printStackTrace();
            LogUtil.e("ChannelService", ">>>>>>>>>>>>setPolicyObject Exception<<<<<<<<<<<<");
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY below lets the system restart the service with a null intent, so a null
        // intent or null action is ignored.
        if (intent != null) {
            String action = intent.getAction();
            Bundle bundle = intent.getExtras();
            if (action != null) {
                LogUtil.d("ChannelService", "onStartCommand >>> action " + action);
                if ("com.pelrofen.zdao.ACTION_START_CHANNEL".equals(action)) {
                    String[] channels = intent.getStringArrayExtra("EXTRA_CHANNELS");
                    if (!CommonUtils.isEmpty(channels)) {
                        for (String channel : channels) {
                            startChannel(channel, bundle);
                        }
                    }
                } else if ("com.pelrofen.zdao.ACTION_STOP_CHANNEL".equals(action)) {
                    String[] channels = intent.getStringArrayExtra("EXTRA_CHANNELS");
                    if (!CommonUtils.isEmpty(channels)) {
                        for (String channel : channels) {
                            stopChannel(channel);
                        }
                    }
                } else if ("com.pelrofen.zdao.ACTION_UPDATE_TOKEN".equals(action)) {
                    AccountInfoEntity user = AccountManager.getInstance().getCurrentUser();
                    // The token is pushed and all connections refreshed only when the account has
                    // a non-empty token that differs from the one ChannelPolicy holds. An equal
                    // token does nothing.
                    if (user != null && !TextUtils.isEmpty(user.getToken()) && !TextUtils
                            .equals(user.getToken(), channelPolicy.userTokenForChannel())) {
                        channelPolicy.updateToken(user.getUserId(), user.getToken());
                        ISSocketMessageCenter.messageCenter().refreshChannelConnections();
                    }
                }
            }
        }

        return START_STICKY;
    }

    /**
     * Ignored unless the channel name is non-empty and the current account has both a token and a
     * user id. Runs on the main thread from onStartCommand, and on the handler thread for delayed
     * reconnects.
     */
    private void startChannel(String channel, Bundle bundle) {
        LogUtil.d("ChannelService", "startChannel >>> channel " + channel);
        if (!CommonUtils.isEmpty(channel)) {
            AccountInfoEntity user = AccountManager.getInstance().getCurrentUser();
            if (user != null && !TextUtils.isEmpty(user.getToken()) && !TextUtils
                    .isEmpty(user.getUserId())) {
                ISSocketMessagePolicy policy = channelPolicy.getPolicy(channel);
                String userId = user.getUserId();
                String token = user.getToken();

                // updateToken runs on every start, even for a new policy. Its boolean result
                // decides below whether an existing connection is closed first.
                boolean tokenChanged = channelPolicy.updateToken(userId, token);
                if (policy == null) {
                    // Only the name zdao gets a ZDaoPolicy created here.
                    if ("zdao".equals(channel)) {
                        policy = new ZDaoPolicy(getApplicationContext(), handler);
                    }
                    channelPolicy.addPolicy(policy);
                } else if (tokenChanged) {
                    // A known channel whose token changed is closed first, so the connect below
                    // opens a new connection. With an unchanged token, connect is simply called
                    // again.
                    ISSocketMessageCenter.messageCenter().closeChannel(channel);
                }

                ISSocketMessageCenter.messageCenter().connectChannel(channel);
            }
        }
    }

    private void stopChannel(String channel) {
        LogUtil.d("ChannelService", "stopChannel >>> channel " + channel);
        channelPolicy.removePolicy(channel);
        ISSocketMessageCenter.messageCenter().closeChannel(channel);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    private boolean isNetworkAvailable() {
        return CommonUtils.isNetworkConnected(getApplicationContext());
    }

    /**
     * A login elsewhere is broadcast with data 1 and is not retried. Server busy refreshes all
     * connections. Every other code broadcasts data 2 and, if the network is up, retries
     * startChannel after 3000 ms on the handler thread.
     */
    void onChannelEvent(final String channel, int eventCode) {
        if (eventCode == ISSocketAndroid.ISSOCKET_LOGIN_AT_ANOTHER_PLACE) {
            sendSocketBroadcast(channel, 100, 1);
        } else if (eventCode == ISSocketAndroid.ISSOCKET_SERVER_BUSY) {
            ISSocketMessageCenter.messageCenter().refreshChannelConnections();
        } else {
            sendSocketBroadcast(channel, 100, 2);
            if (isNetworkAvailable()) {
                // reconnect after a short delay
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startChannel(channel, null);
                    }
                }, 3000);
            }
        }
    }

    /**
     * setPackage limits delivery to receivers inside this app. Every caller in this class passes
     * action type 100, with data 0, 1 or 2 depending on the path.
     */
    public void sendSocketBroadcast(String channel, int actionType, Serializable data) {
        Intent intent = new Intent("com.pelrofen.zdao.socket.event_broadcast");
        intent.putExtra("EXTRA_SOCKET_CHANNEL", channel);
        intent.putExtra("EXTRA_SOCKET_ACTION_TYPE", actionType);
        intent.putExtra("EXTRA_SOCKET_DATA", data);
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    /**
     * Each helper only builds an intent for this service. The work happens later in onStartCommand
     * on the main thread.
     */
    public static void startChannels(Context context, String channels[]) {
        Intent intent = new Intent(context, ChannelService.class);
        intent.setAction("com.pelrofen.zdao.ACTION_START_CHANNEL");
        intent.putExtra("EXTRA_CHANNELS", channels);
        context.startService(intent);
    }

    public static void startDefaultChannel(Context context) {
        Intent intent = new Intent(context, ChannelService.class);
        intent.setAction("com.pelrofen.zdao.ACTION_START_CHANNEL");
        intent.putExtra("EXTRA_CHANNELS", new String[]{"zdao"});
        context.startService(intent);
    }

    public static void stopDefaultChannel(Context context) {
        Intent intent = new Intent(context, ChannelService.class);
        intent.setAction("com.pelrofen.zdao.ACTION_STOP_CHANNEL");
        intent.putExtra("EXTRA_CHANNELS", new String[]{"zdao"});
        context.startService(intent);
    }

    /**
     * Carries no extras. onStartCommand reads the token from AccountManager when it handles the
     * intent.
     */
    public static void updateChannelToken(Context context) {
        Intent intent = new Intent(context, ChannelService.class);
        intent.setAction("com.pelrofen.zdao.ACTION_UPDATE_TOKEN");
        context.startService(intent);
    }

    class MessageHandler extends Handler {
        public MessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Only events with arg2 equal to 0 are handled. arg1 carries the event code and
                // obj the channel name, which must be non-null.
                case 200: {
                    if (msg.arg2 == 0) {
                        String channel = msg.obj.toString();
                        onChannelEvent(channel, msg.arg1);
                    }
                }
                break;

                case 201: {
                    String channel = msg.obj.toString();
                    sendSocketBroadcast(channel, 100, 0);
                }
                break;

                case 202: {
                    // Drops any further queued 202 messages, so a burst of them stops the zdao
                    // channel and broadcasts only once.
                    removeMessages(202);
                    stopChannel("zdao");
                    sendSocketBroadcast("zdao", 100, 1);
                }
                break;

                // Same stop and broadcast as 202, but queued duplicates are not cleared.
                case 203:
                    stopChannel("zdao");
                    sendSocketBroadcast("zdao", 100, 1);
                    break;

                default:
                    break;
            }

            super.handleMessage(msg);
        }
    }
}
