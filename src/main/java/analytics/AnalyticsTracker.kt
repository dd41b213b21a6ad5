/*
 * Wires the TCAgent analytics SDK into the app. init turns SDK logging on or off, starts the SDK
 * and enables uncaught-exception reporting. It also registers activity lifecycle callbacks that
 * turn each activity's resume and pause into page start and end events. onEvent and reportError
 * forward straight to TCAgent, so they rely on init having run first.
 */
package analytics

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import com.tendcloud.tenddata.TCAgent

object AnalyticsTracker {

    @JvmStatic
    fun init(application: Application, appId: String, channelId: String, logOn: Boolean) {
        // LOG_ON is set before TCAgent.init so the flag is already in place when the SDK starts.
        TCAgent.LOG_ON = logOn
        TCAgent.init(application, appId, channelId);

        TCAgent.setReportUncaughtExceptions(true)

        // AnalyticsTracker 自动追踪所有 activity 页面
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks)
    }

    @JvmStatic
    fun onEvent(context: Context, eventId: String, label: String? = null, params: Map<String?, Any?>? = null) {
        TCAgent.onEvent(context, eventId, label, params)
    }

    @JvmStatic
    fun reportError(context: Context, throwable: Throwable) {
        TCAgent.onError(context, throwable)
    }


    /**
     * Built when the object is first accessed, so it already exists by the time init registers it.
     */
    private val lifecycleCallbacks = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        }

        override fun onActivityStarted(activity: Activity) {
        }

        /**
         * activity 页面显示追踪
         */
        override fun onActivityResumed(activity: Activity) {
            if (activity != null) {
                // Start and end are paired by simple class name, e.g. "MainActivity", so
                // same-named activities in different packages report as one page.
                TCAgent.onPageStart(activity, activity.javaClass.simpleName)
            }
        }

        override fun onActivityPaused(activity: Activity) {
            if (activity != null) {
                TCAgent.onPageEnd(activity, activity.javaClass.simpleName)
            }
        }

        override fun onActivityStopped(activity: Activity) {
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        }

        override fun onActivityDestroyed(activity: Activity) {
        }
    }
}
