/*
 * Shows a menu of further search types; each row opens SearchKeyActivity with a bundle naming a
 * search type, a module type and a hint. BaseActivity drives the page through its template
 * methods, and only getLayoutId and initView do work here, while parseArguments and loadData are
 * left empty. Because every row sets a non-empty module type, SearchKeyActivity hands the typed
 * keyword to a module result page instead of posting an event.
 */
package com.pelrofen.zdao.search;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.base.BaseActivity;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.StatusBarUtils;

public class SearchMoreActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected int getLayoutId() {
        return R.layout.item_search_more;
    }

    @Override
    protected void parseArguments(Bundle savedInstanceState) {

    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void initView() {
        // All seven rows share this activity as their listener, and onClick tells them apart by
        // view id.
        setViewClickListener(R.id.ll_investment_org, this);
        setViewClickListener(R.id.ll_lawyer_firm, this);
        setViewClickListener(R.id.ll_company_website, this);
        setViewClickListener(R.id.ll_branch, this);
        setViewClickListener(R.id.ll_patent, this);
        setViewClickListener(R.id.ll_society_org, this);
        setViewClickListener(R.id.ll_product, this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toolbar.setBackground(CommonUtils.getResDrawable(R.drawable.bg_no_bottom_line));
        TextView _textView = (TextView) toolbar.findViewById(R.id.tv_toolbar_center);
        _textView.setText("更多");

        StatusBarUtils.setStatusBarStyle(this, false, true);


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_investment_org:
                // Each row's bundle uses the three keys SearchKeyActivity reads: EXTRA_TYPE
                // becomes its category through parseCategory, so "investment" falls to MORE,
                // EXTRA_MODULE_TYPE picks the result page, and EXTRA_HINT fills the empty field's
                // hint.
                Bundle investment = new Bundle();
                investment.putString("EXTRA_TYPE", "investment");
                investment.putString("EXTRA_MODULE_TYPE", "erp_invest");
                investment.putString("EXTRA_HINT", CommonUtils.getResString(R.string.what_to_search));
                SearchKeyActivity.start(SearchMoreActivity.this, investment);
                // Six rows record an action through LogAgent after launching; the product row
                // records none.
                LogAgent.action("search_begin_more", "search_investment_click");
                break;
            case R.id.ll_lawyer_firm:
                Bundle law = new Bundle();
                law.putString("EXTRA_TYPE", "lawyerfirm");
                law.putString("EXTRA_MODULE_TYPE", "erp_law");
                law.putString("EXTRA_HINT", CommonUtils.getResString(R.string.what_to_search));
                SearchKeyActivity.start(SearchMoreActivity.this, law);
                LogAgent.action("search_begin_more", "search_law_click");
                break;
            case R.id.ll_company_website:
                Bundle web = new Bundle();
                web.putString("EXTRA_TYPE", "webpage");
                // "erp_website" is not the "erp_webpage" type that SearchKeyActivity only logs, so
                // submits from this row reach CommonSearchActivity.
                web.putString("EXTRA_MODULE_TYPE", "erp_website");
                web.putString("EXTRA_HINT", CommonUtils.getResString(R.string.what_to_search_web));
                SearchKeyActivity.start(SearchMoreActivity.this, web);
                LogAgent.action("search_begin_more", "search_web_company_click");
                break;
            case R.id.ll_branch:
                Bundle brand = new Bundle();
                // Type and module type are both "trademark" here, and likewise "patent" and
                // "product" below; parseCategory maps "product" to PRODUCT but "trademark" and
                // "patent" to MORE.
                brand.putString("EXTRA_TYPE", "trademark");
                brand.putString("EXTRA_MODULE_TYPE", "trademark");
                brand.putString("EXTRA_HINT", CommonUtils.getResString(R.string.what_to_search));
                SearchKeyActivity.start(SearchMoreActivity.this, brand);
                LogAgent.action("search_begin_more", "search_brand_click");
                break;
            case R.id.ll_patent:
                Bundle patent = new Bundle();
                patent.putString("EXTRA_TYPE", "patent");
                patent.putString("EXTRA_MODULE_TYPE", "patent");
                patent.putString("EXTRA_HINT", CommonUtils.getResString(R.string.what_to_search));
                SearchKeyActivity.start(SearchMoreActivity.this, patent);
                LogAgent.action("search_begin_more", "search_patent_click");
                break;
            case R.id.ll_society_org:
                Bundle orgs = new Bundle();
                orgs.putString("EXTRA_TYPE", "society");
                orgs.putString("EXTRA_MODULE_TYPE", "erp_org");
                orgs.putString("EXTRA_HINT", CommonUtils.getResString(R.string.what_to_search));
                SearchKeyActivity.start(SearchMoreActivity.this, orgs);
                LogAgent.action("search_begin_more", "search_social_click");
                break;
            case R.id.ll_product:
                Bundle product = new Bundle();
                product.putString("EXTRA_TYPE", "product");
                product.putString("EXTRA_MODULE_TYPE", "product");
                // Only this row uses the product hint string.
                product.putString("EXTRA_HINT", CommonUtils.getResString(R.string.hint_product_search));
                SearchKeyActivity.start(SearchMoreActivity.this, product);
                break;
        }
    }


}
