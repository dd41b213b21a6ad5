/*
 * Shows the message notification settings screen with two switches, one for new messages and one
 * for followed companies, and a banner that opens this app's system settings page when
 * notifications are blocked. The new-message switch sends each change to RongIMManager and flips
 * itself back if the async result is not true. The followed-company switch only changes
 * followingCompState, which onDestroy writes to AppPreferences. Turning either switch off first
 * asks for confirmation in a dialog, and each onResume rechecks notification permission and
 * enables or disables both switches to match.
 */
package com.pelrofen.zdao.me.activity.settings

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import com.pelrofen.zdao.R
import com.pelrofen.zdao.activity.BaseAppCompatActivity
import com.pelrofen.zdao.base.ResultCallback2
import com.pelrofen.zdao.cache.AppPreferences
import com.pelrofen.zdao.rongim.RongIMManager
import com.pelrofen.zdao.util.CommonUtil
import com.pelrofen.zdao.util.LogUtil
import com.pelrofen.zdao.util.NotificationUtils
import com.pelrofen.zdao.util.StatusBarUtils
import com.pelrofen.zdao.view.dialog.AlertDialogHelper

class PushMessagePermissionActivity : BaseAppCompatActivity(), CompoundButton.OnCheckedChangeListener {
    private var newMsgSwitch: SwitchCompat? = null
    private var followingCompSwitch: SwitchCompat? = null
    private var permissionsView: View? = null
    /**
     * Initial state of the new-message switch, read from the isMessageApnOpen extra in
     * handleIntent; it stays false when the intent carries no extras.
     */
    private var apnOpened = false
    /**
     * In-memory followed-company setting: it is loaded from preferences in initViews and written
     * back only in onDestroy, so a change is not stored until the screen is destroyed.
     */
    private var followingCompState = false
    /**
     * Result of the last notification check in updatePermissionViews, which decides whether
     * onDestroy saves anything.
     */
    private var permissionGranted = false

    /**
     * Both switches route here and are told apart by view id; any other id is ignored.
     */
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        val id = buttonView.id
        if (id == R.id.switch_new_msg) { //新消息
            if (isChecked) {
                // Enabling is optimistic: the switch shows on at once and is flipped back only
                // when the callback reports a null or false result.
                RongIMManager.getInstance().setQuietHoursEnabled(true, object : ResultCallback2<Boolean?> {
                    override fun onResult(result: Boolean?) {
                        // The listener is detached around the programmatic revert because setting
                        // isChecked to false would otherwise re-enter this method and open the
                        // turn-off dialog; for example, a false result would show a confirmation
                        // the user never asked for.
                        newMsgSwitch?.setOnCheckedChangeListener(null)
                        if (result == null || !result) {
                            newMsgSwitch?.isChecked = false
                        }
                        newMsgSwitch?.setOnCheckedChangeListener(this@PushMessagePermissionActivity)
                    }
                })
            } else {
                // Turning off is not applied until confirmed, even though the switch already reads
                // off while this non-cancelable dialog is up.
                val dialog = AlertDialogHelper(this)
                dialog.setCancelable(false)
                dialog.setMessage(R.string.setting_dialog_new_msg)
                // The positive button is labeled cancel and restores the switch, which fires this
                // listener again with isChecked true.
                dialog.setPositiveButton(R.string.cancel, object : AlertDialogHelper.PositiveListener {
                    override fun onPositiveClick() {
                        buttonView.isChecked = true
                    }
                })
                dialog.setNegativeButton(R.string.ok, object : AlertDialogHelper.NegativeListener {
                    override fun onNegativeClick() {
                        // Only the button labeled ok sends the disable request; a null or false
                        // result turns the switch back on, again with the listener detached.
                        RongIMManager.getInstance().setQuietHoursEnabled(false, object : ResultCallback2<Boolean?> {
                            override fun onResult(result: Boolean?) {
                                newMsgSwitch?.setOnCheckedChangeListener(null)
                                if (result == null || !result) {
                                    newMsgSwitch?.isChecked = true
                                }
                                newMsgSwitch?.setOnCheckedChangeListener(this@PushMessagePermissionActivity)
                            }
                        })
                    }
                })
                dialog.show()
            }
        } else if (id == R.id.switch_following_comp) { //关注公司
            // Turning on takes effect in memory immediately; restoring the switch from the cancel
            // button also lands here and sets the state back to true.
            if (isChecked) {
                followingCompState = true
            } else {
                val dialog = AlertDialogHelper(this)
                dialog.setCancelable(false)
                dialog.setMessage(R.string.setting_dialog_follow_company)
                dialog.setPositiveButton(R.string.cancel, object : AlertDialogHelper.PositiveListener {
                    override fun onPositiveClick() {
                        buttonView.isChecked = true
                    }
                })
                dialog.setNegativeButton(R.string.ok, object : AlertDialogHelper.NegativeListener {
                    override fun onNegativeClick() {
                        // Confirming only clears the in-memory flag; nothing is stored until
                        // onDestroy.
                        followingCompState = false
                    }
                })
                dialog.show()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The followed-companies setting is only stored while notifications are allowed
        if (permissionGranted) {
            AppPreferences.saveBoolean("KEY_SETTING_FOLLOWING_COMP_STATE", followingCompState, false)
        }
    }

    override fun onResume() {
        super.onResume()
        // Running on every resume lets the banner and switches refresh after the user returns from
        // the system settings page, without restarting the screen.
        updatePermissionViews()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_push_permission_new)
    }

    /**
     * With notifications off, this shows the permission banner and disables both switches; with
     * them on, it does the reverse. Any view that was not found is skipped.
     */
    private fun updatePermissionViews() {
        permissionGranted = NotificationUtils.areNotificationsEnabled(this)
        if (permissionGranted) {
            if (permissionsView != null) {
                permissionsView!!.visibility = View.GONE
            }
            if (newMsgSwitch != null) {
                newMsgSwitch!!.isEnabled = true
            }
            if (followingCompSwitch != null) {
                followingCompSwitch!!.isEnabled = true
            }
        } else {
            if (permissionsView != null) {
                permissionsView!!.visibility = View.VISIBLE
            }
            if (newMsgSwitch != null) {
                newMsgSwitch!!.isEnabled = false
            }
            if (followingCompSwitch != null) {
                followingCompSwitch!!.isEnabled = false
            }
        }
    }

    public override fun handleIntent(intent: Intent) {
        if (intent.extras != null) {
            val extras = intent.extras
            // Only an explicit true extra turns the switch on; a missing key falls back to false.
            apnOpened = extras != null && extras.getBoolean("isMessageApnOpen", false)
        }
    }

    public override fun initViews() {
        initToolbar()
        permissionsView = findViewById(R.id.ll_push_permissions)
        newMsgSwitch = findViewById(R.id.switch_new_msg)
        followingCompSwitch = findViewById(R.id.switch_following_comp)
        if (followingCompSwitch != null) {
            followingCompSwitch!!.setOnCheckedChangeListener(this)
        }
        // Detaching first keeps the initial isChecked from triggering onCheckedChanged if it
        // changes the state, since turning the switch off there would open the confirmation
        // dialog.
        newMsgSwitch?.setOnCheckedChangeListener(null)
        newMsgSwitch?.isChecked = apnOpened
        newMsgSwitch?.setOnCheckedChangeListener(this)
        // Defaults to true when nothing has been saved yet.
        followingCompState = AppPreferences.getBooleanValue(
            "KEY_SETTING_FOLLOWING_COMP_STATE", true, false
        )
        followingCompSwitch?.isChecked = followingCompState
        if (permissionsView != null) {
            // Opens this app's details page in system settings so the user can allow
            // notifications. If starting it throws, for example when no activity handles the
            // intent, the error is logged and a toast asks the user to go there by hand.
            permissionsView!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    try {
                        val intent = Intent()
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                        intent.data = Uri.fromParts("package", packageName, null)
                        startActivity(intent)
                    } catch (e: Exception) {
                        LogUtil.error("PushMessagePermissionAc", "showNotificationPermissionRequest", e)
                        CommonUtil.showToast("跳转失败，请手动前往设置")
                    }
                }
            })
        }
    }

    /**
     * Hides the base toolbar and wires up the layout's own: back navigation finishes the screen,
     * and the center title shows the message settings string. A missing view makes the non-null
     * assertions throw.
     */
    private fun initToolbar() {
        hideToolbar()
        val toolbar = findViewById<Toolbar>(R.id.tool_bar)!!
        toolbar.setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })
        val tvCenter = findViewById<TextView>(R.id.tv_toolbar_center)!!
        tvCenter.text = CommonUtil.getString(R.string.setting_message)
        StatusBarUtils.setStatusBarStyle(this, false, true)
    }

    companion object {
        /**
         * The screen opens only after the async state check calls back, and a null result is
         * passed as false. A destroyed context is logged and nothing is started.
         */
        fun start(context: Context) {
            if (CommonUtil.isActivityDestroyed(context)) {
                LogUtil.error("PushMessagePermissionAc", "start Activity Failed! context is Null!")
                return
            }
            RongIMManager.getInstance().checkQuietHours(object : ResultCallback2<Boolean?> {
                override fun onResult(isQuietHoursEnabled: Boolean?) {
                    val intent = Intent(context, PushMessagePermissionActivity::class.java)
                    intent.putExtra("isMessageApnOpen", isQuietHoursEnabled != null && isQuietHoursEnabled)
                    context.startActivity(intent)
                }
            })
        }

        /**
         * Gives Java callers a static entry point that simply delegates to start.
         */
        @JvmStatic
        fun launch(context: Context) {
            start(context)
        }
    }
}
