package com.pelrofen.zdao.im.messageitem

import androidx.recyclerview.widget.RecyclerView
import io.rong.imlib.model.Message

/**
 * 消息渲染器接口
 */
interface MessageRenderer {
    /**
     * 获取消息代理码
     */
    fun getCode(): Int

    /**
     * 获取消息类型
     */
    fun getType(): Int

    /**
     * 获取消息布局ID
     */
    fun getLayoutId(): Int

    /**
     * 获取消息摘要文本
     */
    fun getSummary(message: Message?): CharSequence?

    /**
     * 绑定消息到ViewHolder
     */
    fun bind(holder: RecyclerView.ViewHolder, message: Message, previousMessage: Message?)
}
