/*
 * Confirm handler for the outdated-version dialog: it starts UpdateAppActivity and passes
 * AppPreferences.hasNewVersion for the held, possibly null, context.
 */
package com.pelrofen.zdao.bus.busobject

import com.pelrofen.zdao.cache.AppPreferences
import android.content.Context
import com.pelrofen.zdao.activity.GlobalDialog
import com.pelrofen.zdao.appupdate.activity.UpdateAppActivity
import com.pelrofen.zdao.util.CommonUtils

class ZdaoCompanyBusUpdateCallback(private val mContext: Context?) : GlobalDialog.OnConfirmListener {
    override fun onConfirm() {
        UpdateAppActivity.start(mContext, AppPreferences.hasNewVersion(mContext))
    }
}
