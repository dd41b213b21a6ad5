package com.pelrofen.zdao.share

import com.pelrofen.zdao.util.LogUtil
import com.tencent.mm.opensdk.utils.ILog

/**
 * Forwards WeChat SDK log calls to LogUtil at the matching level; verbose messages are logged at
 * debug level, the same as d.
 */
class WeChatLogger : ILog {
    override fun d(tag: String, msg: String) {
        LogUtil.debug(tag, msg)
    }

    override fun e(tag: String, msg: String) {
        LogUtil.error(tag, msg)
    }

    override fun i(tag: String, msg: String) {
        LogUtil.info(tag, msg)
    }

    override fun v(tag: String, msg: String) {
        LogUtil.debug(tag, msg)
    }

    override fun w(tag: String, msg: String) {
        LogUtil.warn(tag, msg)
    }
}
