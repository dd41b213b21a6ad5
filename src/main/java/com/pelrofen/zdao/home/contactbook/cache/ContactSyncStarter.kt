/*
 * Loads user info for the given key. When that request succeeds, it starts the friend sync service
 * and then runs the callback. If the request fails, neither happens.
 */
@file:JvmName("ContactSyncStarter")

package com.pelrofen.zdao.home.contactbook.cache

import android.content.Context
import com.google.gson.JsonElement
import com.pelrofen.zdao.api.request.DefaultCallback
import com.pelrofen.zdao.api.request.UserApiClient
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity

fun startSync(
    context: Context, key: String?,
    callback: () -> Unit
) {
    UserApiClient.getInstance().loadUserInfoByKey(key, object : DefaultCallback<JsonElement>() {
        override fun onSuccess(entity: BaseEntity<JsonElement?>?) {
            super.onSuccess(entity)
            ContactBookManager.getInstance().startSyncFriendService(context)
            callback()
        }
    })
}
