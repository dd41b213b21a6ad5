/*
 * Reacts to connectivity broadcasts by reading the NetworkInfo extra. When the device is connected
 * and an account is logged in, it starts the channel service, and it then posts a
 * NetworkStatusChangeEvent carrying the connected flag on the default EventBus.
 */
package com.pelrofen.zdao.receiver;

import com.pelrofen.zdao.account.AccountManager2;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.pelrofen.zdao.socket.channel.ChannelService;
import com.pelrofen.zdao.eventbus.NetworkStatusChangeEvent;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.LogUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 网络变换广播接收器
 */

public class ConnectiveReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.debug("ConnectiveReceiver", "onReceive" + intent.getAction());
        NetworkInfo mNetworkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
        boolean isConnected = mNetworkInfo.isConnected();
        LogUtil.debug("ConnectiveReceiver", "onReceive" + isConnected);
        // Both conditions must hold; going offline or being logged out only skips the start and
        // never stops the service here.
        if (isConnected && AccountManager2.getInstance().isLoggedIn()) {
            //有网且满足条件时才启动ChannelService
            ChannelService.startZdaoChannel(context.getApplicationContext());
        }
        EventBus.getDefault().post(new NetworkStatusChangeEvent(isConnected)); // the web views listen for this one
    }
}
