/*
 * Builds WeChat Open SDK requests (image, image file, webpage and mini program shares, mini
 * program launches and an OAuth login) and sends them through an IWXAPI obtained from createApi.
 * Each sending method fills in a request object and tags share requests with a fresh short UUID as
 * the transaction. It then gets a newly registered API instance and sends only if WeChat is
 * installed, otherwise it shows a toast. No state is kept between calls, and getMiniprogramType
 * picks the mini program build type.
 */
package com.pelrofen.zdao.share

import android.graphics.Bitmap
import com.pelrofen.zdao.R
import com.pelrofen.zdao.ZDaoApplicationLike
import com.pelrofen.zdao.api.retrofit.ApiClient
import com.pelrofen.zdao.util.BitmapUtils
import com.pelrofen.zdao.util.CommonUtil
import com.pelrofen.zdao.util.KeyValueCache
import com.pelrofen.zdao.util.ShortUuidUtil
import com.pelrofen.zdao.wxapi.WXEntryActivity
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.io.File

/**
 * wechat share
 */
object WeChatShare {
    /**
     * The scaled thumbnail is made before the source bitmap is recycled, because the source must
     * still be readable while it is scaled. Callers must not use the passed bitmap after this
     * call.
     */
    fun shareBitmap(bitmap: Bitmap, scene: Int = SendMessageToWX.Req.WXSceneSession) {
        val wxImgObj = WXImageObject(bitmap)
        val msg = WXMediaMessage()
        msg.mediaObject = wxImgObj
        val thumbBitmap = Bitmap.createScaledBitmap(bitmap, 260, 333, true)
        bitmap.recycle()
        msg.thumbData = WXEntryActivity.compressBitmap(thumbBitmap, true)
        val req = SendMessageToWX.Req()
        req.transaction = ShortUuidUtil.generateShortUuid()
        req.message = msg
        req.scene = scene
        val iWXApi = createApi()
        if (iWXApi.isWXAppInstalled) {
            iWXApi.sendReq(req)
        } else {
            CommonUtil.showToast(R.string.wx_uninstall)
        }
    }

    /**
     * Unlike shareBitmap, the full image is referenced by its file path, and the thumbnail is
     * decoded from the same file through BitmapUtils.loadSampledBitmap with the target size 260 by
     * 333.
     */
    fun shareImageFile(file: File, scene: Int = SendMessageToWX.Req.WXSceneSession) {
        val wxImgObj = WXImageObject()
        wxImgObj.imagePath = file.path
        val msg = WXMediaMessage()
        msg.mediaObject = wxImgObj
        val thumbBitmap = BitmapUtils.loadSampledBitmap(file.path, 260, 333)
        msg.thumbData = WXEntryActivity.compressBitmap(thumbBitmap, true)
        val req = SendMessageToWX.Req()
        req.transaction = ShortUuidUtil.generateShortUuid()
        req.message = msg
        req.scene = scene
        val iWXApi = createApi()
        if (iWXApi.isWXAppInstalled) {
            iWXApi.sendReq(req)
        } else {
            CommonUtil.showToast(R.string.wx_uninstall)
        }
    }

    fun launchMiniProgram(userName: String, path: String, miniprogramType: Int) {
        val iWXApi = createApi()
        // The install check runs before the request is built, and this path shows wx_need_update
        // rather than wx_uninstall.
        if (!iWXApi.isWXAppInstalled) {
            CommonUtil.showToast(R.string.wx_need_update)
            return
        }
        val req = WXLaunchMiniProgram.Req()
        req.userName = userName// 填小程序原始id
        req.path = path// 拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = miniprogramType// prod 正式版，test 开发版，preview 体验版
        iWXApi.sendReq(req)
    }

    /**
     * 授权登录
     */
    fun sendLoginRequest() {
        val req = SendAuth.Req()
        // Asks for the snsapi_userinfo scope with a fixed state string, and the install check runs
        // after the request is built but before it is sent.
        req.scope = "snsapi_userinfo"
        req.state = "zdao_app_android_login_com.pelrofen.zdao_6.10.0.05281106"
        val iWXApi = createApi()
        if (!iWXApi.isWXAppInstalled) {
            CommonUtil.showToast(R.string.wx_uninstall)
            return
        }
        iWXApi.sendReq(req)
    }

    fun shareWebpage(title: String, description: String, url: String, bitmap: Bitmap, scene: Int = SendMessageToWX.Req.WXSceneSession) {
        val webpage = WXWebpageObject()
        webpage.webpageUrl = url
        val msg = WXMediaMessage(webpage)
        msg.title = title
        msg.description = description
        // The thumbnail here comes from BitmapUtils.bitmapToJpegBytes, not the compressBitmap
        // helper used by the image shares.
        msg.thumbData = BitmapUtils.bitmapToJpegBytes(bitmap, true)
        val req = SendMessageToWX.Req()
        req.transaction = ShortUuidUtil.generateShortUuid()
        req.message = msg
        req.scene = scene
        val iWXApi = createApi()
        if (iWXApi.isWXAppInstalled) {
            iWXApi.sendReq(req)
        } else {
            CommonUtil.showToast(R.string.wx_uninstall)
        }
    }

    /**
     * There is no scene parameter: the message always goes to WXSceneSession, and the thumbnail
     * bytes are passed through unchanged, so the caller must prepare them.
     */
    fun shareMiniProgram(userName: String?, path: String?, title: String?, bitmap: ByteArray, webUrl: String) {
        val miniProgramObj = WXMiniProgramObject()
        miniProgramObj.webpageUrl = webUrl// 兼容低版本的网页链接
        miniProgramObj.miniprogramType = getMiniprogramType()// 正常版:0 测试版:1 体验版:2
        miniProgramObj.userName = userName // 小程序原始 id
        miniProgramObj.path = path // 小程序页面路径
        val msg = WXMediaMessage(miniProgramObj)
        msg.title = title// 小程序消息 title
        msg.description = "" // 小程序消息 desc
        msg.thumbData = bitmap
        val req = SendMessageToWX.Req()
        req.transaction = ShortUuidUtil.generateShortUuid()
        req.message = msg
        req.scene = SendMessageToWX.Req.WXSceneSession
        val iWXApi = createApi()
        if (iWXApi.isWXAppInstalled) {
            iWXApi.sendReq(req)
        } else {
            CommonUtil.showToast(R.string.wx_uninstall)
        }
    }

    fun isWeChatInstalled(): Boolean {
        return createApi().isWXAppInstalled
    }

    /**
     * Each call creates a fresh IWXAPI for the application context, attaches a WeChatLogger and
     * registers the app key, so even isWeChatInstalled repeats the registration.
     */
    fun createApi(): IWXAPI {
        val api = WXAPIFactory.createWXAPI(ZDaoApplicationLike.getAppContext(),
                ISShare.wechatAppKey)
        api.setLogImpl(WeChatLogger())
        api.registerApp(ISShare.wechatAppKey)
        return api
    }

    /**
     * Branches are checked in order. Release builds always get 0, otherwise a cached
     * miniprogramType value wins, then environment type 3 maps to 0, and anything else falls to 2.
     * For example, a debug build with no cached key and envType 1 returns 2.
     */
    fun getMiniprogramType(): Int {
        // 1为测试版
        // 2为体验版，预览版
        // 0为正式版
        return when {
            CommonUtil.isReleaseMode() -> 0
            KeyValueCache.getInstance().hasKey("miniprogramType") -> KeyValueCache.getInstance().getInt("miniprogramType")
            ApiClient.envType == 3 -> 0
            else -> 2
        }
    }
}
