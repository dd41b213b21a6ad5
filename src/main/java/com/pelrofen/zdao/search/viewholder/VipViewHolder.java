/*
 * A row whose tv_vip view opens the VIP page in WebViewActivity, with the URL built by
 * ApiClient.UrlConfig using the source tag investment-detail. The listener is set once in the
 * constructor because the row has no data to bind.
 */
package com.pelrofen.zdao.search.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.api.retrofit.ApiClient;
import com.pelrofen.zdao.webview.WebViewActivity;

public class VipViewHolder extends RecyclerView.ViewHolder {
    private View vipView;

    public VipViewHolder(View itemView) {
        super(itemView);
        vipView = itemView.findViewById(R.id.tv_vip);
        vipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.startUrl(v.getContext(),ApiClient.UrlConfig.getVipUrlWithFrom("investment-detail"));
            }
        });
    }
}
