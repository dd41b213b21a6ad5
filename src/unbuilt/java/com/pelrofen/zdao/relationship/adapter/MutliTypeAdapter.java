/*
 * Multi-type adapter for RelationItem rows that starts with no data and forwards each bind to
 * convertItem, an empty hook for subclasses to override.
 */
package com.pelrofen.zdao.relationship.adapter;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelrofen.zdao.relationship.model.RelationItem;

public class MutliTypeAdapter extends BaseMultiItemQuickAdapter<RelationItem, BaseViewHolder> {

    protected MutliTypeAdapter() {
        super(null);
    }

    @Override
    protected void convert(BaseViewHolder holder, RelationItem item) {
        convertItem(holder, item);
    }


    protected void convertItem(BaseViewHolder holder, RelationItem item) {
            //override me
    }





}
