/*
 * Connects ProductDetailView to the network clients. Each public method starts one asynchronous
 * request and, after DefaultCallback's own handling, forwards the outcome to a view callback.
 * Contact loading skips the request for a logged-out user and reports null at once. Only that
 * logged-out path checks view for null, so the view given to the constructor needs to stay set
 * while requests are pending.
 */
package com.pelrofen.zdao.enterprise.product;

import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.request.SearchApiImpl;
import com.pelrofen.zdao.api.request.YemaiApiClient;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ContactData;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.api.retrofit.entity.ProductAllInfo;

public class ProductDetailPresenter {
    private ProductDetailView view;

    public ProductDetailPresenter(ProductDetailView view) {
        this.view = view;
    }

    /**
     * The String payload is ignored; only success or failure reaches the view.
     */
    public void sendProductRequest(String productId) {

        YemaiApiClient.getInstance().uploadProductInfo(productId, new DefaultCallback<String>() {
            @Override
            public void onSuccess(BaseEntity<String> result) {
                super.onSuccess(result);
                view.onSubmitSuccess();
            }

            @Override
            public void onErrorResponse(int errorCode, ErrorData error) {
                super.onErrorResponse(errorCode, error);
                view.onSubmitFailed();
            }
        });
    }

    /**
     * The view must read a null contact as none available; an error response never calls the view.
     */
    public void loadContactInfo(String productId) {
        if (!AccountManager2.getInstance().isLoggedIn()) {
            if (view != null) {
                view.onContactLoaded(null);
            }
            return;
        }

        SearchApiImpl.getInstance().fetchContactData(productId, new DefaultCallback<ContactData>() {
            @Override
            public void onSuccess(BaseEntity<ContactData> result) {
                super.onSuccess(result);
                view.onContactLoaded(result.getData());
            }

            @Override
            public void onErrorResponse(int errorCode, ErrorData error) {
                super.onErrorResponse(errorCode, error);
            }
        });
    }

    /**
     * Success passes the response data to onProductLoaded; an error response passes its ErrorData
     * to onProductError.
     */
    public void loadProductDetail(String companyId, String productId) {
        SearchApiImpl.getInstance().fetchProductInfo(companyId, productId, new DefaultCallback<ProductAllInfo>() {
            @Override
            public void onSuccess(BaseEntity<ProductAllInfo> result) {
                super.onSuccess(result);
                view.onProductLoaded(result.getData());
            }

            @Override
            public void onErrorResponse(int errorCode, ErrorData error) {
                super.onErrorResponse(errorCode, error);
                view.onProductError(error);
            }
        });
    }
}
