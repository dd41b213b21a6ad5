/*
 * Sets up Bugly crash reporting and forwards app events and caught exceptions to Bugly and
 * AnalyticsTracker through static calls that Java can reach. initBugly builds a strategy and
 * initialises Bugly with the app context. setChannel and setUserId tag crash reports with the
 * vendor id and account id. reportLog, logError and reportException send events or caught
 * exceptions.
 */
package com.pelrofen.zdao.util

import analytics.AnalyticsTracker
import com.pelrofen.zdao.ZDaoApplicationLike
import com.pelrofen.zdao.account.AccountManager
import com.pelrofen.zdao.account.AccountManager2
import com.tencent.bugly.Bugly
import com.tencent.bugly.BuglyStrategy
import com.tencent.bugly.crashreport.CrashReport

object BuglyHelper {
    @JvmStatic
    fun initBugly() {
        val context = ZDaoApplicationLike.getAppContext()
        // Crash uploads are on only in the main process, meaning the current process name equals
        // the package name or is null when it cannot be found.
        val strategy = BuglyStrategy()
            .setUploadProcess(
                CommonUtil.getProcessName(context).let { cur ->
                    cur == null || cur == context.packageName
                }
            )
        Bugly.init(context, buglyAppId, false, strategy)
        CrashReport.putUserData(
            ZDaoApplicationLike.getAppContext(),
            "versionName",
            "6.10.0.05281106"
        )
    }

    @JvmStatic
    fun reportLog(content: String?, title: String? = null) {
        // Null content sends nothing, and title stays null unless given.
        content?.let {
            AnalyticsTracker.onEvent(ZDaoApplicationLike.getAppContext(), it, title)
        }
    }

    @JvmStatic
    fun logError(content: String?) {
        reportLog(content)
    }

    @JvmStatic
    fun reportException(e: Throwable?) {
        e?.let {
            // Sent both to Bugly and through AnalyticsTracker.reportError, so each exception is reported twice.
            CrashReport.postCatchedException(it)
            AnalyticsTracker.reportError(ZDaoApplicationLike.getAppContext(), it)
        }
    }

    @JvmStatic
    fun setChannel() {
        CrashReport.setAppChannel(
            ZDaoApplicationLike.getAppContext(),
            ZDaoApplicationLike.mVenderId
        )
    }

    @JvmStatic
    fun setUserId() {
        CrashReport.setUserId(AccountManager2.getInstance().cpId2)
    }

    /**
     * Debug builds report under a different app id from other builds, chosen by
     * CommonUtil.isDebugMode() each time it is read.
     */
    private val buglyAppId: String
        get() = when {
            CommonUtil.isDebugMode() -> "YOUR_BUGLY_DEBUG_APP_ID"
            else -> "YOUR_BUGLY_APP_ID"
        }
}
