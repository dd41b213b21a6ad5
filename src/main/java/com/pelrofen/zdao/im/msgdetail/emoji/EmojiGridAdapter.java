/*
 * Fills one emoji page grid in one of two modes, chosen by pageType, which getItemViewType returns
 * for every position. Mode 0 shows built-in EmojiData icons from the given list, plus one trailing
 * cell that is bound hidden. Any other mode shows EmojiItem thumbnails loaded from their URLs: a
 * tap selects one, and a long press opens a GifPreviewPopup until the finger is released. Both
 * modes report a pick through the same PairCallback, passing either the EmojiData with null or
 * null with the EmojiItem.
 */
package com.pelrofen.zdao.im.msgdetail.emoji;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.base.PairCallback;
import com.pelrofen.zdao.image.ImageLoader;

import java.util.List;

public class EmojiGridAdapter extends RecyclerView.Adapter<EmojiGridAdapter.EmojiViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private PairCallback<EmojiData, EmojiItem> listener;
    private int pageType;
    private List<EmojiData> emojis;
    /**
     * Read only in the non-zero modes; while it is null, those pages report zero items.
     */
    private EmojiItem[] customItems;

    public EmojiGridAdapter(Context context, int pageType, List<EmojiData> emojis) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.emojis = emojis;
        this.pageType = pageType;
    }

    @Override
    public void onBindViewHolder(EmojiViewHolder holder, int position) {
        if (getItemViewType(position) == 0) {
            // Recycled holders can carry state from earlier binds. Here the touch listener is
            // cleared and visibility restored, because the same holder may have been the hidden
            // trailing cell before.
            holder.itemView.setOnTouchListener(null);
            holder.itemView.setVisibility(View.VISIBLE);
            if (position < emojis.size()) {
                final EmojiData emoji = emojis.get(position);
                holder.emojiImage.setImageResource(emoji.getIcon());
                // The listener field is read at click time, so a callback set after binding still
                // receives clicks.
                holder.emojiImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onResult(emoji, null);
                        }
                    }
                });
            } else {
                // getItemCount adds one cell past the list, so the last position lands here and is
                // hidden; with 8 emojis, that is position 8.
                holder.itemView.setVisibility(View.GONE);
            }
        } else if (customItems != null && customItems.length > position) {
            final EmojiItem item = customItems[position];
            final String thumbUrl = item.getThumbUrl();
            ImageView image = holder.image;
            ImageLoader.loadImageResized(image.getContext(), thumbUrl, 0, image, 90);
            // A new listener on each bind replaces the previous item's listener on this ImageView,
            // so a tap always reports the item now shown.
            EmojiTouchListener touchListener = new EmojiTouchListener(image);
            touchListener.setCallback(new EmojiTouchListener.TouchCallback() {
                // Kept across calls so onRelease can dismiss the preview opened by the latest long
                // press. It stays set after dismissal, so a later release calls dismiss on it
                // again.
                GifPreviewPopup popup = null;

                @Override
                public void onRelease(View v) {
                    if (popup != null) {
                        popup.dismiss();
                    }
                }

                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onResult(null, item);
                    }
                }

                @Override
                public void onLongClick(View v) {
                    popup = new GifPreviewPopup(v.getContext());
                    popup.show(v, thumbUrl, item.isGif());
                }

            });

            image.setOnTouchListener(touchListener);
        }
    }


    @Override
    public EmojiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type equals pageType, so type 0 inflates the default layout and every other
        // type inflates the custom one.
        int layoutRes = viewType == 0 ? R.layout.item_emoji_default : R.layout.item_emoji_custom;
        View itemView = inflater.inflate(layoutRes, parent, false);
        return new EmojiViewHolder(itemView);
    }

    public void setOnEmojiClickListener(PairCallback<EmojiData, EmojiItem> callback) {
        listener = callback;
    }

    @Override
    public int getItemCount() {
        // Type 0 counts one more than the list, so 8 emojis give 9 cells. Otherwise, or when the
        // list is null, the count is the customItems length, or 0 when customItems is null.
        return pageType == 0 && emojis != null ? emojis.size() + 1 : (customItems != null ? customItems.length : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return pageType;
    }

    /**
     * Looks up the views of both layouts. findViewById returns null for ids the inflated layout
     * lacks, so only the field that matches the page type is usable.
     */
    public static class EmojiViewHolder extends RecyclerView.ViewHolder {
        public ImageView emojiImage;
        public ImageView image;

        public EmojiViewHolder(View itemView) {
            super(itemView);
            emojiImage = itemView.findViewById(R.id.img_emoji);
            TextView textView = (TextView) itemView.findViewById(R.id.tv_label);
            image = itemView.findViewById(R.id.img);
        }
    }
}
