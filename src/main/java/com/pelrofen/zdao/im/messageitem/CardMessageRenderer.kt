/*
 * Renders a card chat item: a timestamp, an image with two rounded corners, a title, a subtitle
 * that is hidden when blank, and a tappable container that opens the card's URL. The card content
 * is read through RongIMManager.getIMMessage, and both bind and getSummary use it. bind logs a
 * show event each time it runs, and CardClickListener logs a click event on every tap. The list
 * shows a summary line chosen in this order: the push title, then the card title, then "-".
 */
package com.pelrofen.zdao.im.messageitem

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelrofen.zdao.R
import com.pelrofen.zdao.rongim.RongIMManager
import com.pelrofen.zdao.im.chat.viewholder.MessageItemBinder
import com.pelrofen.zdao.image.ImageLoader
import com.pelrofen.zdao.util.CommonUtils
import com.pelrofen.zdao.util.TimeUtil
import com.pelrofen.zdao.view.TopRoundRectImageView
import io.rong.imlib.model.Message

/**
 * 卡片消息渲染器 (type: 23)
 */
class CardMessageRenderer : MessageRenderer {
    override fun getCode(): Int {
        return 4182
    }

    override fun getType(): Int {
        return 23
    }

    override fun getLayoutId(): Int {
        return R.layout.item_message_sys_card
    }

    override fun bind(holder: RecyclerView.ViewHolder, message: Message, previousMessage: Message?) {
        // getDisplayTime uses sentTime when positive, otherwise receivedTime, otherwise -1.
        holder.getView<TextView>(R.id.tv_time).text = TimeUtil.formatDateTime(message.getDisplayTime())
        // Content comes from RongIMManager here, not from toPelrofenMessage as in the other
        // renderers.
        val cardMessage = RongIMManager.getIMMessage(message)?.content?.cardMessage

        val imageView = holder.getView<TopRoundRectImageView>(R.id.img)
        // The first two radii are 6dp converted to pixels and the last two are 0, so only two
        // corners are rounded.
        imageView.setCornerRadius(CommonUtils.dp2px(6f).toFloat(), CommonUtils.dp2px(6f).toFloat(), 0f, 0f)
        // A missing card passes a null imageUrl straight to the loader.
        ImageLoader.loadImageOriginal(holder.getContext(), cardMessage?.imageUrl, 0, imageView)

        holder.getView<TextView>(R.id.tv_title).text = cardMessage?.title

        val subTitle = holder.getView<TextView>(R.id.tv_sub_title)
        subTitle.text = cardMessage?.subTitle
        // A null card also gives a null subtitle, so the row collapses instead of leaving a gap.
        subTitle.visibility = if (cardMessage?.subTitle.isNullOrEmpty()) View.GONE else View.VISIBLE

        val url = cardMessage?.url
        // A new listener is created on every bind, so a recycled holder never keeps the previous
        // message's URL or message.
        holder.getView<View>(R.id.layout_send_container)
            .setOnClickListener(CardClickListener(url, message))

        MessageItemBinder.setLongClickForward(message, holder.itemView)
        // This runs on every bind, so scrolling back to the item logs the show event again.
        MessageRendererRegistry.logNotificationShow(message)
    }

    /**
     * The push title wins whenever it is non-empty. For example, push title "" and card title
     * "Offer" gives "Offer", and both empty gives "-".
     */
    override fun getSummary(message: Message?): String {
        val pelrofenMessage = RongIMManager.getIMMessage(message)
        val pushTitle = pelrofenMessage?.pushExtra?.title
        if (!pushTitle.isNullOrEmpty()) {
            return pushTitle
        }
        val cardTitle = pelrofenMessage?.content?.cardMessage?.title
        if (!cardTitle.isNullOrEmpty()) {
            return cardTitle
        }
        return "-"
    }

    class CardClickListener(private val url: String?, private val message: Message) : View.OnClickListener {
        override fun onClick(v: View?) {
            // With no URL nothing opens, but the click is still logged below.
            if (!CommonUtils.isEmptyText(url)) {
                CommonUtils.openUrl(v?.context, url)
            }
            MessageRendererRegistry.logNotificationClick(message)
        }
    }
}
