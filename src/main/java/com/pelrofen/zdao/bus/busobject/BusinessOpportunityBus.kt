/*
 * Routes deep-link URLs by their business path. videoplay opens the video page with parameters
 * read from the map, homepage opens the business list, and any other path shows an update prompt
 * whose confirm button runs BusinessOpportunityBusUpdateCallback. handlesUrl accepts only the two
 * known paths. invoke wraps the dispatch and reports any exception to BuglyHelper.
 */
package com.pelrofen.zdao.bus.busobject

import android.content.Context
import com.pelrofen.zdao.activity.GlobalDialog
import com.pelrofen.zdao.home.main.activity.AllBusinessActivity
import com.pelrofen.zdao.router.BusObject
import com.pelrofen.zdao.util.BuglyHelper
import com.pelrofen.zdao.util.BusUtil
import com.pelrofen.zdao.util.NumberUtils
import com.pelrofen.zdao.video.VideoForBusinessActivity

class BusinessOpportunityBus(scheme: String) : BusObject(scheme) {
    private val videoPlayAction = "videoplay"
    private val homepageAction = "homepage"

    private fun dispatchAction(context: Context?, url: String?, map: Map<Any?, Any?>?) {
        val bizPath = BusUtil.getBizPath(url)
        if (bizPath == videoPlayAction) {
            // Map values are cast with as?, so a missing or non-String entry becomes null instead
            // of throwing.
            val boId = map?.get("bo_id") as? String
            val btype = NumberUtils.parseInt(map?.get("btype") as? String)
            val videoUrl = map?.get("video_url") as? String
            VideoForBusinessActivity.start(
                context,
                boId,
                btype,
                videoUrl
            )
        } else if (bizPath == homepageAction) {
            AllBusinessActivity.start(context)
        } else {
            // Fallback for unknown paths; invoke still returns Unit after showing this dialog.
            GlobalDialog.show(
                context,
                "提示",
                "当前版本过低，暂不支持展示相关页面，请更新到『示例』最新版本。",
                "检查新版本",
                BusinessOpportunityBusUpdateCallback(context),
                true
            )
        }
    }

    override fun handlesUrl(url: String?): Boolean {
        val bizPath = BusUtil.getBizPath(url)
        return bizPath == videoPlayAction || bizPath == homepageAction
    }

    override fun isAsync(): Boolean {
        return true
    }

    override fun invoke(context: Context?, url: String?, map: Map<Any?, Any?>?): Any? {
        try {
            dispatchAction(context, url, map)
        } catch (e: Exception) {
            BuglyHelper.reportException(e)
            // Failure is signalled as false and success as Unit, so callers get different types
            // for the two outcomes.
            return false
        }
        return Unit
    }
}
