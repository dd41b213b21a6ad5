/*
 * An OkHttp interceptor that lets each request through unchanged and looks only at the reply. When
 * a 403 carries the anti-crawling header with "AC1001", it starts a GeeTest check on whichever
 * activity is resumed at that moment. The check runs on the main thread. After it succeeds, a
 * ContactRefreshEvent is posted on EventBus. The caller still gets the original response in every
 * branch, so the request that failed is not retried here.
 */
package com.pelrofen.zdao.api.okhttp

import android.app.Activity
import com.pelrofen.zdao.ZDaoApplicationLike
import com.pelrofen.zdao.base.ActionCallback
import com.pelrofen.zdao.eventbus.ContactRefreshEvent
import com.pelrofen.zdao.security.ISGeeTestUtil
import com.pelrofen.zdao.util.BuglyHelper
import com.pelrofen.zdao.util.CommonUtil
import com.pelrofen.zdao.util.LogUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.Interceptor
import okhttp3.Response
import org.greenrobot.eventbus.EventBus

class AntiCrawlingInterceptor : Interceptor {
    private val tag = "AntiCrawlingInterceptor"

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // The request is sent first, so the server's verdict can be read from the headers of its
        // reply.
        val response = chain.proceed(request)
        return handleResponse(response)
    }

    private fun handleResponse(response: Response): Response {
        // A check starts only for a 403 whose first PELROFEN-AC-RET value is "AC1001". Blank or
        // other values are ignored.
        if (response.code() == 403) {
            val headerMap = response.headers().toMultimap()
            if (headerMap.containsKey("PELROFEN-AC-RET") && !CommonUtil.isListEmpty(headerMap["PELROFEN-AC-RET"])) {
                val actionResult = headerMap["PELROFEN-AC-RET"]?.get(0)
                val zDaoApplicationLike = ZDaoApplicationLike.getInstance()
                // The activity comes from the application when the reply arrives, so it can be a
                // different screen from the one that sent the request.
                val activity: Activity? = zDaoApplicationLike.getResumedActivity()
                if (actionResult.isNullOrBlank()) {
                } else if (actionResult == "AC1001") {
                    if (CommonUtil.isActivityValid(activity)) {
                        activity?.let { startGeeTest(it) }
                    }
                }
            }
        }
        // Whether or not a check was started, the caller gets the 403 unchanged.
        return response
    }

    private fun startGeeTest(activity: Activity) {

        // intercept runs on OkHttp's worker thread, so the check's UI is moved to the main
        // dispatcher. A new scope is made for each launch.
        CoroutineScope(Dispatchers.Main).launch {
            ISGeeTestUtil.let { isGeeTestUtil ->
                val isGeeTesting = isGeeTestUtil.isVerifying()
                // The activity is checked again on the main thread because it can be destroyed
                // between receiving the reply and running this block.
                val isActivityDestroyed = CommonUtil.isActivityDestroyed(activity)
                LogUtil.info(tag, "isActivityDestroyed : $isActivityDestroyed   isGeeTesting: $isGeeTesting")
                // The isVerifying guard stops several 403 replies that arrive close together from
                // opening more than one check at once.
                if (!isActivityDestroyed && !isGeeTesting) {
                    try {
                        isGeeTestUtil.init(activity)
                        isGeeTestUtil.start()
                        // after a successful check, tell listeners to reload their data
                        isGeeTestUtil.setSuccessCallback(ActionCallback {
                            EventBus.getDefault().post(ContactRefreshEvent())
                        })
                    } catch (e: Exception) {
                        e.printStackTrace()
                        BuglyHelper.reportException(e)
                    }
                }
            }
        }
    }
}
