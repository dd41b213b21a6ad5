/*
 * Callbacks through which ProductDetailPresenter reports submit results, contact data (null when
 * logged out) and product results or errors.
 */
package com.pelrofen.zdao.enterprise.product;

import com.pelrofen.zdao.api.retrofit.entity.ContactData;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.api.retrofit.entity.ProductAllInfo;

public interface ProductDetailView {
    void onSubmitSuccess();

    void onSubmitFailed();

    void onContactLoaded(ContactData contact);

    void onProductLoaded(ProductAllInfo result);

    void onProductError(ErrorData error);
}
