/*
 * Bottom sheet that shares a circle moment to the in-app circle, the WeChat timeline, a WeChat
 * chat, the clipboard or the system share flow. showWithListener builds the dialog, installs a
 * listener and shows it; onClick turns each button tap into a ShareType for that listener. The
 * default listener runs the matching share routine, shows a toast when the routine reports failure
 * and dismisses the dialog. A custom listener replaces it entirely and must do that work itself.
 * WeChat launches and the thumbnail work for the system share run on ThreadPoolUtils worker
 * threads.
 */
package com.pelrofen.zdao.discover.circle.dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.Bitmap
import android.os.Bundle
import android.view.Gravity
import android.view.View
import com.pelrofen.zdao.R
import com.pelrofen.zdao.account.AccountManager2
import com.pelrofen.zdao.cache.CacheManager
import com.pelrofen.zdao.db.entity.CircleMoment
import com.pelrofen.zdao.discover.circle.MomentPostActivity
import com.pelrofen.zdao.discover.circle.entity.ShareEntity
import com.pelrofen.zdao.image.ImageLoader
import com.pelrofen.zdao.share.SharedData
import com.pelrofen.zdao.util.BitmapUtils
import com.pelrofen.zdao.util.ClipboardUtil
import com.pelrofen.zdao.util.CommonUtil
import com.pelrofen.zdao.util.ShareUtil2
import com.pelrofen.zdao.util.ThreadPoolUtils
import com.pelrofen.zdao.webview.UrlShareItem
import com.pelrofen.zdao.wxapi.WXEntryActivity
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class CircleShareDialog(
    private val activity: Activity,
    private var moment: CircleMoment?,
    private var url: String?
) : Dialog(activity, R.style.dialog_bottom_full), View.OnClickListener {
    /**
     * Target size, 40dp square, for the avatar thumbnail fetched for the system share.
     */
    private val thumbWidth = CommonUtil.dp2px(40f)
    private val thumbHeight = CommonUtil.dp2px(40f)
    /**
     * Stays null until setListener runs. onClick dispatches through it, so a dialog built without
     * showWithListener ignores every share button.
     */
    private var listener: ShareListener? = null
    /**
     * Every branch dismisses the dialog after its share. A routine returns false only when the
     * moment is missing, the link is empty or the activity is gone, and true only means the share
     * was started.
     */
    private val defaultListener: ShareListener = object : ShareListener {
        override fun onShareType(type: ShareType?) {
            when (type) {
                ShareType.ZDAO_CIRCLE -> {
                    if (!postToZdaoCircle()) {
                        CommonUtil.showToast("分享到Zdao朋友圈失败！")
                    }
                    dismiss()
                }
                ShareType.WECHAT_TIMELINE -> {
                    if (!shareTimelineImage()) {
                        CommonUtil.showToast("分享到微信朋友圈失败！")
                    }
                    dismiss()
                }
                ShareType.WECHAT -> {
                    if (!shareImageToWeChat()) {
                        CommonUtil.showToast("分享到微信失败！")
                    }
                    dismiss()
                }
                ShareType.COPY_LINK -> {
                    ClipboardUtil.copyToClipboard(url)
                    dismiss()
                }
                ShareType.MORE -> {
                    shareWebPage()
                    dismiss()
                }
                else -> {
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_circle_share)
        bindShareItems()
    }

    fun getListener(): ShareListener {
        return defaultListener
    }

    /**
     * Returns null without a moment. Otherwise it returns a local file path for the author's
     * avatar, or for the hidden-avatar image when the moment is anonymous. It is called from the
     * worker thread in shareWebPage.
     */
    private fun resolveThumbnail(): String? {
        val m = moment ?: return null
        val avatar = m.profile?.avatar
        return saveThumbnail(activity, avatar, m.isAnonymous)
    }

    /**
     * For anonymous moments, the bundled hidden-head drawable is re-encoded as JPEG at quality 80
     * into the cache manager's avatar temp file, overwriting that file. For other moments, the
     * avatar is fetched at 40dp by 40dp. An IOException is only printed, and a path is returned
     * only when the file exists afterwards.
     */
    private fun saveThumbnail(activity: Activity, avatarUrl: String?, isAnonymous: Boolean): String? {
        val file: File?
        if (isAnonymous) {
            file = CacheManager.getInstance().avatarTmpFile
            try {
                val bos = BufferedOutputStream(FileOutputStream(file))
                val bitmap =
                    BitmapUtils.drawableToBitmap(CommonUtil.getDrawable(R.drawable.ic_im_head_portrait_hide))
                bitmap?.compress(Bitmap.CompressFormat.JPEG, 80, bos)
                bos.flush()
                bos.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        } else {
            file = ImageLoader.downloadFileSized(
                activity,
                CommonUtil.resolveImageUrl(avatarUrl),
                thumbWidth,
                thumbHeight
            )
        }
        return if (file != null && file.exists()) file.path else null
    }

    private fun bindShareItems() {
        setClickListener(R.id.ll_share_item_to_zdao_circle, this)
        setClickListener(R.id.ll_share_item_to_wechat_timeline, this)
        setClickListener(R.id.ll_share_item_to_wechat, this)
        setClickListener(R.id.ll_share_item_to_copy_link, this)
        setClickListener(R.id.ll_share_item_more, this)
        setClickListener(R.id.bt_cancel, this)
    }

    private fun setClickListener(id: Int, listener: View.OnClickListener) {
        findViewById<View>(id)!!.setOnClickListener(listener)
    }

    /**
     * Does nothing once the activity is destroyed. The share item is built on a worker thread
     * because resolveThumbnail does file work, and the share call is then posted back to the UI
     * thread. The title uses the author's name, or "--" when there is no profile.
     */
    private fun shareWebPage() {
        if (!CommonUtil.isActivityDestroyed(activity)) {
            ThreadPoolUtils.execute(Runnable {
                val name = if (moment?.profile != null) moment?.profile?.name else "--"
                val title = CommonUtil.getString(R.string.circle_share_title, name)
                val item = UrlShareItem().also {
                    it.description = moment?.text
                    it.url = url
                    it.title = title
                    it.thumbUrl = resolveThumbnail()
                }
                activity.runOnUiThread {
                    ShareUtil2.prepareAndShare(
                        activity, item, true,
                        object : ShareUtil2.ShareCallback() {
                            override fun getName(): String? {
                                return moment?.text
                            }

                            override fun getExtra(): String? {
                                return moment?.dynamicId
                            }

                            override fun getPicUrl(): String? {
                                return "circle_list"
                            }

                            // Copies the link to the clipboard as the share starts, in addition to
                            // sharing it.
                            override fun onShareStart() {
                                super.onShareStart()
                                ClipboardUtil.copyToClipboard(url)
                            }
                        }
                    )
                }
            })
        }
    }

    /**
     * A null argument falls back to the default listener, so listener is never null after this
     * call.
     */
    private fun setListener(l: ShareListener?) {
        listener = l ?: defaultListener
    }

    /**
     * Opens the in-app post screen with a share entity and returns true; it returns false only
     * when there is no moment. The logo follows the profile. anonymousStatus 1 gives logoType 1
     * with the avatar URL. A name with an empty avatar gives logoType 2 with the name. Anything
     * else gives logoType 0 with the avatar URL. For example, name "Li" and an empty avatar give
     * logoType 2 and logo "Li".
     */
    private fun postToZdaoCircle(): Boolean {
        val m = moment ?: return false
        val avatar = m.profile?.avatar
        var name = m.profile?.name
        // This local url is the resolved avatar address and shadows the link field.
        val url = CommonUtil.resolveImageUrl(avatar)
        ShareEntity().run {
            shareType = "SHARE_DYNAMIC"
            val status = m.anonymousStatus
            if (status != null && status == 1) {
                logoType = 1
                name = url
            } else {
                logoType = if (!CommonUtil.isEmpty(name) && CommonUtil.isEmpty(avatar)) {
                    2
                } else {
                    name = url
                    0
                }
            }
            logo = name
            actionDetail = "share"
            detail = m.text
            appendInfoId = m.dynamicId
            MomentPostActivity.launchWithShare(activity, this)
        }
        return true
    }

    /**
     * Requires a link and a moment. The WeChat launch is queued on a worker thread, so true means
     * the share was dispatched, not that it finished.
     */
    private fun shareImageToWeChat(): Boolean {
        if (!CommonUtil.isEmpty(url) && moment != null) {
            ThreadPoolUtils.execute(Runnable {
                val name = moment?.profile?.name
                val title = CommonUtil.getString(R.string.circle_share_title, name)
                val sharedData = SharedData(
                    title,
                    url, null,
                    combineTitleAndContent(name, moment?.text)
                )
                WXEntryActivity.launchForShare(
                    activity,
                    "com.tencent.mm.ui.tools.ShareImgUI",
                    sharedData
                )
            })
            return true
        }
        return false
    }

    /**
     * Passes useSdk as false, so this path never finishes the activity.
     */
    private fun shareTimelineImage(): Boolean {
        return !CommonUtil.isEmpty(url) && moment != null && CommonUtil.isActivityAlive(activity) && shareToTimeline(
            activity,
            url,
            moment?.text,
            moment?.profile?.name,
            false
        )
    }

    /**
     * Sharing to the in-app circle first requires login with a profile. If that check fails, the
     * tap is dropped and the dialog stays open.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ll_share_item_to_zdao_circle -> {
                if (!AccountManager2.getInstance().checkLoginAndProfile(context)) return
                listener?.onShareType(ShareType.ZDAO_CIRCLE)
            }
            R.id.ll_share_item_to_wechat_timeline -> {
                listener?.onShareType(ShareType.WECHAT_TIMELINE)
            }
            R.id.ll_share_item_to_wechat -> {
                listener?.onShareType(ShareType.WECHAT)
            }
            R.id.ll_share_item_to_copy_link -> {
                listener?.onShareType(ShareType.COPY_LINK)
            }
            R.id.ll_share_item_more -> {
                listener?.onShareType(ShareType.MORE)
            }
            R.id.bt_cancel -> {
                if (isShowing) {
                    dismiss()
                }
            }
        }
    }

    interface ShareListener {
        fun onShareType(type: ShareType?)
    }

    companion object {
        /**
         * Joins name and content with a full-width colon and substitutes a default text for empty
         * content. For example, ("Li", "hi") gives "Li：hi", ("Li", empty) gives "Li：" plus the
         * default text, (null, "hi") gives "hi", and (null, null) gives the default text alone.
         */
        private fun combineTitleAndContent(name: String?, content: String?): String? {
            return if (!CommonUtil.isEmpty(name) && !CommonUtil.isEmpty(content))
                "$name：$content"
            else {
                var content = content
                if (CommonUtil.isEmpty(content)) {
                    content = CommonUtil.getString(R.string.circle_share_default_content)
                }
                if (!CommonUtil.isEmpty(name)) "$name：$content" else content
            }
        }

        /**
         * Returns false for an empty link or an activity that is not alive. Otherwise it returns
         * true at once while the timeline launch runs on a worker thread, using the combined name
         * and text as the title and the raw text as the description. When useSdk is set and the
         * activity is still alive after the launch, the activity is finished.
         */
        @JvmStatic
        fun shareToTimeline(
            activity: Activity?,
            url: String?,
            text: String?,
            name: String?,
            useSdk: Boolean
        ): Boolean {
            if (CommonUtil.isEmpty(url)) {
                return false
            }
            if (!CommonUtil.isActivityAlive(activity)) return false
            ThreadPoolUtils.execute({
                val sharedData =
                    SharedData(combineTitleAndContent(name, text), url, null, text)
                WXEntryActivity.launchForShare(
                    activity,
                    "com.tencent.mm.ui.tools.ShareToTimeLineUI",
                    sharedData
                )
                if (useSdk && CommonUtil.isActivityAlive(activity)) {
                    activity?.finish()
                }
            })
            return true
        }

        /**
         * Shows the dialog with the default listener; text becomes the link that is shared and
         * copied.
         */
        @JvmStatic
        fun show(activity: Activity, moment: CircleMoment?, text: String?) {
            showWithListener(activity, moment, text, null)
        }

        fun showWithListener(
            activity: Activity,
            moment: CircleMoment?,
            text: String?,
            listener: ShareListener?
        ) {
            // The window is styled before show(): the dialog slides up from the bottom and closes
            // on an outside tap or the back key.
            CircleShareDialog(activity, moment, text).run {
                window!!.run {
                    setWindowAnimations(R.style.BottomToTopAnim)
                    attributes = attributes?.also { it.gravity = Gravity.BOTTOM }
                }
                setCanceledOnTouchOutside(true)
                setCancelable(true)
                // A supplied listener takes precedence; otherwise the default listener, which
                // performs the shares itself, is installed.
                if (listener != null) {
                    setListener(listener)
                } else if (this.listener == null) {
                    setListener(getListener())
                }
                show()
            }
        }
    }
}
