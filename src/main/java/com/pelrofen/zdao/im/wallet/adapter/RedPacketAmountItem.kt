package com.pelrofen.zdao.im.wallet.adapter

import com.chad.library.adapter.base.entity.MultiItemEntity

class RedPacketAmountItem(val amount: Float, val count: Int, var isSelected: Boolean) : MultiItemEntity {
    // zero or one packet uses type 0, which hides the count label
    override fun getItemType(): Int {
        // Negative counts fall into type 1.
        return if (count == 1 || count == 0) 0 else 1
    }
}
