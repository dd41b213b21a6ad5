/*
 * Binds one category row: its title and a nested four-column grid of sub-items. Each holder
 * creates its own ServiceChildAdapter once, and bind only swaps in the children list of the
 * category being shown.
 */
package com.pelrofen.zdao.enterprise.entservice;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.enterprise.entservice.entity.ServiceInfo;

public class ServiceGroupViewHolder extends RecyclerView.ViewHolder {
    private TextView titleView;
    private ServiceChildAdapter childAdapter;
    public ServiceGroupViewHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.tv_title);
        childAdapter = new ServiceChildAdapter();
        RecyclerView recyclerView = itemView.findViewById(R.id.recycler_view);
        // With 4 columns, 6 sub-items fill two grid rows (4 + 2).
        recyclerView.setLayoutManager(new GridLayoutManager(itemView.getContext(), 4));
        // Nested scrolling is turned off so the inner grid does not take scroll gestures from the
        // outer list.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(childAdapter);
    }

    public void bind(ServiceInfo.ServiceCategory item) {
        titleView.setText(item.title);
        childAdapter.setChildren(item.subcategories);
    }
}
