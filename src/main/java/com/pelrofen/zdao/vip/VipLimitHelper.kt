/*
 * Top-level helpers that turn a quota (limit) and a usage count into decisions and localized text
 * for the VIP limit dialog, and sort purchase product ids. The limit and count checks read the
 * current VIP state from AccountManager2 on every call, so results follow the account state at
 * that moment. getLimitDesc and getLimitTitle take their labels from a VipLimitItem.
 * getLimitConfirmText and needsVipUpgrade use the same case split as the description, so a dialog
 * built from all of them stays consistent.
 */
@file:JvmName("VipLimitHelper")

package com.pelrofen.zdao.vip

import com.pelrofen.zdao.R
import com.pelrofen.zdao.account.AccountManager2
import com.pelrofen.zdao.util.CommonUtil
import java.util.Locale

/**
 * 是否显示会员购买
 */
fun shouldShowVipPurchase(limit: Int, count: Int): Boolean {
    // Purchase is offered only when there is no quota (limit 0) but something was used. For
    // example, limit 0 and count 3 give true for a non-VIP user, while limit 5 gives false
    // whatever the count.
    return if (limit != 0 || count == 0) {
        false
    } else {
        !AccountManager2.getInstance().isVip2()
    }
}

/**
 * 是否为订阅产品
 */
fun isSubscriptionProduct(id: String?): Boolean? {
    // Both sides are lowercased with the default locale, so the match ignores case; a null id
    // falls to the else branch and yields false, never null.
    val lid = id?.lowercase(Locale.getDefault())
    return when (lid) {
        "VIP_ON_TRIAL".lowercase(Locale.getDefault()) -> true
        "VIP_1M_SUBSCRIBE_NEW".lowercase(Locale.getDefault()) -> true
        "VIP_1Q_SUBSCRIBE".lowercase(Locale.getDefault()) -> true
        "VIP_1Y_SUBSCRIBE".lowercase(Locale.getDefault()) -> true
        else -> false
    }
}

/**
 * 获取限制描述
 */
fun getLimitDesc(limit: Int, count: Int, item: VipLimitItem?): String? {
    var desc: String? = null
    val actionAbbr = item?.operationAbbr
    val typeLabel = item?.timeUnit
    val usableNumLabel = item?.currentTimeUnit
    val ccy = item?.operationUnit
    val nextPeriodStr = item?.nextTimePeriod
    // A null or blank suffix becomes empty, so the label is then the unit alone.
    val suffix = if (item?.unitSuffix.isNullOrBlank()) "" else item?.unitSuffix
    val label = ccy + suffix

    // Text is produced only when count does not exceed a non-zero limit. For example, limit 3 and
    // count 3 give the same-period text, limit 3 and count 1 give the VIP or non-VIP usage text,
    // and count 4 leaves null.
    if (count > 0 || limit > 0) {
        if (count <= limit && limit != 0) {
            if (count == limit) {
                desc = CommonUtil.id2String(R.string.vip_limit_dialog_base_desc_same, nextPeriodStr)
            } else if (limit < 0) {
                if (!AccountManager2.getInstance().isVip2()) {
                    desc = CommonUtil.id2String(R.string.vip_limit_dialog_base_desc_not_vip_but_vip_infinite, typeLabel, actionAbbr, count, label)
                }
            } else if (limit > 0) {
                if (count == 0) {
                    desc = if (AccountManager2.getInstance().isVip2()) {
                        CommonUtil.id2String(R.string.vip_limit_dialog_base_desc_is_vip, usableNumLabel, actionAbbr, limit, label, nextPeriodStr)
                    } else {
                        CommonUtil.id2String(R.string.vip_buy_dialog_base_title, actionAbbr)
                    }
                } else if (count in 1..limit) {
                    desc = if (AccountManager2.getInstance().isVip2()) {
                        CommonUtil.id2String(R.string.vip_limit_dialog_base_desc_is_vip, usableNumLabel, actionAbbr, limit, label, nextPeriodStr)
                    } else {
                        CommonUtil.id2String(R.string.vip_limit_dialog_base_desc_not_vip, typeLabel, actionAbbr, count, label, limit, ccy)
                    }
                }
            }
        }
    }

    return desc
}

/**
 * 获取限制标题
 */
fun getLimitTitle(item: VipLimitItem?): String {
    val actionAbbr = item?.operation
    val typeLabel = item?.timeUnit
    val titleAppendix = item?.titleAppendix
    val title = (if (titleAppendix.isNullOrBlank()) ""
    else item?.titleAppendix)
    // The title uses the full operation name plus any appendix, with the time unit as the second
    // argument; the description uses the abbreviated name instead.
    return CommonUtil.id2String(R.string.vip_limit_dialog_base_title, actionAbbr + title, typeLabel)
}

/**
 * 当操作小于等于限额次数
 *
 * @param limit         阈值
 * @param count         操作的次数
 * @param nextPeriodStr 限额下个周期的字符串
 */
fun getLimitConfirmText(limit: Int, count: Int, nextPeriodStr: String): String? {
    var confirmText: String? = null
    if (count > 0 || limit > 0) {
        // Mirrors getLimitDesc: there is no button text above the limit or without one. At the
        // limit there is only an acknowledgement; below it, VIPs see the next period and others a
        // buy prompt.
        if (count > limit || limit == 0) {
            confirmText = null
        } else {
            if (count == limit) {
                confirmText = CommonUtil.id2String(R.string.i_got_it)
            } else {
                confirmText = if (AccountManager2.getInstance().isVip2()) {
                    CommonUtil.id2String(R.string.vip_limit_dialog_base_confirm_text, nextPeriodStr)
                } else {
                    CommonUtil.id2String(R.string.to_buy_vip)
                }
            }
        }
    }
    return confirmText
}

/**
 * 是否需要显示升级到会员
 */
fun needsVipUpgrade(limit: Int, count: Int): Boolean {
    var isNeedVipUpgrade = false
    if (count > 0 || limit > 0) {
        if (count > limit) {
            isNeedVipUpgrade = false
        } else if (limit == 0) {
            isNeedVipUpgrade = false
        } else {
            if (count == limit) {
                isNeedVipUpgrade = false
            } else {
                // True only below a non-zero limit for a non-VIP user; for example, limit 3 with
                // count 0 or 2 gives true, and count 3 or 4 gives false.
                isNeedVipUpgrade = !AccountManager2.getInstance().isVip2()
            }
        }
    }
    return isNeedVipUpgrade
}

/**
 * 是否为 VIP_ON_TRIAL
 */
fun isVipOnTrial(productId: String?): Boolean {
    // Exact, case-sensitive comparison, unlike isSubscriptionProduct.
    return productId == "VIP_ON_TRIAL"
}
