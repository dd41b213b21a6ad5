/*
 * On click, opens the url in the message's button data; a null message, content, button data or
 * url yields a null url.
 */
package com.pelrofen.zdao.im.messageitem

import android.view.View
import com.pelrofen.zdao.im.entity.Message
import com.pelrofen.zdao.util.CommonUtils

internal class SearchWebsiteClickListener(private val message: Message?) : View.OnClickListener {
    override fun onClick(v: View) {
        CommonUtils.openUrl(v.context, message?.content?.btnData?.url)
    }
}
