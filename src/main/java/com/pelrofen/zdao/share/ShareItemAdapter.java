/*
 * RecyclerView adapter that inflates item_share_common for each ShareItem and lets ShareItemHolder
 * bind the item together with the click listener they share.
 */
package com.pelrofen.zdao.share;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.base.ResultCallback2;

import java.util.List;

/**
 * 底部分享的适配器
 */
public class ShareItemAdapter extends RecyclerView.Adapter<ShareItemHolder> {
    /**
     * Held by reference and must not be null, because getItemCount calls size on it.
     */
    private List<ShareItem> items;
    private ResultCallback2<ShareItem> itemClickListener;
    private Context context;

    public ShareItemAdapter(Context context, List<ShareItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public void onBindViewHolder(ShareItemHolder holder, int position) {
        // Each bind passes on whatever listener is current at that moment, so setItemClickListener
        // takes effect on rows bound after it is called.
        holder.bind(items.get(position), itemClickListener);
    }

    @Override
    public ShareItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_share_common, parent, false);
        return new ShareItemHolder(view);
    }

    public void setItemClickListener(ResultCallback2<ShareItem> listener) {
        itemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
