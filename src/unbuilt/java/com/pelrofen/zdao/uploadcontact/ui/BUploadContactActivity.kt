/*
 * Screen that asks the user to let a named target, shown with a name and phone, see their
 * contacts, and then uploads them. start() puts four extras into the intent, readArguments reads
 * them back with empty-string defaults, initViews binds the views, and initData shows the
 * authorize state. showAuthorizeView uses the lateinit views, so initViews must have run before
 * initData. One button is reused: in the authorize state it requests READ_CONTACTS and, once
 * granted, starts the upload, whose status callback drives the loading indicator and the success
 * state; in the success state it closes the screen.
 */
package com.pelrofen.zdao.uploadcontact.ui

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.pelrofen.zdao.R
import com.pelrofen.zdao.base.ApiCallback
import com.pelrofen.zdao.base.BaseActivity
import com.pelrofen.zdao.contact.upload.ContactUploadDelegate
import com.pelrofen.zdao.util.StatusBarUtils
import app.permission.PermissionFragment
import app.permission.PermissionResultListener
import java.util.ArrayList

class BUploadContactActivity : BaseActivity() {
    private lateinit var imageView: ImageView
    private lateinit var titleTextView: TextView
    private lateinit var contentTextView: TextView
    private lateinit var button: Button

    /**
     * Set by readArguments. A missing extra leaves the empty string, which is then passed to the
     * upload or shown in the texts as is.
     */
    private var accessToken = ""
    private var targetCpId = ""
    private var targetName = ""
    private var targetPhone = ""

    /**
     * Installed by showAuthorizeView. Each tap requests the permission again and, if it is
     * granted, starts a new upload.
     */
    private val grantClickListener = object : View.OnClickListener {
        override fun onClick(v: View?) {
            PermissionFragment.getOrAddFragment(this@BUploadContactActivity)
                    .requestPermissions(arrayOf(Manifest.permission.READ_CONTACTS), object : PermissionResultListener {
                        override fun onPermissionResult(grantPermissions: ArrayList<String>, deniedPermissions: ArrayList<String>) {
                            // A denial returns without feedback; the button keeps this listener,
                            // so the user can tap again.
                            if (deniedPermissions.contains(Manifest.permission.READ_CONTACTS)) return
                            uploadContacts(object : ApiCallback<UploadContactStatus> {
                                override fun onResult(data: UploadContactStatus?) {
                                    // A null status is ignored. Fail only hides loading and leaves
                                    // the authorize view in place, so another tap retries the
                                    // upload.
                                    data?.let {
                                        when (it) {
                                            UploadContactStatus.Uploading -> {
                                                showLoading()
                                            }
                                            UploadContactStatus.Success -> {
                                                hideLoading()
                                                showSuccessView()
                                            }
                                            UploadContactStatus.Fail -> {
                                                hideLoading()
                                            }
                                        }
                                    }
                                }
                            })
                        }
                    }, false)
        }
    }

    /**
     * Installed by showSuccessView, so after success the same button closes the screen.
     */
    private val closeClickListener = object : View.OnClickListener {
        override fun onClick(v: View?) {
            finish()
        }
    }

    /**
     * Replaces the image, both texts and the button's listener and label. Because
     * showAuthorizeView sets the same button, whichever of the two ran last decides what a tap
     * does.
     */
    private fun showSuccessView() {
        imageView.setImageResource(R.drawable.success)
        titleTextView.text = "授权成功"
        contentTextView.text = "${targetName}（${targetPhone}）可以在找到企业版中查看你的通讯录好友可介绍的全部公司"
        button.setOnClickListener(closeClickListener)
        button.text = "我知道了"
    }

    private fun showAuthorizeView() {
        imageView.setImageResource(R.drawable.contact_permission)
        titleTextView.text = "授权通讯录"
        contentTextView.text = "允许${targetName}（${targetPhone}）查看我的通讯录好友可查看的全部公司"
        button.setOnClickListener(grantClickListener)
        button.text = "确认授权"
    }

    private fun initToolbar() {
        // The !! turns a layout without this id into an immediate NullPointerException instead of
        // a later failure.
        val toolbar = findViewById<Toolbar>(R.id.tool_bar)!!
        toolbar.setNavigationOnClickListener {
            finish()
        }
        StatusBarUtils.setStatusBarStyle(this, false, true)
    }

    /**
     * Passes the token and target id from the extras; the callback receives each status the
     * delegate reports.
     */
    private fun uploadContacts(callback: ApiCallback<UploadContactStatus>) {
        ContactUploadDelegate.upload(accessToken, targetCpId, callback)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_request_contact_b
    }

    /**
     * These keys must match the ones start() writes.
     */
    override fun readArguments(bundle: Bundle) {
        super.readArguments(bundle)
        accessToken = bundle.getString("accessToken", "")
        targetCpId = bundle.getString("targetCpId", "")
        targetName = bundle.getString("targetName", "")
        targetPhone = bundle.getString("targetPhone", "")
    }

    override fun initData() {
        super.initData()

        showAuthorizeView()
    }

    override fun initViews() {
        initToolbar()
        imageView = findViewById<ImageView>(R.id.img)!!
        titleTextView = findViewById<TextView>(R.id.tv_title)!!
        contentTextView = findViewById<TextView>(R.id.tv_content)!!
        button = findViewById<Button>(R.id.button)!!
    }

    /**
     * Adds nothing beyond the superclass call.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }


    companion object {

        @JvmStatic
        fun start(context: Context, accessToken: String, targetCpId: String, targetName: String, targetPhone: String) {
            val intent = Intent(context, BUploadContactActivity::class.java)
            intent.putExtra("accessToken", accessToken)
                    .putExtra("targetCpId", targetCpId)
                    .putExtra("targetName", targetName)
                    .putExtra("targetPhone", targetPhone)
            context.startActivity(intent)
        }
    }
}
