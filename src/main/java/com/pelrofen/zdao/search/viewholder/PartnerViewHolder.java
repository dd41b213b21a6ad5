/*
 * Shows a summary row for partners related to a search: the partner key, a count capped at 999+, a
 * fixed subtitle and the first partner logo. Tapping the row opens a new SearchActivity limited to
 * the partner module, using the key stored by the last bind as both keyword and name key. bind
 * must run before a tap for partnerKey to be set.
 */
package com.pelrofen.zdao.search.viewholder;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.image.ImageLoader;
import com.pelrofen.zdao.search.PartnerData;
import com.pelrofen.zdao.search.SearchActivity;
import com.pelrofen.zdao.search.entity.SearchCategory;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.view.RoundRectImageView;

import java.util.List;

public class PartnerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private SearchCategory category;
    private RoundRectImageView logoView;
    private TextView keyView;
    private TextView titleView;
    private TextView subTitleView;
    private String partnerKey;


    public PartnerViewHolder(View itemView) {
        super(itemView);
        logoView = itemView.findViewById(R.id.iv_logo);
        keyView = itemView.findViewById(R.id.tv_key);
        titleView = itemView.findViewById(R.id.tv_title);
        subTitleView = itemView.findViewById(R.id.tv_sub_title);
        FrameLayout frameLayout = itemView.findViewById(R.id.fl_icon_container);
        itemView.setOnClickListener(this);
    }

    /**
     * Packs the search settings into one Bundle under EXTRA_ARGS instead of separate intent
     * extras. EXTRA_ONLY and EXTRA_NO_SEARCH_EDIT are set to true, and the module type is fixed to
     * partner.
     */
    private void openPartnerSearch(String keyword) {
        Bundle args = new Bundle();
        args.putBoolean("EXTRA_ONLY", true);
        args.putBoolean("EXTRA_NO_SEARCH_EDIT", true);
        args.putString("EXTRA_KEY_WORD", keyword);
        args.putString("EXTRA_MODULE_TYPE", "partner");
        args.putString("EXTRA_NAME_KEY", keyword);
        args.putString("EXTRA_MODULE_NAME", CommonUtil.getString(R.string.company_detail_partner));
        Intent intent = new Intent(itemView.getContext(), SearchActivity.class);
        intent.putExtra("EXTRA_ARGS", args);
        itemView.getContext().startActivity(intent);
        SearchCategory currentCategory = category;
        SearchCategory companyCategory = SearchCategory.COMPANY;
    }

    /**
     * Returns early on null data and hides the whole row when name is empty; name is only checked,
     * never displayed. partnerKey and category are stored before the name check.
     */
    public void bind(PartnerData data, String name, String primary, SearchCategory category) {
        if (data == null) {
            return;
        }
        partnerKey = data.getPartnerKey();
        this.category = category;
        if (data == null || TextUtils.isEmpty(name)) {
            itemView.setVisibility(View.GONE);
            return;
        }
        itemView.setVisibility(View.VISIBLE);
        StringBuilder builder = new StringBuilder();
        keyView.setText(partnerKey);
        // Totals above 999 show as 999+, so 1500 becomes "999+" while 42 stays "42".
        builder.append(CommonUtil.getString(R.string.search_about_partner, data.getTotal() > 999 ? "999+" : String.valueOf(data.getTotal())));
        titleView.setText(builder.toString());
        subTitleView.setText(R.string.check_partner_detail);
        // Only the first logo in the list is loaded, with a grey color resource as its
        // placeholder.
        if (!CommonUtil.isEmptyCollection(data.getPartnerLogos())) {
            List<String> logos = data.getPartnerLogos();
            int padding = CommonUtil.dp2px(40);
            String url = logos.get(0);
            ImageLoader.loadImageOriginal(itemView.getContext(), url, R.color.color_B0B0B0, logoView);
        }
    }

    @Override
    public void onClick(View v) {
        openPartnerSearch(partnerKey);
    }

}
