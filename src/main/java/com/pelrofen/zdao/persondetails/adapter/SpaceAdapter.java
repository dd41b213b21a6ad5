/*
 * Inserts one fixed spacer row built from the space layout, with nothing to bind, laid out by a
 * single-item layout helper.
 */
package com.pelrofen.zdao.persondetails.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.pelrofen.zdao.R;

public class SpaceAdapter extends PersonBaseAdapter {
    public SpaceAdapter(boolean fromSelf) {
        super(fromSelf);
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new com.alibaba.android.vlayout.layout.SingleLayoutHelper();
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // An anonymous subclass is needed because RecyclerView.ViewHolder is abstract; no fields
        // are required since bindItem does nothing.
        return new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_person_space, parent, false)) {};
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder viewHolder, int position) {

    }

    @Override
    protected int getItemContentCount() {
        // Always one row, regardless of person data.
        return 1;
    }

    @Override
    protected int getItemContentViewType(int index) {
        return 10;
    }
}
