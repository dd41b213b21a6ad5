/*
 * Binds one partner search result: the person's name and avatar, up to two of their companies as
 * inflated rows, and a line with the total number of companies. bindData keeps the item in
 * parterInfo, and the row and all-companies listeners read that field. So a tap opens the person's
 * detail screen for the item bound most recently, while each company row opens its own company.
 * Listeners are set again on every bind.
 */
package com.pelrofen.zdao.search.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.api.retrofit.entity.SearchParterEntity;
import com.pelrofen.zdao.enterprise.boss.BossDetailActivity;
import com.pelrofen.zdao.enterprise.company.CompanyDetailActivity;
import com.pelrofen.zdao.image.ImageLoader;
import com.pelrofen.zdao.search.viewholder.BaseSearchHolder;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.view.RoundRectImageView;

public class SearchCompanyParterHolder extends BaseSearchHolder implements View.OnClickListener {

    private RoundRectImageView avatarView;
    private TextView nameView;
    private TextView knowsView;
    private LinearLayout companyContainer;
    private Button allCompanyButton;

    /**
     * Last bound partner. If a later item is not a ParterInfo, this value stays and is rendered
     * again.
     */
    private SearchParterEntity.ParterInfo parterInfo;

    /**
     * Looks up the child views once per holder, so the inflated layout must contain all five ids.
     */
    public SearchCompanyParterHolder(View itemView, Context context) {
        super(itemView, context);
        avatarView = itemView.findViewById(R.id.img_avatar);
        nameView = itemView.findViewById(R.id.tv_name);
        knowsView = itemView.findViewById(R.id.tv_knows);
        allCompanyButton = itemView.findViewById(R.id.btn_all_company);
        companyContainer = itemView.findViewById(R.id.ll_company_container);
    }

    /**
     * Fills one item_contain_company row. The register date and capital rows are hidden with GONE
     * when their text is empty. A tap opens CompanyDetailActivity with the eid of the captured
     * final company.
     */
    private void bindCompanyItem(View view, final SearchParterEntity.ParterCompany company) {
        ImageView companyAvater = view.findViewById(R.id.img_company_avater);
        TextView companyNameView = view.findViewById(R.id.tv_company_name);
        TextView parterNameView = view.findViewById(R.id.tv_parter_name);
        LinearLayout capitalInfoLayout = view.findViewById(R.id.ll_capital_info);
        TextView capitalInfoView = view.findViewById(R.id.tv_capital_info);
        LinearLayout registerDateLayout = view.findViewById(R.id.ll_register_date);
        TextView dateView = view.findViewById(R.id.tv_register_date);
        companyNameView.setText(company.getEname());
        ImageLoader.loadImageOriginal(context, company.getLogoUrl(), R.drawable.img_co_default_avatar_46, companyAvater);
        parterNameView.setText(company.getOperName());
        if (TextUtils.isEmpty(company.getStartDate())) {
            registerDateLayout.setVisibility(View.GONE);
        } else {
            registerDateLayout.setVisibility(View.VISIBLE);
            dateView.setText(company.getStartDate());
        }

        if (TextUtils.isEmpty(company.getRegCapi())) {
            capitalInfoLayout.setVisibility(View.GONE);
        } else {
            capitalInfoLayout.setVisibility(View.VISIBLE);
            capitalInfoView.setText(company.getRegCapi());
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CompanyDetailActivity.start(v.getContext(), company.getEid());
            }
        });

    }

    public void bindData(Object item, int index, String text) {
        if (item == null) {
            return;
        }
        if (item instanceof SearchParterEntity.ParterInfo) {
            parterInfo = (SearchParterEntity.ParterInfo) item;
        }
        if (parterInfo == null) {
            return;
        }
        nameView.setText(parterInfo.getPersonName());
        // The avatar falls back in order: photo URL, then a text avatar from the name's first
        // character, then the default drawable.
        if (!TextUtils.isEmpty(parterInfo.getPhoto())) {
            ImageLoader.loadImageOriginal(context, parterInfo.getPhoto(), R.drawable.img_default_avatar_46, avatarView);
        } else if (!TextUtils.isEmpty(parterInfo.getPersonName())) {
            String text2 = parterInfo.getPersonName();
            // The name is non-empty here, so substring(0, 1) has a character to take. A name of
            // only spaces is blank and gets an empty initial instead.
            avatarView.setTextAvatar(CommonUtil.isBlank(text2) ? "" : text2.substring(0, 1), parterInfo.getPersonName());
        } else {
            avatarView.setImageResource(R.drawable.img_default_avatar_46);
        }
        // The old company rows are removed before the new item's companies are added.
        companyContainer.removeAllViews();
        if (parterInfo.getEnts() != null && parterInfo.getEnts().size() > 0) {
            // show at most two companies
            int size = parterInfo.getEnts().size();
            // For example, five companies give two rows and one company gives one.
            size = Math.min(2, size);
            for (int i = 0; i < size; i++) {
                // Inflated with a null parent, so the root layout attributes of
                // item_contain_company are not applied, and addView gives the row default params.
                View view = LayoutInflater.from(context).inflate(R.layout.item_contain_company, null);
                bindCompanyItem(view, parterInfo.getEnts().get(i));
                companyContainer.addView(view);
            }
        }
        if (parterInfo.getTotal() > 0) {
            // total_ents is formatted with the count and shown through Html.fromHtml, so the
            // string resource may carry markup.
            String text2 = CommonUtil.getString(R.string.total_ents, parterInfo.getTotal());
            knowsView.setText(Html.fromHtml(text2));
            knowsView.setVisibility(View.VISIBLE);
        } else {
            // Set INVISIBLE, not GONE, so the layout keeps its space; the branch above makes the
            // view visible again after recycling.
            knowsView.setVisibility(View.INVISIBLE);
        }
        // Both listeners read the parterInfo field at click time rather than a captured copy, and
        // do nothing when pid is null.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (parterInfo != null && parterInfo.getPid() != null) {
                    BossDetailActivity.Companion.start(v.getContext(), parterInfo.getPid(), parterInfo.getPersonName());
                }
            }
        });
        allCompanyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (parterInfo != null && parterInfo.getPid() != null) {
                    BossDetailActivity.Companion.start(v.getContext(), parterInfo.getPid(), parterInfo.getPersonName());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

    }
}
