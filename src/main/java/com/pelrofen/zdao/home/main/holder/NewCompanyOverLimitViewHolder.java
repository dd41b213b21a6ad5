/*
 * Shows a single title for the over-limit row: the given tag text, or a default string resource
 * when CommonUtils.isEmpty reports the tag empty.
 */
package com.pelrofen.zdao.home.main.holder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.util.CommonUtils;

/**
 * 描述 超出新企业查阅上限ViewHolder <br/>
 */
public class NewCompanyOverLimitViewHolder extends RecyclerView.ViewHolder {
    public NewCompanyOverLimitViewHolder(View itemView) {
        super(itemView);
    }

    public void bind(String tag) {
        TextView textView = itemView.findViewById(R.id.tv_title);
        textView.setText(CommonUtils.isEmpty(tag) ? CommonUtils.getString(R.string.vip_limit_new_company_over_vip_limit) : tag);
    }
}
