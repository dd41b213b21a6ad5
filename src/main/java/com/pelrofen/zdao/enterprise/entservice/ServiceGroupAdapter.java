/*
 * Feeds the outer vertical list with one row per ServiceCategory and builds each row as a
 * ServiceGroupViewHolder. AllServiceActivity calls setItems twice: first with cached data, then
 * with network data.
 */
package com.pelrofen.zdao.enterprise.entservice;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.enterprise.entservice.entity.ServiceInfo;
import com.pelrofen.zdao.util.CommonUtil;

import java.util.List;

public class ServiceGroupAdapter extends RecyclerView.Adapter<ServiceGroupViewHolder> {
    private List<ServiceInfo.ServiceCategory> items;

    @Override
    public void onBindViewHolder(@NonNull ServiceGroupViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @NonNull
    @Override
    public ServiceGroupViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ServiceGroupViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_company_service, parent, false));
    }

    public void setItems(List<ServiceInfo.ServiceCategory> items) {
        // When CommonUtil.isEqual judges the old and new lists equal, the stored list is kept and
        // no rebind happens.
        if (CommonUtil.isEqual(this.items, items)) {
            return;
        }
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list gives 0 rows, so onBindViewHolder never indexes into it.
        return items == null ? 0 : items.size();
    }
}
