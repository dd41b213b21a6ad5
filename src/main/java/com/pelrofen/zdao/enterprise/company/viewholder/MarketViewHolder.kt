/*
 * Fills one market card from a MarketDataResource: a store block built from storeInfo and
 * introduction, plus a banner image. bind calls bindMarket and then bindBanner. Each one either
 * shows its view with a click that opens a link through CommonUtils.openLink, or sets the view
 * GONE, so a recycled holder never keeps a section from earlier data.
 */
package com.pelrofen.zdao.enterprise.company.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.pelrofen.zdao.R
import com.pelrofen.zdao.enterprise.company.entity.MarketBanner
import com.pelrofen.zdao.enterprise.company.entity.MarketCompany
import com.pelrofen.zdao.enterprise.company.entity.MarketDataResource
import com.pelrofen.zdao.enterprise.company.entity.MarketDescription
import com.pelrofen.zdao.image.ImageLoader
import com.pelrofen.zdao.util.CommonUtils

class MarketViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * All views are nullable lookups; if a view is missing, the safe calls turn its binding into a
     * no-op.
     */
    private val iconView: ImageView? =
        itemView.findViewById(R.id.image_market_icon)
    private val titleView: TextView? =
        itemView.findViewById(R.id.tv_market_title)
    private val descriptionView: TextView? =
        itemView.findViewById(R.id.tv_market_description)
    private val marketLayout: ConstraintLayout? =
        itemView.findViewById(R.id.constraint_market_layout)
    private val bannerView: ImageView? =
        itemView.findViewById(R.id.image_market_banner)

    /**
     * The banner shows only when both banner and its image are non-null; the early return skips
     * the GONE at the end.
     */
    private fun bindBanner(banner: MarketBanner?) {
        if (banner != null) {
            val bannerUrl: String? = banner.image
            if (bannerUrl != null) {
                bannerView?.visibility = View.VISIBLE
                ImageLoader.loadImageOriginal(
                    bannerView?.context,
                    bannerUrl,
                    0,
                    bannerView
                )
                // The click reads banner.url when tapped, and that value may be null.
                bannerView?.setOnClickListener {
                    CommonUtils.openLink(bannerView?.context, banner.url)
                }
                return
            }
        }
        bannerView?.visibility = View.GONE
    }

    /**
     * The store block needs a non-null company and company.url; the image may still be null and is
     * passed to the loader with a default drawable.
     */
    private fun bindMarket(company: MarketCompany?, description: MarketDescription?) {
        if (company != null) {
            val link: String? = company.url
            if (link != null) {
                marketLayout?.visibility = View.VISIBLE
                ImageLoader.loadImageOriginal(
                    iconView?.context,
                    company.image,
                    R.drawable.company_img_default,
                    iconView
                )
                // A null description sets both texts to null, which clears them on a recycled
                // view.
                titleView?.text = description?.title
                descriptionView?.text = description?.info
                // The listener keeps the link that was null-checked at bind time rather than
                // rereading company.url on tap.
                marketLayout?.setOnClickListener(
                    MarketClickListener(
                        link = link,
                        holder = this,
                        company = company,
                        description = description
                    )
                )
                return
            }
        }
        marketLayout?.visibility = View.GONE
    }

    fun bind(dataResource: MarketDataResource) {
        bindMarket(dataResource.storeInfo, dataResource.introduction)
        bindBanner(dataResource.banner)
    }

    companion object {
        /**
         * Declared inside the companion object, so it must hold the holder explicitly; being
         * nested in MarketViewHolder, it can still read the private marketLayout for a context.
         */
        class MarketClickListener(
            private val link: String,
            private val holder: MarketViewHolder,
            company: MarketCompany?,
            description: MarketDescription?
        ) : View.OnClickListener {
            override fun onClick(view: View?) {
                CommonUtils.openLink(holder.marketLayout?.context, link)
            }
        }

    }
}
