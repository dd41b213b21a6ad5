/*
 * Renders tip messages as a single line of content text. The registry's one-minute rule decides
 * whether the timestamp shows, relative to the previous message.
 */
package com.pelrofen.zdao.im.messageitem

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelrofen.zdao.R
import com.pelrofen.zdao.rongim.RongIMManager
import com.pelrofen.zdao.util.CommonUtils
import io.rong.imlib.model.Message

class TipsMessageRenderer : MessageRenderer {
    override fun getType(): Int = 29

    override fun getCode(): Int = 4190

    override fun getLayoutId(): Int = R.layout.item_message_tips

    override fun getSummary(message: Message?): CharSequence {
        val zdaoMessage = RongIMManager.getIMMessage(message)
        val pushTitle = zdaoMessage?.pushExtra?.title
        if (!pushTitle.isNullOrEmpty()) {
            return pushTitle
        }
        val text = zdaoMessage?.content?.text
        // The summary passes the text through toPlainText and returns empty when that yields null,
        // whereas bind sets the raw content text.
        return CommonUtils.toPlainText(text) ?: ""
    }

    override fun bind(holder: RecyclerView.ViewHolder, message: Message, previousMessage: Message?) {
        val tvTime = holder.getView<TextView>(R.id.tv_time)
        // With a null previousMessage, the time shows whenever the display time exceeds 60000.
        MessageRendererRegistry.showTimeIfNeeded(tvTime, message, previousMessage)
        val tvTip = holder.getView<TextView>(R.id.tv_tip)
        val zdaoMessage = RongIMManager.getIMMessage(message)
        tvTip.text = zdaoMessage?.content?.text
    }
}
