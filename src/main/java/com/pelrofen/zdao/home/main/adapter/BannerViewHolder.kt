/*
 * Binds a list of banners to one XBanner carousel, sizes it to the screen width, and attaches
 * shared image-loading and click handlers.
 */
package com.pelrofen.zdao.home.main.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.pelrofen.zdao.R
import com.pelrofen.zdao.image.ImageLoader
import com.pelrofen.zdao.util.CommonUtils
import com.pelrofen.zdao.util.DisplayUtils
import com.pelrofen.zdao.util.ViewUtils
import com.pelrofen.zdao.view.RoundRectImageView
import com.stx.xhb.androidx.XBanner

class BannerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val banner: XBanner = itemView.findViewById<XBanner>(R.id.xBanner)!!

    fun bindItems(list: List<BannerItem>) {
        if (!list.isEmpty()) {
            // The height keeps a 345:80 width-to-height ratio on the screen width less 30dp. For
            // example, a 1080px screen at 3x density gives (1080 - 90) / 345 * 80 ≈ 229px.
            var height: Float = (CommonUtils.getScreenWidth() - DisplayUtils.dp2px(30)) / 345.0f * 80
            ViewUtils.setViewHeight(banner, height.toInt())
        }

        banner.setBannerData(R.layout.layout_banner_item, list)
        banner.loadImage(BannerImageLoader)

        banner.setOnItemClickListener(BannerClickListener)
    }

    /**
     * Loads an image only when the item is a BannerItem and the slot is a RoundRectImageView, and
     * leaves any other pair untouched.
     */
    object BannerImageLoader: XBanner.XBannerAdapter {
        override fun loadBanner(banner: XBanner?, any: Any?, view: View?, position: Int) {
            if (any is BannerItem && view is RoundRectImageView) {
                ImageLoader.loadImageOriginal(view.context, any.url, R.drawable.background_f5f5f5, view)
            }
        }
    }

    /**
     * Opens the banner's link URL, which may be null, through CommonUtils.openUrl.
     */
    object BannerClickListener: XBanner.OnItemClickListener {
        override fun onItemClick(banner: XBanner?, any: Any?, view: View, position: Int) {
            if (any is BannerItem) {
                CommonUtils.openUrl(view.context, any.linkUrl)
            }
        }
    }
}
