/*
 * Singleton that builds a Retrofit CardService for the "yemai/" prefix and runs its one paged
 * request. getCards first tells the callback it started, then enqueues the call with a
 * ResponseHandler.RetrofitCallbackAdapter that wraps the same callback, so results arrive through
 * ResponseCallback.
 */
package com.pelrofen.zdao.data.remote;

import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.api.request.ResponseHandler;
import com.pelrofen.zdao.api.retrofit.ApiClient;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.CardPageEntity;
import com.pelrofen.zdao.net.ResponseCallback;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The card collection's request: one page of the cards of a collection, from an offset.
 */
public class CardApi {
    private static final CardApi INSTANCE = new CardApi();
    /**
     * Created on the first request and reused for every later one.
     */
    private CardService service;

    interface CardService {
        @GET("card_collection/cards")
        Call<BaseEntity<CardPageEntity>> getCards(@Query("token") String token,
                                                  @Query("collection_id") String collectionId,
                                                  @Query("offset") int offset,
                                                  @Query("limit") int limit);
    }

    private CardApi() {
    }

    public static CardApi getInstance() {
        return INSTANCE;
    }

    private CardService service() {
        if (service == null) {
            service = ApiClient.getInstance().createRetrofit("yemai/").create(CardService.class);
        }
        return service;
    }

    public void getCards(int offset, int limit, String collectionId, ResponseCallback<CardPageEntity> callback) {
        // onStart is called on the caller's thread, before the request is queued.
        callback.onStart();
        // The token query is filled with AccountManager2's getUserId value; offset and limit pick
        // the page, e.g. offset 20 with limit 20 asks for the third page of twenty.
        service().getCards(AccountManager2.getInstance().getUserId(), collectionId, offset, limit)
                .enqueue(new ResponseHandler.RetrofitCallbackAdapter<>(callback));
    }
}
