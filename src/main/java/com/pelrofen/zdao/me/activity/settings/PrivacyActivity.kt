/*
 * Shows the privacy settings screen and routes each row tap. The four contact visibility rows open
 * ContactVisibleFragment with their VisibleDataType. The blacklist row opens
 * BlackListManageActivity, and the permission row opens system app settings. The delete-contacts
 * row either opens DeleteContactsActivity or explains with a toast why it won't. The personal-push
 * switch starts from the value in KeyValueCache, defaulting to on, and later changes are saved by
 * PersonalPushCheckListener. Whether deletion is offered depends on the privilege info held by
 * AccountManager2.
 */
package com.pelrofen.zdao.me.activity.settings

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import com.pelrofen.logagent.LogAgent
import com.pelrofen.zdao.R
import com.pelrofen.zdao.account.AccountManager
import com.pelrofen.zdao.account.AccountManager2
import com.pelrofen.zdao.activity.BaseAppCompatActivity
import com.pelrofen.zdao.util.CommonUtils
import com.pelrofen.zdao.util.KeyValueCache
import com.pelrofen.zdao.util.StatusBarUtils

class PrivacyActivity : BaseAppCompatActivity(), View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private var blackListView: View? = null
    private var mobileVisibleView: View? = null

    /**
     * Calls hideToolbar, then wires the layout's own tool_bar navigation to finish and sets its
     * centre title.
     */
    private fun initToolbar() {
        hideToolbar()
        findViewById<Toolbar>(R.id.tool_bar)!!.setNavigationOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_toolbar_center)!!.apply {
            text = CommonUtils.getString(R.string.setting_privacy)
        }
        StatusBarUtils.setStatusBarStyle(this, false, true)
    }

    override fun initViews() {
        initToolbar()
        blackListView = findViewById(R.id.rl_black_list_management)
        blackListView?.setOnClickListener(this)
        mobileVisibleView = findViewById(R.id.contact_mobile_visible_management)
        mobileVisibleView?.setOnClickListener(this)
        // These rows use !!, so the layout must contain each id or initViews throws.
        findViewById<View>(R.id.contact_wechat_visible_management)!!.setOnClickListener(this)
        findViewById<View>(R.id.contact_qq_visible_management)!!.setOnClickListener(this)
        findViewById<View>(R.id.contact_email_visible_management)!!.setOnClickListener(this)
        findViewById<View>(R.id.rl_delete_contacts)!!.setOnClickListener(this)
        // The permission row uses the shared listener object rather than this activity's onClick.
        findViewById<View>(R.id.rl_modify_permission)!!.setOnClickListener(PermissionClickListener)
        val personalSwitch = findViewById<SwitchCompat>(R.id.personalSwitch)!!
        // A missing key means the switch was never toggled, so push starts enabled.
        val isPersonalPush = if (KeyValueCache.getInstance().hasKey("setting_personal_push")) {
            KeyValueCache.getInstance().getBoolean("setting_personal_push")
        } else {
            true
        }
        personalSwitch.isChecked = isPersonalPush
        // The listener is attached after isChecked is set, so the initial value is not written
        // back to KeyValueCache.
        personalSwitch.setOnCheckedChangeListener(PersonalPushCheckListener)
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Each visibility row obtains the fragment for this activity and passes it the
            // matching data type.
            R.id.contact_mobile_visible_management -> {
                ContactVisibleFragment.obtain(this)
                        .setVisibility(VisibleDataType.MOBILE)
            }
            R.id.contact_wechat_visible_management -> {
                ContactVisibleFragment.obtain(this)
                        .setVisibility(VisibleDataType.WECHAT)
            }
            R.id.contact_qq_visible_management -> {
                ContactVisibleFragment.obtain(this)
                        .setVisibility(VisibleDataType.QQ)
            }
            R.id.contact_email_visible_management -> {
                ContactVisibleFragment.obtain(this)
                        .setVisibility(VisibleDataType.EMAIL)
            }
            R.id.rl_black_list_management -> startActivity(Intent(this, BlackListManageActivity::class.java))
            R.id.rl_delete_contacts -> {
                // Null privilege info or a nonzero getSearchData() opens the delete screen
                // directly. Otherwise getHaveDel() decides: 0 and 1 show toasts, and any other
                // value opens the screen. For example, searchData 0 with haveDel 1 only shows the
                // already-deleted toast.
                val privilegeInfo = AccountManager2.getInstance().privilegeInfo
                if (privilegeInfo == null || privilegeInfo.getSearchData() != 0) {
                    DeleteContactsActivity.start(this)
                }else{
                    when(privilegeInfo.getHaveDel()){
                        0->{
                            CommonUtils.showToast(R.string.never_upload_contacts)
                        }
                        1->{
                            CommonUtils.showToast(R.string.already_delete)
                        } else->{
                            DeleteContactsActivity.start(this)
                        }
                    }
                }
                // Logged on every tap of the row, whichever branch ran.
                LogAgent.action("privacy_setting", "click_delete_address_list")
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy)
    }

    override fun onResume() {
        super.onResume()
        LogAgent.pageView("privacy_setting")
    }

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {}
}
