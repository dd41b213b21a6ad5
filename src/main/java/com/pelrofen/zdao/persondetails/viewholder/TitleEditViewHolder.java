/*
 * Binds a section title, an icon-font glyph and a row click listener into a list row. Each bind
 * replaces the previous listener on the recycled item view.
 */
package com.pelrofen.zdao.persondetails.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.view.IconFontTextView;

public class TitleEditViewHolder extends RecyclerView.ViewHolder {
    private TextView titleView;
    private IconFontTextView editIcon;

    public TitleEditViewHolder(View view) {
        super(view);
        titleView = view.findViewById(R.id.tv_title);
        editIcon = view.findViewById(R.id.ic_edit);
    }

    /**
     * Takes a CharSequence, so styled text with spans keeps its formatting. Otherwise it does the
     * same as bindStringTitleEdit.
     */
    public void bindTitleEdit(CharSequence title, String icon, View.OnClickListener listener) {
        titleView.setText(title);
        editIcon.setText(icon);
        itemView.setOnClickListener(listener);
    }

    /**
     * A plain-String version of bindTitleEdit with identical view updates and listener handling.
     */
    public void bindStringTitleEdit(String title, String icon, View.OnClickListener listener) {
        titleView.setText(title);
        editIcon.setText(icon);
        itemView.setOnClickListener(listener);
    }
}
