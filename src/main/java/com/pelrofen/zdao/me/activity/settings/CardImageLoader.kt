/*
 * Builds a promotion card image and fetches the card's data from the user API. cacheCardImage
 * decodes the downloaded card bitmap, passes it with the QR URL and width to the QR helper, and
 * writes the result as a full-quality JPEG into the invite-card cache file. fetchCard sends its
 * result through a private callback that unwraps the promote card info from the response.
 */
package com.pelrofen.zdao.me.activity.settings

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.pelrofen.zdao.api.request.DefaultCallback
import com.pelrofen.zdao.api.request.UserApiClient
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity
import com.pelrofen.zdao.api.retrofit.entity.userapientity.BusinessCardData
import com.pelrofen.zdao.base.ResultCallback2
import com.pelrofen.zdao.cache.CacheManager
import com.pelrofen.zdao.image.ImageLoader
import com.pelrofen.zdao.util.BitmapUtils
import com.pelrofen.zdao.util.CardQrCodeUtils
import com.pelrofen.zdao.util.CommonUtil
import java.io.File

object CardImageLoader {

    fun cacheCardImage(card : BusinessCardData.PromoteCardInfo) : File {
        // One key, taken from the image URL, names both the downloaded source file and the cache
        // file that is written.
        val key = CommonUtil.toCacheKey(card.imgUrl)
        val prevCardFile = ImageLoader.downloadFile(key)
        val inviteCardFile = CacheManager.getInstance().getInviteCardFile(key)

        // inMutable makes the decoded bitmap one that can be changed in place; if the download
        // returned null, inviteCard stays null and nothing is written.
        var inviteCard = prevCardFile?.let {
            val opt = BitmapFactory.Options()
            opt.inMutable = true
            BitmapFactory.decodeFile(prevCardFile.path, opt)
        }

        inviteCard?.let {
            val qrPromotionBmp = CardQrCodeUtils.createQrBitmapWithLogo(card.qrUrl, card.qrWidth, it)
            qrPromotionBmp?.let {
                BitmapUtils.writeBitmapToFile(
                    inviteCardFile,
                    qrPromotionBmp,
                    Bitmap.CompressFormat.JPEG,
                    100
                )
            }
        }
        // The file is returned even when decoding or QR creation failed, so the caller gets the
        // path whether or not it was written just now.
        return inviteCardFile
    }

    fun fetchCard(callback: ResultCallback2<BusinessCardData.PromoteCardInfo>?) {
        UserApiClient.getInstance()
            .loadUserInfoData(CardRequestCallback(callback))
    }

    private class CardRequestCallback(private val callback: ResultCallback2<BusinessCardData.PromoteCardInfo>?) :
        DefaultCallback<BusinessCardData>() {
        override fun onSuccess(entity: BaseEntity<BusinessCardData>?) {
            super.onSuccess(entity)
            // A null entity or null data reaches the caller as onResult(null).
            callback?.onResult(entity?.data?.promoteCardInfo)
        }
    }
}
