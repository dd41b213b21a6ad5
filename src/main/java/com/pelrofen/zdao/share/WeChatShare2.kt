/*
 * Shares a TeamShareLinkData link to QQ or WeChat, always using the bundled app logo as the
 * thumbnail. WeChat chat and timeline both go through sendLinkToWeChat, which differs only by
 * scene. Each request gets a fresh short transaction id and goes out through a newly created API
 * object on the application context. For QQ, the logo is first written to the cached launcher icon
 * path, and that file is passed as imageLocalUrl. Null title, text or url values are passed
 * through unchanged.
 */
package com.pelrofen.zdao.share

import android.app.Activity
import android.graphics.BitmapFactory
import android.os.Bundle
import com.pelrofen.zdao.R
import com.pelrofen.zdao.ZDaoApplicationLike
import com.pelrofen.zdao.cache.CacheManager
import com.pelrofen.zdao.util.BitmapUtils
import com.pelrofen.zdao.util.ShareListener
import com.pelrofen.zdao.util.ShortUuidUtil
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.tauth.Tencent
import java.io.File

/**
 * 链接分享辅助类，分享链接到QQ和微信
 */
object WeChatShare2 {
    private fun sendLinkToWeChat(
        linkData: TeamShareLinkData,
        scene: Int
    ) {
        val webPage = WXWebpageObject()
        webPage.webpageUrl = linkData.url
        val msg = WXMediaMessage(webPage)
        msg.title = linkData.title
        msg.description = linkData.text
        // The logo is decoded from resources on every send.
        msg.setThumbImage(
            BitmapFactory.decodeResource(
                ZDaoApplicationLike.getAppContext().resources, R.drawable.zdao_logo
            )
        )
        val req = SendMessageToWX.Req()
        // Each request gets a new transaction string, so WeChat's response can be matched to this
        // request.
        req.transaction = ShortUuidUtil.generateShortUuid()
        req.message = msg
        req.scene = scene
        // The third argument turns off signature checking for this API instance.
        val wechatApi = WXAPIFactory.createWXAPI(
            ZDaoApplicationLike.getAppContext(), ISShare.wechatAppKey, false
        )
        // The boolean that sendReq returns is ignored, so a failed send is not reported.
        wechatApi.sendReq(req)
    }

    fun shareLinkToQQ(activity: Activity, linkData: TeamShareLinkData) {
        val thumb = BitmapFactory.decodeResource(
            ZDaoApplicationLike.getAppContext().resources, R.drawable.zdao_logo
        )
        // 压缩文件
        val thumbLocalPath =
            CacheManager.getInstance().launcherIconPath
        // This must run before shareToQQ, because the bundle points at this file; JobShare writes
        // to the same path.
        BitmapUtils.saveToFile(File(thumbLocalPath), thumb)
        val bundle = Bundle()
        bundle.putInt("req_type", 1)
        bundle.putString("title", linkData.title)
        bundle.putString("summary", linkData.text)
        bundle.putString("targetUrl", linkData.url)
        // The same file that JobShare passes under imageUrl goes here under imageLocalUrl.
        bundle.putString("imageLocalUrl", thumbLocalPath)
        val myTencent = Tencent.createInstance(
            ISShare.qqAppKey, ZDaoApplicationLike.getAppContext()
        )
        myTencent.shareToQQ(activity, bundle, ShareListener)
    }

    fun shareLinkToWeChat(
        linkData: TeamShareLinkData
    ) {
        sendLinkToWeChat(linkData, SendMessageToWX.Req.WXSceneSession)
    }

    fun shareLinkToWeChatTimeline(
        linkData: TeamShareLinkData
    ) {
        sendLinkToWeChat(linkData, SendMessageToWX.Req.WXSceneTimeline)
    }
}
