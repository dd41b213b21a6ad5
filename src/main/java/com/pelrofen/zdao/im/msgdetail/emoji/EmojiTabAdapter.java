/*
 * Shows the panel's tabs as icon-font labels and keeps at most one marked selected by setting the
 * flag on the EmojiTab objects themselves. A tap clears every flag, marks the tapped tab, rebinds
 * the whole list so the backgrounds change, then reports the tab's position. selectTab does the
 * same without the report, so a caller can follow the pager.
 */
package com.pelrofen.zdao.im.msgdetail.emoji;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.base.ResultCallback2;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.view.IconFontTextView;

import java.util.List;

public class EmojiTabAdapter extends RecyclerView.Adapter<EmojiTabAdapter.TabViewHolder> {

    private LayoutInflater inflater;
    private List<EmojiTab> tabs;
    private ResultCallback2<Integer> listener;

    public EmojiTabAdapter(Context context, List<EmojiTab> tabs) {
        this.inflater = LayoutInflater.from(context);
        this.tabs = tabs;
    }

    /**
     * Clearing every flag first is what keeps at most one tab selected.
     */
    private void clearSelection() {
        for (EmojiTab tab : tabs) {
            tab.setSelected(false);
        }
    }

    /**
     * pos must index tabs. An invalid one throws IndexOutOfBoundsException after clearSelection
     * has already cleared every flag.
     */
    public void selectTab(int pos) {
        clearSelection();
        tabs.get(pos).setSelected(true);
        // Rebinds every row because two rows change background: the old selection and the new one.
        notifyDataSetChanged();
    }

    public EmojiTab getTab(int pos) {
        return tabs.get(pos);
    }

    @Override
    public int getItemCount() {
        return tabs.size();
    }

    @Override
    public void onBindViewHolder(TabViewHolder holder, final int position) {
        final EmojiTab tab = tabs.get(position);
        holder.label.setText(CommonUtils.toIconFontText(tab.getCode()));
        holder.label.setBackgroundResource(tab.isSelected() ? R.drawable.shape_bottom_emoji_selected : R.drawable.shape_bottom_emoji_unselected);
        // position is captured at bind time; every selection change calls notifyDataSetChanged,
        // which rebinds all rows and refreshes it.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearSelection();
                tab.setSelected(true);
                notifyDataSetChanged();
                // The listener runs after the selection is updated, so it sees the new state.
                if (listener != null) {
                    listener.onResult(position);
                }
            }
        });
    }

    @Override
    public TabViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_emoji, parent, false);
        return new TabViewHolder(itemView);
    }

    public void setOnTabClickListener(ResultCallback2<Integer> listener) {
        this.listener = listener;
    }

    public static class TabViewHolder extends RecyclerView.ViewHolder {
        private IconFontTextView label;

        public TabViewHolder(View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.img_emoji);
        }
    }
}
