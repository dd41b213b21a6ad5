/*
 * Shows a company's products section: a title with the product count and optional publish and
 * "check all" actions, up to three product rows, and an "add product" footer for an editable page
 * with no products. The footer and the title's publish action share one click listener, which
 * picks a dialog or a help page from the user's membership state. An inner holder binds each
 * product row: name, keyword tags, image and divider, with a tap opening the product detail. The
 * product list comes from the extend info given to the constructor, and the shown code never
 * replaces it afterwards.
 */
package com.pelrofen.zdao.enterprise.company.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.api.retrofit.ApiClient;
import com.pelrofen.zdao.enterprise.company.entity.CompanyExtendInfo;
import com.pelrofen.zdao.enterprise.product.ProductDetailActivity;
import com.pelrofen.zdao.image.ImageLoader;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.DialogUtil;
import com.pelrofen.zdao.util.LinkOpener;
import com.pelrofen.zdao.view.FlowLayoutPlus;
import com.pelrofen.zdao.view.RoundRectImageView;

import java.util.ArrayList;
import java.util.List;

public class CompanyProductAdapter extends CompanyDelegateAdapter {
    /**
     * Starts as an empty list so counts work without extend info. The constructor may replace it
     * with the info's list, which may be null.
     */
    private List<CompanyExtendInfo.CompanyProduct> products = new ArrayList<>();
    /**
     * Taken from isMine. It decides the footer, the title's visibility and the publish action.
     */
    private boolean editable;
    private String companyId;
    private CompanyExtendInfo extendInfo;
    private View.OnClickListener addProductListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            boolean isRealUser = AccountManager2.getInstance().isMemberActive();
            boolean isMember = AccountManager2.getInstance().isMemberPending();
            Context context = v.getContext();
            // The active-member check runs first, so a user for whom both calls return true gets
            // the dialog, not the help page.
            if (isRealUser) {
                DialogUtil.showDialogWithLink(context, R.string.authentic_ing, R.string.company_publis_product_tip, R.string.company_ok,
                        R.string.company_identify_check);
            } else if (isMember) {
                LinkOpener.openHelpPage(context);
            } else {
                DialogUtil.showDialogWithWebLink(context, R.string.verify_staff_title, R.string.company_public_product_content,
                        R.string.verify_free);
            }
        }
    };

    public CompanyProductAdapter(boolean isMine, String companyId, CompanyExtendInfo extendInfo) {
        this.editable = isMine;
        this.companyId = companyId;
        this.extendInfo = extendInfo;
        if (extendInfo != null) {
            this.products = extendInfo.getComanyProducts();
        }
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new com.alibaba.android.vlayout.layout.LinearLayoutHelper();
    }

    @Override
    void bindFooter(EditViewHolder holder) {
        holder.bind(CommonUtils.getString(R.string.add_product), null, CommonUtils.getString(R.string.icon_font_add), false, addProductListener);
    }

    @Override
    void bindTitle(TitleViewHolder viewHolder) {
        View.OnClickListener showAllListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                // A user who is not logged in is sent to login, and the tap ends there: no URL
                // opens and nothing is logged.
                if (!AccountManager2.getInstance().isLoggedIn()) {
                    AccountManager2.getInstance().login(context);
                    return;
                }
                CommonUtils.openUrl(context, ApiClient.UrlConfig.getProductListUrl(companyId));
                LogAgent.action("company_detail", "企业主页_产品服务_查看全部", LogAgent.json().add("company_id", companyId).get());
            }
        };
        int productNum = extendInfo == null ? 0 : extendInfo.getProductNum();
        // The publish action is set only when the section is editable and the count is positive;
        // otherwise null is passed.
        String addPrdTitle = editable ? (productNum > 0 ? CommonUtils.getString(R.string.company_production_publish) : null) : null;
        String title = CommonUtils.getString(R.string.company_detail_products);
        String more = CommonUtils.getString(R.string.company_detail_checkall);
        boolean needMore = false;
        // Example: productNum 1 gives "(1)" without check-all, while 4 gives "(4)" with check-all.
        // The count comes from extendInfo, not from the list size.
        if (productNum > 0) {
            String num = String.valueOf(productNum);
            if (productNum > 1) {
                needMore = true;
            }
            title = title + "(" + num + ")";
        }
        viewHolder.bind(title, addPrdTitle, 0, addProductListener, needMore, more, true, showAllListener);
    }

    @Override
    void bindItem(RecyclerView.ViewHolder holder, int position) {
        // Every shown row but the last gets a divider. With 3 rows, positions 0 and 1 get one and
        // position 2 does not.
        if (holder instanceof ProductViewHolder) {
            ((ProductViewHolder) holder).bind(products.get(position), position < getDataCount() - 1);
        }
    }

    @Override
    RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new ProductViewHolder(inflater.inflate(R.layout.item_company_product_single, parent, false));
    }

    @Override
    int getDataCount() {
        // Capped at three, so 5 products show as 3 rows.
        return CommonUtils.isEmptyList(products) ? 0 : Math.min(3, products.size());
    }

    @Override
    boolean hasFooter() {
        // The footer appears only when the list is null or empty, so it stands in for rows rather
        // than following them.
        return editable && CommonUtils.isEmptyList(products);
    }

    @Override
    boolean hasTitle() {
        // An editable page always shows the title, even with no products, so the add footer has a
        // heading. Other pages show it only when products exist.
        return editable || !CommonUtils.isEmptyList(products);
    }

    @Override
    int getItemType(int position) {
        return 19;
    }

    /**
     * A non-static inner class, so bind can read the adapter's companyId.
     */
    private class ProductViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private FlowLayoutPlus keysLayout;
        private RoundRectImageView imageView;
        private View divider;

        public ProductViewHolder(View v) {
            super(v);
            nameView = v.findViewById(R.id.tv_product_name);
            keysLayout = v.findViewById(R.id.product_keys);
            imageView = v.findViewById(R.id.iv_img);
            divider = v.findViewById(R.id.line);
        }

        private void bindKeywords(Context context, List<String> keys) {
            if (keysLayout == null) {
                return;
            }
            // Holders are reused, so tags from the previous bind are removed before new ones are
            // added.
            keysLayout.removeAllViews();
            keysLayout.setLineNum(1);
            if (keys == null) {
                return;
            }
            for (String key : keys) {
                if (!TextUtils.isEmpty(key)) {
                    addKeywordView(context, key);
                }
            }
        }

        private void addKeywordView(Context context, String key) {
            if (keysLayout == null) {
                return;
            }
            if (TextUtils.isEmpty(key)) {
                return;
            }
            TextView textView = new TextView(context);
            textView.setTextColor(context.getResources().getColor(R.color.color_999999));
            // Horizontal padding is in dp, while the vertical padding is 2 raw pixels.
            textView.setPadding(CommonUtils.dp2px(5), 2, CommonUtils.dp2px(5), 2);
            textView.setBackgroundResource(R.drawable.shape_rectangle_radius_2dp_stroke_no_solid_f5f5f5);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
            textView.setText(key);
            ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT,
                    ViewGroup.MarginLayoutParams.WRAP_CONTENT);
            lp.rightMargin = CommonUtils.dp2px(4);
            keysLayout.addView(textView, lp);
        }

        public void bind(CompanyExtendInfo.CompanyProduct product, boolean needDivider) {
            // A null product returns without touching any view, and so does an empty name at the
            // next check; those views keep what was bound before.
            if (product == null) {
                return;
            }
            if (!TextUtils.isEmpty(product.getProductName())) {
                nameView.setText(product.getProductName());
            }
            if (!CommonUtils.isEmptyList(product.getKeyWords())) {
                keysLayout.setVisibility(View.VISIBLE);
                bindKeywords(itemView.getContext(), product.getKeyWords());
            } else {
                // This hides the layout; the bind for a product with keywords shows it again.
                keysLayout.setVisibility(View.GONE);
            }
            String imageUrl = product.getPhotoUrls();
            ImageLoader.loadImage(itemView.getContext(), imageUrl, R.drawable.img_default_product, imageView);
            // The listener is replaced on every bind and captures this product. An empty pid only
            // logs the tap.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(product.getPid())) {
                        ProductDetailActivity.start(itemView.getContext(), companyId, product.getPid());
                    }
                    LogAgent.action("company_detail", "企业主页_产品服务_详情", LogAgent.json().add("company_id", companyId).get());
                }
            });
            if (needDivider) {
                divider.setVisibility(View.VISIBLE);
            } else {
                // The last row gets 5dp of bottom padding in place of the divider.
                itemView.setPadding(0, 0, 0, CommonUtils.dp2px(5));
                divider.setVisibility(View.GONE);
            }
        }
    }
}
