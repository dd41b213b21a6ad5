/*
 * Keeps one Retrofit client rooted at "/" and uses it to fetch RobotInfo through RobotHuomaApi.
 * The result goes to a ResponseCallback through ResponseHandler's adapter.
 */
package com.pelrofen.zdao.api.request

import com.pelrofen.zdao.net.ResponseCallback
import com.pelrofen.zdao.api.retrofit.ApiClient
import com.pelrofen.zdao.api.retrofit.entity.RobotInfo
import com.pelrofen.zdao.api.retrofit.service.RobotHuomaApi
import kotlin.LazyThreadSafetyMode
import retrofit2.Retrofit

class RootApi {
    private var retrofit: Retrofit? = null
    private val userApi: RobotHuomaApi?

    companion object {
        private var instance: RootApi? = null
        // The synchronized lazy builds the instance once, on the first getInstance call.
        private val instanceLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            if (instance == null) {
                instance = RootApi()
            }
            instance
        }

        fun getInstance(): RootApi? {
            return instanceLazy.value
        }
    }

    init {
        retrofit = ApiClient.getInstance().createRetrofit("/")
        userApi = retrofit?.create(RobotHuomaApi::class.java)
    }

    fun loadData(callBackLoad: ResponseCallback<RobotInfo>) {
        // If userApi is null, nothing is enqueued and the callback is never called.
        userApi?.getRobotHuoma()?.enqueue(ResponseHandler.RetrofitCallbackAdapter(callBackLoad))
    }
}
