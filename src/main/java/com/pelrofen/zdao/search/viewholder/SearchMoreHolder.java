/*
 * Turns a card of seven search categories into entry points for a keyword search. The constructor
 * looks up each category row in the item view and registers the holder itself as their shared
 * click listener. onClick maps the tapped row's id to a type string and a module string, packs
 * them with a hint text into a new Bundle, and opens SearchKeyActivity with it. Every row except
 * product then records a search_begin_more action naming the category, after the screen has been
 * started.
 */
package com.pelrofen.zdao.search.viewholder;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.search.SearchKeyActivity;
import com.pelrofen.zdao.util.CommonUtils;

public class SearchMoreHolder extends BaseSearchHolder implements View.OnClickListener {

    /**
     * Context given to the constructor, the same one passed to the base holder, kept so the click
     * handler can start SearchKeyActivity.
     */
    private Context context;
    private View productView;
    private View investmentView;
    private View lawyerFirmView;
    private View websiteView;
    private View branchView;
    private View patentView;
    private View societyView;

    /**
     * All seven row ids must exist in itemView: if findViewById returns null for any of them, the
     * matching setOnClickListener call below throws.
     */
    public SearchMoreHolder(View itemView, Context context) {
        super(itemView, context);
        this.context = context;
        productView = itemView.findViewById(R.id.ll_product);
        investmentView = itemView.findViewById(R.id.ll_investment_org);
        lawyerFirmView = itemView.findViewById(R.id.ll_lawyer_firm);
        websiteView = itemView.findViewById(R.id.ll_company_website);
        branchView = itemView.findViewById(R.id.ll_branch);
        patentView = itemView.findViewById(R.id.ll_patent);
        societyView = itemView.findViewById(R.id.ll_society_org);
        societyView.setOnClickListener(this);
        patentView.setOnClickListener(this);
        branchView.setOnClickListener(this);
        investmentView.setOnClickListener(this);
        websiteView.setOnClickListener(this);
        lawyerFirmView.setOnClickListener(this);
        productView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // All seven rows share this listener; an id not listed here does nothing. Each branch
        // builds its own Bundle, so extras from one category never carry into another.
        switch (v.getId()) {
            case R.id.ll_lawyer_firm:
                // Every branch fills the same three keys and only the values differ. EXTRA_TYPE
                // and EXTRA_MODULE_TYPE need not match, as here where lawyerfirm pairs with
                // erp_law.
                Bundle lawyerBundle = new Bundle();
                lawyerBundle.putString("EXTRA_TYPE", "lawyerfirm");
                lawyerBundle.putString("EXTRA_MODULE_TYPE", "erp_law");
                lawyerBundle.putString("EXTRA_HINT", CommonUtils.getString(R.string.what_to_search));
                SearchKeyActivity.start(context, lawyerBundle);
                LogAgent.action("search_begin_more", "search_law_click");
                break;
            case R.id.ll_investment_org:
                Bundle investmentBundle = new Bundle();
                investmentBundle.putString("EXTRA_TYPE", "investment");
                investmentBundle.putString("EXTRA_MODULE_TYPE", "erp_invest");
                investmentBundle.putString("EXTRA_HINT", CommonUtils.getString(R.string.what_to_search));
                SearchKeyActivity.start(context, investmentBundle);
                LogAgent.action("search_begin_more", "search_investment_click");
                break;
            case R.id.ll_company_website:
                Bundle bdWebsite = new Bundle();
                bdWebsite.putString("EXTRA_TYPE", "webpage");
                bdWebsite.putString("EXTRA_MODULE_TYPE", "erp_website");
                // The website row alone uses the what_to_search_web hint; every other row shares
                // what_to_search.
                bdWebsite.putString("EXTRA_HINT", CommonUtils.getString(R.string.what_to_search_web));
                SearchKeyActivity.start(context, bdWebsite);
                LogAgent.action("search_begin_more", "search_web_company_click");
                break;
            // The row held in branchView starts a trademark search and logs search_brand_click, so
            // both strings passed here say trademark.
            case R.id.ll_branch:
                Bundle bdTrademark = new Bundle();
                bdTrademark.putString("EXTRA_TYPE", "trademark");
                bdTrademark.putString("EXTRA_MODULE_TYPE", "trademark");
                bdTrademark.putString("EXTRA_HINT", CommonUtils.getString(R.string.what_to_search));
                SearchKeyActivity.start(context, bdTrademark);
                LogAgent.action("search_begin_more", "search_brand_click");
                break;
            case R.id.ll_patent:
                Bundle bdPatent = new Bundle();
                bdPatent.putString("EXTRA_TYPE", "patent");
                bdPatent.putString("EXTRA_MODULE_TYPE", "patent");
                bdPatent.putString("EXTRA_HINT", CommonUtils.getString(R.string.what_to_search));
                SearchKeyActivity.start(context, bdPatent);
                LogAgent.action("search_begin_more", "search_patent_click");
                break;
            case R.id.ll_society_org:
                Bundle bdSociety = new Bundle();
                bdSociety.putString("EXTRA_TYPE", "society");
                bdSociety.putString("EXTRA_MODULE_TYPE", "erp_org");
                bdSociety.putString("EXTRA_HINT", CommonUtils.getString(R.string.what_to_search));
                SearchKeyActivity.start(context, bdSociety);
                LogAgent.action("search_begin_more", "search_social_click");
                break;
            // The product row starts its search without any LogAgent call, unlike the other six
            // branches.
            case R.id.ll_product:
                Bundle bdProduct = new Bundle();
                bdProduct.putString("EXTRA_TYPE", "product");
                bdProduct.putString("EXTRA_MODULE_TYPE", "product");
                bdProduct.putString("EXTRA_HINT", CommonUtils.getString(R.string.what_to_search));
                SearchKeyActivity.start(context, bdProduct);
                break;
        }
    }
}
