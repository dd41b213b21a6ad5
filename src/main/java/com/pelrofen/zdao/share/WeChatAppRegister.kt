/*
 * On each broadcast it receives, it creates a WeChat API with the app key, routes SDK logs through
 * WeChatLogger, registers the app, and logs whether registration succeeded.
 */
package com.pelrofen.zdao.share

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.pelrofen.zdao.util.LogUtil
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * 向微信注册APP
 */
class WeChatAppRegister : BroadcastReceiver() {
    private val TAG = "WeChatAppRegister"
    override fun onReceive(context: Context, intent: Intent) {
        val api = WXAPIFactory.createWXAPI(context, ISShare.wechatAppKey)
        api.setLogImpl(WeChatLogger())
        val isRegisterSuccess = api.registerApp(ISShare.wechatAppKey)
        LogUtil.info(TAG, "registerApp: $isRegisterSuccess")
    }
}
