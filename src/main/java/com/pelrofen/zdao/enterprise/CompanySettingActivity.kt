/*
 * Shows a per-company settings screen with three parts: a switch that follows or unfollows the
 * company, a row that opens the user's notes on it with a count label, and a tip when the app's
 * system notifications are off. The company id arrives as an intent extra read in initData, and
 * every server request goes through CompanyRepository with it. Each onResume refreshes the note
 * count, re-syncs the switch from the server's follow status and re-checks the notification
 * permission, so returning from the notes screen or system settings updates the page. The switch
 * listener is attached only in onResume's status callback, so user toggles made before that status
 * arrives send nothing.
 */
package com.pelrofen.zdao.enterprise

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import com.pelrofen.zdao.R
import com.pelrofen.zdao.account.AccountManager
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity
import com.pelrofen.zdao.api.retrofit.entity.CompanyFollowEntity
import com.pelrofen.zdao.base.ApiCallback
import com.pelrofen.zdao.base.BaseActivity
import com.pelrofen.zdao.data.remote.CompanyRepository
import com.pelrofen.zdao.data.remote.DataCallback
import com.pelrofen.zdao.enterprise.company.entity.CompanyDetailBottomEntity
import com.pelrofen.zdao.home.note.NoteDetailActivity
import com.pelrofen.zdao.util.CommonUtil
import com.pelrofen.zdao.util.LogUtil
import com.pelrofen.zdao.util.NotificationUtil
import com.pelrofen.zdao.util.getHighLightSpanned
import com.pelrofen.zdao.util.StatusBarUtils

class CompanySettingActivity : BaseActivity() {
    /**
     * Null when the extra is absent; onResume then skips all refreshing, and the note row will not
     * open.
     */
    var companyId: String? = null
        private set
    private var noteLayout: LinearLayout? = null
    var notifySwitch: SwitchCompat? = null
        private set
    var numberText: TextView? = null
        private set
    private var permissionText: TextView? = null
    /**
     * Attached to notifySwitch only in onResume's status callback; turning it on calls follow and
     * off calls unfollow for companyId, with a plain DataCallback whose result is not inspected
     * here.
     */
    private val checkedChangeListener: CompoundButton.OnCheckedChangeListener =
        object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                if (isChecked) {
                    CompanyRepository.getInstance().follow(companyId, DataCallback())
                } else {
                    CompanyRepository.getInstance().unfollow(companyId, DataCallback())
                }
            }
        }

    /**
     * Hides the tip when notifications are enabled; otherwise shows the full sentence with its
     * trailing phrase highlighted and clickable. LinkMovementMethod is needed for the
     * ClickableSpan to receive taps.
     */
    private fun showNotificationPermissionTip() {
        if (NotificationUtil.isNotificationEnabled(this)) {
            permissionText?.visibility = View.GONE
        } else {
            val text = "您已在系统中关闭了找到APP的通知。打开APP通知权限"
            val clickText = "打开APP通知权限"
            val spanStr = text.getHighLightSpanned(clickText, CommonUtil.getColor(R.color.color_576b95),
                    false, object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            openAppDetailSettings()
                        }

                        // Keeps the highlight colour but drops the default link underline.
                        override fun updateDrawState(ds: TextPaint) {
                            super.updateDrawState(ds)
                            ds.isUnderlineText = false
                        }
                    })
            permissionText?.visibility = View.VISIBLE
            permissionText?.text = spanStr
            permissionText?.movementMethod = LinkMovementMethod.getInstance()
        }
    }

    /**
     * Reports true only when the follow status is 1; a null response or missing data reports
     * false.
     */
    private fun requestNotifyStatus(callback: ApiCallback<Boolean?>) {
        CompanyRepository.getInstance().getFollowStatus(companyId, object : DataCallback<CompanyFollowEntity?>() {
            override fun onResponse(entity: BaseEntity<CompanyFollowEntity?>?) {
                super.onResponse(entity)
                callback.onResult(entity?.data?.getStatus() == 1)
            }
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_company_setting
    }

    override fun initData() {
        companyId = getIntent().getStringExtra(PARAM_COMPANY_ID)
        // Sets the initial switch state; unlike requestNotifyStatus, a missing payload leaves the
        // switch as it is.
        CompanyRepository.getInstance().getFollowStatus(companyId, object : DataCallback<CompanyFollowEntity?>() {
            override fun onResponse(entity: BaseEntity<CompanyFollowEntity?>?) {
                super.onResponse(entity)
                val followEntity = entity?.data
                if (followEntity != null) {
                    notifySwitch?.isChecked = followEntity.getStatus() == 1
                }
            }
        })
    }

    override fun initView() {
        StatusBarUtils.setStatusBarStyle(this, false, true)
        val toolbar = findViewById<Toolbar>(R.id.tool_bar)!!
        toolbar.setNavigationOnClickListener(View.OnClickListener { v: View? -> finish() })
        val title = toolbar.findViewById<TextView>(R.id.tv_toolbar_center)!!
        title.text = "设置"
        noteLayout = findViewById(R.id.ll_note)
        numberText = findViewById(R.id.tvNum)
        notifySwitch = findViewById(R.id.btn_new_member_notify)
        permissionText = findViewById(R.id.tvPermission)
        noteLayout?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Opens the notes only if the account passes checkStep and a company id exists;
                // the literal 2 is passed through to NoteDetailActivity as given.
                if (AccountManager.getInstance().checkStep(this@CompanySettingActivity, "company_detail_next_step") &&
                    !CommonUtil.isEmpty(companyId)) {
                    NoteDetailActivity.startNoteDetail(this@CompanySettingActivity, companyId, 2)
                }
            }
        })
    }

    /**
     * Opens the system details page for this app's package, where notifications can be enabled;
     * NEW_TASK is added, and any exception from the launch is logged and answered with a toast.
     */
    private fun openAppDetailSettings() {
        try {
            val localIntent = Intent()
            localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            localIntent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
            localIntent.data = Uri.fromParts("package", this.packageName, null)
            startActivity(localIntent)
        } catch (e: Exception) {
            LogUtil.error(TAG, "showNotificationPermissionRequest", e)
            CommonUtil.showToast("跳转失败，请手动前往设置")
        }
    }

    override fun onResume() {
        super.onResume()
        if (companyId == null) {
            return
        }
        // Sets the note count label: remarkCount 3 shows the view-all text with (3), while 0 shows
        // the visible-only-to-me text; a null payload leaves the label unchanged.
        CompanyRepository.getInstance().getBottomInfo(companyId, null, object : DataCallback<CompanyDetailBottomEntity?>() {
            override fun onResponse(entity: BaseEntity<CompanyDetailBottomEntity?>?) {
                super.onResponse(entity)
                val companyDetailBottomEntity = entity?.data
                if (companyDetailBottomEntity != null) {
                    if (companyDetailBottomEntity.remarkCount > 0) {
                        numberText?.text = "查看全部(" + companyDetailBottomEntity.remarkCount + ")"
                    } else {
                        numberText?.text = "仅自己可见"
                    }
                }
            }
        })
        requestNotifyStatus(object : ApiCallback<Boolean?> {
            override fun onResult(result: Boolean?) {
                // Detach the listener so syncing the switch does not send a follow/unfollow request
                notifySwitch?.setOnCheckedChangeListener(null)
                notifySwitch?.isChecked = result ?: false
                notifySwitch?.setOnCheckedChangeListener(checkedChangeListener)
            }
        })
        // Re-checked on every resume so the tip disappears once the user enables notifications in
        // settings and comes back.
        showNotificationPermissionTip()
    }

    companion object {
        private const val PARAM_COMPANY_ID = "companyId"
        private const val TAG = "CompanySettingActivity"

        /**
         * Does nothing for a null context; the id is stored under PARAM_COMPANY_ID for initData to
         * read.
         */
        fun start(context: Context?, companyId: String?) {
            context?.let {
                val intent = Intent(it, CompanySettingActivity::class.java)
                intent.putExtra(PARAM_COMPANY_ID, companyId)
                it.startActivity(intent)
            }
        }
    }
}
