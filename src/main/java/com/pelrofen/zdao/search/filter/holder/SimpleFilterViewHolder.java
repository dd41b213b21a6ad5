/*
 * Row holder that only sets the group title; a null group leaves the title untouched.
 */
package com.pelrofen.zdao.search.filter.holder;

import android.view.View;
import android.widget.TextView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.search.filterview2.entity.FilterGroup;

public class SimpleFilterViewHolder extends FilterViewHolder<FilterGroup> {
    public SimpleFilterViewHolder(View view) {
        super(view);
    }


    @Override
    public void bind(FilterGroup filterGroup, int position) {
        // The title view is looked up on every bind rather than cached.
        TextView titleView = itemView.findViewById(R.id.fl_title);
        if (filterGroup != null) {
            titleView.setText(filterGroup.getGroupTitle());
        }
    }
}
