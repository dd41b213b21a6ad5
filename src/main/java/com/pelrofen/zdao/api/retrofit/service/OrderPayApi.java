/*
 * Retrofit endpoint that POSTs payment details as a raw request body to wallet/public/order_pay,
 * sends the tag as request_id, and returns a Call yielding OrderPayResultData wrapped in
 * BaseEntity.
 */
package com.pelrofen.zdao.api.retrofit.service;

import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.OrderPayResultData;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface OrderPayApi {
    @POST("wallet/public/order_pay")
    Call<BaseEntity<OrderPayResultData>> orderPay(@Query("request_id") String tag, @Body RequestBody payinfo);
}
