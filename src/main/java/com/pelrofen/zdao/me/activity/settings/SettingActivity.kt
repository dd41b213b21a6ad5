/*
 * Builds the settings screen. initViews binds the rows, shows or hides the account-only rows by
 * login state, and wires two switches whose server-side state is mirrored in local caches. The
 * anonymous-visit switch goes through anonymousSwitchListener and handleAnonymousStateChange,
 * sometimes through the VIP purchase dialog, then to setAnonymousState, which calls the privacy
 * API and stores KEY_ANONYMOUS_STATE; onResume re-reads the server value. The red-packet
 * do-not-disturb switch and the fee row go through setDontDisturbEnabled and showRedPacketDialog
 * to the prevent-fee API, and loadPreventFee re-syncs the switch, the fee text and
 * RedPacketManager's fee from the server. Each programmatic switch change detaches its listener
 * first so it is not taken as a user toggle.
 */
package com.pelrofen.zdao.me.activity.settings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import com.google.gson.JsonObject
import com.pelrofen.logagent.LogAgent
import com.pelrofen.zdao.R
import com.pelrofen.zdao.account.AccountManager2
import com.pelrofen.zdao.account.entity.AccountInfoEntity
import com.pelrofen.zdao.activity.BaseAppCompatActivity
import com.pelrofen.zdao.api.request.DefaultCallback
import com.pelrofen.zdao.api.request.UserApiClient
import com.pelrofen.zdao.api.request.YemaiApiClient
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity
import com.pelrofen.zdao.api.retrofit.entity.ErrorData
import com.pelrofen.zdao.base.ActionCallback
import com.pelrofen.zdao.base.ResultCallback2
import com.pelrofen.zdao.cache.AppPreferences
import com.pelrofen.zdao.eventbus.ContactBookChangedEvent
import com.pelrofen.zdao.eventbus.EmptyEventT
import com.pelrofen.zdao.eventbus.WebNotificationEvent
import com.pelrofen.zdao.eventbus.WebViewActivityCloseEvent
import com.pelrofen.zdao.im.group.dialog.CustomAmountDialog
import com.pelrofen.zdao.me.activity.AboutActivity
import com.pelrofen.zdao.util.CommonUtil
import com.pelrofen.zdao.util.LogUploader
import com.pelrofen.zdao.util.NumberUtils
import com.pelrofen.zdao.util.StatusBarUtils
import com.pelrofen.zdao.wallet.RedPacketManager
import com.pelrofen.zdao.wallet.manager.BuyVipDialogManager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Handles clicks for all its rows itself through onClick, which dispatches on the clicked view's
 * id.
 */
class SettingActivity : BaseAppCompatActivity(), View.OnClickListener {

    /**
     * These view references are filled in initViews and are null before it runs, which is why
     * every use goes through a safe call.
     */
    private var newVersionIcon: View? = null
    private var riskTipView: View? = null
    private var anonymousSwitch: SwitchCompat? = null
    private var anonymousVipText: TextView? = null
    private var noDisturbSwitch: SwitchCompat? = null
    private var feeText: TextView? = null
    private var feeLayout: View? = null

    /**
     * Reacts only to account events of type 2, by re-evaluating the risk tip; every other event
     * type is ignored.
     */
    private val accountListener = object : AccountManager2.AccountChangeListener {
        override fun onAccountChanged(accountInfo: AccountInfoEntity?, eventType: Int) {
            if (eventType == 2) {
                refreshRiskTipVisibility()
            }
        }
    }

    /**
     * Rejects a toggle while offline by flipping the switch back with the listener detached, so
     * the revert does not re-enter this method. When online it goes on only if checkLoginFrom
     * returns true.
     */
    private val anonymousSwitchListener = object : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
            if (!CommonUtil.isNetworkConnected()) {
                CommonUtil.showToast(R.string.c_global_toast_network_error)
                buttonView.setOnCheckedChangeListener(null)
                buttonView.isChecked = !buttonView.isChecked
                buttonView.setOnCheckedChangeListener(this)
                return
            }
            if (AccountManager2.getInstance().checkLoginFrom(buttonView.context, null)) {
                handleAnonymousStateChange(buttonView, buttonView.isChecked)
            }
        }
    }

    /**
     * Forwards each user toggle of the do-not-disturb switch to setDontDisturbEnabled;
     * programmatic changes bypass it by clearing the listener first.
     */
    private val noDisturbListener =
        CompoundButton.OnCheckedChangeListener { _, isChecked ->
            setDontDisturbEnabled(isChecked)
        }

    /**
     * Turning on only opens the amount dialog and sends nothing yet. Turning off sends a prevent
     * fee of 0: on success it hides the fee row and zeroes the cached fee, and on an error
     * response it reloads the server value so the switch returns to what the server holds. When
     * offline the switch is flipped back and nothing is sent.
     */
    private fun setDontDisturbEnabled(isChecked: Boolean) {
        if (!CommonUtil.isNetworkConnected()) {
            CommonUtil.showToast(R.string.net_work_err)
            noDisturbSwitch?.run {
                setOnCheckedChangeListener(null)
                this.isChecked = !this.isChecked
                setOnCheckedChangeListener(noDisturbListener)
            }
            return
        }
        if (isChecked) {
            showRedPacketDialog()
        } else {
            YemaiApiClient.getInstance().setRedPacketPrevent(0F, object : DefaultCallback<JsonObject>() {
                override fun onSuccess(baseEntity: BaseEntity<JsonObject>) {
                    super.onSuccess(baseEntity)
                    noDisturbSwitch?.run {
                        setOnCheckedChangeListener(null)
                        this.isChecked = false
                        setOnCheckedChangeListener(noDisturbListener)
                    }
                    feeLayout?.run { visibility = View.GONE }
                    RedPacketManager.getInstance().redPacketFee = 0F
                }

                override fun onErrorResponse(code: Int, data: ErrorData<JsonObject>?) {
                    super.onErrorResponse(code, data)
                    loadPreventFee()
                }
            })
        }
    }

    /**
     * Registers the account listener and the EventBus subscriber here, paired with their removal
     * in onDestroy; markSettingShown runs on every creation of the screen.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)
        refreshRiskTipVisibility()
        AccountManager2.getInstance().addListener(accountListener)
        EventBus.getDefault().register(this)
        AppPreferences.markSettingShown()
    }

    override fun onDestroy() {
        super.onDestroy()
        AccountManager2.getInstance().removeListener(accountListener)
        EventBus.getDefault().unregister(this)
    }

    /**
     * Any EmptyEventT re-checks the stored new-version flag, on the main thread because it touches
     * a view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPullUpdateInfoEvent(event: EmptyEventT?) {
        updateNewVersionIcon()
    }

    /**
     * Re-fetches the anonymous state on every resume, so the server value overrides the
     * preference-based initial state from initViews. The switch is updated with its listener
     * removed so no privacy API call is triggered.
     */
    override fun onResume() {
        super.onResume()
        // 刷新最新的匿名状态
        AccountManager2.getInstance().fetchAnonymousState(object : AccountManager2.AnonymousStateCallback {
            override fun onAnonymousStateFetched(isAnonymous: Boolean) {
                anonymousSwitch?.let { switch ->
                    switch.setOnCheckedChangeListener(null)
                    switch.isChecked = isAnonymous
                    switch.setOnCheckedChangeListener(anonymousSwitchListener)
                }
                // 更新LogAgent的匿名状态
                LogAgent.updateAnonymousState(isAnonymous)
            }
        })
        LogAgent.pageView("main_setting")
    }

    /**
     * Ignored when logged out or when the event has no data. The when runs only the first matching
     * branch, so an event with isSetPswd set refreshes account info and not the profile, even if
     * isGiftNum or isSmsLimit is also set.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWebNotificationEvent(event: WebNotificationEvent) {
        if (!AccountManager2.getInstance().isLoggedIn()) {
            return
        }

        val data = event.data ?: return
        when {
            data.isSetPswd -> {
                AccountManager2.getInstance().refreshAccountInfo()
            }

            data.isGiftNum || data.isSmsLimit -> {
                AccountManager2.getInstance().refreshProfile()
            }
        }
    }

    /**
     * Refreshes the profile whenever a web view activity closes, whatever the event holds; the
     * event may be null.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWebViewActivityCloseEvent(event: WebViewActivityCloseEvent?) {
        AccountManager2.getInstance().refreshProfile()
    }

    /**
     * Initial switch states come from local caches and are set before the listeners are attached
     * near the end, so these assignments trigger no network calls. loadPreventFee then replaces
     * the cached fee with the server's value.
     */
    override fun initViews() {
        initToolbar()
        feeText = findViewById(R.id.tv_fee)
        feeLayout = findViewById(R.id.layout_fee)
        noDisturbSwitch = findViewById(R.id.sw_no_disturb)
        feeLayout?.setOnClickListener(this)
        // A cached fee above zero means do-not-disturb is on. For example, 2.5 checks the switch
        // and shows the row as "2.5 元", while 0 unchecks it and hides the row.
        val fee = RedPacketManager.getInstance().redPacketFee
        if (fee > 0) {
            noDisturbSwitch?.isChecked = true
            feeLayout?.run { visibility = View.VISIBLE }
            feeText?.text = "$fee 元"
        } else {
            noDisturbSwitch?.isChecked = false
            feeLayout?.run { visibility = View.GONE }
        }

        // The logout row is shown only to logged-in users. Views here are looked up with !!, so
        // the layout must contain each of these ids or this method throws.
        val llLoout = findViewById<View>(R.id.ll_logout)!!
        riskTipView = findViewById(R.id.ll_tip_account_risk)
        llLoout.setOnClickListener(this)
        if (AccountManager2.getInstance().isLoggedIn()) {
            llLoout.visibility = View.VISIBLE
        } else {
            llLoout.visibility = View.GONE
        }
        newVersionIcon = findViewById(R.id.new_version_icon)
        findViewById<View>(R.id.rl_setting_about)!!.setOnClickListener(this)
        findViewById<View>(R.id.rl_account_safety)!!.setOnClickListener(this)
        findViewById<View>(R.id.rl_setting_message)!!.setOnClickListener(this)
        findViewById<View>(R.id.rl_setting_privacy)!!.setOnClickListener(this)
        findViewById<View>(R.id.rl_setting_user_report)!!.setOnClickListener(this)

        // 初始化隐身访问开关
        anonymousSwitch = findViewById(R.id.anonymous_switch)
        // The description text and its colour depend on isVip2 at the moment the views are built;
        // nothing in this class updates them later.
        anonymousVipText = findViewById(R.id.anonymous_vip_text)

        // 初始化隐身访问状态
        val anonymousState = AppPreferences.getBooleanValue(
            "KEY_ANONYMOUS_STATE", false, true
        )
        // This preference value is only a starting point; onResume replaces it on the switch with
        // the fetched server state.
        anonymousSwitch?.isChecked = anonymousState

        // 根据VIP状态显示不同的描述文字
        anonymousVipText?.text = CommonUtil.getResString(
            if (AccountManager2.getInstance().isVip2()) {
                R.string.anonymous_visit_vip_text
            } else {
                R.string.anonymous_visit_not_vip_text
            }
        )

        // 根据VIP状态设置文本颜色
        anonymousVipText?.setTextColor(
            CommonUtil.getResColor(
                if (AccountManager2.getInstance().isVip2()) {
                    R.color.color_999999
                } else {
                    R.color.color_FF7700
                }
            )
        )

        // 设置开关监听器
        anonymousSwitch?.setOnCheckedChangeListener(anonymousSwitchListener)
        // Both listeners are attached only after the initial isChecked assignments above have been
        // made.
        noDisturbSwitch?.setOnCheckedChangeListener(noDisturbListener)
        loadPreventFee()
        // The same login check as for the logout row decides whether the five account-only rows
        // are visible.
        if (AccountManager2.getInstance().isLoggedIn()) {
            findViewById<View>(R.id.rl_account_safety)!!.visibility = View.VISIBLE
            findViewById<View>(R.id.rl_setting_message)!!.visibility = View.VISIBLE
            findViewById<View>(R.id.rl_setting_privacy)!!.visibility = View.VISIBLE
            findViewById<View>(R.id.rl_phone_contact_management)!!.visibility = View.VISIBLE
            findViewById<View>(R.id.rl_red_package_dnd)!!.visibility = View.VISIBLE
        } else {
            findViewById<View>(R.id.rl_account_safety)!!.visibility = View.GONE
            findViewById<View>(R.id.rl_setting_message)!!.visibility = View.GONE
            findViewById<View>(R.id.rl_setting_privacy)!!.visibility = View.GONE
            findViewById<View>(R.id.rl_phone_contact_management)!!.visibility = View.GONE
            findViewById<View>(R.id.rl_red_package_dnd)!!.visibility = View.GONE
        }
    }

    /**
     * Called by the EmptyEventT subscriber; has no visible effect until initViews has set
     * newVersionIcon.
     */
    fun updateNewVersionIcon() {
        val isNeedDownloadNew = AppPreferences.hasNewVersion(this)
        newVersionIcon?.visibility = if (isNeedDownloadNew) View.VISIBLE else View.GONE
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.rl_account_safety -> openAccountSafeActivity()
            R.id.ll_logout -> confirmLogout()
            R.id.rl_setting_about -> openAbout()
            R.id.rl_setting_message -> openPushMessagePermissionActivity()
            R.id.rl_setting_privacy -> openPrivacyActivity()
            R.id.rl_setting_user_report -> openUserReport()
            // The fee row checks connectivity before reusing setDontDisturbEnabled(true). When
            // offline it only shows a toast, because that method's own offline revert would flip
            // the currently checked switch off.
            R.id.layout_fee -> if (CommonUtil.isNetworkConnected()) setDontDisturbEnabled(true) else CommonUtil.showToast(R.string.net_work_err)
        }
    }

    /**
     * Calls hideToolbar and drives the layout's own tool_bar instead; its navigation button
     * finishes the activity.
     */
    private fun initToolbar() {
        hideToolbar()
        findViewById<Toolbar>(R.id.tool_bar)!!.setNavigationOnClickListener {
            finish()
        }
        val textCenter = findViewById<TextView>(R.id.tv_toolbar_center)!!
        textCenter.text = CommonUtil.getResString(R.string.setting)
        StatusBarUtils.setStatusBarStyle(this, false, true)
    }

    private fun openUserReport() {
        LogUploader.openFeedback(this)
    }

    private fun openAbout() {
        val intent = Intent(this, AboutActivity::class.java)
        startActivity(intent)
    }

    private fun openPrivacyActivity() {
        val intent = Intent(this, PrivacyActivity::class.java)
        startActivity(intent)
    }

    private fun openAccountSafeActivity() {
        val intent = Intent(this, AccountSafeActivity::class.java)
        startActivity(intent)
    }

    private fun openPushMessagePermissionActivity() {
        PushMessagePermissionActivity.launch(this)
    }

    /**
     * 处理隐身访问状态变化
     */
    private fun handleAnonymousStateChange(switchView: CompoundButton, isChecked: Boolean) {
        // Only enabling is gated by VIP status. Non-VIP users get the purchase dialog and the
        // switch stays on until its result arrives, while disabling never checks VIP.
        when (isChecked) {
            true -> {
                // 开启隐身访问，检查VIP状态
                if (AccountManager2.getInstance().isVip2()) {
                    // 是VIP，直接设置
                    setAnonymousState(switchView, true)
                } else {
                    // 不是VIP，显示购买VIP弹框
                    showBuyVipDialog(switchView)
                }
            }
            false -> {
                // 关闭隐身访问，直接设置
                setAnonymousState(switchView, false)
            }
        }
    }

    /**
     * 设置隐身访问状态
     */
    private fun setAnonymousState(switchView: CompoundButton, isAnonymous: Boolean) {
        // On success it reports is_hide "1" for on and "2" for off, saves the preference and
        // re-asserts the switch. Both failure paths set the switch back to the opposite value and
        // store that same opposite value, so the preference and the switch agree.
        UserApiClient.getInstance().setPrivacySwitch(0, isAnonymous, object : DefaultCallback<JsonObject>() {
            override fun onSuccess(baseEntity: BaseEntity<JsonObject>) {
                super.onSuccess(baseEntity)
                // 更新LogAgent的匿名状态
                LogAgent.updateAnonymousState(isAnonymous)

                CommonUtil.showToastText(if (isAnonymous) "已开启隐身访问" else "已关闭隐身访问")
                // 保存隐身访问状态到偏好设置
                AppPreferences.saveBoolean("KEY_ANONYMOUS_STATE", isAnonymous, true)
                // 隐身访问状态变化上报
                LogAgent.action(
                    "main_setting", "open_hide_click",
                    LogAgent.json().add("is_hide", if (isAnonymous) "1" else "2").get()
                )
                // Detach, set, reattach: setting isChecked fires OnCheckedChangeListener, which
                // would otherwise run anonymousSwitchListener again and repeat the API call.
                switchView.setOnCheckedChangeListener(null)
                switchView.isChecked = isAnonymous
                switchView.setOnCheckedChangeListener(anonymousSwitchListener)
            }

            override fun onError(t: Throwable) {
                super.onError(t)
                switchView.setOnCheckedChangeListener(null)
                // 如果设置失败，恢复开关状态
                switchView.isChecked = !isAnonymous
                switchView.setOnCheckedChangeListener(anonymousSwitchListener)
                AppPreferences.saveBoolean("KEY_ANONYMOUS_STATE", !isAnonymous, true)
            }

            override fun onFailure(context: Context, errorID: Int, data: ErrorData<JsonObject>) {
                super.onFailure(context, errorID, data)
                switchView.setOnCheckedChangeListener(null)
                // 如果设置失败，恢复开关状态
                switchView.isChecked = !isAnonymous
                switchView.setOnCheckedChangeListener(anonymousSwitchListener)
                AppPreferences.saveBoolean("KEY_ANONYMOUS_STATE", !isAnonymous, true)
            }
        })
    }

    /**
     * 显示购买VIP弹框
     */
    private fun showBuyVipDialog(switchView: CompoundButton) {
        // Only a result of exactly true enables anonymous access. A false or null result, or the
        // ActionCallback, resets the switch to unchecked without calling the server.
        BuyVipDialogManager.showHideLookDialog(this, "main_setting", object : ResultCallback2<Boolean> {
            override fun onResult(result: Boolean?) {
                if (result == true) {
                    // 直接设置隐身访问状态
                    setAnonymousState(switchView, true)
                } else {
                    // 恢复开关状态
                    switchView.setOnCheckedChangeListener(null)
                    switchView.isChecked = false
                    switchView.setOnCheckedChangeListener(anonymousSwitchListener)
                }
            }
        }, object : ActionCallback {
            override fun call() {
                // 恢复开关状态
                switchView.setOnCheckedChangeListener(null)
                switchView.isChecked = false
                switchView.setOnCheckedChangeListener(anonymousSwitchListener)
            }
        })
    }

    /**
     * Returns without showing a dialog when isActivityValid reports false for this activity.
     */
    private fun confirmLogout() {
        if (!CommonUtil.isActivityValid(this)) {
            return
        }
        val alertDialogBuilder = AlertDialog.Builder(this)
        alertDialogBuilder.setTitle(R.string.title_notification)
        alertDialogBuilder.setMessage(R.string.logout_confirm_msg)
        // The sticky ContactBookChangedEvent is removed before logging out; otherwise EventBus
        // would still deliver it to any later sticky subscriber.
        alertDialogBuilder.setPositiveButton(R.string.ok) { _, _ ->
            EventBus.getDefault().removeStickyEvent(ContactBookChangedEvent::class.java)
            AccountManager2.getInstance().logoutToHome(this)
        }
        alertDialogBuilder.setNegativeButton(R.string.cancel, null)
        alertDialogBuilder.create().show()
    }


    /**
     * The dialog accepts amounts from 0.01 to 200. Success, error response and cancel all end in
     * loadPreventFee, so a cancelled dialog returns the switch to the server's state instead of
     * leaving it on. On success the amount is cached first, then overwritten by whatever the
     * server reports.
     */
    private fun showRedPacketDialog() {
        val dialog = CustomAmountDialog(this, object : CustomAmountDialog.AmountListener {
            override fun onAmountSet(amount: Float) {
                YemaiApiClient.getInstance().setRedPacketPrevent(amount, object : DefaultCallback<JsonObject>() {
                    override fun onSuccess(baseEntity: BaseEntity<JsonObject>) {
                        super.onSuccess(baseEntity)
                        RedPacketManager.getInstance().redPacketFee = amount
                        loadPreventFee()
                    }

                    override fun onErrorResponse(code: Int, data: ErrorData<JsonObject>?) {
                        super.onErrorResponse(code, data)
                        loadPreventFee()
                    }
                })
            }

            override fun cancel() {
                loadPreventFee()
            }
        })
        dialog.setRange(0.01f, 200F)
        dialog.setDialogTitle("设置最低红包金额")
        dialog.show()
    }

    /**
     * Sets the tip visibility from needsPasswordSetup and does nothing while riskTipView is still
     * null.
     */
    private fun refreshRiskTipVisibility() {
        val showRisk = AccountManager2.getInstance().needsPasswordSetup()
        riskTipView?.run {
            visibility = if (showRisk) View.GONE else View.VISIBLE
        }
    }

    /**
     * A null data object or a missing prevent_fee key counts as 0. The value is read as a string
     * and parsed: "5" gives 5.0, shown as "5.0 元" with the switch on and the fee row visible. The
     * listener is removed around these changes so syncing neither reopens the dialog nor sends a
     * zero fee. Only onSuccess is overridden here.
     */
    private fun loadPreventFee() {
        YemaiApiClient.getInstance().queryRedPacketPrevent(object : DefaultCallback<JsonObject>() {
            override fun onSuccess(baseEntity: BaseEntity<JsonObject>) {
                super.onSuccess(baseEntity)
                val data = baseEntity.data
                var preventFee = 0F
                if (data?.has("prevent_fee") == true) {
                    val feeString = data.get("prevent_fee")
                    preventFee = NumberUtils.parseFloat(feeString.asString)
                }
                RedPacketManager.getInstance().redPacketFee = preventFee
                noDisturbSwitch?.run { setOnCheckedChangeListener(null) }
                if (preventFee > 0) {
                    noDisturbSwitch?.run { isChecked = true }
                    feeLayout?.run { visibility = View.VISIBLE }
                    feeText?.run { text = "$preventFee 元" }
                } else {
                    noDisturbSwitch?.run { isChecked = false }
                    feeLayout?.run { visibility = View.GONE }
                }
                noDisturbSwitch?.run { setOnCheckedChangeListener(noDisturbListener) }
            }
        })
    }

    companion object {
        /**
         * Does nothing for a null context; otherwise starts this screen from the given context.
         */
        @JvmStatic
        fun launch(context: Context?) {
            context?.run {
                val intent = Intent(context, SettingActivity::class.java)
                startActivity(intent)
            }
        }
    }
}
