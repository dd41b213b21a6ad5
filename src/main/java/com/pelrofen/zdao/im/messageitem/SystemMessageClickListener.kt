/*
 * Opens the given url, then logs a notification click, which only records anything for system
 * conversations whose entity has a log trace.
 */
package com.pelrofen.zdao.im.messageitem

import android.view.View
import com.pelrofen.zdao.util.CommonUtils
import io.rong.imlib.model.Message

internal class SystemMessageClickListener(private val url: String?, private val message: Message) :
    View.OnClickListener {
    override fun onClick(v: View) {
        CommonUtils.openUrl(v.context, url)
        MessageRendererRegistry.logNotificationClick(message)
    }
}
