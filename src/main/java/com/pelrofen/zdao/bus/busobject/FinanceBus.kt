/*
 * Routes finance deep links by business path. bill_detail opens a bill detail page for the bid
 * parameter, mywallet opens the wallet overview through startIfLoggedIn, and mychange opens the
 * balance page. Any other path shows an update dialog confirmed by FinanceBusUpdateCallback.
 * invoke runs the dispatch and returns Unit, or reports any exception through BuglyHelper and
 * returns false.
 */
package com.pelrofen.zdao.bus.busobject

import android.content.Context
import com.pelrofen.zdao.activity.GlobalDialog
import com.pelrofen.zdao.router.BusObject
import com.pelrofen.zdao.util.BuglyHelper
import com.pelrofen.zdao.util.BusUtil
import com.pelrofen.zdao.util.CommonUtils
import com.pelrofen.zdao.wallet.WalletOverviewActivity
import com.pelrofen.zdao.wallet.balance.BillDetailForReturnFeeOfJoinGroupActivity
import com.pelrofen.zdao.wallet.balance.WalletBalanceActivity

class FinanceBus(scheme: String) : BusObject(scheme) {
    private val billDetailAction = "bill_detail"
    private val myWalletAction = "mywallet"
    private val myChangeAction = "mychange"

    private fun dispatchAction(context: Context?, url: String?, map: Map<Any?, Any?>?) {
        val bizPath = BusUtil.getBizPath(url)
        if (bizPath == billDetailAction) {
            // bid is cast with as?, so a missing or non-String value is passed on as null.
            BillDetailForReturnFeeOfJoinGroupActivity.startWithBillId(
                context,
                map?.get("bid") as? String
            )
        } else if (bizPath == myWalletAction) {
            WalletOverviewActivity.startIfLoggedIn(context)
        } else if (bizPath == myChangeAction) {
            WalletBalanceActivity.start(context)
        } else {
            // Reached for any path other than the three action constants, for example when invoke
            // is called with a path that handlesUrl would reject.
            GlobalDialog.show(
                context,
                "提示",
                "当前版本过低，暂不支持展示相关页面，请更新到『示例』最新版本。",
                "检查新版本",
                FinanceBusUpdateCallback(context),
                true
            )
        }
    }

    override fun handlesUrl(url: String?): Boolean {
        // A url that CommonUtils.isEmpty rejects is declined before the path is extracted.
        if (CommonUtils.isEmpty(url)) {
            return false
        }
        val bizPath = BusUtil.getBizPath(url)
        return bizPath == billDetailAction || bizPath == myWalletAction || bizPath == myChangeAction
    }

    override fun isAsync(): Boolean {
        return true
    }

    override fun invoke(context: Context?, url: String?, map: Map<Any?, Any?>?): Any? {
        try {
            dispatchAction(context, url, map)
        } catch (e: Exception) {
            BuglyHelper.reportException(e)
            return false
        }
        return Unit
    }
}
