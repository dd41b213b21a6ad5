/*
 * Share targets that CircleShareDialog's buttons pass to ShareListener.onShareType.
 */
package com.pelrofen.zdao.discover.circle.dialog

enum class ShareType {
    ZDAO_CIRCLE,
    WECHAT_TIMELINE,
    WECHAT,
    COPY_LINK,
    MORE,
}
