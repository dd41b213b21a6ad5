/*
 * Builds log records about this device and account and posts them as JSON. It also opens the
 * support routes: a chat with a fixed support account, a bug report task, and a help web page.
 * Build fields are read once, while environment, device id, time and account id are read again for
 * each record.
 */
package com.pelrofen.zdao.util

import android.content.Context
import android.os.Build
import android.util.Log
import com.pelrofen.zdao.ZDaoApplicationLike
import com.pelrofen.zdao.account.AccountManager
import com.pelrofen.zdao.account.AccountManager2
import com.pelrofen.zdao.api.retrofit.ApiClient
import com.pelrofen.zdao.api.retrofit.HttpClientManager
import com.pelrofen.zdao.api.retrofit.gsonTypeAdapter.GsonUtil
import com.pelrofen.zdao.base.ResultCallback2
import com.pelrofen.zdao.im.entity.UserInfo2
import com.pelrofen.zdao.im.group.manager.ImUserManager
import com.pelrofen.zdao.im.msgdetail.activity.ChatDetailActivity
import com.pelrofen.zdao.me.activity.ReportLogTask
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

object LogUploader {
    private val logTag = "zdao-log"
    private val logType = "app-log"
    private val appVersion = "6.10.0.05281106"
    private val osVersion: String = Build.VERSION.RELEASE
    private val hardware: String = Build.HARDWARE
    private val product: String = Build.PRODUCT

    /**
     * ApiClient.envType 1 maps to test, 2 to pre, and any other value to online.
     */
    private val envName: String
        get() = when (ApiClient.envType) {
            1 -> "test"
            2 -> "pre"
            else -> "online"
        }

    private val deviceId: String
        get() = ZDaoApplicationLike.mDevicesId ?: "-"

    /**
     * A new formatter is built on each read, so no formatter instance is shared between threads.
     */
    private val currentTime: String
        get() = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").format(Date())

    /**
     * The session key, which holds the account's user id (see AccountManager2), fills the uid
     * field, with "unknown" when absent.
     */
    private val accountId: String
        get() = AccountManager2.getInstance().sessionKey ?: "unknown"

    /**
     * Fields go to LogInfo in order: tag as appName, env, event type, device id as identify,
     * account id as uid, time, then the device and version details in LogContent.
     */
    private fun buildLogInfo(log: String): LogInfo {
        val logContent = LogContent(
            appVersion,
            osVersion,
            "Android",
            log,
            hardware,
            product
        )

        return LogInfo(
            logTag,
            envName,
            logType,
            deviceId,
            accountId,
            currentTime,
            logContent
        )
    }

    @JvmStatic
    fun openFeedback(context: Context) {
        // Users without a user id are sent to login instead of the chat.
        if (AccountManager2.getInstance().hasUserId()) {
            ImUserManager.getInstance().fetchUser("1cae885dbdd34f6eqy952av6",
                object : ResultCallback2<UserInfo2?> {
                    override fun onResult(userInfo: UserInfo2?) {
                        if (userInfo != null) {
                            val cpId = userInfo.cpId
                            ChatDetailActivity.startChatSimple(context, "1cae885dbdd34f6eqy952av6", cpId, false)
                        } else {
                            // When the support user cannot be fetched, the toast shows only if
                            // envType is not 3. Otherwise nothing happens.
                            if (ApiClient.envType != 3) {
                                CommonUtil.showToast("参数异常，客服反馈只能在正式环境有效")
                            }
                        }
                    }
                }
            )
        } else {
            AccountManager2.getInstance().login(context)
        }
    }

    @JvmStatic
    fun sendBugReport() {
        val userName = AccountManager2.getInstance().accountName
        val nowId = ZDaoApplicationLike.mLastLaunchTime
        // The file id joins a fixed prefix with the last launch time, so a launch time of 42 gives
        // ZdaoAndroid42. The same id goes into the download link's query.
        val fileId = "ZdaoAndroid$nowId"
        val downloadUrl = "https://bugs.example/sync/download_bug?id=" + fileId + "&type=zip"
        val submitReportTask = ReportLogTask("用户反馈", userName, downloadUrl, fileId, 0)
        submitReportTask.execute()
    }

    fun openUrl(context: Context) {
        CommonUtil.openWebUrl(context, ApiClient.UrlConfig.getKefuQuestionListUrl())
    }

    fun uploadLog(logUrl: String) {
        val logList: MutableList<LogInfo> = ArrayList()
        // One record is wrapped in a list, so the body is a JSON array with a single element.
        logList.add(buildLogInfo(logUrl))
        val logString = GsonUtil.getGson().toJson(logList)
        val requestBody: RequestBody = RequestBody.create(
            MediaType.parse("application/json;charset=UTF-8"),
            logString
        )
        val request: Request = Request.Builder()
            .url("https://events.example/")
            .post(requestBody)
            .build()
        val httpClient = HttpClientManager.getInstance()
        val client = httpClient.redirectClient
        // The call is queued on OkHttp's own threads, so uploadLog returns at once and results
        // reach only LogUploadCallback.
        client.newCall(request).enqueue(LogUploadCallback())
    }

    private class LogUploadCallback : Callback {
        override fun onFailure(call: Call, e: IOException) {
            LogUtil.info("ELKUtil", "onFailure ${call.request()} ${Log.getStackTraceString(e)} ")
        }

        override fun onResponse(call: Call, response: Response) {
            LogUtil.info("ELKUtil", "${response.isSuccessful()} ${response.code()} ${response.body()} ")
            // Closing the body releases the connection back to the client.
            response.body()?.close()
        }
    }
}
