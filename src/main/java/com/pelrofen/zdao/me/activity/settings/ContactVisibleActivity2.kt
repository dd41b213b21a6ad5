/*
 * Lets the user choose who may see one kind of contact data and hands that choice back to the
 * screen that opened it. The data kind arrives as a VisibleDataType under "key_type"; its value is
 * the JSON key used both to read the current setting from the user info and to send the new one.
 * initData binds the click handlers and starts the fetch, which fills visibleConfig. Each tap
 * mutates visibleConfig and calls updateViews to redraw. Back or toolbar navigation runs
 * saveConfig, which checks, uploads and finishes with a result.
 */
package com.pelrofen.zdao.me.activity.settings

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.google.gson.JsonObject
import com.pelrofen.zdao.R
import com.pelrofen.zdao.api.request.DefaultCallback
import com.pelrofen.zdao.api.request.UserApiClient
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity
import com.pelrofen.zdao.api.retrofit.entity.ErrorData
import com.pelrofen.zdao.api.retrofit.gsonTypeAdapter.GsonUtil
import com.pelrofen.zdao.base.BaseActivity
import com.pelrofen.zdao.me.history.ContactVisibleEntity
import com.pelrofen.zdao.me.history.VisibleSpecify
import com.pelrofen.zdao.util.CommonUtil
import com.pelrofen.zdao.util.DialogUtil
import com.pelrofen.zdao.util.DisplayUtils
import com.pelrofen.zdao.util.StatusBarUtils
import com.pelrofen.zdao.view.IconFontTextView
import org.json.JSONObject

class ContactVisibleActivity2 : BaseActivity() {

    /**
     * Check marks for the three single choices, in order: visibility 0, 2 and 4.
     */
    private var item0Check: IconFontTextView? = null
    private var item1Check: IconFontTextView? = null
    private var item2Check: IconFontTextView? = null

    /**
     * Group rows and their check icons, shown only in mode 4; auth, following, followed and
     * double-follow map to the verify, follow, followMe and mutualFollow flags.
     */
    private var multiItemAuth: RelativeLayout? = null
    private var multiItem0Check: IconFontTextView? = null
    private var multiItemFollowing: RelativeLayout? = null
    private var multiItem1Check: IconFontTextView? = null
    private var multiItemFollowed: RelativeLayout? = null
    private var multiItem2Check: IconFontTextView? = null
    private var multiItemDoubleFollow: RelativeLayout? = null
    private var multiItem3Check: IconFontTextView? = null

    /**
     * Stays null until the fetch succeeds, so taps before then change nothing and a back press
     * skips the upload.
     */
    private var visibleConfig: ContactVisibleEntity? = null
    private var dataType: VisibleDataType = VisibleDataType.MOBILE

    override fun initArgs(bundle: Bundle) {
        super.initArgs(bundle)
        // The non-null cast needs the "key_type" extra that start() puts in; it replaces the
        // MOBILE default.
        dataType = bundle.getSerializable("key_type") as VisibleDataType
    }

    override fun initData() {
        super.initData()
        // Listeners are bound before the asynchronous fetch, so they can run while visibleConfig
        // is still null; every handler uses safe calls for that case.
        bindClickListeners()
        fetchVisibleConfig()
    }

    override fun initView() {
        val toolBar = findViewById<Toolbar>(R.id.tool_bar)!!
        // The toolbar arrow goes through onBackPressed, so it saves exactly like the system back
        // key.
        toolBar.setNavigationOnClickListener { onBackPressed() }
        toolBar.findViewById<TextView>(R.id.tv_toolbar_center)!!.text =
            CommonUtil.getString(dataType.titleRes)
        StatusBarUtils.setStatusBarStyle(this, false, true)
        findViewById<TextView>(R.id.tv_title)!!.text = CommonUtil.getString(dataType.titleRes)

        item0Check = findViewById(R.id.item_0_check)
        item1Check = findViewById(R.id.item_1_check)
        item2Check = findViewById(R.id.item_2_check)

        multiItem0Check = findViewById(R.id.multi_item_0_check)
        multiItem1Check = findViewById(R.id.multi_item_1_check)
        multiItem2Check = findViewById(R.id.multi_item_2_check)
        multiItem3Check = findViewById(R.id.multi_item_3_check)

        multiItemAuth = findViewById(R.id.multi_item_auth)
        multiItemDoubleFollow = findViewById(R.id.multi_item_double_follow)
        multiItemFollowed = findViewById(R.id.multi_item_followed)
        multiItemFollowing = findViewById(R.id.multi_item_following)
    }

    /**
     * super is not called, so the screen closes only through the finish calls in saveConfig's
     * paths; an empty group selection keeps it open.
     */
    override fun onBackPressed() {
        saveConfig()
    }

    private fun bindClickListeners() {
        findViewById<View>(R.id.single_item_self)!!.setOnClickListener {
            // Picking a single mode also clears all four group flags, so switching to mode 4
            // starts with nothing ticked and must have a group ticked before it can be saved.
            visibleConfig?.visibility = 0
            visibleConfig?.specifyValue = VisibleSpecify(0, 0, 0, 0)
            updateViews()
        }
        findViewById<View>(R.id.single_item_all)!!.setOnClickListener {
            visibleConfig?.visibility = 2
            visibleConfig?.specifyValue = VisibleSpecify(0, 0, 0, 0)
            updateViews()
        }
        findViewById<View>(R.id.single_item_appoint)!!.setOnClickListener {
            visibleConfig?.visibility = 4
            visibleConfig?.specifyValue = VisibleSpecify(0, 0, 0, 0)
            updateViews()
        }
        findViewById<View>(R.id.multi_item_auth)!!.setOnClickListener {
            // Any value of 0 or less becomes 1 and anything else becomes 0, e.g. verify 1 -> 0, 0
            // -> 1. The fresh VisibleSpecify used when none exists is kept only if visibleConfig
            // is non-null.
            val specifyValue = visibleConfig?.specifyValue ?: VisibleSpecify(0, 0, 0, 0)
            specifyValue.verify = if (specifyValue.verify <= 0) 1 else 0
            visibleConfig?.specifyValue = specifyValue
            updateViews()
        }
        findViewById<View>(R.id.multi_item_following)!!.setOnClickListener {
            val specifyValue = visibleConfig?.specifyValue ?: VisibleSpecify(0, 0, 0, 0)
            specifyValue.follow = if (specifyValue.follow <= 0) 1 else 0
            visibleConfig?.specifyValue = specifyValue
            updateViews()
        }
        findViewById<View>(R.id.multi_item_followed)!!.setOnClickListener {
            val specifyValue = visibleConfig?.specifyValue ?: VisibleSpecify(0, 0, 0, 0)
            specifyValue.followMe = if (specifyValue.followMe <= 0) 1 else 0
            visibleConfig?.specifyValue = specifyValue
            updateViews()
        }
        findViewById<View>(R.id.multi_item_double_follow)!!.setOnClickListener {
            val specifyValue = visibleConfig?.specifyValue ?: VisibleSpecify(0, 0, 0, 0)
            specifyValue.mutualFollow = if (specifyValue.mutualFollow <= 0) 1 else 0
            visibleConfig?.specifyValue = specifyValue
            updateViews()
        }
    }

    // Visibility: 0 = only me, 2 = everyone, 4 = selected groups
    override fun updateViews() {
        // A null config or any other visibility value leaves every row as the layout drew it.
        when (visibleConfig?.visibility) {
            0 -> {
                item0Check?.visibility = View.VISIBLE
                item1Check?.visibility = View.GONE
                item2Check?.visibility = View.GONE

                multiItemAuth?.visibility = View.GONE
                multiItemFollowing?.visibility = View.GONE
                multiItemFollowed?.visibility = View.GONE
                multiItemDoubleFollow?.visibility = View.GONE
            }
            2 -> {
                item0Check?.visibility = View.GONE
                item1Check?.visibility = View.VISIBLE
                item2Check?.visibility = View.GONE

                multiItemAuth?.visibility = View.GONE
                multiItemFollowing?.visibility = View.GONE
                multiItemFollowed?.visibility = View.GONE
                multiItemDoubleFollow?.visibility = View.GONE
            }
            4 -> {
                item0Check?.visibility = View.GONE
                item1Check?.visibility = View.GONE
                item2Check?.visibility = View.VISIBLE

                multiItemAuth?.visibility = View.VISIBLE
                multiItemFollowing?.visibility = View.VISIBLE
                multiItemFollowed?.visibility = View.VISIBLE
                multiItemDoubleFollow?.visibility = View.VISIBLE

                // Only a flag equal to exactly 1 shows as ticked; a stored 2 shows unticked, yet
                // the toggle treats it as set and the next tap writes 0.
                val specifyValue = visibleConfig?.specifyValue
                multiItem0Check?.text = if (specifyValue?.verify == 1)
                    DisplayUtils.getString(R.string.icon_font_checkcircle)
                else
                    DisplayUtils.getString(R.string.icon_font_checkcircle_nf)
                multiItem1Check?.text = if (specifyValue?.follow == 1)
                    DisplayUtils.getString(R.string.icon_font_checkcircle)
                else
                    DisplayUtils.getString(R.string.icon_font_checkcircle_nf)
                multiItem2Check?.text = if (specifyValue?.followMe == 1)
                    DisplayUtils.getString(R.string.icon_font_checkcircle)
                else
                    DisplayUtils.getString(R.string.icon_font_checkcircle_nf)
                multiItem3Check?.text = if (specifyValue?.mutualFollow == 1)
                    DisplayUtils.getString(R.string.icon_font_checkcircle)
                else
                    DisplayUtils.getString(R.string.icon_font_checkcircle_nf)
            }
        }
    }

    // True when "selected groups" is chosen but no group is checked
    private fun isAppointedNone(): Boolean {
        // Returns true only in mode 4 with a non-null specifyValue whose four flags are all 0; a
        // null specifyValue in mode 4 counts as not empty.
        visibleConfig?.let {
            if (it.visibility == 4) {
                it.specifyValue?.let { specify ->
                    if (specify.verify == 0 && specify.follow == 0 && specify.followMe == 0 && specify.mutualFollow == 0) {
                        return true
                    }
                }
            }
        }
        return false
    }

    private fun fetchVisibleConfig() {
        UserApiClient.getInstance().loadUserInfo(object : DefaultCallback<JsonObject>() {
            override fun onSuccess(baseEntity: BaseEntity<JsonObject>?) {
                super.onSuccess(baseEntity)
                baseEntity?.data?.asJsonObject?.let {
                    // If the user info has no object under this key, Gson's fromJson gets null and
                    // returns null.
                    val value = it.getAsJsonObject(dataType.value)
                    val config = GsonUtil.getGson().fromJson(
                        value,
                        ContactVisibleEntity::class.java
                    )
                    // The fallback is visibility 2 (everyone) with no group flags; updateViews
                    // then shows only the middle check mark.
                    visibleConfig = config ?: ContactVisibleEntity(2, null)
                    updateViews()
                }
            }
        })
    }

    private fun saveConfig() {
        // An empty group selection stops here with a tip dialog: nothing is uploaded and the
        // activity stays open.
        if (isAppointedNone()) {
            showTipDialog()
            return
        }
        visibleConfig?.let {
            // Sends a body of the form {dataType.value: config}. The Gson JSON string is re-parsed
            // into an org.json object because submitSettings takes a JSONObject.
            val jsonObject = JSONObject()
            val configJson = GsonUtil.getGson().toJson(it)
            jsonObject.put(dataType.value, JSONObject(configJson))
            UserApiClient.getInstance().submitSettings(
                jsonObject,
                object : DefaultCallback<JSONObject>() {
                    override fun onError(throwable: Throwable?) {
                        super.onError(throwable)
                        // Shows a failure toast, then ends the same way as onErrorResponse below.
                        CommonUtil.showToast("操作失败")
                        // Upload failure finishes with RESULT_CANCELED and no config, so the
                        // caller keeps the setting it already had.
                        setResult(Activity.RESULT_CANCELED)
                        finish()
                    }

                    override fun onSuccess(baseEntity: BaseEntity<JSONObject>?) {
                        super.onSuccess(baseEntity)
                        // The result is set only after the server accepts the change.
                        setResultAndFinish()
                    }

                    override fun onErrorResponse(
                        requestType: Int,
                        errorData: ErrorData<JSONObject>
                    ) {
                        super.onErrorResponse(requestType, errorData)
                        CommonUtil.showToast("操作失败")
                        // Same outcome as onError: RESULT_CANCELED with no data.
                        setResult(Activity.RESULT_CANCELED)
                        finish()
                    }
                }
            )
            // Prevents the immediate finish below; on this path the network callbacks end the
            // activity.
            return
        }
        // Reached only while visibleConfig is still null. It finishes with RESULT_OK and uploads
        // nothing.
        setResultAndFinish()
    }

    private fun setResultAndFinish() {
        // Puts the config into the activity's own launch intent, so the result also carries the
        // original "key_type" extra next to "Key_DATA".
        val configJson = GsonUtil.getGson().toJson(visibleConfig)
        intent.putExtra("Key_DATA", configJson)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    private fun showTipDialog() {
        // Only the confirm button gets a label; the remaining arguments are passed as null.
        DialogUtil.showAlertDialog(
            this,
            CommonUtil.getString(R.string.system_tip),
            CommonUtil.getString(R.string.contact_visible_dialog_msg),
            null,
            CommonUtil.getString(R.string.i_got_it),
            null,
            null
        )
    }

    override fun getLayoutId(): Int = R.layout.activity_contact_visible

    companion object {
        /**
         * Launching through the fragment sends the result to that fragment's onActivityResult
         * under requestCode; type becomes the "key_type" extra read in initArgs.
         */
        fun start(fragment: ContactVisibleFragment, type: VisibleDataType, requestCode: Int) {
            val intent = Intent(fragment.context, ContactVisibleActivity2::class.java)
            intent.putExtra("key_type", type)
            fragment.startActivityForResult(intent, requestCode)
        }
    }
}
