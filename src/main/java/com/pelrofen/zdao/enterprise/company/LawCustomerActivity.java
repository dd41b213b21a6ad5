/*
 * Shows a company's law clients by reusing ListMiddlewareActivity's paging and rows. Only the
 * middleware name "LawsCustomer" and the title differ, and start passes this class along.
 */
package com.pelrofen.zdao.enterprise.company;

import android.content.Context;

import com.pelrofen.zdao.R;

/** A law firm's clients (the "lawscustomer" link), ten a page from the middleware. */
public class LawCustomerActivity extends ListMiddlewareActivity {

    public static void start(Context context, String companyId) {
        start(context, companyId, LawCustomerActivity.class);
    }

    @Override
    protected String getApiName() {
        return "LawsCustomer";
    }

    @Override
    protected int getTitleRes() {
        return R.string.law_customer;
    }
}
