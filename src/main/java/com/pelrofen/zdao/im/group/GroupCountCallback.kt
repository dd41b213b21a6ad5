/*
 * Decides, once the remaining invite count arrives, whether to open CreateNewGroupActivity or show
 * the create-group limit dialog.
 */
package com.pelrofen.zdao.im.group

import android.content.Context
import android.content.Intent
import com.pelrofen.zdao.base.ResultCallback2
import com.pelrofen.zdao.util.CommonUtil
import com.pelrofen.zdao.view.dialog.VipConstraintDialog

internal class GroupCountCallback(private val context: Context) : ResultCallback2<Int> {
    override fun onResult(count: Int?) {
        // A result that arrives after the context is no longer valid is dropped.
        if (!CommonUtil.isContextValid(context)) {
            return
        }
        // A null count is treated as 0, so only a positive count opens the screen.
        if ((count ?: 0) > 0) {
            context.startActivity(Intent(context, CreateNewGroupActivity::class.java))
        } else {
            VipConstraintDialog.showCreateGroupLimit(context, null)
        }
    }

}
