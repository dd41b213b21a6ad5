/*
 * Supplies three list adapters for an investment agency's sections: managed funds, investment
 * cases and investors. Each getter returns a new adapter, and the adapters share no state. Case
 * rows link their company text to CompanyDetailActivity when an eid exists, and investor rows open
 * PersonDetailActivity when a person id exists. Fund rows set no click handling.
 */
package com.pelrofen.zdao.enterprise.company.factory;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.enterprise.company.CompanyDetailActivity;
import com.pelrofen.zdao.enterprise.company.entity.InvestPersonInfo;
import com.pelrofen.zdao.enterprise.company.entity.InvestmentEntity;
import com.pelrofen.zdao.image.ImageLoader;
import com.pelrofen.zdao.persondetails.PersonDetailActivity;
import com.pelrofen.zdao.util.CommonUtils;

import java.util.List;

public class ManagerFundAdapterFactory {
  /**
   * Each call returns a new adapter with no data; the caller supplies the rows afterwards.
   */
  public BaseQuickAdapter getManagerFundAdapter() {
    return new ManagerFundAdapter();
  }

  public BaseQuickAdapter getInvestProjectAdapter() {
    return new InvestPorjectAdapter();
  }

  public BaseQuickAdapter getInvestorAdapter() {
    return new InvestorAdapter();
  }

  /**
   * Binds a fund's logo, full name and a one-line description.
   */
  private class ManagerFundAdapter
      extends BaseQuickAdapter<InvestmentEntity.InvestCompanyInfo, BaseViewHolder> {

    public ManagerFundAdapter() {
      super(R.layout.item_manager_fund);
    }

    /**
     * Joins the operator name and start date as "name | date". If the name is empty, the date is
     * returned as it is, even when it is empty too; if only the date is empty, the name is
     * returned alone.
     */
    private String buildDescription(InvestmentEntity.InvestCompanyInfo investCompanyInfo) {
      String regist = investCompanyInfo.getOperName();
      String date = investCompanyInfo.getStartDate();
      if (CommonUtils.isEmpty(regist)) {
        return date;
      }
      if (CommonUtils.isEmpty(date)) {
        return regist;
      }
      return regist + " | " + date;
    }

    @Override
    protected void convert(BaseViewHolder holder, InvestmentEntity.InvestCompanyInfo item) {
      // A null item leaves the recycled row showing whatever it was last bound to.
      if (item == null) {
        return;
      }
      ImageLoader.loadImageResized(
          mContext,
          item.getLogoUrl(),
          R.drawable.company_img_default,
          (ImageView) holder.getView(R.id.company_avatar),
          0);
      holder.setText(R.id.tv_company_name, item.getFullName());
      holder.setText(R.id.tv_des, buildDescription(item));
    }
  }

  /**
   * Binds an investment case: its name, the company invested in, and the first entry of its
   * finance list.
   */
  private class InvestPorjectAdapter
      extends BaseQuickAdapter<InvestmentEntity.InvestCaseInfo, BaseViewHolder> {
    public InvestPorjectAdapter() {
      this(R.layout.item_finance_invest_project, null);
    }

    public InvestPorjectAdapter(int layoutResId,
                                @Nullable List<InvestmentEntity.InvestCaseInfo> data) {
      super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, final InvestmentEntity.InvestCaseInfo item) {
      if (item == null) {
        return;
      }
      holder.setText(R.id.tv_company_name, item.getInvestName());
      holder.setText(R.id.tv_company_contain, item.getCompany());
      // With no finance entries the line is hidden; otherwise only the first entry is shown, as
      // its time and status separated by a space.
      if (CommonUtils.isEmpty(item.getFinance())) {
        holder.setVisible(R.id.tv_invest_des, false);
      } else {
        holder.setVisible(R.id.tv_invest_des, true);
        InvestmentEntity.FinanceInfo financeInfo = item.getFinance().get(0);
        holder.setText(R.id.tv_invest_des,
            financeInfo.getTime() + " " + financeInfo.getStatus());
      }

      // The click listener is set only when an eid exists; otherwise any older listener on the
      // recycled view is cleared.
      if (!CommonUtils.isEmpty(item.getEid())) {
        holder.getView(R.id.tv_company_contain)
            .setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                CompanyDetailActivity.start(v.getContext(),
                    item.getEid());
              }
            });
      } else {
        holder.getView(R.id.tv_company_contain).setOnClickListener(null);
      }
    }
  }

  /**
   * Binds an investor's name, position and avatar, passing img_default_avatar_50 as the image
   * loader's default.
   */
  private class InvestorAdapter
      extends BaseQuickAdapter<InvestPersonInfo, BaseViewHolder> {
    public InvestorAdapter() {
      this(R.layout.item_finance_investor, null);
    }

    public InvestorAdapter(int layoutResId,
                           @Nullable
                               List<InvestPersonInfo> data) {
      super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, final InvestPersonInfo item) {
      if (item == null) {
        return;
      }
      holder.setText(R.id.tv_person_name, item.getInvestorName());
      holder.setText(R.id.tv_person_role, item.getInvestorPosition());
      ImageLoader.loadImageOriginal(
          mContext,
          item.getInvestor_url(),
          R.drawable.img_default_avatar_50,
          (ImageView) holder.getView(R.id.item_avatar));
      // As above, rows without a person id have any listener left over from an earlier binding of
      // the recycled view cleared.
      if (!TextUtils.isEmpty(item.getInvestorPid())) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            PersonDetailActivity
                .start(v.getContext(), item.getInvestorPid(), 0);
          }
        });
      } else {
        holder.itemView.setOnClickListener(null);
      }
    }
  }
}
