/*
 * Supplies a single row to a vlayout-based company detail list that shows recent visitors'
 * avatars, a title with the visit count, and a button that opens the full visitor list. The
 * adapter keeps the loader passed at construction and reads it again on every bind, so later
 * changes to that loader show up on the next bind. Whether the row appears is decided only by the
 * visit count, while the avatars come from the recent-visitor list. Each bind rebuilds the avatars
 * and resets the title and the click handler.
 */
package com.pelrofen.zdao.enterprise.company.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.pelrofen.zdao.R
import com.pelrofen.zdao.enterprise.company.detail2.CompanyDetailLoader
import com.pelrofen.zdao.image.ImageLoader
import com.pelrofen.zdao.relationship.visitor.VisitorCompanyActivity
import com.pelrofen.zdao.util.CommonUtils
import com.pelrofen.zdao.util.TextViewUtils
import com.pelrofen.zdao.view.RoundImageView

class VisitorDelegateAdapter(private val companyDetail: CompanyDetailLoader?) : CompanyDelegateAdapter() {

    override fun onCreateLayoutHelper(): LayoutHelper = LinearLayoutHelper()

    override fun bindItem(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is VisitorViewHolder) {
            holder.bindCompanyInfo(companyDetail)
        }
    }

    override fun createItemViewHolder(parent: ViewGroup, itemType: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.item_layout_visitor, parent, false)
        return VisitorViewHolder(view)
    }

    /**
     * Gives one row only when the visit count is something other than "0". A null loader, mainInfo
     * or count falls back to "0", which hides the row. For example, "12" gives 1 and "0" gives 0.
     */
    override fun getDataCount(): Int = if (!CommonUtils.isEqual(companyDetail?.mainInfo?.visitCount ?: "0", "0")) 1 else 0

    override fun getItemType(position: Int): Int = 81

    override fun hasTitle(): Boolean = false

    override fun hasFooter(): Boolean = false

    override fun bindTitle(holder: TitleViewHolder) {}

    override fun bindFooter(holder: EditViewHolder) {}

    class VisitorViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val titleView: TextView? = itemView.findViewById(R.id.tvTitle)

        private val headLayout: LinearLayout? = itemView.findViewById(R.id.headLayout)

        private val allButton: TextView? = itemView.findViewById(R.id.tv_simple_all)

        init {
            TextViewUtils.setStrokeWidth2(titleView, 0.5f)
        }

        fun bindCompanyInfo(companyDetail: CompanyDetailLoader?) {
            // Clears the old avatars first, so rebinding a recycled holder doesn't stack avatars
            // from an earlier company on top of the new ones.
            headLayout?.removeAllViews()
            companyDetail?.mainInfo?.recentVisitors?.forEach {
                // Inflating against headLayout without attaching gives the child the right layout
                // params, and only the view with id imgHead is then added to the row.
                val v = LayoutInflater.from(itemView.context).inflate(R.layout.item_visitor_head, headLayout, false)
                val head = v.findViewById<RoundImageView>(R.id.imgHead)
                headLayout?.addView(head)
                ImageLoader.loadImageOriginal(itemView.context, it.avatar3, R.drawable.default_avatar, head)
            }
            val visitCount = companyDetail?.mainInfo?.visitCount ?: 0
            titleView?.text = "企业访客($visitCount)"
            // Replaces the listener on each bind, so a click uses the companyId from the most
            // recent bind.
            allButton?.setOnClickListener {
                VisitorCompanyActivity.start(itemView.context, companyDetail?.companyId)
            }
        }
    }
}
