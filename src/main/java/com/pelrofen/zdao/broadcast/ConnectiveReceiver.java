/*
 * Reacts to connectivity broadcasts by reading the connected state from the network info the
 * broadcast carries. When connected and logged in, it starts the channel service. It then posts
 * the state on the default EventBus and flags the application about the change. Finally, when the
 * user is logged out and one-login setup has not yet succeeded, it starts that setup.
 */
package com.pelrofen.zdao.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.pelrofen.zdao.ZDaoApplicationLike;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.account.OneLoginHandler;
import com.pelrofen.zdao.eventbus.NetworkStatusChangeEvent;
import com.pelrofen.zdao.socket.channel.ChannelService;
import com.pelrofen.zdao.util.LogUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 网络状态变化
 */

public class ConnectiveReceiver extends BroadcastReceiver {
    /**
     * Log tag.
     */
    private static final String TAG = ConnectiveReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.info(TAG, "onReceive" + intent.getAction());
        // A missing extra leaves networkStatus false, so the broadcast is treated as a disconnect
        // and the channel is not started.
        NetworkInfo wifiNetworkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
        boolean networkStatus = false;
        if (wifiNetworkInfo != null) {
            networkStatus = wifiNetworkInfo.isConnected();
        }

        LogUtil.info(TAG, "onReceive" + networkStatus);

        if (networkStatus) {
            if (AccountManager2.getInstance().isLoggedIn()) {
                ChannelService.startZdaoChannel(context);
            }
        }
        EventBus.getDefault().post(new NetworkStatusChangeEvent(networkStatus));

        ZDaoApplicationLike.setNetWorkChange();

        // Runs on every broadcast, connected or not; the isInitSuccess2 check keeps initOneLogin
        // from being called again once setup reports success.
        if (!AccountManager2.getInstance().isLoggedIn() && !OneLoginHandler.getInstance().isInitSuccess2()) {
            OneLoginHandler.getInstance().initOneLogin();
        }
    }

}
