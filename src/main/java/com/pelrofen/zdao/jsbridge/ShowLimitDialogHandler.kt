/*
 * Shows a limit-reached or buy-VIP dialog chosen by the "type" field that the page sends. The
 * params are parsed into LimitDialogData, and handleOnMainThread branches on the type. The
 * count-limit dialogs get their quota key from getLimit, which looks at both the type and the
 * user's VIP state. The "acquaintance" type opens AcquaintancePathActivity instead. The callback
 * is never answered.
 */
package com.pelrofen.zdao.jsbridge

import android.app.Activity
import app.jsbridge.ServerCallback
import com.google.gson.Gson
import com.pelrofen.zdao.R
import com.pelrofen.zdao.account.AccountManager
import com.pelrofen.zdao.account.AccountManager2
import com.pelrofen.zdao.uploadcontact.ui.AcquaintancePathActivity
import com.pelrofen.zdao.util.CommonUtils
import com.pelrofen.zdao.view.dialog.VipConstraintDialog
import com.pelrofen.zdao.wallet.manager.BuyVipDialogManager
import java.io.Serializable

/**
 * 显示达到上限弹窗
 */
class ShowLimitDialogHandler(private var activity: Activity?) : BaseJsHandler() {
    /**
     * Picks the quota key by type and VIP state. For example, "companyChain" for a VIP gives
     * "vip_daily_comstreamcompany_limit_show". Any unlisted type, such as "addFriend" or
     * "renmai_company", falls to "daily_limit_show" or its "vip_" form.
     */
    private fun getLimit(type: String): String {
        return when (type) {
            "tender" -> {
                if (AccountManager2.getInstance().isVip2()) {
                    "vip_daily_comtender_limit_show"
                } else {
                    "daily_comtender_limit_show"
                }
            }
            "companyChain" -> {
                if (AccountManager2.getInstance().isVip2()) {
                    "vip_daily_comstreamcompany_limit_show"
                } else {
                    "daily_comstreamcompany_limit_show"
                }
            }
            "personnel" -> {
                if (AccountManager2.getInstance().isVip2()) {
                    "vip_daily_compersonflow_limit_show"
                } else {
                    "daily_compersonflow_limit_show"
                }
            }
            else -> {
                if (AccountManager2.getInstance().isVip2()) {
                    "vip_daily_limit_show"
                } else {
                    "daily_limit_show"
                }
            }
        }
    }

    /**
     * A null callback or unparseable params leaves data null, so no branch matches and nothing is
     * shown.
     */
    override fun handleOnMainThread(callback: ServerCallback?) {
        val data = Gson().fromJson(
            callback?.params, LimitDialogData::class.java
        )
        // A type that is missing or not listed below is silently ignored.
        when (data?.type) {
            "acquaintance" -> {
                // Only radarType and the JSON "id" matter for this branch; the counts and
                // fromPageId are unused.
                showAcquaintanceDialog(data.targetId, data.radarType)
            }
            "personnel" -> {
                // data.type!! cannot fail here because the when has just matched it against a
                // non-null string.
                VipConstraintDialog.showNumberLimit(
                    activity, data.vipCount, data.freeCount,
                    getLimit(data.type!!), data.fromPageId,
                    R.string.vip_limit_check_talent_flow_company_recommendation_title,
                    R.string.vip_limit_check_talent_flow_company_recommendation_subtitle_is_vip,
                    R.string.vip_limit_check_talent_flow_company_recommendation_subtitle_not_vip,
                    R.drawable.img_pop_vip_qiye
                )
            }
            "companyChain" -> {
                VipConstraintDialog.showNumberLimit(
                    activity, data.vipCount, data.freeCount,
                    getLimit(data.type!!), data.fromPageId,
                    R.string.vip_limit_check_up_down_stream_firms_title,
                    R.string.vip_limit_check_up_down_stream_firms_subtitle_is_vip,
                    R.string.vip_limit_check_up_down_stream_firms_subtitle_not_vip,
                    R.drawable.img_pop_vip_qiye
                )
            }
            "renmai_company" -> {
                VipConstraintDialog.showYemaiLimit(
                    activity, data.vipCount, data.freeCount,
                    getLimit(data.type!!), data.fromPageId
                )
            }
            "addFriend" -> {
                VipConstraintDialog.showFriendRequestLimit(
                    activity, data.vipCount, data.freeCount,
                    getLimit(data.type!!), data.fromPageId
                )
            }
            "contactBusinessPhone" -> {
                // fromPageId is passed third, and the fixed "contact_business_phone" key is passed
                // fourth.
                BuyVipDialogManager.showPayDialog(activity,
                    CommonUtils.getString(R.string.vip_buy_dialog_phone_title),
                    data.fromPageId,
                    "contact_business_phone",
                    null)
            }
            "sameFriend" -> {
                // This branch ignores every field of data and passes only fixed strings.
                BuyVipDialogManager.showPayDialog(activity,
                    CommonUtils.getString(R.string.vip_buy_dialog_common_friends_title),
                    "common_friends",
                    "daily_combusinessinfo_limit_show",
                    null)
            }
            "tender" -> {
                VipConstraintDialog.showTenderInviteLimit(
                    activity, data.vipCount, data.freeCount,
                    getLimit(data.type!!), data.fromPageId
                )
            }
        }
    }

    /**
     * Maps radarType 1 to "company" and 2 to "person"; any other value, including the default 0,
     * opens nothing.
     */
    private fun showAcquaintanceDialog(id: String?, radarType: Int) {
        val type = when (radarType) {
            1 -> "company"
            2 -> "person"
            else -> null
        }
        if (type != null) {
            activity?.also {
                AcquaintancePathActivity.startSimple(it, null, id, type, null)
            }
        }
    }

    override fun getMethodName(): String {
        return "showLimitDialog"
    }

    /**
     * Fields that are absent from the JSON keep these defaults: null strings and 0 for vipCount,
     * freeCount and radarType.
     */
    private class LimitDialogData : Serializable {
        @com.google.gson.annotations.SerializedName("type")
        val type: String? = null

        @com.google.gson.annotations.SerializedName("fromPageId")
        val fromPageId: String? = null

        @com.google.gson.annotations.SerializedName("vipCount")
        val vipCount: Int = 0

        @com.google.gson.annotations.SerializedName("freeCount")
        val freeCount: Int = 0

        @com.google.gson.annotations.SerializedName("radarType")
        val radarType: Int = 0

        /**
         * The JSON key "id" is read into targetId.
         */
        @com.google.gson.annotations.SerializedName("id")
        val targetId: String? = null
    }
}
