package com.pelrofen.zdao.eventbus

/**
 * Description: 通知好友列表发生变化
 */
data class NotifyFriendsListChangedEvent(val friendsListChanged: Boolean = true)
