/*
 * Produces a stored device identifier. loadIdentifier reuses the value saved in AppPreferences.
 * When nothing is saved, it starts the OAID SDK on a pool thread and a one-second timer on the
 * main thread, and only the first of their results reaches OaidFallbackAction. A usable OAID is
 * saved as "OAID-" plus the value. Otherwise buildDeviceId tries IMEI, serial, Android ID and a
 * random short UUID in that order; below Android 10 it does so only after the READ_PHONE_STATE
 * prompt. Each fetch path sets the shared cachedOaid and saves it before calling
 * ActionCallback.call().
 */
package com.pelrofen.zdao.util

import android.Manifest
import android.content.Context
import android.os.Build
import androidx.fragment.app.FragmentActivity
import app.permission.PermissionFragment
import app.permission.PermissionResultListener
import com.bun.miitmdid.core.MdidSdkHelper
import com.pelrofen.zdao.ZDaoApplicationLike
import com.pelrofen.zdao.base.ActionCallback
import com.pelrofen.zdao.cache.AppPreferences
import java.util.Locale

object OaidHelper {
    /**
     * Acts as a working copy: loadIdentifier and getDeviceIdentifier overwrite it from
     * AppPreferences on every call.
     */
    private var cachedOaid: String = ""

    private val appContext: Context
        get() = ZDaoApplicationLike.getAppContext()

    /**
     * True from API 29 (Android 10) upward; from that level no READ_PHONE_STATE request is made.
     */
    private val isAndroidQPlus: Boolean
        get() = Build.VERSION.SDK_INT > Build.VERSION_CODES.P

    private val cacheId: String?
        get() = AppPreferences.getDeviceId()

    /**
     * Rejects null, empty and blank text, the word "null" in any letter case, and two fixed
     * zero-filled strings. buildDeviceId applies the same test to IMEI, serial and Android ID.
     */
    private fun isValidOaid(oaid: String?): Boolean {
        if (!oaid.isNullOrEmpty() && oaid != "00000000000000000000000000000000"
            && oaid != "00000000-0000-0000-0000-000000000000"
            && oaid.lowercase(Locale.getDefault()) != "null"
            && !CommonUtil.isBlankString(oaid)
        ) return true
        return false
    }

    private fun fetchOaid(callback: (String?) -> Unit) {
        // The SDK listener, the exception path and the timeout all report here, and only the first
        // report is passed on.
        val onceCallback = OnceCallback(callback)
        if (!shouldUseOaid()) {
            onceCallback.invokeOnce(null)
            return
        }
        // The SDK listener may answer after this returns, so it races the timeout below.
        ThreadPoolUtils.execute(OaidInitTask(onceCallback))
        // Gives up on the SDK after one second
        MainThreadExecutor.getInstance().executeDelayed(OaidTimeoutTask(onceCallback), 1000)
    }

    /**
     * Stops at the first valid source. For example, with a null IMEI, an empty serial and an
     * Android ID of "9f3c" the result is "AID-9f3c". A valid IMEI is returned without a prefix.
     */
    private fun buildDeviceId(): String {
        var deviceId = DeviceUtil.getImei(appContext)
        if (!isValidOaid(deviceId)) {
            deviceId = DeviceUtil.getSerialNumber()
            if (isValidOaid(deviceId)) deviceId = "SN-$deviceId"
        }
        if (!isValidOaid(deviceId)) {
            deviceId = DeviceUtil.getAndroidId(appContext)
            if (isValidOaid(deviceId)) deviceId = "AID-$deviceId"
        }
        if (!isValidOaid(deviceId)) deviceId = "UUID-" + ShortUuidUtil.generateShortUuid()
        return deviceId ?: ("TEMP-" + ShortUuidUtil.generateShortUuid())
    }

    private fun fetchWithCallback(activity: FragmentActivity, callback: ActionCallback) {
        val fallback = OaidFallbackAction(callback, activity)
        fetchOaid { oaid -> fallback.onOaidResult(oaid) }
    }

    /**
     * A device outside the first group gets true only if it matches the second group. A device in
     * the first group gets isAndroidQPlus. When this returns false, fetchOaid reports null at
     * once.
     */
    private fun shouldUseOaid(): Boolean {
        if (!DeviceUtil.isSamsungDevice()
            && !DeviceUtil.isBlankManufacturerC()
            && !DeviceUtil.isNubiaDevice()
            && !DeviceUtil.isBlankManufacturerD()
            && !DeviceUtil.isAsusDevice()
            && !DeviceUtil.isOnePlusDevice()
            && !DeviceUtil.isBlackSharkDevice()
            && !DeviceUtil.isMotorolaDevice()
        ) {
            return DeviceUtil.isBlankManufacturerA()
                    || DeviceUtil.isHonorDevice()
                    || DeviceUtil.isBlankManufacturerB()
                    || DeviceUtil.isVivoModel()
                    || DeviceUtil.isOppoModel()
                    || DeviceUtil.isLenovoDevice()
        }
        return isAndroidQPlus
    }

    /**
     * The result listener builds the fallback ID whether the permission is granted or denied.
     */
    private fun requestPhonePermission(activity: FragmentActivity, callback: ActionCallback) {
        val fragment = PermissionFragment.getOrAddFragment(activity)
        fragment.requestPermissions(
            arrayOf(Manifest.permission.READ_PHONE_STATE),
            PermissionResultCallback(callback)
        )
    }

    private fun saveCache(id: String) {
        AppPreferences.saveDeviceId(id)
    }

    /**
     * The callback runs at once when an ID is stored. Otherwise it runs only after the async
     * fetch, and on devices below Android 10 only after the permission dialog.
     */
    fun loadIdentifier(activity: FragmentActivity, callback: ActionCallback) {
        val cached = cacheId
        cachedOaid = cached ?: ""
        if (cachedOaid.isEmpty()) {
            fetchWithCallback(activity, callback)
        } else {
            callback.call()
        }
    }

    /**
     * Runs synchronously, without the SDK or any permission prompt. The ID built here is not
     * saved, so each call on an empty store builds it again.
     */
    fun getDeviceIdentifier(): String {
        val cached = cacheId
        cachedOaid = cached ?: ""
        if (cachedOaid.isEmpty()) {
            cachedOaid = buildDeviceId()
        }
        return cachedOaid
    }

    /**
     * Only writes to the log; codes not listed produce no output.
     */
    fun ilog(errorCode: Int){
        if (errorCode == 1008610) {
            LogUtil.info("OAIDUtils", "$errorCode 初始化失败")
        } else if (errorCode == 1008612) {
            LogUtil.info("OAIDUtils", "$errorCode 不支持的设备")
        } else if (errorCode == 1008613) {
            LogUtil.info("OAIDUtils", "$errorCode 加载配置文件出错")
        } else if (errorCode == 1008611) {
            LogUtil.info("OAIDUtils", "$errorCode 不支持的设备厂商")
        } else if (errorCode == 1008615) {
            LogUtil.info("OAIDUtils", "$errorCode 反射调用出错")
        } else if (errorCode == 1008614) {
            LogUtil.info(
                "OAIDUtils",
                "$errorCode 获取接口是异步的，结果会在回调中返回，回调执行的回调可能在工作线程"
            )
        }
    }

    // Forwards only the first result; later ones are ignored.
    private class OnceCallback(private val callback: (String?) -> Unit) {
        private var called = false

        fun invokeOnce(value: String?) {
            if (!called) {
                called = true
                callback(value)
            }
        }
    }

    private class OaidInitTask(private val callback: OnceCallback) : Runnable {
        override fun run() {
            try {
                var errorCode = MdidSdkHelper.InitSdk(
                    appContext, true
                ) { support, idSupplier ->
                    if (support && idSupplier != null && idSupplier.isSupported && isValidOaid(idSupplier.oaid)) {
                        callback.invokeOnce(idSupplier.oaid)
                    } else {
                        callback.invokeOnce(null)
                    }
                    LogUtil.info(
                        "OAIDUtils",
                        support.toString() + " " + idSupplier?.oaid + " " + idSupplier?.isSupported
                    )
                }
                ilog(errorCode)
            } catch (e: Exception) {
                // Reports null at once instead of waiting for the timeout.
                e.printStackTrace()
                callback.invokeOnce(null)
            }
        }
    }

    private class OaidTimeoutTask(private val callback: OnceCallback) : Runnable {
        override fun run() {
            callback.invokeOnce(null)
        }
    }

    private class OaidFallbackAction(
        private val callback: ActionCallback,
        private val activity: FragmentActivity
    ) {
        fun onOaidResult(oaid: String?) {
            LogUtil.info("OAIDUtils", "getFromSDK  $oaid")
            if (oaid.isNullOrEmpty()) {
                if (isAndroidQPlus) {
                    cachedOaid = buildDeviceId()
                    saveCache(cachedOaid)
                    callback.call()
                } else {
                    // Asks for READ_PHONE_STATE first so that buildDeviceId can read the IMEI;
                    // PermissionResultCallback then completes the flow.
                    requestPhonePermission(activity, callback)
                }
            } else {
                // The prefix records the source, as SN-, AID- and UUID- do in buildDeviceId; for
                // example "abc" is stored as "OAID-abc".
                cachedOaid = "OAID-$oaid"
                saveCache(cachedOaid)
                callback.call()
            }
        }
    }

    private class PermissionResultCallback(private val callback: ActionCallback) :
        PermissionResultListener {
        override fun onPermissionResult(
            grantPermissions: ArrayList<String>,
            deniedPermissions: ArrayList<String>
        ) {
            cachedOaid = buildDeviceId()
            saveCache(cachedOaid)
            callback.call()
        }
    }
}
