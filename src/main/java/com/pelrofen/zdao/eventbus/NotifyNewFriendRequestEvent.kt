package com.pelrofen.zdao.eventbus

/**
 * Description: 通知有新的好友请求
 */
data class NotifyNewFriendRequestEvent(val timeStamp: String? = null)
