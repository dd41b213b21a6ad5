/*
 * Handles the reply to the request sent by AccountManager.loginByOneKey. A failure goes straight
 * to the caller's RequestCallback, followed by onFinally. Success chains a query for the account
 * info, whose handler, AccountInfoCallback, reads this object's context and callback to finish the
 * flow.
 */
package com.pelrofen.zdao.account;

import android.content.Context;

import com.google.gson.JsonNull;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.request.UserApiClient;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;

class AccountBindCallback extends DefaultCallback<JsonNull> {
    final Context context;
    final AccountManager.RequestCallback callback;

    AccountBindCallback(AccountManager accountManager, Context context, AccountManager.RequestCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onError(Throwable e) {
        callback.showNetworkError();
        callback.onFinally();
    }

    @Override
    public void onSuccess(BaseEntity<JsonNull> baseEntity) {
        // The account-info query is keyed by AccountManager2.getUserId. Its reply is reported by
        // AccountInfoCallback, not here.
        UserApiClient.getInstance().queryAccountInfo(AccountManager2.getInstance().getUserId(), new AccountInfoCallback(this));
    }

    @Override
    public void onErrorResponse(int code, ErrorData error) {
        callback.onError(error);
        callback.onFinally();
    }
}
