/*
 * Handles an account info reply: the data goes into the saved account state, the token is checked
 * and the home screen opens, then the bind callback's listener is told of success and completion.
 */
package com.pelrofen.zdao.account;

import com.google.gson.JsonNull;
import com.pelrofen.zdao.activity.HomeActivity;
import com.pelrofen.zdao.account.entity.AccountInfoEntity;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.userapientity.QueryAccountInfoData;

class AccountInfoCallback extends DefaultCallback<QueryAccountInfoData> {

    final AccountBindCallback outer;

    AccountInfoCallback(AccountBindCallback accountBindCallback) {
        outer = accountBindCallback;
    }

    @Override
    public void onSuccess(BaseEntity<QueryAccountInfoData> baseEntity) {
        // Null data skips the state update and navigation, yet the listener is still told of
        // success.
        if (baseEntity.getData() != null) {
            AccountInfoEntity accountState = AccountManager2.getInstance().getAccountState();
            accountState.setAccountInfo(baseEntity.getData());
            AccountManager2.getInstance().saveAccountState(accountState);
            AccountManager2.getInstance().checkToken();

            HomeActivity.start(outer.context);
        }

        // The listener gets a JSON null, not the account data.
        outer.callback.onSuccess(JsonNull.INSTANCE);
        outer.callback.onFinally();
    }
}
