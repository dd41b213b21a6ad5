/*
 * Runs on the IntentService worker thread and fills in message history for conversations that have
 * no local messages. It covers the fixed system conversations first, then private conversations
 * from the recent-contact list, then every group fetched page by page. Asynchronous SDK and
 * network calls are made blocking with a CountDownLatch and a wait of up to 10 seconds each. The
 * sync status is set to SYNCING before the three steps and to SYNC_FINISH after them.
 */
package com.pelrofen.zdao.rongim

import android.app.IntentService
import android.content.Intent
import com.google.gson.JsonElement
import com.pelrofen.zdao.account.AccountManager
import com.pelrofen.zdao.api.request.ZdimService
import com.pelrofen.zdao.home.supercontact.entity.GrouplistEntity
import com.pelrofen.zdao.im.entity.RecentContact
import com.pelrofen.zdao.socket.channel.request.ChatRequest
import io.rong.common.rlog.RLog
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * 融云离线会话同步：系统会话、最近联系人（socket获取）和群列表中本地没有消息的会话，从远端拉取历史消息。
 */
class RongHistorySyncService : IntentService(TAG) {

  companion object {
    private const val TAG = "RongHistorySyncService"
  }

  override fun onHandleIntent(intent: Intent?) {
    val account = AccountManager.getInstance()
    // Without a user id no sync runs and the status is left unchanged.
    if (!account.hasUserId()) {
      return
    }
    RongIMManager.getInstance().setSyncStatus(SyncStatus.SYNCING)
    // Each step has its own try, so an exception in one step still lets the later steps run.
    try {
      syncSystemConversations()
    } catch (e: Exception) {
      e.printStackTrace()
    }
    try {
      syncPrivateConversations()
    } catch (e: Exception) {
      e.printStackTrace()
    }
    try {
      syncGroupConversations()
    } catch (e: Exception) {
      e.printStackTrace()
    }
    RongIMManager.getInstance().setSyncStatus(SyncStatus.SYNC_FINISH)
  }

  /**
   * 同步系统消息
   */
  private fun syncSystemConversations() {
    systemConversationIds.forEach { conversationId ->
      syncHistoryMessages(Conversation.ConversationType.SYSTEM, conversationId)
    }
  }

  /**
   * Also used to keep these ids out of the private-conversation sync.
   */
  private val systemConversationIds =
    listOf<String>(RongIMManager.ENV_KEY_1, RongIMManager.ENV_KEY_2, RongIMManager.ENV_KEY_3)

  /**
   * 同步最近联系人的私聊会话
   */
  private fun syncPrivateConversations() {
    // The request runs on this thread. A failed request or cast throws, and onHandleIntent catches
    // it.
    val response = ChatRequest.syncRecentContacts().execute() as RecentContact
    response.contact?.list?.entrySet()?.forEach { entry ->
      val conversationId = (entry.value as JsonElement).asString
      if (!conversationId.isNullOrEmpty() && !systemConversationIds.contains(conversationId)) {
        syncHistoryMessages(Conversation.ConversationType.PRIVATE, conversationId)
      }
    }
  }

  /**
   * 同步群会话
   */
  private fun syncGroupConversations() {
    val groupList = fetchAllGroups()
    for (item in groupList) {
      syncHistoryMessages(Conversation.ConversationType.GROUP, item.groupId)
    }
  }

  /**
   * 分页拉去群列表
   */
  private fun fetchAllGroups(): List<GrouplistEntity.GroupListItem> {
    val list = ArrayList<GrouplistEntity.GroupListItem>()
    for (i in 1..3) {
      // Each page starts from the updateTime of the last item collected so far, or 0 for the first
      // page. At most three pages are requested, and the loop stops early on an empty page.
      val start = if (list.isNotEmpty()) list.last().updateTime else 0L
      val pageList = fetchGroupPage(start)
      if (pageList.isEmpty()) {
        break
      }
      list.addAll(pageList)
    }
    return list
  }

  /**
   * 分页读取群列表，这个方法是个同步过程
   */
  private fun fetchGroupPage(start: Long): List<GrouplistEntity.GroupListItem> {
    val latch = CountDownLatch(1)
    val list = ArrayList<GrouplistEntity.GroupListItem>()
    val groupListCallback = GroupListCallback(list, latch)

    ZdimService.getInstance()
        .queryGroupList(start, GroupListCallback.GROUP_ROLE_TYPE_ALL, groupListCallback)
    try {
      // On timeout the list holds whatever the callback has added, possibly nothing, and an empty
      // result ends the paging loop.
      latch.await(10, TimeUnit.SECONDS)
    } catch (e: InterruptedException) {
      RLog.e(TAG, "loadPageGroupList", e)
      // Sets the interrupt flag again so that code further up the stack can still see the
      // interruption.
      Thread.currentThread().interrupt()
    }
    return list
  }

  /**
   * 同步会话历史消息
   */
  private fun syncHistoryMessages(type: Conversation.ConversationType, targetId: String) {
    val messages = RongIMClient.getInstance().getHistoryMessages(type, targetId, -1, 20)
    // Only conversations with none of the up to 20 local messages read here are fetched from the
    // remote side.
    if (!messages.isNullOrEmpty()) {
      // if has message, do nothing.
      return
    }

    val latch = CountDownLatch(1)
    RongIMClient.getInstance().getRemoteHistoryMessages(type, targetId, 0, 20, HistorySyncCallback(latch))
    try {
      latch.await(10, TimeUnit.SECONDS)
    } catch (e: InterruptedException) {
      RLog.e(TAG, "syncHistoryMessage", e)
      Thread.currentThread().interrupt()
    }
  }
}
