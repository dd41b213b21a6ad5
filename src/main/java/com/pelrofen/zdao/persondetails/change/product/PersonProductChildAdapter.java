/*
 * Binds a person's products to list rows. Each row loads the product image into the tag view,
 * shows the name and the formatted price only when they are non-empty, and shows the arrow only
 * when fromProfile is set. Tapping a row logs an event and then opens the product detail screen.
 * fromProfile chooses which event is logged, and the screen is opened with the stored personId and
 * the row's pid.
 */
package com.pelrofen.zdao.persondetails.change.product;

import androidx.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.enterprise.product.ProductDetailActivity;
import com.pelrofen.zdao.image.ImageLoader;
import com.pelrofen.zdao.persondetails.entity.PersonDetailEntity;
import com.pelrofen.zdao.util.CommonUtils;

import java.util.List;

class PersonProductChildAdapter extends BaseQuickAdapter<PersonDetailEntity.Product, BaseViewHolder> {
    /**
     * Set once by the public constructor. It decides both arrow visibility and which log event a
     * tap sends.
     */
    private boolean fromProfile;
    private String personId;

    private PersonProductChildAdapter(int layoutResId, @Nullable List<PersonDetailEntity.Product> data) {
        super(layoutResId, data);
    }

    public PersonProductChildAdapter(List<PersonDetailEntity.Product> data, boolean fromProfile, String personId) {
        // The row layout is always item_person_product, so the view ids used in convertProduct
        // must exist in it.
        this(R.layout.item_person_product, data);
        this.fromProfile = fromProfile;
        this.personId = personId;
    }

    @Override
    protected void convert(BaseViewHolder helper, PersonDetailEntity.Product item) {
        convertProduct(helper, item);
    }

    protected void convertProduct(BaseViewHolder helper, PersonDetailEntity.Product item) {
        if (item != null) {
            // The default product drawable is handed to ImageLoader as the placeholder for this
            // row's image.
            ImageLoader.loadImage(mContext, item.purl, R.drawable.img_default_product, (ImageView) helper.getView(R.id.tag));
            helper.setVisible(R.id.arrow, fromProfile);
            helper.setText(R.id.product_name, item.pname);
            helper.setVisible(R.id.product_name, !CommonUtils.isEmpty(item.pname));
            // Visibility depends on the raw price string, not on the text that formatPrice
            // returns.
            helper.setVisible(R.id.product_price, !CommonUtils.isEmpty(item.price));
            helper.setText(R.id.product_price, CommonUtils.formatPrice(item.price));
            // Each bind sets a new listener on the recycled row view, so a tap always uses the
            // item bound most recently.
            helper.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (fromProfile) {
                        LogAgent.action("profile", "click_view_product");
                    } else {
                        LogAgent.action("account_main", "click_product_view_detail");
                    }
                    ProductDetailActivity.start(mContext, personId, item.pid);
                }
            });
        }
    }
}
