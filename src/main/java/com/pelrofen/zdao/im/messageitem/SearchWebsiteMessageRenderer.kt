/*
 * Renders search-website messages. The row has the time, a visible container and a received-side
 * avatar. Its title is the content text with the highlight color applied, parsed as HTML. A button
 * takes its label and click target from the content's button data. Summaries prefer the push
 * title, then the content text as plain text, else an empty string.
 */
package com.pelrofen.zdao.im.messageitem

import android.text.Html
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelrofen.zdao.R
import com.pelrofen.zdao.rongim.RongIMManager
import com.pelrofen.zdao.im.chat.viewholder.ChatMessageViewHolder
import com.pelrofen.zdao.im.chat.viewholder.MessageItemHelper
import com.pelrofen.zdao.util.CommonUtils
import com.pelrofen.zdao.util.TimeUtil
import io.rong.imlib.model.Message

class SearchWebsiteMessageRenderer : MessageRenderer {
    override fun getType(): Int = 27

    override fun getCode(): Int = 4188

    override fun getLayoutId(): Int = R.layout.item_message_search_website

    override fun getSummary(message: Message?): CharSequence {
        val zdaoMessage = RongIMManager.getIMMessage(message)
        val pushTitle = zdaoMessage?.pushExtra?.title
        if (!pushTitle.isNullOrEmpty()) {
            return pushTitle
        }
        val text = zdaoMessage?.content?.text
        return CommonUtils.toPlainText(text) ?: ""
    }

    override fun bind(holder: RecyclerView.ViewHolder, message: Message, previousMessage: Message?) {
        val tvTime = holder.getView<TextView>(R.id.tv_time)
        tvTime.text = TimeUtil.formatDateTime(message.getDisplayTime())

        val llSendContainer = holder.getView<View>(R.id.layout_send_container)
        llSendContainer.visibility = View.VISIBLE

        // The cast fails with ClassCastException unless the holder is a ChatMessageViewHolder.
        val h = holder as ChatMessageViewHolder
        MessageItemHelper.bindMessageAvatar(message, h, Message.MessageDirection.RECEIVE)

        val zdaoMessage = RongIMManager.getIMMessage(message)
        val text = zdaoMessage?.content?.text
        text?.let {
            val textView = holder.getView<TextView>(R.id.tvTitle)
            // The text goes through applyHighlightColor with the given color, and the result is
            // parsed with Html.fromHtml, so the content text is treated as HTML markup.
            val highlightText = CommonUtils.applyHighlightColor(
                it,
                CommonUtils.getColor(R.color.color_0077FF)
            )
            textView.text = Html.fromHtml(highlightText)
        }
        val btnView = holder.getView<TextView>(R.id.btnShowAll)
        val btnTitle = zdaoMessage?.content?.btnData?.title
        // A null button title leaves the button with no text.
        btnView.text = btnTitle
        val listener = SearchWebsiteClickListener(zdaoMessage)
        holder.itemView.setOnClickListener(listener)
    }
}
