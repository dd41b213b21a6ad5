/*
 * Decides whether the locally stored agreement version differs from the server's, and asks the
 * server for its version only when needed. checkCountChanged compares the stored old and new
 * versions. When it has to ask, it calls fetchCount, which writes the fetched version, and on
 * success the fetch time, into AppPreferences before reporting the version. The other helpers read
 * the stored old version, and reportDeviceInfo posts the stored new version with device data.
 */
package com.pelrofen.zdao.activity.splash

import com.pelrofen.zdao.ZDaoApplicationLike
import com.pelrofen.zdao.account.version.VersionEntity
import com.pelrofen.zdao.api.request.DefaultCallback
import com.pelrofen.zdao.api.request.YemaiApiClient
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity
import com.pelrofen.zdao.api.retrofit.entity.ErrorData
import com.pelrofen.zdao.base.ResultCallback2
import com.pelrofen.zdao.cache.AppPreferences
import com.pelrofen.zdao.util.CommonUtils

object SplashHelper {
    /**
     * 检查服务器的协议版本号和本地是否一致
     */
    @JvmStatic
    fun checkCountChanged(callback: ResultCallback2<Boolean>) {
        val oldPolicy = AppPreferences.getOldPolicy()
        val newPolicy = AppPreferences.getNewPolicy()
        // A zero or negative old version, or a stored new version that already differs from it,
        // answers true at once with no request.
        if (oldPolicy <= 0 || oldPolicy != newPolicy) {
            callback.onResult(true)
            return
        }
        val isNoWifi = CommonUtils.isReleaseEnv()
        val policyTime = AppPreferences.getPolicyTime()
        val now = System.currentTimeMillis()
        // A fetch is made when the last fetch time lies in the future or more than 86,400,000 ms
        // (one day) ago; a fetch made 25 hours ago, for example, triggers a new request.
        if (now - policyTime < 0 || now - policyTime > 24 * 60 * 60 * 1000) {
            fetchCount(object : ResultCallback2<Int?> {
                override fun onResult(newPolicy: Int?) {
                    // True only for a positive fetched version unlike the old one; since
                    // fetchCount reports 1 on failure, an old version of 3 with a failed request
                    // yields true.
                    callback.onResult(newPolicy != null && newPolicy > 0 && newPolicy != oldPolicy)
                }
            })
        } else {
            // Inside the one-day window, release builds answer false with no request, while other
            // builds still fetch.
            if (isNoWifi) {
                callback.onResult(false)
            } else {
                fetchCount(object : ResultCallback2<Int?> {
                    override fun onResult(newPolicy: Int?) {
                        callback.onResult(newPolicy != null && newPolicy > 0 && newPolicy != oldPolicy)
                    }
                })
            }
        }
    }

    /**
     * 获取最新的协议版本号
     */
    @JvmStatic
    fun fetchCount(callback: ResultCallback2<Int?>?) {
        YemaiApiClient.getInstance().getAgreement(object : DefaultCallback<VersionEntity?>() {
            override fun onSuccess(response: BaseEntity<VersionEntity?>?) {
                super.onSuccess(response)
                // The time is stamped only on a successful response, so failures keep the earlier
                // fetch time.
                AppPreferences.setPolicyTime(System.currentTimeMillis())
                if (response != null && response.data != null) {
                    AppPreferences.setNewPolicy(response.data!!.version)
                }
                // When the body has no data, 1 is reported, but it is not stored.
                callback?.onResult(if (response != null && response.data != null) response.data!!.version else 1)
            }

            override fun onError(t: Throwable) {
                super.onError(t)
                // Both failure paths store and report 1 as the new version.
                AppPreferences.setNewPolicy(1)
                callback?.onResult(1)
            }

            override fun onErrorResponse(errorCode: Int, data: ErrorData<VersionEntity?>?) {
                super.onErrorResponse(errorCode, data)
                AppPreferences.setNewPolicy(1)
                callback?.onResult(1)
            }
        })
    }

    @JvmStatic
    fun isCountEmpty(): Boolean {
        return AppPreferences.getOldPolicy() <= 0
    }

    @JvmStatic
    fun hasCount(): Boolean {
        return AppPreferences.getOldPolicy() > 0
    }

    /**
     * Posts the stored new version with the device id and signing info; the plain DefaultCallback
     * adds no handling of the result.
     */
    fun reportDeviceInfo() {
        val mDevicesId = ZDaoApplicationLike.mDevicesId
        val mClientAppSignInfo = ZDaoApplicationLike.mClientAppSignInfo
        val count = AppPreferences.getNewPolicy()
        YemaiApiClient.getInstance().postSyncAgreement(
            count, mDevicesId, mClientAppSignInfo,
            DefaultCallback<Any?>()
        )
    }
}
