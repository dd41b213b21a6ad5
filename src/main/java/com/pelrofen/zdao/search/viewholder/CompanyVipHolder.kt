/*
 * Holds a list row whose one image, once bindVipClick is called, opens the URL from
 * ApiClient.UrlConfig.getTobVipUrl() through CommonUtils.openUrl with the holder's context.
 */
package com.pelrofen.zdao.search.viewholder

import android.content.Context
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.pelrofen.zdao.R
import com.pelrofen.zdao.api.retrofit.ApiClient
import com.pelrofen.zdao.util.CommonUtils

class CompanyVipHolder(private val myItemView: View, private val mContext: Context) : RecyclerView.ViewHolder(myItemView) {
    /**
     * The !! throws at construction if the row layout has no img_company_vip_introduce view.
     */
    private var vipIv: ImageView = myItemView.findViewById<ImageView>(R.id.img_company_vip_introduce)!!

    fun bindVipClick() {
        vipIv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                CommonUtils.openUrl(mContext, ApiClient.UrlConfig.getTobVipUrl())
            }
        })
    }
}
