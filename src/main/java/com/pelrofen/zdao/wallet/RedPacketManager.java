/*
 * Keeps one shared instance that submits a red-packet order and returns the server's order id, and
 * that stores a float fee value in KeyValueCache under a single fixed key. createRedPacketOrder
 * passes all its arguments unchanged to YemaiApiClient.submitRecord. The caller's callback fires
 * only on a success response whose data holds an "order_id" element. On an error response, or when
 * data or order_id is absent, the callback is never called. The fee getter and setter share no
 * state with the order call.
 */
package com.pelrofen.zdao.wallet;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.request.YemaiApiClient;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.base.ResultCallback2;
import com.pelrofen.zdao.util.KeyValueCache;

public class RedPacketManager {

    private static RedPacketManager instance;

    private RedPacketManager() {

    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static RedPacketManager getInstance() {
        if (instance == null) {
            instance = new RedPacketManager();
        }
        return instance;
    }

    /**
     * callback may be null. When it is set, it receives only the order id string and never hears
     * about failures.
     */
    public void createRedPacketOrder(String id, int type, int amount, String leaveMsg,
            String title,
            String source, String sourceParam, final ResultCallback2<String> callback) {
        YemaiApiClient.getInstance()
                .submitRecord(id, type, amount, leaveMsg, title, source, sourceParam,
                        new DefaultCallback<JsonObject>() {

                            @Override
                            public void onSuccess(BaseEntity<JsonObject> entity) {
                                super.onSuccess(entity);
                                JsonObject data = entity.getData();
                                if (data != null) {
                                    JsonElement orderIdElement = data.get("order_id");
                                    if (orderIdElement != null) {
                                        // getAsString converts a JSON number order id to its
                                        // string form as well.
                                        String orderId = orderIdElement.getAsString();
                                        if (callback != null) {
                                            callback.onResult(orderId);
                                        }
                                    }
                                }
                            }

                            // Only the DefaultCallback handling runs here, so the caller's
                            // callback is left without a result.
                            @Override
                            public void onErrorResponse(int code, ErrorData errorData) {
                                super.onErrorResponse(code, errorData);
                            }
                        });
    }

    public float getRedPacketFee() {
        return KeyValueCache.getInstance().getFloat("RedPacket_Fee_NoDisturb");
    }

    /**
     * Writes the same key that getRedPacketFee reads, so a stored fee is returned on the next
     * read.
     */
    public void setRedPacketFee(float fee) {
        KeyValueCache.getInstance().putFloat("RedPacket_Fee_NoDisturb", fee);
    }

}
