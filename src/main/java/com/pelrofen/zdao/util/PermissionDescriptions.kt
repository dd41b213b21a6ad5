/*
 * Fills PermissionFragment's shared registry, pairing each Manifest permission name with a heading
 * line and a text that gives the reason for the request. registerDescriptions keeps no state of
 * its own and only writes entries into that registry.
 */
package com.pelrofen.zdao.util

import android.Manifest
import app.permission.PermissionFragment
import app.permission.Item as PermissionItem

object PermissionDescriptions {

    fun registerDescriptions() {
        // Camera is added through register(), while the other permissions are assigned into
        // registry directly. Both take a permission name and a PermissionItem.
        PermissionFragment.register(
            Manifest.permission.CAMERA, PermissionItem(
                "以下功能需要使用相机权限:",
                "用户可以使用相机功能，拍摄照片并发送给他人、扫描二维码、修改头像或拍摄商品图片。"
            )
        )
        // Fine and coarse location carry identical text.
        PermissionFragment.registry[Manifest.permission.ACCESS_FINE_LOCATION] =
            PermissionItem(
                "以下功能需要使用您的位置信息:",
                "推荐附近的公司和附近的人、搜索并筛选附近的公司、发送当前位置给好友。"
            )
        PermissionFragment.registry[Manifest.permission.ACCESS_COARSE_LOCATION] =
            PermissionItem(
                "以下功能需要使用您的位置信息:",
                "推荐附近的公司和附近的人、搜索并筛选附近的公司、发送当前位置给好友。"
            )
        PermissionFragment.registry[Manifest.permission.READ_EXTERNAL_STORAGE] =
            PermissionItem(
                "以下功能需要使用存储读取权限:",
                "例如媒体文件的选择、上传与分享等操作需要访问您的SD卡。"
            )
        PermissionFragment.registry[Manifest.permission.WRITE_EXTERNAL_STORAGE] =
            PermissionItem(
                "以下功能需要使用存储写入权限:",
                "例如App运行过程中产生缓存文件、拍照、保存到相册等操作需要您的SD卡写入权限。"
            )
        // OaidHelper requests this permission below Android 10 before it reads hardware IDs.
        PermissionFragment.registry[Manifest.permission.READ_PHONE_STATE] =
            PermissionItem(
                "以下功能需要使用设备状态权限:", "用于正常识别设备，保证账号安全。"
            )

        // Both contacts entries end with the same sentence: uploaded data is not used for other
        // purposes without consent and can be deleted in privacy settings.
        PermissionFragment.registry[Manifest.permission.READ_CONTACTS] =
            PermissionItem(
                "以下功能需要使用读取通讯录权限:", "为了帮助您添加更多的好友，找到 APP 需要访问您的通讯录。" +
                        "上传数据未经用户许可不会用于其它用途，可在隐私设置中随时删除。"
            )

        PermissionFragment.registry[Manifest.permission.WRITE_CONTACTS] =
            PermissionItem(
                "以下功能需要使用修改通讯录权限:", "批量加微信，保存联系人，请先授权通讯录。" +
                        "上传数据未经用户许可不会用于其它用途，可在隐私设置中随时删除。"
            )

        PermissionFragment.registry[Manifest.permission.CALL_PHONE] =
            PermissionItem(
                "以下功能需要使用拨号权限:", "打电话。"
            )

        PermissionFragment.registry[Manifest.permission.RECORD_AUDIO] =
            PermissionItem(
                "以下功能需要使用录音权限:", "用于语音消息的录制。"
            )
    }
}
