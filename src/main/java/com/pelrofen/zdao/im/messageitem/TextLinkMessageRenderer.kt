/*
 * Renders a system text message in which <a>…</a> pairs mark link regions. The tags are removed
 * for display, and the n-th marked region gets a clickable span for the n-th entry of
 * textLinkUrls. bind builds the text with buildLinkedText, which relies on findLinkRanges to find
 * offsets in the text without tags. getSummary returns the push title, or else the text with tags
 * stripped, or else "-". The item also binds an avatar as a received message and sets up
 * long-press forwarding.
 */
package com.pelrofen.zdao.im.messageitem

import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.Pair
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelrofen.zdao.R
import com.pelrofen.zdao.rongim.RongIMManager
import com.pelrofen.zdao.im.chat.viewholder.ChatMessageViewHolder
import com.pelrofen.zdao.im.chat.viewholder.MessageItemBinder
import com.pelrofen.zdao.im.chat.viewholder.MessageItemHelper
import com.pelrofen.zdao.util.CommonUtils
import com.pelrofen.zdao.util.TimeUtil
import io.rong.imlib.model.Message
import java.util.regex.Pattern
import kotlin.math.min

/**
 * 文本链接消息渲染器 (type: 24)
 */
class TextLinkMessageRenderer : MessageRenderer {
    override fun getCode(): Int {
        return 4183
    }

    override fun getType(): Int {
        return 24
    }

    override fun getLayoutId(): Int {
        return R.layout.item_message_sys_text
    }

    override fun bind(holder: RecyclerView.ViewHolder, message: Message, previousMessage: Message?) {
        holder.getView<TextView>(R.id.tv_time).text = TimeUtil.formatDateTime(message.getDisplayTime())

        // The holder must be a ChatMessageViewHolder, otherwise the cast throws
        // ClassCastException.
        val viewHolder = holder as ChatMessageViewHolder
        // The avatar is always bound with the RECEIVE direction, whatever the message's own
        // direction is.
        MessageItemHelper.bindMessageAvatar(message, viewHolder, Message.MessageDirection.RECEIVE)

        val pelrofenMessage = RongIMManager.getIMMessage(message)
        val text = pelrofenMessage?.content?.text
        val textLinkUrls = pelrofenMessage?.content?.textLinkUrls
        val tvContent = viewHolder.getView<TextView>(R.id.tv_content)
        // A missing text is shown as "-" with no links.
        val spanText = buildLinkedText(text ?: "-", textLinkUrls)
        tvContent.text = spanText
        // LinkMovementMethod lets the TextLinkClickableSpan instances receive taps.
        tvContent.movementMethod = LinkMovementMethod.getInstance()

        MessageItemBinder.setLongClickForward(message, holder.itemView)
        MessageRendererRegistry.logNotificationClick(message)
    }

    private fun buildLinkedText(text: String, urls: List<String>?): SpannableString {
        // The display string has every tag removed. The offsets come from findLinkRanges working
        // on the original text.
        val normalText = text.replace("<a>".toRegex(), "").replace("</a>".toRegex(), "")
        val spannableString = SpannableString(normalText)

        // With no URL list, the text is shown plain.
        if (urls == null) return spannableString

        val spanRanges = findLinkRanges(text, urls.size)
        var i = 0
        // Extra URLs without a tag pair, or extra pairs without a URL, are ignored.
        val n = min(urls.size, spanRanges.size)
        while (i < n) {
            val range = spanRanges[i]
            val url = urls[i]
            val clickableSpan = TextLinkClickableSpan(url)
            spannableString.setSpan(clickableSpan, range.first, range.second, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            i++
        }

        return spannableString
    }

    /**
     * Each pass takes the next tag as the start and the following tag as the end, deleting each as
     * it is found so offsets refer to the text without tags. For example, "ab<a>cd</a>e" with size
     * 1 finds "<a>" at 2 and leaves "abcd</a>e", then finds "</a>" at 4 and leaves "abcde", which
     * gives the range (2,4) over "cd".
     */
    private fun findLinkRanges(text: String?, size: Int): List<Pair<Int, Int>> {
        val list = ArrayList<Pair<Int, Int>>()
        // Either tag matches, so start and end are decided by their order, not by which tag it is.
        val pattern = Pattern.compile("(<a>)|(</a>)")
        var source = text
        val regex = pattern.toRegex()
        for (i in 0 until size) {
            var start = -1
            // The caller always passes non-null text, so the !! holds.
            var matchResult = regex.find(source!!)
            if (matchResult != null) {
                val result = matchResult.value
                // find returns the earliest match, so replaceFirst deletes exactly that tag.
                source = source.replaceFirst(Regex(result), "")
                start = matchResult.range.first
            }

            var end = -1
            matchResult = regex.find(source)
            if (matchResult != null) {
                val result = matchResult.value
                source = source.replaceFirst(Regex(result), "")
                end = matchResult.range.first
            }
            // A missing tag, or an empty pair such as "<a></a>" where start equals end, adds no
            // range, so the list can be shorter than size.
            if (start >= 0 && end > start) {
                list.add(Pair(start, end))
            }
        }
        return list
    }

    override fun getSummary(message: Message?): String {
        val pelrofenMessage = RongIMManager.getIMMessage(message)
        val pushTitle = pelrofenMessage?.pushExtra?.title
        if (!pushTitle.isNullOrEmpty()) {
            return pushTitle
        }
        val text = pelrofenMessage?.content?.text
        if (!text.isNullOrEmpty()) {
            // The tags are stripped so the summary shows plain text.
            return text.replace("<a>".toRegex(), "").replace("</a>".toRegex(), "")
        }
        return "-"
    }

    class TextLinkClickableSpan(private val url: String) : ClickableSpan() {
        override fun onClick(widget: View) {
            CommonUtils.openUrl(widget.context, url)
        }

        override fun updateDrawState(ds: TextPaint) {
            // Only the color is set. super is not called, so ClickableSpan's default underline is
            // not applied.
            ds.color = CommonUtils.getColor(R.color.color_0077FF)
        }
    }
}
