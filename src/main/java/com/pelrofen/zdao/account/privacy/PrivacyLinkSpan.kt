/*
 * A clickable text span that opens its URL in the in-app web view when tapped, and draws the
 * linked text in a fixed color with no underline.
 */
package com.pelrofen.zdao.account.privacy

import android.content.Context
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.pelrofen.zdao.R
import com.pelrofen.zdao.util.CommonUtils
import com.pelrofen.zdao.webview.WebViewActivity

class PrivacyLinkSpan(content: Context, private val url: String) : ClickableSpan() {

    override fun onClick(widget: View) {
        WebViewActivity.startUrlWithOptions(
            widget.context,
            url,
           false,
            false,
            null
        )
    }

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        // The underline is cleared after super has set link styling, so the color set below is the
        // only visual sign of the link.
        ds.isUnderlineText = false
        ds.color = CommonUtils.getColorById(R.color.color_576b95)
    }
}
