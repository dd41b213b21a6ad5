/*
 * Gson model of a shared dynamic post: its id, text, publisher avatar and publisher name. It also
 * carries an anonymity flag, which is read only through a derived Boolean.
 */
package com.pelrofen.zdao.discover.circle.entity

import com.google.gson.annotations.SerializedName

class ShareDynamicInfo {
    @SerializedName(value = "share_dynamic_id")
    val shareDynamicId: String? = null

    @SerializedName(value = "share_text")
    val shareText: String? = null //内容标题

    @SerializedName(value = "share_avatar")
    val shareAvatar: String? = null //发布人头像

    @SerializedName(value = "share_name")
    val shareName: String? = null //发布人姓名

    @SerializedName(value = "share_anonymous_flag")
    private val shareAnonymousFlag = 0 //转发动态里面的匿名标识，非0表示发布动态者是匿名身份

    /**
     * Any non-zero flag counts as anonymous, so 1 or -1 both give true. 0 gives false, and 0 is
     * also what the field keeps when the key is missing.
     */
    val isShareAnonymous: Boolean
        get() = shareAnonymousFlag != 0
}
