/*
 * Shows a plain description string in the one TextView of a RecyclerView row.
 */
package com.pelrofen.zdao.search.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.util.CommonUtils;

public class InvestmentIntroductionHolder extends RecyclerView.ViewHolder {
    private TextView desView;

    public InvestmentIntroductionHolder(View itemView) {
        super(itemView);
        desView = itemView.findViewById(R.id.tv_des);
    }

    /**
     * Null or empty input returns early, so the TextView keeps whatever text it had from an
     * earlier bind.
     */
    public void bindDescription(String description) {
        if (CommonUtils.isEmpty(description)) {
            return;
        }
        desView.setText(description);
    }
}
