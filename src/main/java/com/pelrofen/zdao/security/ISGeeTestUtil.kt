/*
 * Drives one process-wide GT3 captcha verification kept in object state. init creates the
 * GT3GeetestUtils and ties cleanup to the host FragmentActivity's destroy event, and start makes
 * sure an ac id is stored, then configures and starts the SDK's custom flow. When the user presses
 * the captcha button, the device id is reported and the response becomes the API1 data the SDK
 * shows; the dialog result is then sent for server validation. handleResult ends the attempt:
 * success shows the success dialog, runs the callback and toasts, while failure releases all state
 * and stores a new ac id. init must run before start, or every geeTestUtils call is skipped.
 */
package com.pelrofen.zdao.security

import android.content.Context
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.geetest.sdk.GT3ConfigBean
import com.geetest.sdk.GT3ErrorBean
import com.geetest.sdk.GT3GeetestUtils
import com.geetest.sdk.GT3Listener
import com.google.gson.JsonObject
import com.pelrofen.zdao.R
import com.pelrofen.zdao.api.request.VerifyRepository
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity
import com.pelrofen.zdao.api.retrofit.entity.ErrorData
import com.pelrofen.zdao.base.ActionCallback
import com.pelrofen.zdao.cache.AppPreferences
import com.pelrofen.zdao.net.ResponseCallback
import com.pelrofen.zdao.util.CommonUtils
import com.pelrofen.zdao.util.LogUtil
import com.pelrofen.zdao.util.ShortUuidUtil
import org.json.JSONObject

/**
 * 工具类：包含获取challenge、result，geetest初始化
 */
object ISGeeTestUtil {
    /**
     * Null until init and again after release; each use goes through ?. so calls outside that
     * window do nothing.
     */
    private var geeTestUtils: GT3GeetestUtils? = null
    private var configBean: GT3ConfigBean? = null
    /**
     * Challenge taken from the API1 response, kept until release and sent beside the dialog's own
     * geetest_challenge in the validate request.
     */
    private var challenge: String? = null
    /**
     * Runs only after a passed validation; release clears it, so it must be set again after any
     * failure.
     */
    private var successCallback: ActionCallback? = null
    /**
     * Set by start or setVerifying, cleared by handleResult, onClosed or release.
     */
    private var mVerifying = false

    /**
     * ON_DESTROY of the host activity drops the SDK object and all state, and removes this
     * observer.
     */
    private val lifecycleObserver = object : LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun onDestory(owner: LifecycleOwner) {
            unregisterAndRelease()
        }
    }

    fun start() {
        mVerifying = true
        startVerification()
    }

    /**
     * Must precede start; the lifecycle observer is attached to the activity behind this new
     * object.
     */
    fun init(context: Context?) {
        geeTestUtils = GT3GeetestUtils(context)
        registerLifecycle()
    }

    fun release() {
        geeTestUtils?.destory()
        geeTestUtils = null
        configBean = null
        challenge = null
        successCallback = null
        mVerifying = false
    }

    fun isVerifying() = mVerifying

    fun setVerifying(verifying: Boolean) {
        mVerifying = verifying
    }

    fun setSuccessCallback(callback: ActionCallback?) {
        successCallback = callback
    }

    private fun registerLifecycle() {
        geeTestUtils?.run {
            // Only a FragmentActivity host gets the observer; for any other context nothing
            // releases state on destroy except a failed result or a direct release call.
            val activity = CommonUtils.getActivity(holder.context)
            if (activity is FragmentActivity) {
                activity.lifecycle.run {
                    // Removing before adding keeps a single registration when init runs again for
                    // the same activity.
                    removeObserver(lifecycleObserver)
                    addObserver(lifecycleObserver)
                }
            }
        }
    }

    private fun unregisterLifecycle() {
        geeTestUtils?.run {
            val activity = CommonUtils.getActivity(holder.context)
            if (activity is FragmentActivity) {
                activity.lifecycle.removeObserver(lifecycleObserver)
            }
        }
    }

    /**
     * 向二次验证接口发送二次验证所需数据
     *
     * @param result 二次验证所需的数据（含 geetest_challenge、geetest_validate、geetest_seccode）
     */
    private fun submitValidate(ac: String, result: String) {
        // A malformed result makes JSONObject throw JSONException, which leaves this method before
        // any request is sent.
        val jsonObject = JSONObject(result)
        // A missing key and a blank value both become null, e.g. a geetest_challenge of "  "
        // yields null; seccode and validate follow the same rule.
        val challenge = if (jsonObject.has("geetest_challenge")) {
            jsonObject.getString("geetest_challenge").takeIf { it.isNotBlank() }
        } else {
            null
        }

        val seccode = if (jsonObject.has("geetest_seccode")) {
            jsonObject.getString("geetest_seccode").takeIf { it.isNotBlank() }
        } else {
            null
        }

        val validate = if (jsonObject.has("geetest_validate")) {
            jsonObject.getString("geetest_validate").takeIf { it.isNotBlank() }
        } else {
            null
        }

        // The local challenge comes from the dialog result, while ISGeeTestUtil.challenge is the
        // one stored from the API1 response; both are sent.
        VerifyRepository.getInstanceLazy().verifyGeetest(ac, challenge, validate, seccode, ISGeeTestUtil.challenge, CaptchaValidateCallback())
    }

    /**
     * 启动验证流程
     */
    private fun startVerification() {
        // The ac id persists across runs and is generated only when none is stored; a failed
        // result replaces it.
        var ac = AppPreferences.getAcId()
        if (ac.isNullOrBlank()) {
            ac = ShortUuidUtil.generateShortUuid()
            AppPreferences.saveAcId(ac)
        }
        val bean = GT3ConfigBean()
        // 设置验证模式
        bean.setPattern(1)
        // 设置点击灰色区域是否消失
        bean.setCanceledOnTouchOutside(false)
        // 设置语言
        bean.setLang(null)
        // 设置加载webview超时时间，单位毫秒
        bean.setTimeout(10000)
        // 设置webview请求超时，单位毫秒
        bean.setWebviewTimeout(10000)
        // The listener keeps this ac so the API1 and validate requests of this run use the same
        // id.
        bean.setListener(GeeTestListener(ac))

        // The bean is also kept in configBean so the API1 callback can later attach its JSON to
        // it.
        geeTestUtils?.init(bean)
        geeTestUtils?.startCustomFlow()
        configBean = bean
    }

    private fun handleResult(success: Boolean?) {
        // Cleared first so isVerifying is already false when the success callback runs.
        mVerifying = false
        // A null success counts as failure.
        if (success == true) {
            geeTestUtils?.showSuccessDialog()
            successCallback?.call()
            CommonUtils.showToast(R.string.gee_test_success_toast)
        } else {
            geeTestUtils?.showFailedDialog()
            // Failure tears everything down, so another attempt needs init and setSuccessCallback
            // again before start.
            unregisterAndRelease()
            AppPreferences.saveAcId(ShortUuidUtil.generateShortUuid())
        }
    }

    /**
     * Gives the SDK an empty API1 JSON, asks it to proceed, then treats the attempt as failed,
     * which releases all state.
     */
    private fun retryChallenge() {
        configBean?.setApi1Json(JSONObject())
        geeTestUtils?.getGeetest()
        handleResult(false)
    }

    private fun unregisterAndRelease() {
        // Order matters: unregisterLifecycle finds the activity through geeTestUtils, which
        // release sets to null.
        unregisterLifecycle()
        release()
    }

    /**
     * 请求geetest获取challenge
     */
    private fun fetchGeetestCaptcha(ac: String) {
        // The response of this device id report supplies the API1 data and is handled by
        // CaptchaApi1Callback.
        VerifyRepository.getInstanceLazy().reportDeviceId(ac, CaptchaApi1Callback())
    }

    private class GeeTestListener(private val ac: String) : GT3Listener() {
        override fun onApi1Result(result: String) {
            LogUtil.info("ISGeeTestUtil", "GT3BaseListener-->onApi1Result-->$result")
        }

        override fun onDialogResult(result: String) {
            LogUtil.info("ISGeeTestUtil", "GT3BaseListener-->onDialogResult-->$result")
            // 执行二次validate
            submitValidate(ac, result)
        }

        override fun onApi2Result(result: String) {
            LogUtil.info("ISGeeTestUtil", "GT3BaseListener-->onApi2Result-->$result")
        }

        override fun onStatistics(result: String) {
            LogUtil.info("ISGeeTestUtil", "GT3BaseListener-->onStatistics-->$result")
        }

        override fun onClosed(type: Int) {
            LogUtil.info("ISGeeTestUtil", "GT3BaseListener-->onClosed-->$type")
            // Closing the dialog only clears the flag; the SDK object, state and observer stay
            // until release.
            setVerifying(false)
        }

        override fun onSuccess(result: String) {
            LogUtil.info("ISGeeTestUtil", "GT3BaseListener-->onSuccess-->$result")
        }

        override fun onFailed(errorBean: GT3ErrorBean) {
            LogUtil.info("ISGeeTestUtil", "GT3BaseListener-->onFailed-->$errorBean")
            handleResult(false)
        }

        /**
         * Challenge data is requested only once the SDK reports this button click.
         */
        override fun onButtonClick() {
            fetchGeetestCaptcha(ac)
        }

        override fun onDialogReady(duration: String) {
            LogUtil.info("ISGeeTestUtil", "GT3BaseListener-->onDialogReady-->$duration")
        }
    }

    private class CaptchaApi1Callback : ResponseCallback<JsonObject> {
        override fun onStart() {}
        override fun onError(throwable: Throwable?) {
            LogUtil.error("ISGeeTestUtil", "RequestAPI1-->onPostExecute: FAILURE!!! $throwable")
            // Both error paths end in retryChallenge, which fails and releases the attempt.
            retryChallenge()
        }

        override fun onFailure(context: Context?, code: Int, errorData: ErrorData<JsonObject>?) {
            LogUtil.error("ISGeeTestUtil", "RequestAPI1-->onPostExecute: ERROR!!! ${errorData?.data?.toString()}")
            retryChallenge()
        }

        override fun onSuccess(jsonObjectBaseEntity: BaseEntity<JsonObject>?) {
            LogUtil.info("ISGeeTestUtil", "RequestAPI1-->onPostExecute: ${jsonObjectBaseEntity?.toString()}")
            if (jsonObjectBaseEntity?.data?.has("gt") == true && jsonObjectBaseEntity.data?.get("gt")
                    ?.asString.isNullOrBlank()
            ) {
                // 这个gt客户端带过来的，禁止设置
            }
            // Overwritten only for a present, non-blank value; otherwise the earlier value,
            // possibly null, stays.
            if (jsonObjectBaseEntity?.data?.has("challenge") == true && !jsonObjectBaseEntity.data?.get("challenge")?.asString.isNullOrBlank()) {
                challenge = jsonObjectBaseEntity.data?.get("challenge")?.asString
            }
            // 设置api1 json数据
            val api1Data = jsonObjectBaseEntity?.data ?: run {
                retryChallenge()
                return
            }
            // The Gson object is converted through its string form because the config bean takes
            // an org.json JSONObject.
            val jsonObject = JSONObject(api1Data.toString())
            configBean?.setApi1Json(jsonObject)
            // 使用api1数据，弹出验证
            geeTestUtils?.getGeetest()

        }
    }

    // 二次验证接口的回调
    class CaptchaValidateCallback : ResponseCallback<JsonObject> {
        override fun onStart() {
        }

        override fun onError(throwable: Throwable?) {
            LogUtil.error("ISGeeTestUtil", "RequestAPI2-->onPostExecute: FAILURE!!! $throwable")
            // Network errors and server failures both count as rejection, which releases state and
            // stores a new ac id.
            handleResult(false)
        }

        override fun onFailure(context: Context?, code: Int, errorData: ErrorData<JsonObject>?) {
            LogUtil.error("ISGeeTestUtil", "RequestAPI2-->onPostExecute: ERROR!!! ${errorData?.data?.toString()}")
            handleResult(false)
        }

        override fun onSuccess(jsonObjectBaseEntity: BaseEntity<JsonObject>?) {
            if (jsonObjectBaseEntity == null) {
                handleResult(false)
            } else {
                // A status that Gson cannot read as a string throws, and the catch reports it as
                // failure.
                try {
                    val data = jsonObjectBaseEntity.data
                    val status = data?.get("status")?.asString
                    LogUtil.debug("ISGeeTestUtil", "captchaResultValidate result status is $status, and result is ${data?.toString()}")
                    // A status of "0" or a missing status is treated as rejection. Any other value
                    // counts as success.
                    if (status != null && "0" != status) {
                        handleResult(true)
                    } else {
                        handleResult(false)
                    }
                } catch (e: Exception) {
                    handleResult(false)
                    e.printStackTrace()
                }
            }
        }
    }
}
