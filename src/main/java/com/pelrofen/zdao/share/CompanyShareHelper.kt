/*
 * Builds share content for a company page and sends it to the clipboard, QQ, the system share
 * sheet or WeChat, all pointing at the detail URL that urlOf builds from the company id. The QQ,
 * text and clipboard routes run at once on the calling thread. The two WeChat routes first
 * download the avatar on a pool thread through AvatarFetchTask. The matching callback then turns
 * the file into a bitmap thumbnail and sends a webpage message. If no bitmap comes back, nothing
 * is sent and the caller is not told.
 */
package com.pelrofen.zdao.share

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.pelrofen.zdao.R
import com.pelrofen.zdao.api.retrofit.ApiClient
import com.pelrofen.zdao.base.ResultCallback2
import com.pelrofen.zdao.image.ImageLoader
import com.pelrofen.zdao.util.BitmapUtils
import com.pelrofen.zdao.util.ClipboardUtil
import com.pelrofen.zdao.util.CommonUtils
import com.pelrofen.zdao.util.DisplayUtils
import com.pelrofen.zdao.util.ShareListener
import com.pelrofen.zdao.util.ThreadPoolUtils
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.tauth.Tencent

/**
 * 公司分享辅助类，封装公司分享逻辑
 */
object CompanyShareHelper {

    fun copyLink(cId: String) {
        ClipboardUtil.copyToClipboard(urlOf(cId))
    }

    fun shareToQQ2(activity: Activity, cId: String, name: String, avatar: String) {
        val bundle = Bundle()
        bundle.putInt("req_type", 1)
        bundle.putString("title", name)
        bundle.putString("targetUrl", urlOf(cId))
        bundle.putString(
            "summary", DisplayUtils.getString2(R.string.company_share_desp)
        )
        // The avatar goes to QQ as a remote URL resolved by CommonUtils.getImageUrl, so unlike the
        // WeChat routes nothing is downloaded first.
        bundle.putString(
            "imageUrl", CommonUtils.getImageUrl(avatar)
        )
        val myTencent = Tencent.createInstance(ISShare.qqAppKey, activity)
        myTencent.shareToQQ(activity, bundle, ShareListener)
    }

    /**
     * The text has three lines: name, description and URL, each line break preceded by a space.
     */
    fun shareText(activity: Activity, cId: String, name: String, avatar: String) {
        val sb = StringBuilder()
        sb.append(name).append(" \n")
        sb.append(DisplayUtils.getString2(R.string.company_share_desp)).append(" \n")
        sb.append(urlOf(cId))
        val textIntent = Intent()
        textIntent.action = Intent.ACTION_SEND
        textIntent.putExtra(Intent.EXTRA_TEXT, sb.toString())
        textIntent.type = "text/plain"
        // The intent is started directly, without a chooser; if no app handles text/plain,
        // startActivity throws ActivityNotFoundException, and nothing here catches it.
        activity.startActivity(textIntent)
    }

    fun shareToWeChat(activity: Activity, cId: String, name: String, avatar: String) {
        fetchAvatarAsync(
            activity, avatar, WeChatSessionCallback(name, cId)
        )
    }

    fun shareToWeChatTimeline(activity: Activity, cId: String, name: String, avatar: String) {
        fetchAvatarAsync(
            activity, avatar, WeChatTimelineCallback(name, cId)
        )
    }

    /**
     * With a null callback the download still runs, but its result is dropped.
     */
    private fun fetchAvatarAsync(
        activity: Activity, avatar: String, callback: ResultCallback2<String?>?
    ) {
        ThreadPoolUtils.execute(AvatarFetchTask(activity, avatar, callback))
    }

    /**
     * Runs on a ThreadPoolUtils thread, so the callback's onResult, and with it the WeChat send,
     * also runs off the main thread.
     */
    private class AvatarFetchTask(
        private val activity: Activity,
        private val avatar: String,
        private val callback: ResultCallback2<String?>?
    ) : Runnable {
        override fun run() {
            // The avatar is fetched at px2dp(40) in both width and height, a thumbnail-sized
            // image.
            val file = ImageLoader.downloadFileSized(
                activity, CommonUtils.getImageUrl(avatar), DisplayUtils.px2dp(40), DisplayUtils.px2dp(40)
            )
            // A failed download yields a null file, so the callback receives a null path.
            callback?.onResult(file?.path)
        }
    }

    /**
     * Passes no scene argument, so WeChatShare.shareWebpage's default scene applies.
     */
    private class WeChatSessionCallback(
        private val name: String,
        private val companyId: String
    ) : ResultCallback2<String?> {
        override fun onResult(path: String?) {
            val thumb = BitmapUtils.loadBitmap(path)
            if (thumb != null) {
                WeChatShare.shareWebpage(
                    name, DisplayUtils.getString2(R.string.company_share_desp),
                    urlOf(companyId), thumb
                )
            }
        }

    }

    /**
     * Same as WeChatSessionCallback, except the share goes to the WeChat timeline scene.
     */
    private class WeChatTimelineCallback(
        private val name: String,
        private val companyId: String
    ) : ResultCallback2<String?> {
        override fun onResult(path: String?) {
            val thumb = BitmapUtils.loadBitmap(path)
            if (thumb != null) {
                WeChatShare.shareWebpage(
                    name, DisplayUtils.getString2(R.string.company_share_desp),
                    urlOf(companyId), thumb, SendMessageToWX.Req.WXSceneTimeline
                )
            }
        }

    }

    /**
     * The single source of the company URL shared by every route in this object.
     */
    private fun urlOf(companyId: String): String {
        return ApiClient.UrlConfig.getCompanyDetailUrl(companyId)
    }
}
