/*
 * Feeds a single carousel row to a vlayout DelegateAdapter. On construction it requests banner
 * ads, keeps those that have a picture URL as BannerItem objects, and hands the whole list to one
 * BannerViewHolder. Each successful response replaces the previous list and then notifies the
 * adapter, and the row exists only while at least one banner is held.
 */
package com.pelrofen.zdao.home.main.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.LayoutHelper
import com.pelrofen.zdao.R
import com.pelrofen.zdao.api.request.YemaiApiClient
import com.pelrofen.zdao.api.request.DefaultCallback
import com.pelrofen.zdao.api.retrofit.entity.AdvertisementBannerList
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity

class BannerAdapter : DelegateAdapter.Adapter<BannerViewHolder>() {

    val banners: MutableList<BannerItem>

    init {
        loadBanners()
        banners = arrayListOf<BannerItem>()
    }

    override fun onCreateLayoutHelper(): LayoutHelper {
        return com.alibaba.android.vlayout.layout.LinearLayoutHelper()
    }

    fun loadBanners() {
        YemaiApiClient.getInstance().getAdvertisementBannerInfo(object : DefaultCallback<AdvertisementBannerList>() {
            override fun onSuccess(entity: BaseEntity<AdvertisementBannerList>?) {
                super.onSuccess(entity)

                banners.clear()
                // Entries with a null or empty picUrl are skipped, so three entries with one
                // lacking a picture give two banners.
                entity?.data?.list?.forEach {
                    val picUrl = it.picUrl
                    if (picUrl.isNullOrEmpty()) {
                        return@forEach
                    }

                    banners.add(BannerItem(picUrl, it.webUrl))
                }
                notifyDataSetChanged()
            }
        })
    }

    override fun getItemCount(): Int {
        // All banners share one carousel row, so the count is 0 or 1 whatever the number of
        // banners.
        return if (banners.size == 0) 0 else 1
    }

    override fun onBindViewHolder(holder: BannerViewHolder, position: Int) {
        holder.bindItems(banners)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BannerViewHolder {
        val view: View = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_home_banner, parent, false)
        return BannerViewHolder(view)
    }
}
