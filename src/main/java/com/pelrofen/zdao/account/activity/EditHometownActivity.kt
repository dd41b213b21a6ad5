/*
 * Lets the user pick and save a hometown. A tap on the hometown row opens a region picker. The
 * picker's choice goes to the server at once and, on success, is stored in the two code fields and
 * shown. Save then uploads those fields as JSON and returns them to the caller as an activity
 * result. Back and the toolbar arrow both go through confirmExit, which reads the unchanged flag
 * that the picker callback sets.
 */
package com.pelrofen.zdao.account.activity

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.pelrofen.zdao.R
import com.pelrofen.zdao.account.AccountManager
import com.pelrofen.zdao.account.AccountManager2
import com.pelrofen.zdao.api.request.DefaultCallback
import com.pelrofen.zdao.api.request.UserApiClient
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity
import com.pelrofen.zdao.api.retrofit.entity.ErrorData
import com.pelrofen.zdao.base.BaseActivity
import com.pelrofen.zdao.persondetails.adapter.PersonOtherAdapter
import com.pelrofen.zdao.persondetails.viewholder.PersonOtherHolder
import com.pelrofen.zdao.search.filter.RegionFilter
import com.pelrofen.zdao.util.CommonUtil
import com.pelrofen.zdao.util.DialogUtil
import com.pelrofen.zdao.util.StatusBarUtils
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * 维护家乡地址
 */
class EditHometownActivity : BaseActivity(), View.OnClickListener {
    private var hometownLayout: LinearLayout? = null
    private var hometownText: TextView? = null
    private var rootView: LinearLayout? = null
    /**
     * Filled only by the picker callback after a successful update, so both stay null until then;
     * they are also handed to RegionFilter as the current selection.
     */
    private var hometownProvinceCode: String? = null
    private var hometownCityCode: String? = null
    /**
     * False until the picker callback sets it; confirmExit closes at once when it is false and
     * asks first when it is true.
     */
    private var unchanged = false

    override fun readArguments(bundle: Bundle) {}
    override fun getLayoutId(): Int {
        return R.layout.activity_complete_specific_profile
    }

    override fun initViews() {
        initToolbar()
        hometownLayout = findViewById(R.id.ll_hometown)
        hometownText = findViewById(R.id.tv_hometown)
        rootView = findViewById(R.id.root_view)

        // Only the row is wired here; initToolbar gives the Save text this same listener, so
        // onClick covers both ids.
        hometownLayout?.setOnClickListener(this)
    }

    override fun updateViews() {
        // Shows the hometown from the cached profile; if the manager or its basic info is absent,
        // formatArea receives nulls.
        hometownText?.text = PersonOtherAdapter.formatArea(AccountManager2.getInstance()?.getBasicInfo()?.hometownProvince, AccountManager2.getInstance()?.getBasicInfo()?.hometownCity)
    }

    override fun onBackPressed() {
        // Routes the system back key through the same check as the toolbar arrow.
        confirmExit()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ll_hometown -> showHometownPicker()
            R.id.tv_toolbar_right -> saveHometown()
        }
    }

    private fun confirmExit() {
        if (!unchanged) {
            finish()
            return
        }
        // Only the first listener is supplied and it finishes the activity; the other listener
        // slot is null.
        DialogUtil.showAlertDialogCancelable(this, CommonUtil.id2String(R.string.profile_un_save), null,
                CommonUtil.id2String(R.string.right_button),
                CommonUtil.id2String(R.string.left_button),
                { _: DialogInterface?, _: Int -> finish() }, null, true)
    }

    /**
     * Looked up from the string resource on each read.
     */
    private val maintainHometownTitle get() = CommonUtil.id2String(R.string.maintain_hometown_info)
    private fun initToolbar() {
        val toolbar: Toolbar = findViewById(R.id.tool_bar)!!
        toolbar.setNavigationOnClickListener { confirmExit() }
        // The right-hand toolbar text becomes Save; its click reaches onClick and then
        // saveHometown.
        toolbar.findViewById<TextView>(R.id.tv_toolbar_right)!!.setText(R.string.save)
        toolbar.findViewById<TextView>(R.id.tv_toolbar_right)!!.setTextColor(CommonUtil.id2Color(R.color.color_0077FF))
        toolbar.findViewById<TextView>(R.id.tv_toolbar_right)!!.setOnClickListener(this)
        toolbar.findViewById<TextView>(R.id.tv_toolbar_center)!!.setText(maintainHometownTitle)
        StatusBarUtils.setStatusBarStyle(this, false, true)
    }

    private fun sendResultAndFinish(resultText: String?) {
        // startActivityForResult hands this intent back to the caller with these three extras; the
        // text is null when nothing was chosen.
        val data = Intent()
        data.putExtra("result_extra_plain_text", resultText)
        data.putExtra("result_extra_province_code", hometownProvinceCode)
        data.putExtra("result_extra_city_code", hometownCityCode)
        setResult(RESULT_OK, data)
        // Reloads the cached profile before the activity closes.
        AccountManager2.getInstance().refreshProfile()
        finish()
    }

    private fun showHometownPicker() {
        // The picker writes into hometownText and starts from the current codes; it is shown
        // anchored at the bottom of rootView.
        RegionFilter(this, hometownText, hometownProvinceCode, hometownCityCode)
                .createPicker(R.string.choose_hometown, object : RegionFilter.OnRegionSelectedListener {
                    override fun onRegionSelected(provinceName: String?, cityName: String?, district: String?) {
                        // The choice goes to the server right away, before Save is pressed; if the
                        // call fails, onSuccess never runs and no local state changes.
                        UserApiClient.getInstance().updateHometown(provinceName, cityName, object : DefaultCallback<JSONObject?>() {
                            override fun onSuccess(baseEntity: BaseEntity<JSONObject?>) {
                                unchanged = if (!hometownCityCode.isNullOrBlank()) {
                                    hometownProvinceCode == provinceName
                                } else {
                                    hometownCityCode == cityName
                                }
                                // Stored only after the server accepts the update. The values are
                                // then shown, the user data is refreshed, and a ContactStatusEvent
                                // carries the names to EventBus subscribers.
                                hometownProvinceCode = provinceName
                                hometownCityCode = cityName
                                hometownText?.text = PersonOtherAdapter.formatArea(hometownProvinceCode, hometownCityCode)
                                AccountManager2.getInstance().refreshUserAllData()
                                EventBus.getDefault().post(PersonOtherHolder.ContactStatusEvent(provinceName, cityName, null))
                            }
                        })
                    }
                }).showAtBottom(rootView)
    }

    private fun saveHometown() {
        // With no selection there is nothing to upload, yet the caller still gets RESULT_OK with a
        // null text.
        if (hometownProvinceCode.isNullOrBlank() && hometownCityCode.isNullOrBlank()) {
            sendResultAndFinish(null)
            return
        }
        // Builds a body such as {"hometown_province": "P", "hometown_city": "C"} from the picked
        // values.
        val json = CommonUtil.json()
                .add("hometown_province", hometownProvinceCode)
                .add("hometown_city", hometownCityCode)
                .get()
        // Loading is shown in onStart and hidden in onError, onSuccess and onErrorResponse, so
        // every outcome these overrides cover clears it.
        UserApiClient.getInstance().uploadJson(AccountManager2.getInstance().getUserId(), json.toString(), object : DefaultCallback<com.google.gson.JsonNull?>() {
            override fun onStart() {
                super.onStart()
                showLoading()
            }

            override fun onError(throwable: Throwable) {
                // Hides the loading view first, then leaves the rest to the base callback.
                hideLoading()
                super.onError(throwable)
            }

            override fun onSuccess(baseEntity: BaseEntity<com.google.gson.JsonNull?>) {
                hideLoading()
                CommonUtil.toast(R.string.save_success)
                // refreshProfile runs here and again inside sendResultAndFinish.
                AccountManager2.getInstance().refreshProfile()
                AccountManager2.getInstance().refreshMemberStatus()
                val resultText = PersonOtherAdapter.formatArea(hometownProvinceCode, hometownCityCode)
                sendResultAndFinish(resultText)
            }

            override fun onErrorResponse(code: Int, data: ErrorData<com.google.gson.JsonNull?>) {
                // A rejected upload only shows a toast; the activity stays open so Save can be
                // pressed again.
                hideLoading()
                CommonUtil.toast(R.string.upload_fail)
            }
        })
    }

    companion object {
        fun startIfLoggedIn(activity: Activity?, requestCode: Int) {
            // Does nothing when nobody is logged in or when activity is null; requestCode comes
            // back to the caller with the result from sendResultAndFinish.
            val accountManager = AccountManager2.getInstance()
            if (!accountManager.isLoggedIn) {
                return
            }
            activity?.startActivityForResult(Intent(activity, EditHometownActivity::class.java), requestCode)
        }
    }
}
