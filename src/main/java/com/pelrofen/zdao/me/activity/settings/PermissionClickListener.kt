/*
 * Stateless singleton click listener that opens the app's system settings page using the clicked
 * view's context.
 */
package com.pelrofen.zdao.me.activity.settings

import android.view.View
import com.pelrofen.zdao.util.PermissionUtils

object PermissionClickListener : View.OnClickListener {
    override fun onClick(v: View) {
        PermissionUtils.openAppSettings(v.context)
    }
}
