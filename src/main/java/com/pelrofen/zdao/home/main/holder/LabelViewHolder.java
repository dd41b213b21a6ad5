/*
 * Shows a label whose text CommonUtils.toHighlightHtml turns into HTML with a highlight color,
 * which Html.fromHtml then renders as styled text.
 */
package com.pelrofen.zdao.home.main.holder;

import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.util.CommonUtils;

/**
 * 带高亮颜色的标签
 */
public class LabelViewHolder extends RecyclerView.ViewHolder {
    /**
     * Looked up once in the constructor and reused on each bind.
     */
    private TextView label;

    public LabelViewHolder(View itemView) {
        super(itemView);
        label = itemView.findViewById(R.id.tv_label);
    }

    public void bind(String date) {
        Spanned spanned = Html.fromHtml(CommonUtils.toHighlightHtml(date, label.getContext().getResources().getColor(R.color.color_F4_93_00)));
        label.setText(spanned);
    }
}
