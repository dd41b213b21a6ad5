/*
 * Pairs each contact field's string key with the title resource of its visibility screen; WECHAT's
 * key is "weixin".
 */
package com.pelrofen.zdao.me.activity.settings

import com.pelrofen.zdao.R

enum class VisibleDataType(val value: String, val titleRes: Int) {
    MOBILE("mobile", R.string.contact_mobile_visible_manage), EMAIL(
        "email",
        R.string.contact_email_visible_manage
    ),
    QQ("qq", R.string.contact_qq_visible_manage), WECHAT(
        "weixin",
        R.string.contact_wechat_visible_manage
    )
}
