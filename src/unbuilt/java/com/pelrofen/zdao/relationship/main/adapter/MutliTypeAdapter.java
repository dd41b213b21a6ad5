/*
 * Multi-item-type adapter for RelationshipMultiItem rows. It starts with no data list, and its
 * convert step sets nothing on the row views.
 */
package com.pelrofen.zdao.relationship.main.adapter;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelrofen.zdao.relationship.model.entity.RelationshipMultiItem;

public class MutliTypeAdapter extends BaseMultiItemQuickAdapter<RelationshipMultiItem, BaseViewHolder> {
    protected MutliTypeAdapter() {
        super(null);
    }

    @Override
    protected void convert(BaseViewHolder helper, RelationshipMultiItem item) {

    }
}
