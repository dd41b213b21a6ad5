/*
 * Singleton listener that stores each personal-push switch change under "setting_personal_push",
 * which PrivacyActivity reads to set the switch's initial state.
 */
package com.pelrofen.zdao.me.activity.settings

import android.widget.CompoundButton
import com.pelrofen.zdao.util.KeyValueCache

object PersonalPushCheckListener : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        buttonView.isChecked = isChecked
        KeyValueCache.getInstance().putBoolean("setting_personal_push", isChecked)
    }
}
