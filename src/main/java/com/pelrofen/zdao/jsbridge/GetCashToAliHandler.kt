/*
 * Runs a withdrawal to Alipay for a page request and reports the outcome back to the page through
 * the bridge callback. The amount goes to the recharge endpoint. CashStatusCallback turns the
 * server reply into an AliPayCallBackEntity, and CashToAliCallback branches on its status. Status
 * 1 is answered as success, 4001 shows a real-name alert, 4002 asks the user to bind Alipay, and
 * anything else is answered with 0. Binding runs fetchAuthInfo, then the Alipay SDK auth, then
 * bindAlipayAccount, and a successful bind re-runs the whole request with the same callback.
 */
package com.pelrofen.zdao.jsbridge

import android.app.Activity
import android.content.Context
import android.os.Looper
import app.jsbridge.ServerCallback
import com.alipay.sdk.app.AuthTask
import com.google.gson.JsonNull
import com.pelrofen.zdao.R
import com.pelrofen.zdao.api.request.DefaultCallback
import com.pelrofen.zdao.api.request.UserApiClient
import com.pelrofen.zdao.api.request.YemaiApiClient
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity
import com.pelrofen.zdao.api.retrofit.entity.ErrorData
import com.pelrofen.zdao.api.retrofit.entity.alipayauth.AliPayAuthInfoEntity
import com.pelrofen.zdao.base.ActionCallback
import com.pelrofen.zdao.base.ResultCallback2
import com.pelrofen.zdao.jsbridge.entity.AliPayCallBackEntity
import com.pelrofen.zdao.jsbridge.entity.WithDrawResultByAliPay
import com.pelrofen.zdao.util.CommonUtils
import com.pelrofen.zdao.util.LogUtil
import com.pelrofen.zdao.util.ThreadPoolUtils
import com.pelrofen.zdao.view.dialog.AlertDialogHelper
import org.json.JSONObject
import java.util.HashMap

/**
 * Withdraws cash to Alipay, asking the user to bind an Alipay account first when needed.
 */
class GetCashToAliHandler(
    val activity: Activity
) : BaseJsHandler() {

    override fun handleOnMainThread(callback: ServerCallback?) {
        if (callback != null) {
            val response = callback.params
            // Params must be a JSON object string, or JSONObject throws; a request without a
            // "count" key is never answered.
            val jsonObject = JSONObject(response)

            if (jsonObject.has("count")) {
                // The count is sent as its string form, so 100 becomes "100". The same
                // ServerCallback is passed twice: once to answer the page, and once so a
                // successful bind can replay this request with its original params.
                queryCashToAli(
                    jsonObject.get("count").toString(),
                    CashToAliCallback(callback, this, callback)
                )
            }
        }
    }

    override fun getMethodName(): String {
        return "getCashToAli"
    }

    private fun queryCashToAli(count: String, callback: ResultCallback2<AliPayCallBackEntity>) {
        UserApiClient.getInstance()
            .rechargeAmount(count, CashStatusCallback(callback))
    }

    private fun showRealNameAuthAlert(activity: Activity) {
        // NoOpCallback does nothing when the alert's action runs, and no bridge response is sent
        // for status 4001.
        CommonUtils.showAlert(activity, R.string.real_name_auth_alert_for_wallet, null, NoOpCallback)
    }

    private object NoOpCallback : ActionCallback {
        override fun call() {
            // do nothing
        }
    }

    private fun showBindFirstDialog(activity: Activity, callback: ResultCallback2<Boolean>?) {
        val helper = AlertDialogHelper(activity)
        helper.setTitle(R.string.bind_alipay_first_please)
        // The cancel label sits on the positive button with no listener, while the negative button
        // carries the go-to-bind action, so choosing cancel calls nothing back.
        helper.setPositiveButton(R.string.cancel, null)
        helper.setNegativeButton(R.string.go_to_bind, object : AlertDialogHelper.NegativeListener {
            override fun onNegativeClick() {
                callback?.let {
                    fetchAuthInfo(activity, it)
                }
            }
        })
        helper.show()
    }

    private fun fetchAuthInfo(activity: Activity, callback: ResultCallback2<Boolean>) {
        YemaiApiClient.getInstance()
            .getAlipayAuthInfo(object : DefaultCallback<AliPayAuthInfoEntity>() {
                override fun onSuccess(entity: BaseEntity<AliPayAuthInfoEntity>?) {
                    super.onSuccess(entity)
                    // Either no data or a null authInfo ends the bind flow with false before the
                    // SDK is touched.
                    val authInfo = entity?.data?.authInfo
                    if (authInfo != null) {
                        authAlipay(activity, authInfo, callback)
                    } else {
                        callback.onResult(false)
                    }
                }

                override fun onFailure(context: Context?, errCode: Int, data: ErrorData<AliPayAuthInfoEntity>?) {
                    // A failed request also reports false, which CashToAliCallback turns into the
                    // bind-failure dialog and a 0 response.
                    super.onFailure(context, errCode, data)
                    callback.onResult(false)
                }
            })
    }

    private fun authAlipay(
        activity: Activity,
        authInfo: String,
        callback: ResultCallback2<Boolean>
    ) {
        // authV2 is a blocking SDK call, so this Runnable is kept off the main thread by the
        // looper check below.
        val task = Runnable {
            val authResult = AuthTask(activity).authV2(authInfo, true)
            val resultStatus = authResult["resultStatus"]
            if (resultStatus != null) {
                when (resultStatus) {
                    "9000" -> {
                        LogUtil.error(
                            "Leo--->",
                            "\u652f\u4ed8\u5b9d\u6388\u6743\u8bf7\u6c42\u6210\u529f, \u6388\u6743\u7801\uff1a$resultStatus"
                        )
                        val result = authResult["result"]
                        val resultMap = HashMap<String, String>()
                        if (result != null) {
                            // The success payload is an &-separated list of key=value pairs; for
                            // example "auth_code=A1&user_id=U2" yields auth_code A1 and user_id
                            // U2.
                            val params = result.split("&")
                            for (i in params.indices) {
                                val temp = params[i].split("=")
                                resultMap[temp[0]] = temp[1]
                            }
                        }
                        // The auth code itself is not written to the log.
                        LogUtil.error("Leo--->", "auth_code received: " + (resultMap["auth_code"] != null))
                        val authCode = resultMap["auth_code"]
                        val userId = resultMap["user_id"]
                        // Binding goes ahead only when both keys were present in the payload;
                        // otherwise the flow ends with false.
                        if (authCode != null && userId != null) {
                            bindAlipayAccount(authCode, userId, callback)
                        } else {
                            callback.onResult(false)
                        }
                    }
                    "4000", "6001", "6002" -> {
                        LogUtil.error(
                            "Leo--->",
                            "\u652f\u4ed8\u5b9d\u6388\u6743\u5931\u8d25, \u5931\u8d25\u7801\uff1a$resultStatus"
                        )
                        // These codes hand false back on the UI thread because that result leads
                        // to showing a dialog.
                        activity.runOnUiThread { callback.onResult(false) }
                    }
                    else -> {
                    }
                }
            } else {
                callback.onResult(false)
            }
        }
        // On the main thread the task is handed to the pool; on any other thread it runs inline,
        // since that thread may block.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ThreadPoolUtils.execute(task)
        } else {
            task.run()
        }
    }

    private fun bindAlipayAccount(
        authCode: String,
        userId: String,
        callback: ResultCallback2<Boolean>
    ) {
        YemaiApiClient.getInstance()
            .bindAlipay(
                authCode, userId,
                AlipayBindCallback(callback)
            )
    }

    private fun showWithdrawFailure(activity: Activity, from: String, status: Int) {
        val helper = AlertDialogHelper(activity)
        helper.setTitle(R.string.title_notification)
        // The only caller passes status of at least 4000. Above 4000 the server's message is
        // shown, so 4003 shows from, while exactly 4000 shows the generic withdraw_failure text.
        if (status > 4000) {
            helper.setMessage(from)
        } else {
            helper.setMessage(R.string.withdraw_failure)
        }
        helper.setPositiveButton(R.string.ok, null)
        helper.show()
    }

    private fun showBindFailureDialog(activity: Activity) {
        val helper = AlertDialogHelper(activity)
        helper.setTitle(R.string.title_notification)
        helper.setMessage(R.string.bind_alipay_failure)
        helper.setPositiveButton(R.string.ok, null)
        helper.show()
    }

    /**
     * Only a success with status 1, or a failure that carries a message, produces a result. Any
     * other success status, or a failure without message data, calls nothing, so the page is not
     * answered.
     */
    private class CashStatusCallback(
        private val callback: ResultCallback2<AliPayCallBackEntity>
    ) : DefaultCallback<JsonNull>() {
        override fun onSuccess(response: BaseEntity<JsonNull>?) {
            super.onSuccess(response)
            if (response != null) {
                val status = response.status
                if (status == 1) {
                    callback.onResult(AliPayCallBackEntity(status))
                }
            }
        }

        override fun onFailure(context: Context?, errCode: Int, data: ErrorData<JsonNull>?) {
            super.onFailure(context, errCode, data)
            val message = data?.message
            if (data != null && message != null) {
                callback.onResult(AliPayCallBackEntity(data.errCode, message))
            }
        }
    }

    private inner class CashToAliCallback(
        private val callback: ServerCallback,
        private val handler: GetCashToAliHandler,
        private val retryCallback: ServerCallback
    ) : ResultCallback2<AliPayCallBackEntity> {
        override fun onResult(result: AliPayCallBackEntity?) {
            // A null result matches no number and falls to else, which answers 0 without a dialog.
            when (result?.status) {
                1 -> callback.respond(null, WithDrawResultByAliPay(result.status))
                4001 -> showRealNameAuthAlert(activity)
                4002 -> {
                    handler.showBindFirstDialog(handler.activity, object : ResultCallback2<Boolean> {
                        override fun onResult(success: Boolean?) {
                            if (success == true) {
                                // Replays the original request with the stored callback, so after
                                // binding the withdrawal is retried with the same count.
                                handler.handleOnMainThread(retryCallback)
                            } else if (success == false) {
                                // A failed bind shows the failure dialog and answers the page with
                                // 0.
                                handler.showBindFailureDialog(handler.activity)
                                callback.respond(null, WithDrawResultByAliPay(0))
                            }
                        }
                    })
                }
                else -> {
                    callback.respond(null, WithDrawResultByAliPay(0))
                    if (result != null && result.status >= 4000) {
                        val from = result.from
                        if (from != null) {
                            handler.showWithdrawFailure(handler.activity, from, result.status)
                        }
                    }
                }
            }
        }
    }

    /**
     * Maps the bind request to true on success and false on failure, ignoring the response body.
     */
    private class AlipayBindCallback(
        private val callback: ResultCallback2<Boolean>
    ) : DefaultCallback<JsonNull>() {
        override fun onSuccess(response: BaseEntity<JsonNull>?) {
            super.onSuccess(response)
            callback.onResult(true)
        }

        override fun onFailure(context: Context?, errCode: Int, data: ErrorData<JsonNull>?) {
            super.onFailure(context, errCode, data)
            callback.onResult(false)
        }
    }
}
