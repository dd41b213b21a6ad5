/*
 * Binds each image URL of a moment to the row's ImageView, loading the original-size image through
 * ImageLoader with the view's context and a default-avatar drawable resource.
 */
package com.pelrofen.zdao.discover.circle.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelrofen.zdao.R
import com.pelrofen.zdao.image.ImageLoader

class CircleMomentImageViewAdapter : BaseQuickAdapter<String?, BaseViewHolder>(R.layout.item_circle_moment_img) {

    /**
     * A null URL is passed through unchanged to the loader.
     */
    override fun convert(helper: BaseViewHolder, url: String?) {
        val imageView = helper.getView<ImageView>(R.id.img)
        ImageLoader.loadImageOriginal(
            imageView.context,
            url,
            R.drawable.img_default_avatar_50,
            imageView
        )
    }
}
