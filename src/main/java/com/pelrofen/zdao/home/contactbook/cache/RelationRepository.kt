/*
 * Wraps the relation-user-list request so callers get one nullable result through ResultCallback2.
 * On success they get the payload's data. On error or failure they get null. The class keeps no
 * state, and one shared instance is created lazily through the companion object.
 */
package com.pelrofen.zdao.home.contactbook.cache

import android.content.Context
import com.pelrofen.zdao.api.request.DefaultCallback
import com.pelrofen.zdao.api.request.YemaiApiClient
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity
import com.pelrofen.zdao.api.retrofit.entity.ErrorData
import com.pelrofen.zdao.base.ResultCallback2
import com.pelrofen.zdao.home.main.entity.RelationEntity

class RelationRepository {

    fun queryRelation(userId: String?, twoFactorAuthenticationCode: String?, callback: ResultCallback2<RelationEntity>) {
        YemaiApiClient.getInstance().getRelationUserList(userId, twoFactorAuthenticationCode, object : DefaultCallback<RelationEntity>() {
            override fun onError(e: Throwable?) {
                super.onError(e)
                callback?.onResult(null)
            }

            override fun onSuccess(entity: BaseEntity<RelationEntity>?) {
                super.onSuccess(entity)
                // A successful response can still carry null data, so callers must handle null on
                // this path too.
                callback?.onResult(entity?.data)
            }

            override fun onFailure(context: Context?, code: Int, data: ErrorData<RelationEntity>?) {
                super.onFailure(context, code, data)
                callback?.onResult(null)
            }
        })
    }

    companion object {
        val repository: RelationRepository by lazy { RelationRepository() }
    }
}
