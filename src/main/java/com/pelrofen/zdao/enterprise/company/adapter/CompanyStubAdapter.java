/*
 * Every override throws AbstractMethodError, so an instance cannot give a layout, a count or any
 * binding; each call to these methods fails at runtime. The only member added is one public static
 * field.
 */
package com.pelrofen.zdao.enterprise.company.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class CompanyStubAdapter extends CompanyDelegateAdapter {

    /**
     * A mutable public static set to 2, shared by all instances and writable from any code.
     */
    public static int defaultViewType = 2;

    @Override
    protected void bindTitle(TitleViewHolder titleViewHolder) {
        throw new AbstractMethodError();
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int position) {
        throw new AbstractMethodError();
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        throw new AbstractMethodError();
    }

    @Override
    protected void bindFooter(EditViewHolder holder) {
        throw new AbstractMethodError();
    }

    @Override
    protected int getDataCount() {
        throw new AbstractMethodError();
    }

    @Override
    protected boolean hasFooter() {
        throw new AbstractMethodError();
    }

    @Override
    protected boolean hasTitle() {
        throw new AbstractMethodError();
    }

    @Override
    protected int getItemType(int position) {
        throw new AbstractMethodError();
    }

    @Override
    public com.alibaba.android.vlayout.LayoutHelper onCreateLayoutHelper() {
        throw new AbstractMethodError();
    }
}
