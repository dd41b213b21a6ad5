/*
 * Shows a people-search summary row: a key label, a count line and a strip of overlapping avatar
 * icons built from the result's person logos. bind hides the row when the data or the title is
 * missing, and otherwise rebuilds the icon strip from scratch.
 */
package com.pelrofen.zdao.search.viewholder;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.api.retrofit.entity.SearchUser;
import com.pelrofen.zdao.image.ImageLoader;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.view.RoundRectImageView;

public class SearchUserViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private TextView keyView;
    private TextView titleView;
    private TextView subTitleView;
    private FrameLayout iconContainer;
    private View dashView;

    public SearchUserViewHolder(View itemView) {
        super(itemView);
        dashView = itemView.findViewById(R.id.view_dash);
        keyView = itemView.findViewById(R.id.tv_key);
        subTitleView = itemView.findViewById(R.id.tv_sub_title);
        titleView = itemView.findViewById(R.id.tv_title);
        iconContainer = itemView.findViewById(R.id.fl_icon_container);
        itemView.setOnClickListener(this);
    }

    public void bind(SearchUser data, String search_title, String from, String search_key) {
        if (data == null || TextUtils.isEmpty(search_title)) {
            itemView.setVisibility(View.GONE);
            return;
        }
        itemView.setVisibility(View.VISIBLE);
        String totalLabel = data.getTotalLabel();
        String key = search_title;
        // The title is cut to four characters plus "...", but this shortened form appears only
        // when search_key is empty; a non-empty search_key is shown unchanged.
        if (key.length() > 4) {
            search_title = key.substring(0, 4) + "...";
        }
        String keyName = search_title;
        if (!TextUtils.isEmpty(search_key)) {
            keyName = search_key;
        }
        keyView.setText(keyName);

        // totalLabel goes into the string exactly as received.
        String wholeText = CommonUtils.getString(R.string.search_about_people, totalLabel);
        titleView.setText(wholeText);
        subTitleView.setText(R.string.to_contact_available);

        // Cleared first so that rebinding a recycled holder does not stack extra icons.
        iconContainer.removeAllViews();
        if (data.getPersonLogos() != null) {
            // The icon size is converted to pixels once, and every margin below is derived from
            // it.
            int iconSize = CommonUtils.dpToPx(itemView.getContext(), 35);
            int index = data.getPersonLogos().length;
            // Icons are added from the last logo to the first, so the first logo, added last, is
            // drawn on top in the FrameLayout. If 35dp is 70px, three logos get left margins of
            // 70, 35 and 0px.
            for (int i = 0; i < index; i++) {
                int reverseIndex = index - i - 1;
                String logo = data.getPersonLogos()[reverseIndex];
                RoundRectImageView iconView = new RoundRectImageView(itemView.getContext());
                iconView.setBackgroundResource(R.drawable.shape_circle_white);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(iconSize, iconSize);
                // Icons overlap by half their width
                int left = reverseIndex * iconSize / 2;
                params.leftMargin = left;
                iconView.setLayoutParams(params);
                iconView.setOval(true);
                iconView.setBorderColor(Color.WHITE);
                iconView.setBorderWidth(CommonUtils.dpToPx(itemView.getContext(), 1));
                iconContainer.addView(iconView);
                ImageLoader.loadImageOriginal(itemView.getContext(), logo, R.drawable.img_default_avatar_50, iconView);
            }
        }

    }

    @Override
    public void onClick(View view) {
    }
}
