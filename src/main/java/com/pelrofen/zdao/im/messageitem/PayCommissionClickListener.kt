/*
 * On click, opens the url of the pay message's button, passing null through when the message,
 * button or url is missing.
 */
package com.pelrofen.zdao.im.messageitem

import android.view.View
import com.pelrofen.zdao.im.entity.PayMessage
import com.pelrofen.zdao.util.CommonUtils

internal class PayCommissionClickListener(private val payMessage: PayMessage?) : View.OnClickListener {
    override fun onClick(v: View) {
        CommonUtils.openUrl(v.context, payMessage?.btn?.url)
    }
}
