/*
 * Dialog showing a group's share card (avatar, name, location and QR code) plus a field for
 * joining the group by a 12-character code. onCreate inflates the layout and wires the listeners.
 * Each show() sizes the window and requests the card data; the callback fills the text views, then
 * loads the avatar on a pool thread before drawing it and the QR bitmap back on the UI thread. The
 * WeChat and download buttons both snapshot shareView as a bitmap, so they capture whatever the
 * card shows at that moment.
 */
package com.pelrofen.zdao.view.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.BitmapFactory
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import app.permission.PermissionFragment
import app.permission.PermissionResultListener
import com.bumptech.glide.Glide
import com.pelrofen.zdao.R
import com.pelrofen.zdao.account.AccountManager2
import com.pelrofen.zdao.api.request.DefaultCallback
import com.pelrofen.zdao.api.request.RootApi
import com.pelrofen.zdao.api.request.YemaiApiClient
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity
import com.pelrofen.zdao.api.retrofit.entity.GroupTokenVerifyEntity
import com.pelrofen.zdao.api.retrofit.entity.RobotInfo
import com.pelrofen.zdao.base.ResultCallback2
import com.pelrofen.zdao.image.ImageLoader
import com.pelrofen.zdao.im.group.manager.GroupManager
import com.pelrofen.zdao.share.WeChatShare
import com.pelrofen.zdao.util.BitmapUtils
import com.pelrofen.zdao.util.CardQrCodeUtils
import com.pelrofen.zdao.util.CommonUtil
import com.pelrofen.zdao.util.ThreadPoolUtils
import com.pelrofen.zdao.view.RoundImageView

/**
 * 群二维码对话框
 */
class GroupQrDialog(mContext: Context, val groupId: String)
    : Dialog(mContext) {

    private var closeView: ImageView? = null
    private var codeEdit: EditText? = null
    lateinit var shareView: ConstraintLayout
    private var weChatView: LinearLayout? = null
    private var downloadView: LinearLayout? = null

    var avatarView: RoundImageView? = null
        private set
    var nameView: TextView? = null
        private set
    var locationView: TextView? = null
        private set
    var qrImageView: ImageView? = null
        private set

    val ownerContext = mContext

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val mView = LayoutInflater.from(ownerContext)
                .inflate(R.layout.dialog_zdao_group, null, false)
        closeView = mView.findViewById(R.id.close)
        codeEdit = mView.findViewById(R.id.editText)
        // The !! makes onCreate throw if the layout lacks this view; shareView is lateinit and is
        // assigned here before initListeners registers the handlers that capture it.
        shareView = mView.findViewById<ConstraintLayout>(R.id.image)!!
        weChatView = mView.findViewById(R.id.weChat)
        downloadView = mView.findViewById(R.id.downLoad)
        avatarView = mView.findViewById(R.id.avatar)
        nameView = mView.findViewById(R.id.name)
        locationView = mView.findViewById(R.id.location)
        qrImageView = mView.findViewById(R.id.qrImage)

        setContentView(mView)
        initListeners()
    }

    override fun show() {
        // super.show() runs onCreate on the first call, so the views exist before loadGroupInfo
        // fills them; the window size of 320 by 618 dp is applied after showing.
        super.show()
        val lp = window?.attributes
        lp?.width = CommonUtil.dp2px(320f)
        lp?.height = CommonUtil.dp2px(618f)
        window?.attributes = lp
        window?.setGravity(Gravity.CENTER)
        setCancelable(true)
        // Runs on every show, so reopening the dialog fetches the card again.
        loadGroupInfo()
    }

    private fun loadGroupInfo() {
        val api = RootApi.getInstance()
        api?.loadData(GroupInfoCallback())
    }

    private fun initListeners() {
        closeView?.setOnClickListener { dismiss() }
        codeEdit?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Fires as the user types: the code is sent only when the trimmed text is exactly
                // 12 characters, and it is the untrimmed text that gets sent.
                if (s != null && s.trim().length == 12) {
                    val inputCode = s.toString()
                    YemaiApiClient.getInstance().verifyGroupToken(
                            inputCode, object : DefaultCallback<GroupTokenVerifyEntity>() {
                        override fun onSuccess(entity: BaseEntity<GroupTokenVerifyEntity>?) {
                            super.onSuccess(entity)
                            val data = entity?.data
                            if (data != null) {
                                // An isOk of 0 only shows the error toast, and the dialog stays
                                // open for another try.
                                if (data.isOk == 0) {
                                    CommonUtil.showToast("口令错误,请重新输入")
                                } else {
                                    // The invite count decides the outcome: null or zero shows the
                                    // group apply limit dialog, while any positive count opens the
                                    // group chat, but only when ownerContext is an Activity.
                                    GroupManager.getInstance().getApplyInviteCount(
                                            object : ResultCallback2<Int> {
                                        override fun onResult(integer: Int?) {
                                            if (integer == null || integer <= 0) {
                                                VipConstraintDialog.showGroupApplyLimit(ownerContext)
                                            } else {
                                                if (ownerContext is Activity) {
                                                    GroupManager.getInstance()
                                                            .openGroupChat((ownerContext as Activity),
                                                                    AccountManager2
                                                                    .getInstance().cpId2, groupId)
                                                }
                                            }
                                        }
                                    })
                                    // Dismisses right after requesting the count, without waiting
                                    // for its result; the callbacks use ownerContext, not the
                                    // dialog.
                                    dismiss()
                                }
                            }
                        }
                    })
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })

        weChatView?.setOnClickListener {
            if (WeChatShare.isWeChatInstalled()) {
                shareView?.let { WeChatShare.shareBitmap(BitmapUtils.captureView(it)) }
            } else {
                CommonUtil.showToast("您未安装微信")
            }
        }

        downloadView?.setOnClickListener {
            // Nothing happens unless ownerContext is a FragmentActivity, since the permission
            // request goes through a PermissionFragment on it.
            if (ownerContext is FragmentActivity) {
                PermissionFragment.getOrAddFragment(ownerContext as FragmentActivity).requestPermissions(
                        arrayOf("android.permission.WRITE_EXTERNAL_STORAGE",
                                "android.permission.READ_EXTERNAL_STORAGE"),
                        object : PermissionResultListener {
                            override fun onPermissionResult(grantPermissions: ArrayList<String>,
                                                            deniedPermissions: ArrayList<String>) {
                                // Both storage permissions are requested, so a size of 2 means
                                // both were granted; a single denial skips the save without any
                                // message.
                                if (grantPermissions.size >= 2) {
                                    BitmapUtils.saveBitmapToAlbum(BitmapUtils
                                            .captureView(shareView))
                                }
                            }
                        })
            }
        }
    }

    private inner class GroupInfoCallback : DefaultCallback<RobotInfo>() {
        override fun onSuccess(entity: BaseEntity<RobotInfo>?) {
            super.onSuccess(entity)
            val info = entity?.data
            // A null body or null data leaves the card's views unchanged.
            if (info != null) {
                nameView?.text = info.name
                locationView?.text = info.location
                // Hands the avatar download to ThreadPoolUtils so it does not run in this
                // callback.
                ThreadPoolUtils.execute(AvatarLoader(info))
            }
        }

        /**
         * Downloads the avatar file on the pool thread, then on the UI thread shows it in the
         * avatar view and uses it as the QR logo; if ownerContext is not an Activity, the file is
         * fetched but never shown.
         */
        private inner class AvatarLoader(private val data: RobotInfo) : Runnable {
            override fun run() {
                val file = ImageLoader.downloadFile(data.avatar)
                if (ownerContext is Activity) {
                    (ownerContext as Activity).runOnUiThread {
                        avatarView?.let {
                            Glide.with(ownerContext as Activity).load(file)
                                    .into(it)
                        }
                        // A null qrCode is encoded as an empty string, and the downloaded file,
                        // decoded from its path, is passed with 224 to createQrBitmapWithLogo as
                        // the logo.
                        val qrBitmap = CardQrCodeUtils.createQrBitmapWithLogo(data.qrCode
                                ?: "", 224, BitmapFactory.decodeFile(file?.path))
                        qrImageView?.setImageBitmap(qrBitmap)
                    }
                }
            }
        }
    }
}
