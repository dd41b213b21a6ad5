/*
 * Open callback whose onSuccess runs DefaultCallback's handling first, then passes the same,
 * possibly null, entity to onResponse.
 */
package com.pelrofen.zdao.data.remote

import com.pelrofen.zdao.api.request.DefaultCallback
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity

/**
 * The data layer's callback: the usual error handling of [DefaultCallback], and a successful
 * answer handed on to [onResponse].
 */
open class DataCallback<T> : DefaultCallback<T>() {

    override fun onSuccess(response: BaseEntity<T>?) {
        super.onSuccess(response)
        onResponse(response)
    }

    /**
     * Empty by default; subclasses override it to use the answer.
     */
    open fun onResponse(entity: BaseEntity<T>?) {
    }
}
