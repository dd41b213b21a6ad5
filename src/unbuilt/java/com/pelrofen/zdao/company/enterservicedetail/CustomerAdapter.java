/*
 * Binds each customer entry to a grid cell. It sets the name text, then loads the logo into the
 * cell's image view, passing a default drawable. The logo URL is the customer's logo path appended
 * to a base URL built by ApiConfig, using the context kept by the adapter.
 */
package com.pelrofen.zdao.company.enterservicedetail;

import android.content.Context;
import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.image.ImageLoader;
import com.pelrofen.zdao.retrofit.ApiConfig;
import com.pelrofen.zdao.retrofit.service.ServiceView;

import java.util.List;

public class CustomerAdapter extends BaseQuickAdapter<ServiceView.Customer, BaseViewHolder> {
  private Context context;

  public CustomerAdapter(@LayoutRes int layoutResId, @Nullable List<ServiceView.Customer> data,
      Context context) {
    super(layoutResId, data);
    this.context = context;
  }

  /**
   * Uses the item_customer layout, so callers only pass the data and the context needed for image
   * loading.
   */
  public CustomerAdapter(@Nullable List<ServiceView.Customer> data, Context context) {
    this(R.layout.item_customer, data, context);
  }

  @Override
  protected void convert(BaseViewHolder baseViewHolder, ServiceView.Customer customer) {

    baseViewHolder.setText(R.id.tv_name, customer.getName());
    ImageLoader.loadImage(context, ApiConfig.buildUrl("yemai/vip/camfs/qxb/", context) + customer.getLogo(),
        R.drawable.horizontal_img_default, baseViewHolder.<ImageView>getView(R.id.iv_customer));
  }
}
