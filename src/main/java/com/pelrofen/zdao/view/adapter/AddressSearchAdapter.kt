/*
 * Adapter for address search results that fills each item_poi row from a PoiData: the name is
 * rendered as HTML highlighted in the accent color, the address is shown as plain text, and the
 * check icon is hidden.
 */
package com.pelrofen.zdao.view.adapter

import android.text.Html
import android.text.Spanned
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelrofen.zdao.R
import com.pelrofen.zdao.util.CommonUtil
import com.pelrofen.zdao.view.map.PoiData

/**
 * @Package: com.pelrofen.zdao.view.adapter
 * @ClassName: AddressSearchAdapter
 * @Description: 搜索地址适配器
 */

class AddressSearchAdapter : BaseQuickAdapter<PoiData, BaseViewHolder>(R.layout.item_poi) {
    override fun convert(holder: BaseViewHolder?, data: PoiData?) {
        bindPoi(holder, data)
    }

    private fun bindPoi(holder: BaseViewHolder?, data: PoiData?) {
        // A null item returns early and leaves the row's views untouched.
        if (data == null) return
        val colorActionText = CommonUtil.getColorById(R.color.color_FF7700)
        holder?.setText(
            R.id.tv_name,
            Html.fromHtml(CommonUtil.highlightText(data.name, colorActionText))
        )
        holder?.setText(R.id.tv_address, data.address)
        holder?.setVisible(R.id.iftv_check, false)
    }
}
