/*
 * Asks RongIMManager whether the user may send a first message to a given account. It keeps the
 * last reply so the query helpers can answer later without another call. queryFirstMsgLimit starts
 * the check, and FirstMsgCallback stores the reply, then runs the caller's action or shows a VIP
 * dialog. The helpers reflect only the most recently stored reply, or defaults before any.
 */
package com.pelrofen.zdao.util

import android.app.Activity
import com.pelrofen.zdao.R
import com.pelrofen.zdao.base.PairCallback
import com.pelrofen.zdao.rongim.RongIMManager
import com.pelrofen.zdao.socket.channel.entity.msg.CommonEntity
import com.pelrofen.zdao.view.dialog.VipConstraintDialog
import com.pelrofen.zdao.wallet.manager.BuyVipDialogManager

object FirstMsgLimitHelper {
    private var commonEntity: CommonEntity? = null

    private class FirstMsgCallback(
        private val callback: () -> Unit,
        private val activity: Activity
    ) : PairCallback<Int?, CommonEntity?> {
        override fun onResult(first: Int?, second: CommonEntity?) {
            // The reply is stored before any branching, even when null, so a null reply clears the
            // previous one and the helpers fall back to defaults.
            setCommonEntity(second)
            // A null reply runs nothing. Codes 602 and 631 show a dialog instead of the action,
            // and any other code still runs it.
            if (second != null && second.isRetOk) {
                callback.invoke()
            } else if (second != null) {
                when (second.ret) {
                    602 -> {
                        VipConstraintDialog.showForeignerChatLimit(
                            activity,
                            0,
                            second.dailyLimit,
                            CommonUtil.getResString(R.string.vip_buy_dialog_chat_title),
                            null
                        )
                    }
                    631 -> {
                        BuyVipDialogManager.showChatDialog(
                            activity,
                            CommonUtil.getResString(R.string.vip_buy_dialog_chat_title)
                        )
                    }
                    else -> {
                        callback.invoke()
                    }
                }
            }
        }
    }

    fun queryFirstMsgLimit(activity: Activity, targetCpId: String, callback: () -> Unit) {
        // 限制首次发消息次数
        RongIMManager.getInstance().precheckSend(targetCpId, FirstMsgCallback(callback, activity))
    }

    fun firstMsgLimit(): Int {
        // Defaults to 3 when no reply is stored.
        return commonEntity?.firstMsgLimit ?: 3
    }

    fun isFirstMsgExhausted(): Boolean {
        return commonEntity?.run { firstMsgLimit == firstMsgAvailable } ?: false
    }

    fun isFirstMsgAvailable(): Boolean {
        return commonEntity?.firstMsgAvailable == 1
    }

    fun isOverLimit(): Boolean {
        return commonEntity?.ret == 630
    }

    fun setCommonEntity(commonEntity: CommonEntity?) {
        this.commonEntity = commonEntity
    }
}
