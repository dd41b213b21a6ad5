/*
 * Collects one page of group-list results for a caller that blocks on a CountDownLatch. On success
 * the returned items are appended to the caller's list, and each outcome (success, failure or
 * error) counts the latch down once so the waiting thread is released.
 */
package com.pelrofen.zdao.rongim

import android.content.Context
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity
import com.pelrofen.zdao.api.retrofit.entity.ErrorData
import com.pelrofen.zdao.home.supercontact.entity.GrouplistEntity
import com.pelrofen.zdao.net.ResponseCallback
import java.util.concurrent.CountDownLatch

class GroupListCallback(
  private val list: MutableList<GrouplistEntity.GroupListItem>,
  private val latch: CountDownLatch,

) : ResponseCallback<GrouplistEntity> {

  companion object {
    const val GROUP_ROLE_TYPE_ALL = "all"
  }

  override fun onStart() {
  }

  override fun onError(e: Throwable?) {
    latch.countDown()
  }

  override fun onSuccess(entity: BaseEntity<GrouplistEntity>?) {
    entity?.data?.groupListItem?.let { list.addAll(it) }
    latch.countDown()
  }

  override fun onFailure(context: Context?, code: Int, data: ErrorData<GrouplistEntity>?) {
    latch.countDown()
  }
}
