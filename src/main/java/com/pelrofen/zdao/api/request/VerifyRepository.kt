/*
 * Sends JSON bodies to the "ac/" endpoints through AccountRegisterService. It reports the result
 * of a GeeTest check and registers the anti-crawling id for the device. Each call first calls the
 * callback's onStart and then enqueues the request. The nested callbacks pass the reply to the
 * inherited handleFailure and handleResponse. A single instance comes from a synchronized lazy.
 * refreshRetrofit swaps the client only when the resolved base URL has changed.
 */
package com.pelrofen.zdao.api.request

import com.google.gson.JsonObject
import com.pelrofen.zdao.ZDaoApplicationLike
import com.pelrofen.zdao.account.AccountManager2
import com.pelrofen.zdao.net.ResponseCallback
import com.pelrofen.zdao.api.retrofit.ApiClient
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity
import com.pelrofen.zdao.api.retrofit.service.AccountRegisterService
import com.pelrofen.zdao.util.CommonUtil
import com.pelrofen.zdao.util.ShortUuidUtil
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import kotlin.LazyThreadSafetyMode

class VerifyRepository : ResponseHandler() {

    private var retrofit: Retrofit? = null
    private var api: AccountRegisterService? = null

    companion object {
        private val instanceLazy: Lazy<VerifyRepository?> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { VerifyRepository() }
        fun getInstance(): VerifyRepository? {
            return getInstanceInternal()
        }

        /** The same single instance, for callers that use the lazy holder's name. */
        @JvmStatic
        fun getInstanceLazy(): VerifyRepository {
            // The lazy always builds a VerifyRepository, so the non-null assertion cannot fail.
            return instanceLazy.value!!
        }

        private fun getInstanceInternal(): VerifyRepository? {
            return instanceLazy.value
        }
    }

    init {
        retrofit = ApiClient.getInstance().createRetrofit("ac/")
        api = retrofit?.create(AccountRegisterService::class.java)
    }

    /**
     * 服务验证用户行为验证结果
     */
    fun verifyGeetest(pelrofen_ac_id: String?, geetest_challenge: String?, geetest_validate: String?
                      , geetest_seccode: String?
                      , old_challenge: String?
                      , callback: ResponseCallback<JsonObject>?) {

        // onStart fires before the body is built, even when api is null and no request is
        // enqueued.
        callback?.onStart()
        val params = CommonUtil.json()
                .add("geetest_challenge", geetest_challenge)
                .add("geetest_validate", geetest_validate)
                .add("geetest_seccode", geetest_seccode)
                .add("old_challenge", old_challenge)
                .add("pelrofen_ac_id", pelrofen_ac_id)
                .add("app_name", "ZDAO")
                .get()

        val body = RequestBody.create(MEDIA_TYPE_JSON, params.toString())
        // A new short UUID is generated for each call and passed as the first argument of the
        // request.
        api?.validateCaptchaResult(ShortUuidUtil.generateShortUuid(), body)?.enqueue(GeetestCallback(callback))

    }

    /** After new endpoints were stored (AppPreferences.saveApiList): the next request uses them. */
    fun reset() {
        refreshRetrofit()
    }

    fun refreshRetrofit() {
        val baseUrl = ApiClient.resolveBaseUrl("ac/")
        // For example, suppose newly stored endpoints make "ac/" resolve to a different host. The
        // strings then differ, so the Retrofit client and the api are rebuilt. When the URLs are
        // equal, the existing client is kept.
        if (baseUrl != retrofit?.baseUrl().toString()) {
            retrofit = ApiClient.getInstance().createRetrofit("ac/")
            api = retrofit?.create(AccountRegisterService::class.java)
        }
    }

    /**
     * Both nested callbacks only forward to ResponseHandler's shared handlers, so verify and
     * report replies are treated the same way.
     */
    private class GeetestCallback(private val callback: ResponseCallback<JsonObject>?) : Callback<BaseEntity<JsonObject>> {
        override fun onFailure(call: Call<BaseEntity<JsonObject>>, t: Throwable) {
            handleFailure(callback, call, t)
        }

        override fun onResponse(call: Call<BaseEntity<JsonObject>>, response: Response<BaseEntity<JsonObject>>) {
            handleResponse(callback, call, response)
        }
    }

    fun reportDeviceId(pelrofen_ac_id: String?, callback: ResponseCallback<JsonObject>?) {
        callback?.onStart()
        val accountManager = AccountManager2.getInstance()
        var uid = accountManager.sessionKey
        // When there is no session key, the report sends "0" as the uid.
        if (CommonUtil.isEmpty(uid)) {
            uid = "0"
        }

        // When the caller gives no id, a new short UUID is used for pelrofen_ac_id.
        val id = if (CommonUtil.isEmpty(pelrofen_ac_id)) {
            ShortUuidUtil.generateShortUuid()
        } else {
            pelrofen_ac_id
        }
        val params = CommonUtil.json()
                .add("uid", uid)
                .add("app_name", "ZDAO")
                .add("pelrofen_ac_id", id)
                .add("device_id", ZDaoApplicationLike.mDevicesId)
                .get()
        val body = RequestBody.create(MEDIA_TYPE_JSON, params.toString())
        api?.registerAccountId(ShortUuidUtil.generateShortUuid(), body)?.enqueue(ReportCallback(callback))
    }

    private class ReportCallback(private val callback: ResponseCallback<JsonObject>?) : Callback<BaseEntity<JsonObject>> {
        override fun onFailure(call: Call<BaseEntity<JsonObject>>, t: Throwable) {
            handleFailure(callback, call, t)
        }

        override fun onResponse(call: Call<BaseEntity<JsonObject>>, response: Response<BaseEntity<JsonObject>>) {
            handleResponse(callback, call, response)
        }
    }
}
