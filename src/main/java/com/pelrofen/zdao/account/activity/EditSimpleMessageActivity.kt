/*
 * Edits one contact handle, QQ or WeChat, chosen by the type extra. The companion builds the
 * intent with the initial text, type and priority, and readArguments reads them back. initViews
 * labels the screen for the type, and the Complete button runs submitMessage. That method cancels
 * when nothing changed, rejects empty input, and otherwise posts the text as JSON, returning the
 * new text to the caller on success.
 */
package com.pelrofen.zdao.account.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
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
import com.pelrofen.zdao.util.CommonUtil
import com.pelrofen.zdao.util.StatusBarUtils
import com.pelrofen.zdao.view.ClearEditText
import org.json.JSONException
import org.json.JSONObject

class EditSimpleMessageActivity : BaseActivity() {

    /**
     * Bound in initViews; null before that.
     */
    private var messageEdit: ClearEditText? = null

    /**
     * Serves as the no-change baseline in submitMessage and as the add-or-modify switch in
     * postMessage.
     */
    private var initialMessage: String? = null
    /**
     * Sent as pri, with "0" used when this is null or empty.
     */
    private var priority: String? = null
    /**
     * Holds TYPE_QQ or TYPE_WECHAT; stays 0 when the extra is missing, since missing string extras
     * likewise stay null.
     */
    private var messageType: Int = 0

    override fun readArguments(bundle: Bundle) {
        initialMessage = bundle.getString("extra_edit_init_message", null)
        priority = bundle.getString("extra_edit_priority", null)
        messageType = bundle.getInt("extra_message_type", 0)
    }

    override fun updateViews() {
        if (initialMessage != null) {
            messageEdit?.setText(initialMessage)
            // Puts the cursor after the last character; this branch already has a non-null
            // message, so the ?: 0 only satisfies the nullable type.
            messageEdit?.setSelection(initialMessage?.length ?: 0)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_edit_simple_message
    }

    override fun initViews() {
        // Only TYPE_QQ selects the QQ label; every other value, including 0, shows the WeChat
        // label.
        val messageTypeText = if (messageType == TYPE_QQ) CommonUtil.id2String(R.string.qq) else CommonUtil.id2String(R.string.wechat)
        val toolbar: Toolbar = findViewById(R.id.tool_bar)!!
        toolbar.setNavigationOnClickListener { finish() }
        toolbar.findViewById<TextView>(R.id.tv_toolbar_center)!!.setText(messageTypeText)
        val right = toolbar.findViewById<TextView>(R.id.tv_toolbar_right)
        right!!.setText(R.string.complete)
        right!!.setTextColor(CommonUtil.id2Color(R.color.color_theme_4_0))
        // Passes the type read from the bundle, so submit and post use the same value.
        right!!.setOnClickListener { submitMessage(messageType) }
        messageEdit = findViewById(R.id.message_edit)
        // The hint resource is formatted with the type label.
        messageEdit?.hint = CommonUtil.id2String(R.string.edit_simple_message_hint, messageTypeText)
        findViewById<TextView>(R.id.tv_message_type)!!.text = messageTypeText
        StatusBarUtils.setStatusBarStyle(this, false, true)
    }

    private fun submitMessage(messageType: Int) {
        val editText = messageEdit?.text.toString()
        // Cancels only when the edit equals the original text; a cleared field reaches the empty
        // check below.
        if (initialMessage == editText) {
                setResult(RESULT_CANCELED)
                finish()
            return
        }
        // Reached when the text differs from the original but is empty, for example when an
        // existing handle is cleared to "".
        if (CommonUtil.isEmpty(editText)) {
            CommonUtil.showToast(R.string.input_message)
            return
        }
        postMessage(editText, messageType)
    }

    private fun postMessage(text: String, messageType: Int) {
        // Builds a body like {"weixin": {"data": "abc", "pri": "0"}} for WeChat, or the same shape
        // under "qq".
        val jsonObject = JSONObject()
        val jsonData = JSONObject()
        try {
            jsonData.put("data", text)
            if (CommonUtil.isEmpty(priority)) {
                jsonData.put("pri", "0")
            } else {
                jsonData.put("pri", priority)
            }
            val fieldName = when (messageType) {
                TYPE_QQ -> "qq"
                TYPE_WECHAT -> "weixin"
                else -> return
            }
            jsonObject.put(fieldName, jsonData)
        } catch (e: JSONException) {
            // A JSONException is only printed; the request then goes out with whatever was put
            // before it.
            e.printStackTrace()
        }
        // 若用户名为空，则是添加
        val action = if (CommonUtil.isEmpty(initialMessage)) "add_contact_info" else "modify_contact_info"
        // Loading shows in onStart and is hidden on success and on an error response.
        UserApiClient.getInstance().submitJsonData(action, jsonObject, object : DefaultCallback<JSONObject>() {
                override fun onStart() {
                    showLoading()
                }

                override fun onSuccess(baseEntity: BaseEntity<JSONObject>) {
                    hideLoading()
                    CommonUtil.showToast(R.string.save_success)
                    // 更新下个人信息缓存
                    AccountManager2.getInstance().refreshUserAllData()
                    val intent = Intent()
                    // The edited text comes back under the same key used to pass the original in,
                    // so the caller reads one key in both directions.
                    intent.putExtra(
                        "extra_edit_init_message",
                        text
                    ) //把编辑的信息返回，刷新成员数据
                    setResult(RESULT_OK, intent)
                    finish()
                }

                override fun onErrorResponse(code: Int, msg: ErrorData<JSONObject>) {
                    // On an error response only the toast appears; the screen stays open for
                    // another try.
                    hideLoading()
                    CommonUtil.showToast(R.string.save_fail)
                }
            })
    }

    companion object {
        /**
         * Private tags passed through the extra; postMessage maps them to the qq and weixin
         * fields.
         */
        private const val TYPE_QQ = 1235
        private const val TYPE_WECHAT = 1234

        private fun startEditor(
            activity: Activity?, messageType: Int,
            requestCode: Int?, message: String?, priority: String?
        ) {
            val intent = Intent(activity, EditSimpleMessageActivity::class.java)
            intent.putExtra(
                "extra_edit_init_message",
                message
            )
            intent.putExtra(
                "extra_message_type",
                messageType
            )
            intent.putExtra(
                "extra_edit_priority",
                priority
            )
            // Nothing starts when requestCode is null, because only the for-result form is used.
            if (requestCode != null) {
                activity?.startActivityForResult(intent, requestCode)
            }
        }

        /**
         * The two public entry points differ only in the type tag they pass.
         */
        fun startForWeChat(
            activity: Activity?, requestCode: Int?,
            message: String?, priority: String?
        ) {
            startEditor(activity, TYPE_WECHAT, requestCode, message, priority)
        }

        fun startForQq(
            activity: Activity?, requestCode: Int?, message: String?,
            priority: String?
        ) {
            startEditor(activity, TYPE_QQ, requestCode, message, priority)
        }
    }
}
