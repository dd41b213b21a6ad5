/*
 * Renders system notice messages from the tianShu1004 payload. The row has a title and an optional
 * subtitle. It also has an unread dot, a click that opens the payload url and logs the click, and
 * long-press forwarding. Each bind also logs a notification show, so the event is sent again every
 * time the row is rebound.
 */
package com.pelrofen.zdao.im.messageitem

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelrofen.zdao.R
import com.pelrofen.zdao.rongim.RongIMManager
import com.pelrofen.zdao.im.chat.viewholder.MessageItemBinder
import com.pelrofen.zdao.util.CommonUtils
import com.pelrofen.zdao.util.TimeUtil
import io.rong.imlib.model.Message

class SystemMessageRenderer : MessageRenderer {
    override fun getType(): Int = 25

    override fun getCode(): Int = 4184

    override fun getLayoutId(): Int = R.layout.item_system_message

    /**
     * Order: a non-empty push title, then a non-empty payload title, else a dash.
     */
    override fun getSummary(message: Message?): String {
        val zdaoMessage = RongIMManager.getIMMessage(message)
        val pushTitle = zdaoMessage?.pushExtra?.title
        if (!pushTitle.isNullOrEmpty()) {
            return pushTitle
        }
        val title = zdaoMessage?.content?.tianShu1004?.title
        if (!title.isNullOrEmpty()) {
            return title
        }
        return "-"
    }

    override fun bind(holder: RecyclerView.ViewHolder, message: Message, previousMessage: Message?) {
        val tvTime = holder.getView<TextView>(R.id.tv_time)
        tvTime.text = TimeUtil.formatDateTime(message.getDisplayTime())

        val zdaoMessage = RongIMManager.getIMMessage(message)
        val tianshu = zdaoMessage?.content?.tianShu1004
        holder.getView<TextView>(R.id.tv_title).text = tianshu?.title
        val tvContent = holder.getView<TextView>(R.id.tv_content)
        // An empty or null subtitle hides the content line instead of leaving blank space.
        if (CommonUtils.isEmpty(tianshu?.subtitle)) {
            tvContent.visibility = View.GONE
        } else {
            tvContent.visibility = View.VISIBLE
            tvContent.text = tianshu?.subtitle
        }

        val receivedStatus = message.receivedStatus
        val viewDotUnread = holder.getView<View>(R.id.view_dot_unread)
        // The dot shows only for a message that is neither read nor retrieved; a read message, or
        // an unread but retrieved one, hides it.
        if (!receivedStatus.isRead) {
            if (!receivedStatus.isRetrieved) {
                viewDotUnread.visibility = View.VISIBLE
            } else {
                viewDotUnread.visibility = View.GONE
            }
        } else {
            viewDotUnread.visibility = View.GONE
        }
        val url = tianshu?.url
        holder.itemView.setOnClickListener(SystemMessageClickListener(url, message))
        MessageItemBinder.setLongClickForward(message, holder.itemView)
        // Logs only for system conversations whose entity has a log trace.
        MessageRendererRegistry.logNotificationShow(message)
    }
}
