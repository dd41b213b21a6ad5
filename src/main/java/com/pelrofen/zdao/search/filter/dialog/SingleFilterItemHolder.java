/*
 * Row holder that shows an item's label, changes the label colour and shows the select icon when
 * the item is selected, and reports taps to the listener.
 */
package com.pelrofen.zdao.search.filter.dialog;

import android.view.View;
import android.widget.TextView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.view.IconFontTextView;

public class SingleFilterItemHolder<T extends SelectableItem> extends SingleFilterItemViewHolder<T> {

    private TextView labelView;
    private IconFontTextView iconView;

    public SingleFilterItemHolder(View view) {
        super(view);
        iconView = view.findViewById(R.id.icon_select);
        labelView = view.findViewById(R.id.tv);
    }

    @Override
    public void bind(T t, int position) {
        if (t != null && labelView != null) {
            labelView.setText(t.getLabel());
            int textColor = t.isSelected() ? R.color.color_0077FF : R.color.color_212121;
            labelView.setTextColor(CommonUtil.getColor(textColor));
            this.iconView.setVisibility(t.isSelected() ? View.VISIBLE : View.GONE);
        }


        // The click listener is set even when t is null, and it reports the position captured at
        // bind time rather than the holder's current adapter position.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemSelected(t,position);
                }
            }
        });
    }

}
