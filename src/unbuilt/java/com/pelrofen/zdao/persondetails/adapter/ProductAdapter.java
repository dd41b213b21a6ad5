/*
 * Lists up to three of a profile's products in a RecyclerView, each row bound to its product and
 * to an owner flag. The constructor caps the list from the entity's cplist and keeps the entity,
 * whose cid goes into every detail link. A row click logs one of two events, then opens that
 * product's detail page built from its pid and the cid.
 */
package com.pelrofen.zdao.persondetails.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.persondetails.PDProductBinding;
import com.pelrofen.zdao.persondetails.entity.PersonDetailEntity;
import com.pelrofen.zdao.api.retrofit.ApiClient;
import com.pelrofen.zdao.util.CommonUtil;

import java.util.List;

/**
 * Shows at most the first three products.
 */
public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.ViewHolder> {
    /**
     * Either the source list itself or a subList view of its first three items; with five
     * products, 5 > 3 gives the items at indices 0 to 2.
     */
    private List<PersonDetailEntity.Product> productList;
    private boolean isCurrentUser;
    private PersonDetailEntity entity;

    public ProductAdapter(PersonDetailEntity personDetailEntity, boolean isCurrentUser) {
        // Requires a non-null entity with a non-null cplist and list, or the constructor throws.
        entity = personDetailEntity;
        // show at most three products
        productList = personDetailEntity.cplist.list.size() > 3 ? personDetailEntity.cplist.list.subList(0, 3) : personDetailEntity.cplist.list;
        this.isCurrentUser = isCurrentUser;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        PDProductBinding binding = PDProductBinding.inflate(LayoutInflater.from(parent.getContext()), null, false);
        return new ViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The cid is read from the entity at bind time, so every row links with the same profile's
        // cid.
        holder.bindData(productList.get(position), isCurrentUser, entity.cid);
    }

    @Override
    public int getItemCount() {
        return productList == null ? 0 : productList.size();
    }

    /**
     * An inner (non-static) class so the click handler can read the adapter's entity.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private PDProductBinding mBinding;

        public ViewHolder(PDProductBinding binding) {
            super(binding.getRoot());
            mBinding = binding;
            // The root is inflated without a parent, so full width and wrap-content height are set
            // here.
            itemView.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
        }

        public void bindData(PersonDetailEntity.Product product, boolean isCurrentUser, String cid) {
            mBinding.setProduct(product);
            mBinding.setIsCurrentUser(isCurrentUser);
            // A new listener on each bind keeps a recycled holder tied to the product of its
            // current row.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Picks the log event from the entity itself, not from the isCurrentUser
                    // passed to the constructor.
                    if (entity.isCurrentUser()) {
                        LogAgent.action("profile", "click_view_product");
                    } else {
                        LogAgent.action("account_main", "click_product_view_detail");
                    }

                    CommonUtil.openUrl(v.getContext(), ApiClient.UrlConfig.getProductDetailUrl(product.pid, cid));
                }
            });
        }
    }
}
