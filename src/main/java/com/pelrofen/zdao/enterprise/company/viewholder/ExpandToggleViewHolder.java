/*
 * Shows the toggle row of a contact list, either as a fixed check-all label or as an
 * open/close-all label with an arrow. A click flips the bound ExpandItem's expanded flag in place.
 * It then passes the item and the row's adapter position to CompanyContactAdapter2.onOpenAllClick,
 * so the adapter reads the new state.
 */
package com.pelrofen.zdao.enterprise.company.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.enterprise.company.adapter.CompanyContactAdapter2;
import com.pelrofen.zdao.view.IconFontTextView;

public class ExpandToggleViewHolder extends RecyclerView.ViewHolder {

    private TextView openAllText;
    private IconFontTextView openIcon;
    private ExpandItem item;

    /**
     * A type of 1 selects the check-all variant with no arrow. Any other value lets expanded pick
     * the label and the arrow's direction.
     */
    public static class ExpandItem {
        public int type;
        public boolean expanded;

        public ExpandItem(int type, boolean expand) {
            this.type = type;
            this.expanded = expand;
        }
    }

    public ExpandToggleViewHolder(View itemView, final CompanyContactAdapter2 adapter) {
        super(itemView);
        openAllText = itemView.findViewById(R.id.tv_open_all);
        openIcon = itemView.findViewById(R.id.open_icon);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.expanded = !item.expanded;
                adapter.onOpenAllClick(item, getAdapterPosition());
            }
        });
    }

    public void bind(ExpandItem item) {
        this.item = item;
        if (item.type == 1) {
            openAllText.setText(R.string.company_detail_checkall);
            openIcon.setVisibility(View.GONE);
        } else {
            openIcon.setVisibility(View.VISIBLE);
            if (this.item.expanded) {
                openAllText.setText(R.string.close_all);
                // The arrow is turned upside down while expanded and upright while collapsed.
                openIcon.setRotation(180f);
            } else {
                openAllText.setText(R.string.open_all);
                openIcon.setRotation(0f);
            }
        }
    }
}
