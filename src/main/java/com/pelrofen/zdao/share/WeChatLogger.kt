package com.pelrofen.zdao.share

import com.pelrofen.zdao.util.LogUtil
import com.tencent.mm.opensdk.utils.ILog

/**
 * Routes WeChat SDK logs to LogUtil; with no verbose level there, v is logged as debug.
 */
class WeChatLogger : ILog {
    override fun d(s: String, s1: String) {
        LogUtil.debug(s, s1)
    }

    override fun e(s: String, s1: String) {
        LogUtil.error(s, s1)
    }

    override fun i(s: String, s1: String) {
        LogUtil.info(s, s1)
    }

    override fun v(s: String, s1: String) {
        LogUtil.debug(s, s1)
    }

    override fun w(s: String, s1: String) {
        LogUtil.warn(s, s1)
    }
}
