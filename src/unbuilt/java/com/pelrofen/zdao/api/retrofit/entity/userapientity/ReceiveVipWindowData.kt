package com.pelrofen.zdao.api.retrofit.entity.userapientity

import com.google.gson.annotations.SerializedName
import com.pelrofen.zdao.api.retrofit.entity.BusinessDocsEntity
import com.pelrofen.zdao.api.retrofit.entity.WeChatLiveEntity

/**
 * 领取会员相关弹窗数据
 */
data class ReceiveVipWindowData(
    @SerializedName("B2B_popup") val b2bPop: Int = 0,
    @SerializedName("get_free_vip_popup") val getFreeVipPopup: Int = 0,
    @SerializedName("window_text") val windowText: String? = null,
    @SerializedName("wechat_live") val data: WeChatLiveEntity? = null,
    @SerializedName("business_docs") val docsEntity: BusinessDocsEntity? = null,
    @SerializedName("vip_renew_remind") val vipRenewRemind: VipRenewRemindEntity? = null
)
