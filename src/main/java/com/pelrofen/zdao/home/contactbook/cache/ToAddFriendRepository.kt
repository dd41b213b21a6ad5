/*
 * Stores to-add-friend entries in the local database and reads them back for the signed-in
 * session. saveFriends fills firstLetter and sorted on each entity before a transactional save.
 * loadCurrentUserFriends then orders rows by that sorted key. deleteCurrentUserFriends reuses the
 * same query to choose which rows to delete.
 */
package com.pelrofen.zdao.home.contactbook.cache

import com.pelrofen.zdao.account.AccountManager2
import com.pelrofen.zdao.app.database.DatabaseManager
import com.pelrofen.zdao.db.entity.ToAddFriendEntity
import com.pelrofen.zdao.db.greendaogen.ToAddFriendDao
import com.pelrofen.zdao.util.CommonUtils
import com.pelrofen.zdao.util.PinyinUtils

object ToAddFriendRepository {
  private var toAddFriendDao: ToAddFriendDao =
    DatabaseManager.getDaoSession().toAddFriendDao

  // Names that don't start with a Latin letter are grouped under "~".
  private fun getSortLetter(name: String?): String {
    val c = PinyinUtils.getFirstLetter(name) ?: return "~"
    // Only a result found in the uppercase A–Z string is kept; anything else, such as a digit,
    // falls to "~".
    return if ("abcdefghijklmnopqrstuvwxyz".uppercase().contains(c)) {
      c
    } else "~"
  }

  /**
   * The key is firstLetter, then each character's pinyin followed by the character itself. For
   * example, firstLetter "A" and name "ab" give "A" + pinyin("a") + "a" + pinyin("b") + "b". Rows
   * therefore group by letter first and then by spelling.
   */
  private fun buildSortKey(item: ToAddFriendEntity?): String {
    val sb = StringBuffer()
    sb.append(item?.firstLetter)
    item?.name?.let {
      for (i in it.indices) {
        val c = it[i]
        sb.append(PinyinUtils.getPinyin(c.toString()))
        sb.append(c)
      }
    }
    return sb.toString()
  }

  fun deleteCurrentUserFriends() {
    val friends = loadCurrentUserFriends()
    if (friends.isNotEmpty()) {
      toAddFriendDao.deleteInTx(friends)
    }
  }

  fun loadCurrentUserFriends(): List<ToAddFriendEntity> {
    val userId = AccountManager2.getInstance().sessionKey
    // Without a session key, no rows are returned, which also makes deleteCurrentUserFriends do
    // nothing.
    if (CommonUtils.isEmptyText(userId)) return emptyList()
    return toAddFriendDao.queryBuilder()
      .where(ToAddFriendDao.Properties.UserId.eq(userId))
      .orderAsc(ToAddFriendDao.Properties.Sorted)
      .list()
  }

  fun saveFriends(friends: List<ToAddFriendEntity>) {
    // The entities passed in are modified in place before being saved.
    friends.forEach {
      it.firstLetter = getSortLetter(it.name)
      it.sorted = buildSortKey(it)
    }
    toAddFriendDao.saveInTx(friends)
  }
}
