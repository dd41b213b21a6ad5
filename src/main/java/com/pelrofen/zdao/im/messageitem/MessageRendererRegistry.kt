/*
 * Keeps an ordered list of renderers and routes messages to them. A message is converted with
 * RongIMManager.getIMMessage and matched on msgType against each renderer's getType. The list item
 * type is the renderer's getCode, which getLayoutForType maps back to a layout. registerRenderers
 * must run before any lookup, because the list starts empty. Shared helpers log notification
 * clicks and shows for system conversations, and decide whether a row shows its timestamp.
 */
package com.pelrofen.zdao.im.messageitem

import android.view.View
import android.widget.TextView
import com.pelrofen.logagent.LogAgent
import com.pelrofen.zdao.rongim.RongIMManager
import com.pelrofen.zdao.im.entity.Message as EntityMessage
import com.pelrofen.zdao.util.TimeUtil
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import org.json.JSONObject

object MessageRendererRegistry {

    private val renderers = mutableListOf<MessageRenderer>()

    /**
     * Registration order decides which renderer wins when two share a type or code, because
     * lookups return the first match.
     */
    fun registerRenderers() {
        renderers.add(CardMessageRenderer())
        renderers.add(TextLinkMessageRenderer())
        renderers.add(SystemMessageRenderer())
        renderers.add(ContactsMessageRenderer())
        renderers.add(RadarMessageRenderer())
        renderers.add(MayBeFriendMessageRenderer())
        renderers.add(SearchWebsiteMessageRenderer())
        renderers.add(PayCommissionMessageRenderer())
        renderers.add(TipsMessageRenderer())
    }

    fun getItemType(message: Message): Int {
        // Returns 0 when no renderer matches the message.
        return findRenderer(message)?.getCode() ?: 0
    }

    fun findRenderer(message: Message): MessageRenderer? {
        return findRendererByType(RongIMManager.getIMMessage(message))
    }

    fun findRendererByType(zdaoMessage: EntityMessage?): MessageRenderer? {
        renderers.forEach {
            var type = it.getType()
            // A null entity matches nothing, so the result is null.
            if (zdaoMessage != null && type == zdaoMessage.msgType) {
                return it
            }
        }

        return null
    }

    fun getLayoutForType(type: Int): Int {
        renderers.forEach {
            if (it.getCode() == type) {
                return it.getLayoutId()
            }
        }

        return 0
    }

    fun logNotificationClick(message: Message) {
        // Only system conversations are logged; a null entity or a null logTrace also skips
        // logging.
        if (message.conversationType != Conversation.ConversationType.SYSTEM) return
        val zdaoMessage = RongIMManager.getIMMessage(message)
        zdaoMessage?.logTrace?.let {
            LogAgent.action("message_notification", "click_message", JSONObject(it))
        }
    }

    fun logNotificationShow(message: Message) {
        if (message.conversationType != Conversation.ConversationType.SYSTEM) return
        val zdaoMessage = RongIMManager.getIMMessage(message)
        zdaoMessage?.logTrace?.let {
            LogAgent.trace("message_notification", "zdao_message_show", JSONObject(it))
        }
    }

    /**
     * 相邻消息间隔超过 1 分钟时才显示时间
     */
    fun showTimeIfNeeded(textView: TextView, current: Message, previous: Message?) {
        // With no previous message the gap is measured from 0, so the first row shows its time
        // whenever its display time exceeds 60000. Example: rows 45000 apart hide the time and
        // 60001 apart show it; exactly 60000 still hides it.
        val previousTime = previous?.let { it.getDisplayTime() } ?: 0L
        if (current.getDisplayTime() - previousTime > 60 * 1000) {
            textView.text = TimeUtil.formatDateTime(current.getDisplayTime())
            textView.visibility = View.VISIBLE
        } else {
            textView.visibility = View.GONE
        }
    }
}
