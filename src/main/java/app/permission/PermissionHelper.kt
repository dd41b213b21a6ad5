/*
 * Stores a per-permission "requested" flag in the sp_permission SharedPreferences file, maps
 * permission names to short display labels, and opens the app's system details page.
 * saveRequestedFlag writes the flag that isPermissionRequested reads back, defaulting to false.
 * Both calls do nothing or return false when the context is null.
 */
package app.permission

import android.content.Context
import android.content.Intent
import android.net.Uri

internal object PermissionHelper {



     fun isPermissionRequested(context: Context?, key: String): Boolean {

        return context?.run {
            getSharedPreferences("sp_permission", Context.MODE_PRIVATE).getBoolean(key, false)
        } ?: false
    }

    /**
     * Related permissions share one label. An unlisted name loses its "android.permission."
     * prefix, so android.permission.SEND_SMS becomes SEND_SMS, and null gives 未知.
     */
    fun getPermissionLabel(s: String?): String {
        when (s) {
            android.Manifest.permission.ACCESS_COARSE_LOCATION,
            android.Manifest.permission.ACCESS_FINE_LOCATION -> {
                return "位置信息"
            }
            android.Manifest.permission.READ_CONTACTS,
            android.Manifest.permission.WRITE_CONTACTS -> {
                return "通讯录"

            }

            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE -> {
                return "存储"
            }

            android.Manifest.permission.CAMERA -> {
                return "相机"
            }
            android.Manifest.permission.CALL_PHONE -> {
                return "电话"
            }
            android.Manifest.permission.READ_PHONE_STATE -> {
                return "电话状态"
            }
            android.Manifest.permission.RECORD_AUDIO,
            android.Manifest.permission.MODIFY_AUDIO_SETTINGS -> {
                return "录音"
            }
            else -> {
                return s?.replace("android.permission.", "") ?: "未知"
            }
        }
    }

    /**
     * 跳转到权限设置界面
     */
    fun openAppSettings(context: Context) {
        val intent = Intent()
        // NEW_TASK allows the activity to be started from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
        // A package: URI with this app's package name selects its details page; a failure to start
        // is only printed.
        intent.data = Uri.fromParts("package", context.packageName, null)
        try {
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun saveRequestedFlag(context: Context?, key: String, requested: Boolean) {
        context?.run {
            getSharedPreferences("sp_permission", Context.MODE_PRIVATE)
                    .edit()
                    .putBoolean(key, requested).apply()
        }
    }

}
