/*
 * Extends MeiZuReceiver so that each broadcast runs the base handling first. The same context and
 * intent then go to a PluginMeizuPlatformsReceiver held by this instance.
 */
package com.pelrofen.zdao.push;

import android.content.Context;
import android.content.Intent;

import cn.jpush.android.service.PluginMeizuPlatformsReceiver;

import io.rong.push.platform.meizu.MeiZuReceiver;

/**
 * Description:兼容极光的 MeiZuReceiver
 */

public class MeizuReceiverCompat extends MeiZuReceiver {
    private PluginMeizuPlatformsReceiver meizuPluginReceiver = new PluginMeizuPlatformsReceiver();

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        meizuPluginReceiver.onReceive(context, intent);
    }
}
