/*
 * Shows a company's agented trademarks by reusing ListMiddlewareActivity's paging and rows. Only
 * the middleware name "LawsTrademark" and the title change, and start opens this class.
 */
package com.pelrofen.zdao.enterprise.company;

import android.content.Context;

import com.pelrofen.zdao.R;

/** A law firm's agented trademarks (the "lawstrademark" link), ten a page from the middleware. */
public class LawTradeMarkActivity extends ListMiddlewareActivity {

    public static void start(Context context, String companyId) {
        start(context, companyId, LawTradeMarkActivity.class);
    }

    @Override
    protected String getApiName() {
        return "LawsTrademark";
    }

    @Override
    protected int getTitleRes() {
        return R.string.law_trademark;
    }
}
