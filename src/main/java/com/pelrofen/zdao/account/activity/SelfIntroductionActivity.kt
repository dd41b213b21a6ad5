/*
 * Lets the user edit a short self-description passed in by the caller and save it to the server.
 * The caller opens the screen through start, with the current text in Intent.EXTRA_TITLE and a
 * request code. readExtras keeps that text, and initViews fills the edit box and wires up the
 * toolbar buttons. Typing updates a live character count, and the save button runs a local
 * sensitive-word check before uploading. A successful upload returns the saved text to the caller
 * with RESULT_OK, while leaving with unsaved edits asks for confirmation first.
 */
package com.pelrofen.zdao.account.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.google.gson.JsonNull
import com.pelrofen.zdao.R
import com.pelrofen.zdao.account.AccountManager
import com.pelrofen.zdao.account.AccountManager2
import com.pelrofen.zdao.api.request.DefaultCallback
import com.pelrofen.zdao.api.request.UserApiClient
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity
import com.pelrofen.zdao.api.retrofit.entity.ErrorData
import com.pelrofen.zdao.base.BaseActivity
import com.pelrofen.zdao.util.CommonUtil
import com.pelrofen.zdao.util.DisplayUtils
import com.pelrofen.zdao.util.SensitiveWordUtil
import com.pelrofen.zdao.util.StatusBarUtils
import com.pelrofen.zdao.util.TextViewUtil
import com.pelrofen.zdao.view.SimpleTextWatcher
import com.pelrofen.zdao.view.dialog.AlertDialogHelper

class SelfIntroductionActivity : BaseActivity() {

    companion object {
        @JvmStatic
        fun start(context: Activity, duty: String?, requestCode: Int) {
            val intent = Intent(context, SelfIntroductionActivity::class.java)
            intent.putExtra(Intent.EXTRA_TITLE, duty)
            context.startActivityForResult(intent, requestCode)
        }
    }

    /**
     * Text the screen opened with, compared against the edit box to decide whether leaving needs a
     * confirmation and used for the first count shown.
     */
    private var initialText: String? = null
    private lateinit var editText: EditText
    private lateinit var saveBtn: TextView
    private lateinit var currentCountTv: TextView

    private val textWatcher = object : SimpleTextWatcher() {
        // Recounts on every edit: 99 characters show in the normal color, and 100 or more switch
        // to the warning color.
        override fun afterTextChanged(editable: Editable?) {
            val count = editable?.length ?: 0
            currentCountTv.text = count.toString()
            currentCountTv.setTextColor(
                if (count < 100) {
                    DisplayUtils.getColor2(R.color.color_333333)
                } else {
                    DisplayUtils.getColor2(R.color.color_FF_4B_31)
                }
            )
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_duty_fill
    }

    override fun readExtras(bundle: Bundle) {
        super.readExtras(bundle)
        initialText = bundle.getString(Intent.EXTRA_TITLE)
    }

    private fun isContentChanged(): Boolean {
        return !TextUtils.equals(
            initialText,
            editText.text.toString()
        )
    }

    override fun refreshCount() {
        super.refreshCount()
        // Shows the length of the starting text, for example 12 for a 12-character duty, because
        // the watcher only fires on later edits.
        currentCountTv.text = (initialText?.length ?: 0).toString()
    }

    private fun initToolbar() {
        StatusBarUtils.setStatusBarStyle(this, false, true)
        val toolbar = findViewById<Toolbar>(R.id.tool_bar)
        // The back arrow closes directly when nothing changed; otherwise the leave dialog decides.
        toolbar!!.setNavigationOnClickListener {
            CommonUtil.hideKeyboard(editText)
            if (isContentChanged()) {
                showLeaveDialog()
            } else {
                finish()
            }
        }
        val titleTxtView = toolbar!!.findViewById<TextView>(R.id.tv_toolbar_center)
        titleTxtView!!.setText(R.string.my_duty)
    }

    override fun initViews() {
        initToolbar()
        // initialText must already be set by readExtras here, since it seeds the edit box; the
        // watcher is attached only after setText, so this first fill does not pass through it.
        editText = findViewById(R.id.et_duty)!!
        saveBtn = findViewById(R.id.tv_toolbar_right)!!
        currentCountTv = findViewById(R.id.tv_current_count)!!
        editText.setText(initialText)
        editText.addTextChangedListener(textWatcher)
        saveBtn.setOnClickListener {
            CommonUtil.hideKeyboard(editText)
            saveDuty()
        }
        saveBtn.text = DisplayUtils.getString2(R.string.save)
        saveBtn.setTextColor(DisplayUtils.getColor2(R.color.color_theme_4_0))
        TextViewUtil.setBoldText(saveBtn)
    }

    private fun saveDuty() {
        // The trimmed text is what gets checked and sent, so "  Engineer " is saved as "Engineer".
        val duty = editText.text.trim().toString()
        val word = SensitiveWordUtil.getInstance().findFirstSensitiveWord(duty)
        // A local sensitive-word hit stops the save before any request is made and names the first
        // matched word in the toast.
        if (!TextUtils.isEmpty(word)) {
            CommonUtil.showToast(
                DisplayUtils.getString2(R.string.sensitive_tip) + " : " + word
            )
            return
        }
        // The request body is a JSON object whose single field, business, holds the trimmed text.
        val body = CommonUtil.json()
            .add("business", duty)
            .get()
            .toString()
        val userId = AccountManager2.getInstance().userId
        UserApiClient.getInstance()
            .uploadJson(userId, body, object : DefaultCallback<JsonNull>() {
                override fun onStart() {
                    super.onStart()
                    showLoading()
                }

                override fun onSuccess(entity: BaseEntity<JsonNull>?) {
                    super.onSuccess(entity)
                    hideLoading()
                    CommonUtil.showToast(R.string.save_success)
                    AccountManager2.getInstance().refreshProfile()
                    // The trimmed text is written back into the launching intent, so the caller
                    // reads it under Intent.EXTRA_TITLE, the same key start used.
                    intent.putExtra(Intent.EXTRA_TITLE, duty)
                    setResult(RESULT_OK, intent)
                    finish()
                }

                override fun onErrorResponse(i: Int, entity: ErrorData<JsonNull>?) {
                    super.onErrorResponse(i, entity)
                    hideLoading()
                    // 170: the content contains sensitive words
                    if (entity != null && entity.getErrCode() == 170) {
                        CommonUtil.showToast(R.string.duty_sensitive)
                    } else {
                        CommonUtil.showToast(R.string.save_fail)
                    }
                }
            })
    }

    private fun showLeaveDialog() {
        val dialog = AlertDialogHelper(this)
        dialog.setTitle(R.string.title_notification)
        dialog.setMessage(R.string.give_to_save_content)
        dialog.setPositiveButton(
            R.string.leave_now,
            object : AlertDialogHelper.PositiveListener {
                override fun onPositiveClick() {
                    // Discarding the edits returns RESULT_CANCELED with no data, so the caller
                    // keeps its old value.
                    setResult(Activity.RESULT_CANCELED)
                    finish()
                }
            })
        dialog.setNegativeButton(
            R.string.right_button,
            object : AlertDialogHelper.NegativeListener {
                // Staying just closes the dialog and keeps the edits.
                override fun onNegativeClick() = Unit
            })
        dialog.show()
    }
}
