/*
 * Fills the grid of sub-items inside one category row, one cell per ServiceSubItem showing its
 * icon and title. Tapping a cell opens SearchActivity in "product" mode, using the item's title
 * and subcategory id. It also sends a "record_visitor_subcategory" record with that id through
 * YemaiApiClient. The owning ServiceGroupViewHolder supplies the list through setChildren.
 */
package com.pelrofen.zdao.enterprise.entservice;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.api.request.YemaiApiClient;
import com.pelrofen.zdao.enterprise.entservice.entity.ServiceInfo;
import com.pelrofen.zdao.image.ImageLoader;
import com.pelrofen.zdao.search.SearchActivity;

import java.util.List;

public class ServiceChildAdapter extends RecyclerView.Adapter<ServiceChildAdapter.ChildViewHolder> {
    /**
     * Holds the caller's list reference as given. It is null until setChildren runs, and
     * getItemCount reports 0 while it is null.
     */
    private List<ServiceInfo.ServiceSubItem> children;

    static class ChildViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;
        private TextView contentView;
        public ChildViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_avatar);
            contentView = itemView.findViewById(R.id.tv_content);
        }

        /**
         * Runs on every rebind of a recycled cell and installs a new click listener each time, so
         * a tap always uses the item now shown. The default service drawable is passed to
         * ImageLoader together with the icon.
         */
        void bind(final ServiceInfo.ServiceSubItem item) {
            ImageLoader.loadImage(itemView.getContext(), item.getIcon(),
                    R.drawable.img_default_service, iconView);
            contentView.setText(item.getTitle());
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SearchActivity.startWithParams(itemView.getContext(), item.getTitle(), "product",
                            null, null, item.getSubcategoryId());
                    // 记录访问的子类目
                    YemaiApiClient.getInstance().record("record_visitor_subcategory", item.getSubcategoryId());
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ChildViewHolder holder, int position) {
        holder.bind(children.get(position));
    }

    @NonNull
    @Override
    public ChildViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ChildViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_company_service_child, parent, false));
    }

    public void setChildren(List<ServiceInfo.ServiceSubItem> children) {
        this.children = children;
        // Always refreshes, with no equality check, even when the same list is passed again.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return children == null ? 0 : children.size();
    }
}
