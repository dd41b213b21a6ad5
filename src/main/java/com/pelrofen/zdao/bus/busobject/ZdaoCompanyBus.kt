/*
 * Routes company deep links by business path and returns a Boolean for whether the path was
 * handled. contact opens company contacts, bossdetail opens a person's detail page from pid and
 * name, and shareholder_director opens the partner list for cid. Other paths show an update dialog
 * confirmed by ZdaoCompanyBusUpdateCallback and yield false. invoke returns the result of
 * dispatchAction, or false after reporting an exception to BuglyHelper.
 */
package com.pelrofen.zdao.bus.busobject

import android.content.Context
import com.pelrofen.zdao.account.AccountManager2
import com.pelrofen.zdao.activity.GlobalDialog
import com.pelrofen.zdao.enterprise.boss.BossDetailActivity
import com.pelrofen.zdao.enterprise.company.CompanyContactActivity
import com.pelrofen.zdao.enterprise.partner.CompanyPartnerListActivity
import com.pelrofen.zdao.router.BusObject
import com.pelrofen.zdao.util.BuglyHelper
import com.pelrofen.zdao.util.BusUtil
import com.pelrofen.zdao.util.CommonUtils
import com.pelrofen.zdao.util.NumberUtils

class ZdaoCompanyBus(scheme: String) : BusObject(scheme) {

    private fun dispatchAction(
        context: Context?,
        url: String?,
        map: Map<Any?, Any?>?
    ): Boolean {
        when (BusUtil.getBizPath(url)) {
            "contact" -> {
                // contact needs map parameters and a logged-in account. Because || short-circuits,
                // checkLogin runs only when hasParams passes, and either failure returns false.
                if (!CommonUtils.hasParams(map) || !AccountManager2.getInstance().checkLogin(
                        context
                    )
                ) {
                    return false
                }
                val cid = map?.get("cid") as? String
                // type arrives as a String and is converted by NumberUtils.parseInt before it
                // reaches the contact page.
                val type: Int = NumberUtils.parseInt(map?.get("type") as? String)
                // The activity is started only when both context and cid are non-null.
                if (context != null && cid != null) {
                    CompanyContactActivity.startAt(
                        context,
                        cid,
                        null,
                        type
                    )
                }
                return true
            }
            "bossdetail" -> {
                // pid and name are passed as null when they are missing or are not Strings.
                BossDetailActivity.start(
                    context,
                    map?.get("pid") as? String?,
                    map?.get("name") as? String?
                )
                return true
            }
            "shareholder_director" -> {
                CompanyPartnerListActivity.start(
                    context,
                    map?.get("cid") as? String?
                )
                return true
            }
            else -> {
                GlobalDialog.show(
                    context,
                    "提示",
                    "当前版本过低，暂不支持展示相关页面，请更新到『示例』最新版本。",
                    "检查新版本",
                    ZdaoCompanyBusUpdateCallback(context),
                    true
                )
            }
        }
        // Only the else branch reaches this line; the named branches return earlier.
        return false
    }

    override fun handlesUrl(url: String?): Boolean {
        val bizPath = BusUtil.getBizPath(url)
        return bizPath == "contact" || bizPath == "bossdetail" || bizPath == "shareholder_director"
    }

    override fun isAsync(): Boolean {
        return true
    }

    override fun invoke(context: Context?, url: String?, map: Map<Any?, Any?>?): Any? {
        return try {
            dispatchAction(context, url, map)
        } catch (e: Exception) {
            BuglyHelper.reportException(e)
            false
        }
    }
}
