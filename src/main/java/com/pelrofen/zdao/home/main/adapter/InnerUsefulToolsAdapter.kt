/*
 * Binds each useful tool to a cell showing its image and name.
 */
package com.pelrofen.zdao.home.main.adapter

import android.content.Context
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelrofen.zdao.R
import com.pelrofen.zdao.home.main.entity.UsefulTool
import com.pelrofen.zdao.image.ImageLoader

class InnerUsefulToolsAdapter protected constructor() : BaseQuickAdapter<UsefulTool, BaseViewHolder>(R.layout.item_useful_tools) {

    private var context: Context? = null

    override fun convert(helper: BaseViewHolder?, item: UsefulTool?) {
        if (helper != null && item != null) {
            // A null image URL or name leaves that view unchanged, so a recycled cell can keep the
            // previous tool's image or text.
            item.toolImgUrl?.let {
                val imgUseful = helper.getView<ImageView>(R.id.img_useful_tools)
                ImageLoader.loadImageOriginal(helper.itemView.context, it, R.drawable.horizontal_img_default, imgUseful)
            }
            item.toolName?.let {
                helper.setText(R.id.tv_useful_tools, it)
            }
        }
    }
}
