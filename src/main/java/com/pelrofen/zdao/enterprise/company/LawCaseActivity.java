/*
 * Shows a company's law cases by reusing ListMiddlewareActivity's paging and rows. Only the
 * middleware name "LawsCase" and the title change, and start passes this class along.
 */
package com.pelrofen.zdao.enterprise.company;

import android.content.Context;

import com.pelrofen.zdao.R;

/** A law firm's cases (the "lawscase" link), ten a page from the middleware. */
public class LawCaseActivity extends ListMiddlewareActivity {

    public static void start(Context context, String companyId) {
        start(context, companyId, LawCaseActivity.class);
    }

    @Override
    protected String getApiName() {
        return "LawsCase";
    }

    @Override
    protected int getTitleRes() {
        return R.string.law_case;
    }
}
