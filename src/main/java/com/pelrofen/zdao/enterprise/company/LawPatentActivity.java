/*
 * Shows a company's agented patents by reusing ListMiddlewareActivity's paging and rows. Only the
 * middleware name "LawsPatent" and the title change, and start opens this class.
 */
package com.pelrofen.zdao.enterprise.company;

import android.content.Context;

import com.pelrofen.zdao.R;

/** A law firm's agented patents (the "lawspatent" link), ten a page from the middleware. */
public class LawPatentActivity extends ListMiddlewareActivity {

    public static void start(Context context, String companyId) {
        start(context, companyId, LawPatentActivity.class);
    }

    @Override
    protected String getApiName() {
        return "LawsPatent";
    }

    @Override
    protected int getTitleRes() {
        return R.string.law_patent;
    }
}
