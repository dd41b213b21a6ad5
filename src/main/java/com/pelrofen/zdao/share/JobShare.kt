/*
 * Shares a job posting to QQ or WeChat with the title "<company>正在招聘<job>!", a fixed summary and
 * the recruit detail URL built from the company and job ids. For QQ, the bundled logo is first
 * written to the cached launcher icon path, and that path is handed over as the image. The two
 * WeChat routes fill a ShareToData and pass it to ShareUtil.shareWithData. They differ only in the
 * type constant, chat or circle.
 */
package com.pelrofen.zdao.share

import android.app.Activity
import android.graphics.BitmapFactory
import android.os.Bundle
import com.pelrofen.zdao.R
import com.pelrofen.zdao.ZDaoApplicationLike
import com.pelrofen.zdao.api.retrofit.ApiClient
import com.pelrofen.zdao.cache.CacheManager
import com.pelrofen.zdao.jsbridge.entity.ShareToData
import com.pelrofen.zdao.util.BitmapUtils
import com.pelrofen.zdao.util.ShareListener
import com.pelrofen.zdao.util.ShareUtil
import com.tencent.tauth.Tencent
import java.io.File

/**
 * 封装职位分享的相关辅助类
 */
object JobShare {
    fun shareJobToQQ(
        activity: Activity,
        companyName: String,
        jobTitle: String,
        companyId: String,
        jobId: String
    ) {
        // The logo is decoded again on each call, on the calling thread.
        val thumb = BitmapFactory.decodeResource(
            ZDaoApplicationLike.getAppContext().resources, R.drawable.zdao_logo
        )

        // 压缩文件
        val thumbPath =
            CacheManager.getInstance().launcherIconPath
        // This must finish before shareToQQ, because the bundle names this file; each call
        // overwrites the file at that path.
        BitmapUtils.saveToFile(File(thumbPath), thumb)
        val bundle = Bundle()
        bundle.putInt("req_type", 1)
        bundle.putString(
            "title", "${companyName}正在招聘${jobTitle}!"
        )
        bundle.putString(
            "summary", "点击查看可能介绍该工作的熟人"
        )
        bundle.putString(
            "targetUrl", ApiClient.UrlConfig.getRecruitDetailUrl(companyId, jobId)
        )
        // A local file path is passed under the imageUrl key.
        bundle.putString("imageUrl", thumbPath)
        // Built on the application context, while CompanyShareHelper passes the activity itself.
        val myTencent = Tencent.createInstance(
            ISShare.qqAppKey, activity.applicationContext
        )
        myTencent.shareToQQ(activity, bundle, ShareListener)
    }

    fun shareJobToWeChat(
        activity: Activity,
        companyName: String,
        jobTitle: String,
        companyId: String,
        jobId: String
    ) {
        // Only title, description and URL are set after construction; the other fields stay null
        // or the empty string.
        val data = ShareToData(ShareToData.TYPE_WEIXIN, null, null, "", null)
        data.setTitle("${companyName}正在招聘${jobTitle}!")
        data.setDesp("点击查看可能介绍该工作的熟人")
        data.setUrl(ApiClient.UrlConfig.getRecruitDetailUrl(companyId, jobId))
        ShareUtil.shareWithData(activity, data)
    }

    fun shareJobToWeChatTimeline(
        activity: Activity,
        companyName: String,
        jobTitle: String,
        companyId: String,
        jobId: String
    ) {
        val data = ShareToData(ShareToData.TYPE_WXCIRCLE, null, null, "", null)
        data.setTitle("${companyName}正在招聘${jobTitle}!")
        data.setDesp("点击查看可能介绍该工作的熟人")
        data.setUrl(ApiClient.UrlConfig.getRecruitDetailUrl(companyId, jobId))
        ShareUtil.shareWithData(activity, data)
    }
}
