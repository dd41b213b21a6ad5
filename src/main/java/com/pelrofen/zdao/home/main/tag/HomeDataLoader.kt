/*
 * Requests company data on each call and applies the result through HomeDataCallback. The callback
 * shows a VIP popup, shows or hides a renewal banner, and stores the b2b popup flag in
 * AppPreferences. UI calls run only when the activity is a HomeActivity, but the preference is
 * saved for any activity.
 */
package com.pelrofen.zdao.home.main.tag

import android.app.Activity
import android.text.TextUtils
import com.pelrofen.zdao.activity.HomeActivity
import com.pelrofen.zdao.api.request.DefaultCallback
import com.pelrofen.zdao.api.request.UserApiClient
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity
import com.pelrofen.zdao.api.retrofit.entity.userapientity.ReceiveVipWindowData
import com.pelrofen.zdao.cache.AppPreferences

object HomeDataLoader {
    fun loadHomeData(activity: Activity) {
        UserApiClient.getInstance().loadCompanyData(HomeDataCallback(activity))
    }

    /**
     * Keeps the passed activity for as long as the callback object is referenced.
     */
    class HomeDataCallback internal constructor(private val activity: Activity) : DefaultCallback<ReceiveVipWindowData?>() {

        override fun onSuccess(entity: BaseEntity<ReceiveVipWindowData?>?) {
            super.onSuccess(entity)
            val data = entity?.data
            if (activity is HomeActivity) {
                // The popup needs getFreeVipPopup equal to 1 and non-empty windowText. Otherwise
                // nothing is shown or hidden.
                if (data != null && data.getFreeVipPopup == 1 && !TextUtils.isEmpty(data.windowText)) {
                    activity.showVipPopup(data.windowText)
                }
                // The banner is hidden on null data, null vipRenewRemind, isShow other than 1, or
                // empty text. For example, isShow=1 with text "" hides it.
                if (data?.vipRenewRemind != null && data.vipRenewRemind?.isShow == 1) {
                    if (!TextUtils.isEmpty(data.vipRenewRemind?.text)) {
                        activity.showRenewText(data.vipRenewRemind?.text)
                    } else {
                        activity.hideRenewLayout()
                    }
                } else {
                    activity.hideRenewLayout()
                }
            }
            // This runs outside the HomeActivity check, so b2bPop is stored whenever data is
            // non-null.
            entity?.data?.let {
                AppPreferences.setB2bCompanyPop(it.b2bPop)
            }
        }
    }
}
