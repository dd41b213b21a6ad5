/*
 * Wraps a banner image URL and its optional link for XBanner, with an empty title.
 */
package com.pelrofen.zdao.home.main.adapter

class BannerItem(val url: String, val linkUrl: String?): com.stx.xhb.androidx.entity.BaseBannerInfo {
    override fun getXBannerTitle(): String {
        return ""
    }
}
