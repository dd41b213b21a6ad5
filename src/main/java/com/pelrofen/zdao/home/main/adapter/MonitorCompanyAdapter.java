/*
 * Binds each CompanyBrief into the item_monitor_company row: the logo, with a default drawable as
 * fallback, the company name, and new visitor and new member counts that appear only when
 * positive. Taps on the two label views are registered as child clicks for the adapter's listener.
 */
package com.pelrofen.zdao.home.main.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.api.retrofit.entity.main.search.CompanyBrief;
import com.pelrofen.zdao.image.ImageLoader;
import com.pelrofen.zdao.util.NumberUtils;

import java.util.List;

public class MonitorCompanyAdapter extends BaseQuickAdapter<CompanyBrief, BaseViewHolder> {
   public MonitorCompanyAdapter() {
      this(R.layout.item_monitor_company, null);
   }

   private MonitorCompanyAdapter(int layoutResId, List<CompanyBrief> data) {
      super(layoutResId, data);
   }

   @Override
   protected void convert(BaseViewHolder helper, CompanyBrief item) {
      ImageView imgLogo = (ImageView)helper.getView(R.id.img_logo);
      ImageLoader.loadImage(this.mContext, item.logo, R.drawable.default_company, imgLogo);
      helper.setText(R.id.tv_company_name, item.name);
      // The count string is parsed only for the check and shown as received. For example, "3" is
      // shown while "0" hides the view. Both branches set visibility, so a reused row keeps no
      // stale count.
      if (NumberUtils.parseInt(item.newVisitor) > 0) {
         helper.setText(R.id.tv_new_visitor_count, item.newVisitor);
         helper.setVisible(R.id.tv_new_visitor_count, true);
      } else {
         helper.setVisible(R.id.tv_new_visitor_count, false);
      }

      if (NumberUtils.parseInt(item.newMember) > 0) {
         helper.setText(R.id.tv_new_member_count, item.newMember);
         helper.setVisible(R.id.tv_new_member_count, true);
      } else {
         helper.setVisible(R.id.tv_new_member_count, false);
      }

      helper.addOnClickListener(R.id.tv_new_visitor_lable);
      helper.addOnClickListener(R.id.tv_new_member_label);
   }
}
