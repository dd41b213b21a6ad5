/*
 * Adapts the Logger interface to LogUtil, passing each debug, info and error call on with its tag
 * and message unchanged.
 */
package com.pelrofen.zdao.util

import sdk.log.api.Logger

class LogDelegate : Logger {

    override fun d(tag: String?, message: String?) {
        LogUtil.debug(tag, message)
    }

    override fun i(tag: String?, message: String?) {
        LogUtil.info(tag, message)
    }

    override fun e(tag: String?, message: String?) {
        LogUtil.error(tag, message)
    }
}
