/*
 * Shows a small top-anchored popup for a circle moment with like, comment and share actions, and
 * forwards the chosen action to a MoreActionListener. The companion show methods build the dialog
 * and set its vertical offset, moment, listener, dismiss callback and like state, then call
 * show(). onCreate runs during that show() and reads the like state to label the like button, so
 * link must be assigned first. Each tap goes through onClick, which checks login before calling
 * the listener and closes the dialog whether or not that check passes.
 */
package com.pelrofen.zdao.discover.circle.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.pelrofen.zdao.R
import com.pelrofen.zdao.account.AccountManager2
import com.pelrofen.zdao.base.ActionCallback
import com.pelrofen.zdao.db.entity.CircleMoment
import com.pelrofen.zdao.util.CommonUtil

/**
 * @Description 人脉圈更多弹窗
 *
 */
class CircleMoreDialog(context: Context) : Dialog(context, R.style.NodimDialog),
    View.OnClickListener {
    private var moment: CircleMoment? = null
    private var listener: MoreActionListener? = null
    /**
     * Invoked only for taps that match none of the like, comment or share views, such as the
     * dialog's root layout, and only while a listener is set.
     */
    private var onDismissCallback: ActionCallback? = null
    /**
     * Copied from the moment's likeCommentId. Empty means the moment is not liked yet, so the
     * button reads like; otherwise it reads cancel like. The same value is handed to onLike.
     */
    private var link: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_circle_list_more)
        initViews()
    }

    private fun initViews() {
        setClickListener(R.id.ll_circle_comment, this)
        setClickListener(R.id.ll_circle_share, this)
        setClickListener(R.id.ll_circle_like, this)

        setClickListener(R.id.iftv_like, this)
        setClickListener(R.id.iftv_comment, this)
        setClickListener(R.id.iftv_share, this)

        setClickListener(R.id.tv_like, this)
        setClickListener(R.id.tv_comment, this)
        setClickListener(R.id.tv_share, this)
        setClickListener(R.id.rl_circle_list_more_dialog, this)
        findViewById<TextView>(R.id.tv_like)!!.setText(
            if (CommonUtil.isEmpty(link)) R.string.circle_dialog_like else R.string.circle_dialog_cancel_like
        )
    }

    fun setMoment(
        circleMoment: CircleMoment?,
        listener: MoreActionListener?
    ) {
        moment = circleMoment
        this.listener = listener
    }

    private fun setClickListener(id: Int, listener: View.OnClickListener) {
        findViewById<View>(id)!!.setOnClickListener(listener)
    }

    /**
     * Pins the window to the top of the screen and moves it down by y pixels; without a window
     * nothing changes.
     */
    private fun applyYOffset(y: Int) {
        if (window == null) {
            return
        }
        val params = window?.attributes
        params?.gravity = Gravity.TOP
        params?.y = y
        window?.attributes = params
    }

    /**
     * The icon, label and row of each action share one branch. Like and comment need a logged-in
     * user with a profile, while share needs only login. With no listener set, a tap just
     * dismisses the dialog.
     */
    override fun onClick(v: View?) {
        if (listener != null) {
            val id = v?.id
            when (id) {
                R.id.iftv_like, R.id.tv_like, R.id.ll_circle_like -> {
                    if (AccountManager2.getInstance().checkLoginAndProfile(context)) {
                        listener?.onLike(moment, link)
                    }
                    this.dismiss()
                }
                R.id.iftv_comment, R.id.tv_comment, R.id.ll_circle_comment -> {
                    if (AccountManager2.getInstance().checkLoginAndProfile(context)) {
                        // The dialog's decor view is handed over as the masker view.
                        listener?.onComment(moment, window?.decorView)
                    }
                    this.dismiss()
                }
                R.id.iftv_share, R.id.tv_share, R.id.ll_circle_share -> {
                    if (AccountManager2.getInstance().checkLogin(context)) {
                        listener?.onShare(moment)
                    }
                    this.dismiss()
                }
                else -> {
                    onDismissCallback?.call()
                    this.dismiss()
                }
            }
        }

        this.dismiss()
    }

    interface MoreActionListener {
        fun onLike(circleMoment: CircleMoment?, link: String?)
        fun onComment(circleMoment: CircleMoment?, masker: View?)
        fun onShare(circleMoment: CircleMoment?)
    }

    companion object {
        @JvmStatic
        fun show(
            context: Context?,
            offsetY: Int,
            circleMoment: CircleMoment,
            listener: MoreActionListener?
        ) {
            showWithDismissCallback(context, offsetY, circleMoment, listener, null)
        }

        fun showWithDismissCallback(
            context: Context?,
            offsetY: Int,
            circleMoment: CircleMoment,
            listener: MoreActionListener?,
            dismissCallback: ActionCallback?
        ) {
            // A null context skips everything, and no dialog is shown.
            context?.let { CircleMoreDialog(it) }?.run {
                applyYOffset(offsetY)
                setMoment(circleMoment, listener)
                setCancelable(true)
                onDismissCallback = dismissCallback
                link = circleMoment.likeCommentId
                show()
                // Stretches the window to the full screen width, with its height fitted to the
                // content.
                window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
        }
    }
}
