/*
 * Configures the single "zdao" socket channel for ISSocketMessageCenter and turns its callbacks
 * into work on a background handler. Hosts come from the saved API list, with per-environment
 * defaults when that list gives none. Platform, product and protocol are fixed values. Connect and
 * disconnect callbacks keep a static flag, which ensureSocketConnected reads to decide whether to
 * reopen the channel. A connect notice and each received JSON object are handed to a
 * MessageHandler running on a HandlerThread this class starts.
 */
package com.pelrofen.zdao.socket.channel;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.pelrofen.issocket.ISSocketMessageCenter;
import com.pelrofen.issocket.ISSocketMessagePolicy;
import com.pelrofen.zdao.api.retrofit.ApiClient;
import com.pelrofen.zdao.api.retrofit.entity.userapientity.LoginData;
import com.pelrofen.zdao.cache.AppPreferences;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.LogUtil;

import org.json.JSONObject;

public class SocketPolicy implements ISSocketMessagePolicy {

    /**
     * Set to 1 by channelDidConnect and to 0 by channelDidDisconnect. It is static so
     * ensureSocketConnected can read it without an instance.
     */
    public static int connectedFlag = 0;
    private MessageHandler messageHandler = null;

    /**
     * The context and loginedHandler parameters go unused here. The thread must be started before
     * getLooper, since HandlerThread gives no looper until it runs.
     */
    public SocketPolicy(Context context, Handler loginedHandler) {
        HandlerThread handlerThread = new HandlerThread("ZDaoPolicy");
        handlerThread.start();
        messageHandler = new MessageHandler(handlerThread.getLooper());
    }

    @Override
    public String[] hostForChannel(String channel) {
        LoginData.APIList apiList = AppPreferences.getApiList();
        if (apiList == null || TextUtils.isEmpty(apiList.getsTcpApi())) {
            return getDefaultHosts();
        } else {
            return new String[]{apiList.getsTcpApi()};
        }
    }

    @Override
    public String appVersion() {
        return null;
    }

    @Override
    public void channelDidConnect(String channel) {
        LogUtil.info("ZDaoPolicy", "channelDidConnect " + channel);
        connectedFlag = 1;
        // what 100 makes MessageHandler post the connected event on its own thread.
        messageHandler.sendEmptyMessage(100);
    }

    @Override
    public void channelDidDisconnect(String channel, int error, boolean retry) {
        connectedFlag = 0;
        LogUtil.info("ZDaoPolicy", "channelDidDisconnect >>> " + channel + ", error_code " + error + ", autoRetry " + retry);
    }

    @Override
    public void channelDidReadTimeout(String channel, int ack) {
        LogUtil.info("ZDaoPolicy", "channelDidReadTimeout >>> " + ack);
    }

    @Override
    public void channelDidReceiveJSON(JSONObject jsonObject, int identify, String channel) {
        LogUtil.info("ZDaoPolicy", "channelDidReceiveJSON >>> " + jsonObject.toString());
        // The JSON travels as obj with what 101, so parsing and dispatch leave the socket callback
        // thread.
        messageHandler.obtainMessage(101, jsonObject).sendToTarget();
    }

    @Override
    public void channelDidResolveDNS(String channel, String ipv4address) {
        LogUtil.info("ZDaoPolicy", "channelDidResolveDNS " + channel + ", ip " + ipv4address);
    }

    @Override
    public void channelDidStartConnect(String channel) {
        LogUtil.info("ZDaoPolicy", "channelDidStartConnect " + channel);
    }

    @Override
    public void channelTokenDidExpired(String channel) {
        LogUtil.info("ZDaoPolicy", "channelTokenDidExpired >>> " + channel);
    }

    @Override
    public String clientApp() {
        return null;
    }

    @Override
    public String country() {
        return null;
    }

    @Override
    public String deviceIDForChannel() {
        return null;
    }

    @Override
    public boolean isChannelAnonymous(String channel) {
        return false;
    }

    @Override
    public boolean isChannelMonopolize(String channel) {
        return true;
    }

    @Override
    public boolean isInternetConnectionAvailable() {
        return false;
    }

    @Override
    public String language() {
        return null;
    }

    @Override
    public int platform() {
        return 3;
    }

    @Override
    public int product(String channel) {
        return 6;
    }

    @Override
    public int productProtocolVersion(String channel) {
        return 1;
    }

    @Override
    public String userIDForChannel() {
        return null;
    }

    @Override
    public String userTokenForChannel() {
        return null;
    }

    @Override
    public String[] channels() {
        // This name must match the channel that ensureSocketConnected closes and reconnects.
        return new String[]{"zdao"};
    }

    private String[] getDefaultHosts() {
        // envType values 1, 2 and 3 each choose a host list. Any other value gets the same list as
        // 3.
        int envType = ApiClient.envType;
        if (envType == 1) {
            return new String[]{"pipeline-test.socket-service.example:20443"};
        } else if (envType == 2) {
            return new String[]{"203.0.113.10:23010"};
        } else if (envType == 3) {
            return new String[]{"pipeline.socket-service.example"};
        } else {
            return new String[]{"pipeline.socket-service.example"};
        }
    }

    //判断socket  连接情况
    public static void ensureSocketConnected() {
        // Nonzero means the last callback was a connect, so nothing is done.
        if (connectedFlag != 0) {
            return;
        }
        LogUtil.info("ZDaoPolicy", "makeSureSocketConnected zdao");
        try {
            // With no network nothing happens. Otherwise the channel is closed and reconnected,
            // then the calling thread is blocked for 3 seconds. The flag is not checked again
            // afterwards, and exceptions, interruption included, are only logged.
            if (CommonUtils.isNetworkConnected()) {
                ISSocketMessageCenter.messageCenter().closeChannel("zdao");
                ISSocketMessageCenter.messageCenter().connectChannel("zdao");
                Thread.sleep(3000);
            }
        } catch (Exception e) {
            LogUtil.info("ZDaoPolicy", "makeSureSocketConnected" + e.getLocalizedMessage());
        }
    }
}
