/*
 * Shows a list of emoji thumbnails from a list of EmojiItem, using the single view type given at
 * construction for every position. Each bound cell gets a fresh EmojiTouchListener that handles
 * three cases: a tap reports the item through the PairCallback set with setListener, a long press
 * opens a GifPreviewPopup over the cell, and the release closes that popup. The callback is read
 * when the tap happens, so setListener works even after cells are bound. Taps are dropped while no
 * listener is set.
 */
package com.pelrofen.zdao.im.msgdetail.emoji;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrofen.forbidfastclick.FastClickGuard;
import com.pelrofen.zdao.base.PairCallback;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.image.ImageLoader;

import java.util.List;

public class EmojiAdapter extends RecyclerView.Adapter<EmojiAdapter.EmojiViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private List<EmojiItem> items;
    /**
     * Returned by getItemViewType for every position; onCreateViewHolder ignores it and always
     * inflates item_emoji_custom.
     */
    private int viewType;
    /**
     * Receives taps with null as the first value and the tapped EmojiItem as the second.
     */
    private PairCallback<EmojiData, EmojiItem> listener;

    public EmojiAdapter(Context context, int viewType, List<EmojiItem> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.viewType = viewType;
    }

    @Override
    public void onBindViewHolder(EmojiViewHolder holder, int position) {
        // A position past the end of the list, or a null list, leaves the holder's previous image
        // and touch listener in place.
        if (items != null && items.size() > position) {
            final EmojiItem item = items.get(position);
            final String thumbUrl = item.getThumbUrl();
            final ImageView imageView = holder.imageView;
            ImageLoader.loadImageResized(imageView.getContext(), thumbUrl, 0, imageView, 90);
            // Setting a new listener on each bind replaces the one from the holder's earlier item,
            // so a recycled view never reports a stale item.
            EmojiTouchListener listener = new EmojiTouchListener(imageView);
            listener.setCallback(new EmojiTouchListener.TouchCallback() {
                // Kept per callback so that onRelease closes the popup opened by the long press on
                // this same cell.
                GifPreviewPopup popup = null;

                @Override
                public void onClick(View view) {
                    if (EmojiAdapter.this.listener != null) {
                        // 防快速点击
                        if (!FastClickGuard.isFastClick(500L)) {
                            // Only the item is known here, so the first callback value is always
                            // null.
                            EmojiAdapter.this.listener.onResult(null, item);
                        }
                    }
                }

                @Override
                public void onLongClick(View view) {
                    // Each long press builds a new popup, and the field keeps only the newest one
                    // for onRelease.
                    popup = new GifPreviewPopup(view.getContext());
                    popup.show(view, thumbUrl, item.isGif());
                }

                @Override
                public void onRelease(View view) {
                    // A release with no earlier long press finds popup still null and does
                    // nothing.
                    if (popup != null) {
                        popup.dismiss();
                    }
                }
            });
            imageView.setOnTouchListener(listener);
        }
    }

    @Override
    public EmojiViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = inflater.inflate(R.layout.item_emoji_custom, viewGroup, false);
        return new EmojiViewHolder(view);
    }

    public void setListener(PairCallback<EmojiData, EmojiItem> listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        return viewType;
    }

    /**
     * Only imageView, taken from R.id.img, is kept; onBindViewHolder loads the thumbnail into it
     * and sets its touch listener.
     */
    public static class EmojiViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public EmojiViewHolder(View itemView) {
            super(itemView);
            ImageView imgEmoji = itemView.findViewById(R.id.img_emoji);
            TextView tvLabel = itemView.findViewById(R.id.tv_label);
            imageView = itemView.findViewById(R.id.img);
        }
    }
}
