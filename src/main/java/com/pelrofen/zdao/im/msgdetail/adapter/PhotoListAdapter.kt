/*
 * Pages through chat photos in a photo viewer and decodes any QR code in each loaded image. Images
 * loaded with imageLoadListener are decoded once and the text is kept in qrCodeTexts, keyed by the
 * load model string. A long press reads that map to decide whether to offer "scan QR code" next to
 * "save image". A chosen scan result is routed by handleScanText to a person page, a group page, a
 * link or an expiry toast. A tap closes the viewer through the activity's back press.
 */
package com.pelrofen.zdao.im.msgdetail.adapter

import android.app.Activity
import android.graphics.drawable.Drawable
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.github.chrisbanes.photoview.PhotoView
import com.pelrofen.zdao.R
import com.pelrofen.zdao.eventbus.TextWrapperEvent
import com.pelrofen.zdao.im.msgdetail.entity.ChatPhotoEntity
import com.pelrofen.zdao.image.ImageLoader
import com.pelrofen.zdao.util.BitmapUtils
import com.pelrofen.zdao.util.CardQrCodeUtils
import com.pelrofen.zdao.util.CommonUtil
import com.pelrofen.zdao.util.UriUtil
import com.pelrofen.zdao.view.dialog.BottomSelectDialog
import com.pelrofen.zdao.zxing.activity.CaptureActivity
import org.greenrobot.eventbus.EventBus
import java.io.File

class PhotoListAdapter(context: Activity) : BaseQuickAdapter<ChatPhotoEntity, BaseViewHolder>(R.layout.layout_photo_viewpager) {

    /**
     * Maps an image model string to the text decoded from its QR code. It is filled only when
     * decoding returns non-empty text and is never cleared here.
     */
    private val qrCodeTexts: MutableMap<String, String> = mutableMapOf()

    private val imageLoadListener: RequestListener<Drawable> = object : RequestListener<Drawable> {
        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Drawable>?,
            isFirstResource: Boolean
        ): Boolean {
            // Returning false lets Glide apply its normal failure handling to the target.
            return false
        }

        override fun onResourceReady(
            resource: Drawable?,
            model: Any,
            target: Target<Drawable>,
            dataSource: DataSource,
            isFirstResource: Boolean
        ): Boolean {
            val data: String? = model as? String
            if (CommonUtil.isEmptyString(data)) {
                return false
            }
            // Each image is decoded at most once. Failed decodes are not stored, so they are tried
            // again on the next load.
            if (!qrCodeTexts.containsKey(data)) {
                val bitmap = BitmapUtils.drawableToBitmap(resource)
                val decodeResult = CardQrCodeUtils.decodeQrCode(activity, bitmap)
                if (!decodeResult.isNullOrEmpty() && !data.isNullOrEmpty()) {
                    qrCodeTexts[data] = decodeResult.toString()
                }
            }
            // False lets Glide still put the drawable into the PhotoView.
            return false
        }
    }

    val activity: Activity = context

    override fun convert(helper: BaseViewHolder?, item: ChatPhotoEntity?) {
        val itemPhotoView: PhotoView? = helper?.getView<PhotoView>(R.id.iv_photo)

        item?.imageUrl?.let { imageUrl ->
            val file = File(imageUrl)
            // Local files and non-GIF remote images go through imageLoadListener. GIFs use loadGif
            // without it, so they are never decoded for QR text.
            if (file.exists()) {
                ImageLoader.loadImageWithSize(activity, item.imageUrl, 0, itemPhotoView, 0, imageLoadListener)
            } else {
                if (item.isGif) {
                    loadPhoto(item.imageUrl, itemPhotoView, true)
                } else {
                    loadPhoto(item.imageUrl, itemPhotoView, false)
                }
            }
        }
        itemPhotoView?.apply {
            setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    activity.onBackPressed()
                }
            })
            setOnLongClickListener(object : View.OnLongClickListener {
                override fun onLongClick(v: View?): Boolean {
                    val dataSet = ArrayList<String>()
                    dataSet.add(CommonUtil.getString(R.string.save_image))
                    val imageKey = CommonUtil.getImageKey(item?.imageUrl)
                    // The scan option appears only if a decoded text exists under the key from
                    // CommonUtil.getImageKey for this URL.
                    val storeInfo = qrCodeTexts[imageKey]
                    if (storeInfo != null) {
                        dataSet.add(CommonUtil.getString(R.string.scan_qrcode))
                    }
                    val dialog = BottomSelectDialog.newInstance(dataSet)
                    dialog.setListener(object : BottomSelectDialog.OnItemSelectListener {
                        override fun onItemSelected(text: String?) {
                            if (CommonUtil.isSameText(CommonUtil.getString(R.string.save_image), text)) {
                                // Saving is not done here; the URL is posted on the EventBus for a
                                // subscriber to handle.
                                EventBus.getDefault().post(TextWrapperEvent(item?.imageUrl))
                                dialog.dismiss()
                            } else if (CommonUtil.isSameText(CommonUtil.getString(R.string.scan_qrcode), text)) {
                                storeInfo?.let {
                                    handleScanText(it)
                                }
                                dialog.dismiss()
                            }
                        }
                    })
                    // The cast fails for an activity that is not a FragmentActivity. The exception
                    // is caught and printed, so no dialog is shown but the long press is still
                    // consumed.
                    try {
                        dialog.show((activity as FragmentActivity).supportFragmentManager, "select_options")
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    return true
                }
            })
        }
    }

    /**
     * 处理二维码扫码内容 进行跳转
     */
    private fun handleScanText(text: String) {
        // Checks run in order. For example, text containing "/user/detail?cp_id=" opens a person
        // page using the "cp_id" parameter, and an unmatched URL is opened as a link. Text that
        // matches nothing shows the expiry toast.
        if (text.contains("/account/my_qrcode?cpid=")) {
            CaptureActivity.handlePersonJump(activity, text, "cpid", null)
        } else if (text.contains("/user/detail?cp_id=")) {
            CaptureActivity.handlePersonJump(activity, text, "cp_id", null)
        } else if (text.contains("im/group_qr_code")) {
            CaptureActivity.handleGroupJump(activity, text, null)
        } else if (text.contains("activity/add_group")) {
            CaptureActivity.handleGroupJump(activity, text, null)
        } else if (UriUtil.isUrl(text)) {
            CommonUtil.openLink(activity, text)
        } else {
            CommonUtil.showToast(R.string.uuid_expire)
        }
    }

    private fun loadPhoto(
        photoUrl: String?,
        itemPhotoView: PhotoView?,
        isGif: Boolean
    ) {
        // A null URL shows the failure image instead of loading anything.
        photoUrl?.let {
            if (isGif) {
                ImageLoader.loadGif(itemPhotoView?.context, it, R.color.black, itemPhotoView)
            } else {
                ImageLoader.loadImageWithSize(
                    itemPhotoView?.context, it, R.color.black, itemPhotoView, 0,
                    imageLoadListener
                )
            }
        } ?: itemPhotoView?.setImageResource(R.drawable.img_load_failure)
    }
}
