/*
 * Singleton client that reports an order's payment result to the "ms/" service through Retrofit.
 * It builds its Retrofit instance and OrderPayApi once, and rebuilds both when ApiClient resolves
 * a different base URL. Each report becomes a JSON body sent asynchronously. The outcome reaches
 * the caller's ResponseCallback through the inherited handleFailure and handleResponse.
 */
package com.pelrofen.zdao.api.request;

import com.pelrofen.zdao.api.retrofit.ApiClient;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.OrderPayResultData;
import com.pelrofen.zdao.api.retrofit.service.OrderPayApi;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.net.ResponseCallback;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.util.ShortUuidUtil;

import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * 投入订单支付结果服务
 */
public class PayOrderService extends ResponseHandler {
    /**
     * Created on first use inside the class-locked getInstance.
     */
    private static PayOrderService instance;
    private Retrofit retrofit;
    /**
     * Always created from the current retrofit; the two fields are replaced together.
     */
    private OrderPayApi api;

    private PayOrderService() {
        retrofit = ApiClient.getInstance().createRetrofit("ms/");
        api = retrofit.create(OrderPayApi.class);
    }

    public synchronized static PayOrderService getInstance() {
        if (instance == null) {
            instance = new PayOrderService();
        }
        return instance;
    }

    /**
     * After new endpoints were stored (AppPreferences.saveApiList): the next request uses them.
     */
    public void reset() {
        rebuildApiIfBaseChanged();
    }

    /**
     * Compares the base URL now resolved for "ms/" with the one in the current retrofit and
     * recreates both only when CommonUtil.isSameBaseUrl reports a difference, so calls with
     * unchanged endpoints cost only the comparison.
     */
    public void rebuildApiIfBaseChanged() {
        String base = ApiClient.resolveBaseUrl("ms/");
        String oldBase = retrofit.baseUrl().toString();
        if (!CommonUtil.isSameBaseUrl(base, oldBase)) {
            retrofit = ApiClient.getInstance().createRetrofit("ms/");
            api = retrofit.create(OrderPayApi.class);
        }
    }

    /**
     * 通知支付结果
     */
    public void reportPayResult(String signature, String orderId, ResponseCallback<OrderPayResultData>callback) {
        if (null != callback) {
            // onStart runs before the body is built or sent, and only when a callback was passed
            // in.
            callback.onStart();
        }
        // app_id is fixed at "101" and sign_type at "RSA"; cpid comes from the account at call
        // time.
        JSONObject data = CommonUtil.newParamsBuilder().add("app_id", "101")
                .add("cpid", AccountManager2.getInstance().getCpId2())
                .add("order_trace_id", orderId)
                .add("sign_type", "RSA")
                .add("signature", signature)
                .get();
        RequestBody body = RequestBody.create(MEDIA_TYPE_JSON, data.toString());
        // A new short UUID is generated for every call and passed as orderPay's first argument.
        api.orderPay(ShortUuidUtil.generateShortUuid(), body).enqueue(new Callback<BaseEntity<OrderPayResultData>>() {
            @Override
            public void onFailure(Call<BaseEntity<OrderPayResultData>> call, Throwable t) {
                handleFailure(callback, call, t);
            }

            @Override
            public void onResponse(Call<BaseEntity<OrderPayResultData>> call, Response<BaseEntity<OrderPayResultData>> response) {
                handleResponse(callback, call, response);
            }
        });
    }
}
