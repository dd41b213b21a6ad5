/*
 * Caches wallet facts in KeyValueCache and falls back to server queries when the cache cannot
 * answer: the balance as a string, the bank-card count, and whether a payment password is set. The
 * card count uses stored values as states: -1 means the server reported no cards, 0 means the
 * count must be fetched, and a positive value is the cached count. The password tag counts only 1
 * as known-set; any other stored value triggers a server query. Results reach callers through
 * ResultCallback2, sometimes synchronously and sometimes after a network call. The save methods
 * write the same keys the readers use.
 */
package com.pelrofen.zdao.wallet;

import com.pelrofen.zdao.base.ResultCallback2;
import com.pelrofen.zdao.socket.channel.entity.wallet.GetBankCardList;
import com.pelrofen.zdao.socket.channel.entity.wallet.PasswordQueryResult;
import com.pelrofen.zdao.socket.channel.request.ApiCallbackImpl;
import com.pelrofen.zdao.socket.channel.request.WalletRequests;
import com.pelrofen.zdao.util.KeyValueCache;

public class WalletDataManager {

    private KeyValueCache prefs;
    private static WalletDataManager instance;

    private WalletDataManager() {
        prefs = KeyValueCache.getInstance();
    }

    public static WalletDataManager getInstance() {
        if (instance == null) {
            instance = new WalletDataManager();
        }
        return instance;
    }


    public String getBalanceAmount() {
        return prefs.getStoredValue("db_key_balance_amount");
    }

    /**
     * Example: the server reports total 3, so 3 is saved and returned, and the next call answers 3
     * with no request. Total 0 is saved as -1 and 0 is returned, and the next call returns 0
     * straight away. A negative stored value other than -1 produces no callback. callback must be
     * non-null.
     */
    public void fetchBankCardCount(final ResultCallback2<Integer> callback) {
        int bankCardNum = (int) prefs.getLong("db_key_card_amount");
        if (bankCardNum == -1) {
            callback.onResult(0);
            return;
        }
        if (bankCardNum > 0) {
            callback.onResult(bankCardNum);
        } else if (bankCardNum == 0) {
            WalletRequests.getBankCardList()
                    .enqueue(new ApiCallbackImpl<GetBankCardList>() {
                        // Only onSuccess is overridden here, so a failed request passes no result
                        // to callback from this method.
                        @Override
                        public void onSuccess(GetBankCardList data) {
                            if (data.getData() != null) {
                                int num = (data.getData().getTotal() == 0) ? -1
                                        : data.getData().getTotal();
                                saveBankCardCount(num);
                                callback.onResult(num == -1 ? 0 : num);
                            } else {
                                // A response without data is cached the same way as zero cards, so
                                // it is not asked again.
                                saveBankCardCount(-1);
                                callback.onResult(0);
                            }
                        }
                    });
        }
    }

    /**
     * A null callback makes this a no-op, and no query is sent.
     */
    public void checkPasswordSet(final ResultCallback2<Boolean> callback) {
        if (callback == null) {
            return;
        }
        if (prefs.getInt("db_key_password_tag") == 1) {
            callback.onResult(true);
        } else {
            WalletRequests.queryPasswordStatus()
                    .enqueue(new ApiCallbackImpl<PasswordQueryResult>() {
                        @Override
                        public void onSuccess(PasswordQueryResult data) {
                            // Any queryRet other than 2 counts as set and is cached, so later
                            // calls skip the request. A result of 2 is not cached, so each call
                            // asks again.
                            if (data.data.getQueryRet() != 2) {
                                savePasswordTag(true);
                                callback.onResult(true);
                            } else {
                                callback.onResult(false);
                            }
                        }
                    });
        }
    }

    public void saveBalanceAmount(String balanceAmount) {
        prefs.putString("db_key_balance_amount", balanceAmount);
    }

    public void saveBankCardCount(int count) {
        prefs.putInt("db_key_card_amount", count);
    }

    public void savePasswordTag(boolean isSet) {
        // false stores -1, which checkPasswordSet treats as unknown and answers by querying the
        // server.
        prefs.putInt("db_key_password_tag", isSet ? 1 : -1);
    }
}
