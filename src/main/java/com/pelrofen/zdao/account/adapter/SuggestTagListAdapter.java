/*
 * Shows each suggested tag string as the text of the row's suggest_tag view, with no other binding
 * or click handling.
 */
package com.pelrofen.zdao.account.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelrofen.zdao.R;

public class SuggestTagListAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public SuggestTagListAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.suggest_tag, item);
    }
}
