/*
 * Renders the new-contacts message kind. The registry picks this renderer when a message's msgType
 * equals getType, and list rows use getCode as their item type. bind hands the content to
 * NewContactMessageBinder, then sets the time, shows the container and binds the avatar.
 */
package com.pelrofen.zdao.im.messageitem

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelrofen.zdao.R
import com.pelrofen.zdao.rongim.RongIMManager
import com.pelrofen.zdao.im.chat.viewholder.ChatMessageViewHolder
import com.pelrofen.zdao.im.chat.viewholder.MessageItemHelper
import com.pelrofen.zdao.im.chat.viewholder.NewContactMessageBinder
import com.pelrofen.zdao.util.TimeUtil
import io.rong.imlib.model.Message

class ContactsMessageRenderer : MessageRenderer {
    override fun getType(): Int = 26

    override fun getCode(): Int = 4185

    override fun getLayoutId(): Int = R.layout.item_message_come_new_contacts

    /**
     * Prefers a non-empty push title; a null message entity or an empty title falls back to the
     * fixed label.
     */
    override fun getSummary(message: Message?): CharSequence {
        val zdaoMessage = RongIMManager.getIMMessage(message)
        val pushTitle = zdaoMessage?.pushExtra?.title
        if (!pushTitle.isNullOrEmpty()) {
            return pushTitle
        }
        return "新增联系方式"
    }

    override fun bind(holder: RecyclerView.ViewHolder, message: Message, previousMessage: Message?) {
        // The holder must be a ChatMessageViewHolder; any other holder type fails this cast with
        // ClassCastException.
        val h = holder as ChatMessageViewHolder
        NewContactMessageBinder.bindMessageHolder(h, message)
        val tvTime = holder.getView<TextView>(R.id.tv_time)
        tvTime.text = TimeUtil.formatDateTime(message.getDisplayTime())

        val llSendContainer = h.getView<View>(R.id.layout_send_container)
        llSendContainer.visibility = View.VISIBLE

        // The avatar is always bound as a received message, whatever the message's own direction
        // is.
        MessageItemHelper.bindMessageAvatar(message, h, Message.MessageDirection.RECEIVE)
    }
}
