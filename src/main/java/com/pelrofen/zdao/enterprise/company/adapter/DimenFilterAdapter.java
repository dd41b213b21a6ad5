/*
 * Shows each dimension name as a selectable text item whose state mirrors the static selection in
 * MonitorDimenFilter, so the choice lives in the filter rather than in the views.
 */
package com.pelrofen.zdao.enterprise.company.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.enterprise.company.view.MonitorDimenFilter;

/**
 * The dimensions of the monitoring filter; a tap picks or drops one in the filter's selection.
 */
public class DimenFilterAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public DimenFilterAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final String item) {
        final TextView textView = helper.getView(R.id.tv_item);
        textView.setText(item);
        // Read back on every bind, since a recycled view may still carry another dimension's
        // selected state.
        textView.setSelected(MonitorDimenFilter.isSelected(item));
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks the filter for the opposite of the current look, then re-reads it, so if
                // updateSelection declines the change the view still matches the filter.
                MonitorDimenFilter.updateSelection(!textView.isSelected(), item);
                textView.setSelected(MonitorDimenFilter.isSelected(item));
            }
        });
    }
}
