/*
 * Lets the user join a team with an invite code, or go on without one, and leads to the next
 * screen. A non-empty code is first checked with loadPersonDetail; success opens the QR card
 * screen when the "from" extra is "SPREAD" and the clerk income web page otherwise, then posts
 * ChooseShopSuccessEvent. Error code 108 instead calls loadSpreadTeam, whose non-empty store list
 * opens ChooseShopActivity. While registered on the bus, the activity finishes on any
 * ChooseShopSuccessEvent, including the one it posts itself.
 */
package com.pelrofen.zdao.me.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.pelrofen.zdao.R
import com.pelrofen.zdao.api.request.DefaultCallback
import com.pelrofen.zdao.api.request.UserApiClient
import com.pelrofen.zdao.api.retrofit.ApiClient
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity
import com.pelrofen.zdao.api.retrofit.entity.ErrorData
import com.pelrofen.zdao.api.retrofit.entity.SpreadTeamData
import com.pelrofen.zdao.base.BaseActivity
import com.pelrofen.zdao.eventbus.ChooseShopSuccessEvent
import com.pelrofen.zdao.me.activity.settings.QrCodeCardActivity
import com.pelrofen.zdao.util.CommonUtil
import com.pelrofen.zdao.util.MainThreadExecutor
import com.pelrofen.zdao.util.StatusBarUtils
import com.pelrofen.zdao.webview.WebViewActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class JoinSpreadTeamActivity : BaseActivity() {
    private var inviteCodeInput: EditText? = null
    /**
     * Value of the "from" extra; compared with "SPREAD" to pick the screen opened on success, and
     * passed on to ChooseShopActivity.
     */
    private var source: String? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_join_spread_team
    }

    /**
     * The extra is read from the activity's intent, not from the bundle argument.
     */
    override fun readArguments(bundle: Bundle) {
        source = intent.getStringExtra("from")
    }

    override fun initView() {
        val btnJoin = findViewById<TextView>(R.id.btn_join)!!
        inviteCodeInput = findViewById(R.id.edit_text)
        btnJoin.setOnClickListener { submitInviteCode() }
        findViewById<View>(R.id.btn_no_invitation)!!
            .setOnClickListener { requestWithoutCode() }
        initToolbar()
        // The watcher keeps the join button enabled only while the field holds text; the button's
        // state before the first edit comes from the layout.
        if (inviteCodeInput != null) {
            inviteCodeInput!!.addTextChangedListener(ButtonStateWatcher(btnJoin))
        }
    }

    override fun registerBus() {
        super.registerBus()
        // EventBus delivers to the @Subscribe method only while this object is registered;
        // unregisterBus removes it, so the activity is no longer called once the bus is released.
        EventBus.getDefault().register(this)
    }

    override fun unregisterBus() {
        super.unregisterBus()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Runs on the main thread; a ChooseShopSuccessEvent from either success path below, or from
     * elsewhere, closes this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChooseShopSuccess(event: ChooseShopSuccessEvent?) {
        finish()
    }

    /**
     * Reached only when the person lookup answers with error code 108; the code is kept in the
     * callback so it can be handed to ChooseShopActivity.
     */
    private fun requestJoin(code: String) {
        UserApiClient.getInstance().loadSpreadTeam(code, SpreadTeamCallback(code))
    }

    private fun initToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.tool_bar)!!
        toolbar.setNavigationOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_toolbar_center)!!.text = ""
        StatusBarUtils.setStatusBarStyle(this, false, true)
    }

    private fun submitInviteCode() {
        val code = inviteCodeInput?.text.toString()
        // An empty code shows a toast and sends no request.
        if (CommonUtil.isEmptyString(code)) {
            CommonUtil.showToast("请输入邀请码")
        } else {
            UserApiClient.getInstance().loadPersonDetail(code, object :
                DefaultCallback<com.google.gson.JsonElement>() {
                override fun onSuccess(entity: BaseEntity<com.google.gson.JsonElement?>) {
                    super.onSuccess(entity)
                    // A source equal to "SPREAD" opens the QR card screen; any other or null
                    // source opens the clerk income page.
                    if (CommonUtil.isSourceEqual(source, "SPREAD")) {
                        startActivity(
                            Intent(
                                this@JoinSpreadTeamActivity,
                                QrCodeCardActivity::class.java
                            )
                        )
                    } else {
                        WebViewActivity.startUrl(
                            this@JoinSpreadTeamActivity,
                            ApiClient.UrlConfig.getClerkIncomeUrl()
                        )
                    }
                    // Posted after the next screen is started; this activity's own subscriber then
                    // finishes it.
                    EventBus.getDefault().post(ChooseShopSuccessEvent())
                }

                // Codes 109 and any unknown code show the same toast; only 108 continues to the
                // team lookup with the same code.
                override fun onErrorResponse(errorCode: Int, data: ErrorData<com.google.gson.JsonElement?>) {
                    super.onErrorResponse(errorCode, data)
                    if (data.errCode == 109) {
                        CommonUtil.showToast("邀请码错误,请重新输入")
                    } else if (data.errCode == 108) {
                        requestJoin(code)
                    } else {
                        CommonUtil.showToast("邀请码错误,请重新输入")
                    }
                }
            }, null)
        }
    }

    /**
     * Same success path as submitInviteCode but with a null code; every failure shows the re-enter
     * toast.
     */
    private fun requestWithoutCode() {
        UserApiClient.getInstance().loadPersonDetail(null, object :
            DefaultCallback<com.google.gson.JsonElement>() {
            override fun onSuccess(entity: BaseEntity<com.google.gson.JsonElement?>) {
                super.onSuccess(entity)
                if (CommonUtil.isSourceEqual(source, "SPREAD")) {
                    startActivity(
                        Intent(
                            this@JoinSpreadTeamActivity,
                            QrCodeCardActivity::class.java
                        )
                    )
                } else {
                    WebViewActivity.startUrl(
                        this@JoinSpreadTeamActivity,
                        ApiClient.UrlConfig.getClerkIncomeUrl()
                    )
                }
                EventBus.getDefault().post(ChooseShopSuccessEvent())
            }

            override fun onFailure(
                context: Context,
                errorCode: Int,
                data: ErrorData<com.google.gson.JsonElement?>
            ) {
                super.onFailure(context, errorCode, data)
                CommonUtil.showToast("邀请码错误,请重新填写")
            }
        }, null)
    }

    /**
     * Inner so that ChooseShopTask can reach source and the activity when launching
     * ChooseShopActivity.
     */
    private inner class SpreadTeamCallback(private val code: String) :
        DefaultCallback<SpreadTeamData>() {
        override fun onSuccess(entity: BaseEntity<SpreadTeamData>) {
            super.onSuccess(entity)
            val data = entity.data
            // Null data or a null or empty storeList ends here with no toast and no navigation.
            if (data != null) {
                val storeList = data.storeList
                if (storeList != null && storeList.size != 0) {
                    // The launch is wrapped in ChooseShopTask and handed to MainThreadExecutor
                    // instead of running inline.
                    MainThreadExecutor.getInstance().execute(ChooseShopTask(entity))
                }
            }
        }

        override fun onFailure(context: Context, errorCode: Int, data: ErrorData<SpreadTeamData>) {
            super.onFailure(context, errorCode, data)
            // Only 107 shows a toast here; other failures get only the base handling.
            if (data.errCode == 107) {
                CommonUtil.showToast("邀请码错误,请重新输入")
            }
        }

        inner class ChooseShopTask(private val entity: BaseEntity<SpreadTeamData>) : Runnable {
            override fun run() {
                ChooseShopActivity.launch(
                    this@JoinSpreadTeamActivity,
                    entity.data, code, source
                )
            }
        }
    }

    /**
     * Nested, not inner, so it holds the button alone and no reference to the activity.
     */
    internal class ButtonStateWatcher(private val btnJoin: TextView) : TextWatcher {
        override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
        override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
            // Rerun on every edit; clearing the field disables the button again.
            btnJoin.isEnabled = !CommonUtil.isEmptyString(charSequence.toString())
        }

        override fun afterTextChanged(editable: Editable) {}
    }
}
