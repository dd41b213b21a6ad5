/*
 * Renders a one-line tip "<name> 可能是您的好友" with the name colored, and tapping anywhere on the item
 * opens the person detail page for the contact's cpId. Both bind and getSummary read
 * mayBeFriend1002 through toPelrofenMessage. getSummary builds the same sentence without styling.
 */
package com.pelrofen.zdao.im.messageitem

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.pelrofen.zdao.R
import com.pelrofen.zdao.persondetails.PersonDetailActivity
import com.pelrofen.zdao.util.CommonUtils
import com.pelrofen.zdao.util.getHighLightSpanned
import com.pelrofen.zdao.util.TimeUtil
import com.pelrofen.zdao.util.toPelrofenMessage
import io.rong.imlib.model.Message
import android.widget.TextView

/**
 * 可能是好友消息渲染器 (type: 1002)
 */
class MayBeFriendMessageRenderer : MessageRenderer {
    override fun getCode(): Int {
        return 4187
    }

    override fun getType(): Int {
        return 1002
    }

    override fun getLayoutId(): Int {
        return R.layout.item_message_tips
    }

    override fun bind(holder: RecyclerView.ViewHolder, message: Message, previousMessage: Message?) {
        holder.getView<TextView>(R.id.tv_time).text = TimeUtil.formatDateTime(message.getDisplayTime())
        // Every field below is nullable, because the parse or the mayBeFriend1002 payload may be
        // absent.
        val mayBeFriend = message.toPelrofenMessage()?.content?.mayBeFriend1002
        val name = mayBeFriend?.name

        val text = "$name 可能是您的好友"
        val color = CommonUtils.getColor(R.color.color_576b95)
        // The name, or "" when there is none, is passed as the part of the text to color.
        val spanned = text.getHighLightSpanned(name ?: "", color)
        holder.getView<TextView>(R.id.tv_tip).text = spanned

        val cpId = mayBeFriend?.cpId
        // The listener is on the whole itemView, and cpId is passed through even when null.
        holder.itemView.setOnClickListener(MayBeFriendClickListener(cpId))
    }

    override fun getSummary(message: Message?): String {
        val mayBeFriend = message?.toPelrofenMessage()?.content?.mayBeFriend1002
        val name = mayBeFriend?.name
        // This is the same template as bind, returned as a plain String.
        return "$name 可能是您的好友"
    }

    class MayBeFriendClickListener(private val cpId: String?) : View.OnClickListener {
        override fun onClick(v: View?) {
            PersonDetailActivity.start(v?.context, cpId, 0)
        }
    }
}
