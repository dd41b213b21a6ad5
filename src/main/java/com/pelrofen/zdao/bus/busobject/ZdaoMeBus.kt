/*
 * Routes personal-area deep links by business path. remarkdetail opens a note detail page, and
 * followedcompany opens the followed-company list for a logged-in user. Other paths show an update
 * dialog confirmed by ZdaoMeBusUpdateCallback. dispatchAction returns true only after starting a
 * page, and invoke passes that on, or returns false after reporting an exception to BuglyHelper.
 */
package com.pelrofen.zdao.bus.busobject

import android.content.Context
import com.pelrofen.zdao.account.AccountManager2
import com.pelrofen.zdao.activity.GlobalDialog
import com.pelrofen.zdao.home.note.NoteDetailActivity
import com.pelrofen.zdao.me.FollowCompanyActivity
import com.pelrofen.zdao.router.BusObject
import com.pelrofen.zdao.util.BuglyHelper
import com.pelrofen.zdao.util.BusUtil
import com.pelrofen.zdao.util.CommonUtils

class ZdaoMeBus(scheme: String) : BusObject(scheme) {

    private fun dispatchAction(context: Context?, url: String?, map: Map<Any?, Any?>?): Boolean {
        when (BusUtil.getBizPath(url)) {
            "remarkdetail" -> {
                // If CommonUtils.hasParams finds no map parameters, nothing opens and false is
                // returned.
                if (!CommonUtils.hasParams(map)) {
                    return false
                }
                val noteId = map?.get("id") as? String
                // type must already be an Int; any other value, or none, makes the call below pass
                // 0.
                val type = map?.get("type") as? Int
                NoteDetailActivity.startNoteDetail(
                    context,
                    noteId,
                    type ?: 0
                )
                return true
            }
            "followedcompany" -> {
                // Both the context check and the login check must pass; checkLogin is skipped when
                // checkContext fails.
                if (!CommonUtils.checkContext(
                        context
                    ) || !AccountManager2.getInstance().checkLogin(context)) {
                    return false
                }
                FollowCompanyActivity.start(context)
                return true
            }
            else -> {
                GlobalDialog.show(
                    context,
                    "提示",
                    "当前版本过低，暂不支持展示相关页面，请更新到『示例』最新版本。",
                    "检查新版本",
                    ZdaoMeBusUpdateCallback(context),
                    true
                )
            }
        }
        return false
    }

    override fun handlesUrl(url: String?): Boolean {
        val bizPath = BusUtil.getBizPath(url)
        // Accepts only the two named paths, so the update dialog in dispatchAction is reached only
        // when invoke is called with some other path.
        return bizPath == "followedcompany" || bizPath == "remarkdetail"
    }

    override fun isAsync(): Boolean {
        return true
    }

    override fun invoke(context: Context?, url: String?, map: Map<Any?, Any?>?): Any? {
        return try {
            dispatchAction(
                context,
                url,
                map
            )
        } catch (e: Exception) {
            BuglyHelper.reportException(e)
            false
        }
    }
}
