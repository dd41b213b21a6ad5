/*
 * Holds the views of one business-introduction row in a RecyclerView. The constructor looks up the
 * title and description once, and setDesc only replaces the description text.
 */
package com.pelrofen.zdao.persondetails.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.util.TextViewUtils;

public class BusinessIntroViewHolder extends RecyclerView.ViewHolder {
    /**
     * Kept so setDesc can update the text without another view lookup.
     */
    private TextView descText;

    public BusinessIntroViewHolder(View material) {
        super(material);
        TextView titleView = (TextView) material.findViewById(R.id.tv_title);
        TextViewUtils.setStrokeWidth2(titleView, 0.5f);
        descText = (TextView) material.findViewById(R.id.tv_desc);
    }

    public void setDesc(String desc) {
        descText.setText(desc);
    }
}
