/*
 * Debounces taps per call site: isFastClick keys the current time by caller class, method and
 * line, and says whether that site's previous call came within forbidTime milliseconds.
 */
package com.pelrofen.forbidfastclick

import app.log.Logger

object FastClickGuard {
    private val lastClickTimes = CustomLinkedHashMap<String, Long>()

    private fun getCallerKey(): String {
        val currentClassName = FastClickGuard::class.java.name
        for (e in Exception().stackTrace) {
            if (e.className != currentClassName) {
                // The first frame outside this object is the caller, so each call site gets its
                // own key.
                return e.className + "." + e.methodName + "." + e.lineNumber
            }
        }
        return currentClassName
    }

    @JvmStatic
    fun isFastClick(forbidTime: Long): Boolean {
        val key = getCallerKey()
        val currentClickTime = System.currentTimeMillis()
        val lastClickTime: Long = lastClickTimes[key] ?: 0L
        // The time is saved even when the tap counts as fast, so taps 300 ms apart with forbidTime
        // 500 stay blocked; a first call compares against 0 and passes.
        lastClickTimes[key] = currentClickTime
        val abs = Math.abs(currentClickTime - lastClickTime)
        val isFastClick = abs < forbidTime
        Logger.log(
            "ForbidFastClick",
            "isFastClick result:$isFastClick key:$key currentClickTime:$currentClickTime lastClickTime:$lastClickTime forbidTime:$forbidTime"
        )
        return isFastClick
    }
}
