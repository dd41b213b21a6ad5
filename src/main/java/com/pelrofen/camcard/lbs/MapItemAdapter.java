/*
 * Shows a list of MapItem rows in a RecyclerView, each inflated from
 * LayoutResources.item_recyclerview and filled with the item's text and icon. The adapter keeps
 * the given list by reference and reads count and contents from it at call time; a row click
 * passes the view, its position and its shown label to the one ViewActionHandler shared by every
 * holder.
 */
package com.pelrofen.camcard.lbs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class MapItemAdapter extends RecyclerView.Adapter<MapItemAdapter.ItemViewHolder> {
    private ViewActionHandler listener;
    private Context context;
    private List<MapItem> items;

    /**
     * 构造方法
     */
    public MapItemAdapter(Context context, List<MapItem> items, ViewActionHandler listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        holder.titleView.setText(items.get(position).text);
        holder.iconView.setImageResource(items.get(position).iconRes);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; parent is still passed
        // so the row's root layout parameters resolve against it.
        return new ItemViewHolder(LayoutInflater.from(context).inflate(LayoutResources.item_recyclerview, parent, false), listener
        );
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView titleView;
        ImageView iconView;
        private ViewActionHandler listener;

        public ItemViewHolder(View itemView, ViewActionHandler listener) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(IdResources.item_map_text);
            iconView = (ImageView) itemView.findViewById(IdResources.item_navigate_icon);

            this.listener = listener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (listener != null) {
                // The label is read back from the row's TextView, so it is whatever text the last
                // bind set; without a listener, clicks do nothing.
                listener.onClick(view, getPosition() , ((TextView) itemView.findViewById(IdResources.item_map_text)).getText().toString());
            }
        }
    }
}
