/*
 * Shows the search result's business card on the home page. Each bind first sets wider side insets
 * on the nine-photo grid, then runs the base bind. It then retitles the section, hides the bottom
 * panel and makes the "more" view open the full business list.
 */
package com.pelrofen.zdao.home.main.adapter;

import android.view.View;
import android.widget.TextView;

import com.pelrofen.logagent.LogAgent;
import com.pelrofen.ninephotos.NinePhotosView2;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.api.retrofit.entity.BusinessInfo;
import com.pelrofen.zdao.home.main.activity.AllBusinessActivity;
import com.pelrofen.zdao.search.viewholder.SearchBusinessHolder;
import com.pelrofen.zdao.util.CommonUtils;

public class BusinessUpdateHolder extends SearchBusinessHolder {
   private View moreView;
   private TextView titleView2;

   /**
    * bindBusiness dereferences moreView and titleView2 without null checks, so both must be set
    * before the first bind.
    */
   protected BusinessUpdateHolder() {
      super(null);
   }

   @Override
   public void bindBusiness(BusinessInfo info, boolean showTags, boolean showViewCount) {
      // Set before the base bind runs, so the insets are in place whatever that bind does with the
      // grid; a holder without the grid skips this step.
      NinePhotosView2 ninePhotosView2 = this.getNinePhotosView();
      if (ninePhotosView2 != null) {
         ninePhotosView2.setLeftInset(CommonUtils.dp2px(15.0F));
         ninePhotosView2.setRightInset(CommonUtils.dp2px(15.0F));
      }

      super.bindBusiness(info, showTags, showViewCount);
      // Title text, hidden bottom panel and the "more" click are reapplied on every bind, whatever
      // the base bind set.
      this.titleView2.setText(R.string.business_recommend);
      this.setBottomPanelVisible(false);
      this.moreView.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // Opens the full business list from this item's context, then logs the click.
            AllBusinessActivity.Companion.start(BusinessUpdateHolder.this.itemView.getContext());
            LogAgent.action("search_main", "click_business_all");
         }
      });
   }
}
