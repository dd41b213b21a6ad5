package com.pelrofen.zdao.discover

import com.google.gson.annotations.SerializedName

/**
 * 项目使用的最外层回调参数
 */
data class GroupListEntity(@SerializedName("group_list") val groups: List<GroupListItemEntity>?)
