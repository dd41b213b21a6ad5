/*
 * A single shared listener for share results that shows a toast on success, cancel or error and
 * ignores warnings.
 */
package com.pelrofen.zdao.util

import com.tencent.tauth.IUiListener
import com.tencent.tauth.UiError

object ShareListener : IUiListener {
    override fun onComplete(response: Any?) {
        CommonUtil.showToast("分享成功")
    }

    override fun onCancel() {
        CommonUtil.showToast("取消分享")
    }

    override fun onError(error: UiError?) {
        CommonUtil.showToast("分享失败")
    }

    override fun onWarning(code: Int) {}
}
