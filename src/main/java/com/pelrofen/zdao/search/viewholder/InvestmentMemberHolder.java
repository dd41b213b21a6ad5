/*
 * Binds one investor person into a RecyclerView row, showing the name, position and avatar. The
 * name and position views are hidden when their text is empty and shown otherwise. The avatar is
 * loaded through ImageLoader with a default avatar drawable.
 */
package com.pelrofen.zdao.search.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.enterprise.company.entity.InvestPersonInfo;
import com.pelrofen.zdao.image.ImageLoader;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.view.RoundRectImageView;

public class InvestmentMemberHolder extends RecyclerView.ViewHolder {
    private TextView nameView;
    private TextView positionView;

    private RoundRectImageView avatarView;

    public InvestmentMemberHolder(View itemView) {
        super(itemView);
        nameView = itemView.findViewById(R.id.tv_name);
        positionView = itemView.findViewById(R.id.tv_position);
        avatarView = itemView.findViewById(R.id.iv_avatar);
    }

    /**
     * A null member returns before any view is changed, so the row keeps what it showed from its
     * last bind.
     */
    public void bindInvestor(InvestPersonInfo member) {
        if (member == null) {
            return;
        }

        if (CommonUtils.isEmpty(member.getInvestorName())) {
            nameView.setVisibility(View.GONE);
        } else {
            nameView.setVisibility(View.VISIBLE);
            nameView.setText(member.getInvestorName());
        }

        if (CommonUtils.isEmpty(member.getInvestorPosition())) {
            positionView.setVisibility(View.GONE);
        } else {
            positionView.setVisibility(View.VISIBLE);
            positionView.setText(member.getInvestorPosition());
        }

        // Unlike the text fields, the avatar has no empty check. The URL goes straight to
        // ImageLoader, with img_default_avatar_46 as the default drawable.
        String avatarUrl = member.getInvestor_url();
        ImageLoader.loadImageOriginal(itemView.getContext(), avatarUrl, R.drawable.img_default_avatar_46, avatarView);
    }
}
