/*
 * Mutable holder for share data: the share type, logo, H5 URL, logo style, target id and two
 * detail strings. It is Serializable, so it can travel in Intent or Bundle extras. The companion
 * constants name the place a share came from and are values for shareType. logoType is 0 unless it
 * is set.
 */
package com.pelrofen.zdao.discover.circle.entity

import java.io.Serializable

class ShareEntity : Serializable {
    var shareType: String? = null // 分享点对象
    var logo: String? = null // 分享点对象封面
    var shareUrl: String? = null // 分享点H5页面URL
    var logoType: Int = 0 // 分享点小程序头像样式
    var appendInfoId: String? = null // 分享点对象ID
    var detail: String? = null // 分享点页面详情
    var actionDetail: String? = null // 分享点对象详情

    companion object {
        const val SHARE_COMMON = "SHARE_COMMON" // 表示哪个点的产生的分享
        const val SHARE_DYNAMIC = "SHARE_DYNAMIC"
        const val SHARE_IM_GROUP = "SHARE_IM_GROUP"
    }
}
