/*
 * Extends the monitor search list with four extra row kinds, view types 34 to 37, which it
 * inflates and binds itself; all other types go to the superclass. Binding dispatches on the
 * holder's class and reads the row's SearchParam from getItems at the same position. For company
 * rows bound through bindCustomHolder, it shows a red dot when the join time is not before
 * lastVisitTime. A tap opens the company detail and clears that dot.
 */
package com.pelrofen.zdao.home.main.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.api.retrofit.entity.CompanyInfo;
import com.pelrofen.zdao.enterprise.company.CompanyDetailActivity;
import com.pelrofen.zdao.home.main.holder.FollowTagViewHolder;
import com.pelrofen.zdao.home.main.holder.LabelViewHolder;
import com.pelrofen.zdao.home.main.holder.NewCompanyOverLimitViewHolder;
import com.pelrofen.zdao.search.adapter.MonitorSearchAdapter;
import com.pelrofen.zdao.search.entity.SearchCategory;
import com.pelrofen.zdao.search.entity.SearchParam;
import com.pelrofen.zdao.search.viewholder.CompanyNewEmployeeHolder;
import com.pelrofen.zdao.search.viewholder.SearchCompanyHolder;
import com.pelrofen.zdao.util.CommonUtils;

public class NewEmployeeCompanyAdapter extends MonitorSearchAdapter {
   /**
    * Compared with each company's join time to decide the red dot; it stays 0 until
    * setLastVisitTime is called.
    */
   private long lastVisitTime;

   public NewEmployeeCompanyAdapter(Activity context, SearchCategory searchType) {
      super(context, searchType);
   }

   @Override
   public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
      SearchParam searchParam = this.getItems().get(position);
      String title;
      // A label holder whose data is not a String fails this check and falls through to the later
      // branches.
      if (holder instanceof LabelViewHolder && searchParam.getData() instanceof String) {
         LabelViewHolder labelViewHolder = (LabelViewHolder)holder;
         labelViewHolder.bind((String)searchParam.getData());
      } else if (holder instanceof FollowTagViewHolder) {
         // Non-String data is bound as a null title.
         title = null;
         if (searchParam.getData() instanceof String) {
            title = (String)searchParam.getData();
         }

         ((FollowTagViewHolder)holder).bind(title);
      } else if (holder instanceof NewCompanyOverLimitViewHolder) {
         title = null;
         if (searchParam.getData() instanceof String) {
            title = (String)searchParam.getData();
         }

         ((NewCompanyOverLimitViewHolder)holder).bind(title);
      } else if (holder instanceof CompanyNewEmployeeHolder) {
         ((CompanyNewEmployeeHolder)holder).bind(searchParam, this.lastVisitTime, this, position);
      } else {
         super.onBindViewHolder(holder, position);
      }
   }

   @Override
   public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      if (viewType == 34) {
         View categoryView = LayoutInflater.from(this.context).inflate(R.layout.item_focus_area_title, parent, false);
         return new LabelViewHolder(categoryView);
      } else if (viewType == 35) {
         View view = LayoutInflater.from(this.context).inflate(R.layout.layout_limit_no_vip_new_company, parent, false);
         return new FollowTagViewHolder(view);
      } else if (viewType == 36) {
         View view = LayoutInflater.from(this.context).inflate(R.layout.layout_limit_vip_new_company, parent, false);
         return new NewCompanyOverLimitViewHolder(view);
      } else {
         return viewType == 37 ? new CompanyNewEmployeeHolder(LayoutInflater.from(this.context).inflate(R.layout.item_search_people, parent, false), this.context, this.helper) : super.onCreateViewHolder(parent, viewType);
      }
   }

   @Override
   public void bindCustomHolder(RecyclerView.ViewHolder holder, final SearchParam searchParam, final int position, Fragment fragment) {
      super.bindCustomHolder(holder, searchParam, position, fragment);
      // The superclass binds the row first; the changes below apply only to company rows carrying
      // CompanyInfo data.
      if (searchParam != null && searchParam.getData() instanceof CompanyInfo && holder instanceof SearchCompanyHolder) {
         final CompanyInfo info = (CompanyInfo)searchParam.getData();
         long joinTime = info.getJoinTime();
         // Dot rule: with lastVisitTime 1000, a joinTime of 1500 shows it, 999 hides it, and 0
         // always hides it.
         holder.itemView.findViewById(R.id.view_red_dot).setVisibility(joinTime != 0L && this.lastVisitTime <= joinTime ? View.VISIBLE : View.GONE);
         holder.itemView.findViewById(R.id.iv_more).setVisibility(View.GONE);
         SearchCompanyHolder companyHolder = (SearchCompanyHolder)holder;
         // The name's end margin becomes 20dp only when its layout params support margins.
         ViewGroup.LayoutParams lp = companyHolder.nameView.getLayoutParams();
         if (lp instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams)lp).setMarginEnd(CommonUtils.dp2px(20.0F));
            companyHolder.nameView.setLayoutParams(lp);
         }

         View clCompany = holder.itemView.findViewById(R.id.cl_company);
         if (clCompany != null) {
            clCompany.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                  CompanyDetailActivity.start(NewEmployeeCompanyAdapter.this.context, info.getId(), null, NewEmployeeCompanyAdapter.this.keyword, null);
                  // Moving the join time just before lastVisitTime makes the dot rule fail (1000
                  // gives 999). notifyItemChanged then rebinds the row at the position captured at
                  // bind time, which hides the dot.
                  info.setJoinTime(lastVisitTime - 1L);
                  NewEmployeeCompanyAdapter.this.notifyItemChanged(position);
               }
            });
         }
      }

   }

   /**
    * Only stores the value; rows already bound keep their dot state until they are rebound.
    */
   public void setLastVisitTime(long lastVisitTime) {
      this.lastVisitTime = lastVisitTime;
   }
}
