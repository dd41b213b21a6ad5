/*
 * Returns false only when contacts can sync and the user is logged in; AcquaintancePathViewHolder
 * shows the empty path whenever it returns true.
 */
package com.pelrofen.zdao.persondetails.viewholder

import com.pelrofen.zdao.account.AccountManager2
import com.pelrofen.zdao.util.PermissionUtils

object ViewPermissionUtil {
  @JvmStatic
  fun canViewFriendPath(): Boolean {
    if (PermissionUtils.canSyncContacts() && AccountManager2.getInstance()
        .isLoggedIn
    ) {
      return false
    }
    return true
  }
}
