/*
 * Shares one image to QQ or WeChat. For QQ, a bitmap is first saved to a fixed file in the
 * external cache and sent by its local path, but only when the installed QQ supports sharing. The
 * WeChat methods forward a bitmap or file to WeChatShare, either with the timeline scene or with
 * its default scene.
 */
package com.pelrofen.zdao.share

import android.app.Activity
import android.graphics.Bitmap
import android.os.Bundle
import com.pelrofen.zdao.R
import com.pelrofen.zdao.util.BitmapUtils
import com.pelrofen.zdao.util.CommonUtils
import com.pelrofen.zdao.util.ShareListener
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.tauth.Tencent
import java.io.File

/**
 * 图片分享辅助类，分享图片到QQ和微信
 */
object ShareHelper {
    fun saveAndShareToQQ(activity: Activity, bitmap: Bitmap) {
        // The fixed name means each share overwrites the last image; externalCacheDir is null when
        // shared storage is unavailable.
        val imageFile = File(activity.externalCacheDir, "share_image.jpg")
        BitmapUtils.saveToFile(imageFile, bitmap)
        shareFileToQQ(activity, imageFile)
    }

    fun shareFileToQQ(activity: Activity, file: File) {
        val bundle = Bundle()
        bundle.putString("imageLocalUrl", file.path)
        // The bundle carries only the local image path, with no title or link.
        bundle.putInt("req_type", 5)
        // If QQ cannot take the share, a toast is shown and nothing is sent.
        if (Tencent.isSupportShareToQQ(activity)) {
            val qqLogin = Tencent.createInstance(ISShare.qqAppKey, activity)
            qqLogin.shareToQQ(activity, bundle, ShareListener)
        } else {
            CommonUtils.showToast(R.string.qq_uninstall)
        }
    }

    fun shareBitmapToWeChat(bitmap: Bitmap) {
        WeChatShare.shareBitmap(bitmap)
    }

    fun shareFileToWeChat(file: File) {
        WeChatShare.shareImageFile(file)
    }

    fun shareBitmapToWeChatTimeline(bitmap: Bitmap) {
        WeChatShare.shareBitmap(bitmap, SendMessageToWX.Req.WXSceneTimeline)
    }

    fun shareFileToWeChatTimeline(file: File) {
        WeChatShare.shareImageFile(file, SendMessageToWX.Req.WXSceneTimeline)
    }
}
