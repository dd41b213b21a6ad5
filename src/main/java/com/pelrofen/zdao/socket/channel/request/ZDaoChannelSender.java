/*
 * Sends a JSON body over the socket message center and blocks the calling thread until a reply or
 * an error arrives. The reply's api_content object is returned. Every failure path returns a
 * BaseResult-shaped error JSON instead of throwing.
 */
package com.pelrofen.zdao.socket.channel.request;

import com.pelrofen.issocket.ISSocketAndroid;
import com.pelrofen.issocket.ISSocketJSONMsgObserver;
import com.pelrofen.issocket.ISSocketMessageCenter;
import com.pelrofen.zdao.api.retrofit.gsonTypeAdapter.GsonUtil;
import com.pelrofen.zdao.socket.channel.SocketPolicy;
import com.pelrofen.zdao.socket.channel.entity.BaseResult;
import com.pelrofen.zdao.util.LogUtil;

import java.util.concurrent.ArrayBlockingQueue;

import org.json.JSONException;
import org.json.JSONObject;

public class ZDaoChannelSender {
    /**
     * Serializes a BaseResult through Gson and reparses it into a JSONObject; if reparsing fails,
     * an empty JSONObject is returned, so callers never get null.
     */
    private static JSONObject getErrorJson(int errorType, String errorMsg) {
        JSONObject result;
        BaseResult response = new BaseResult(errorType, errorMsg);
        try {
            result = new JSONObject(GsonUtil.getGson().toJson(response));
        } catch (JSONException e) {
            result = new JSONObject();
            LogUtil.error("ZDaoChannel", "getErrorJSONObject", e);
        }
        return result;
    }

    static JSONObject sendWithDefaultTimeout(JSONObject body, int msgType) {
        // The 30 is passed straight to sendJSON as its timeout argument.
        return sendJsonMsg(body, msgType, 30L);
    }

    static JSONObject sendJsonMsg(final JSONObject body, final int msgType, long timeout) {
        try {
            SocketPolicy.ensureSocketConnected();
            // Capacity 1 holds the single reply: whichever callback adds first supplies what
            // take() returns, and a further add while that entry is still queued throws
            // IllegalStateException.
            final ArrayBlockingQueue<JSONObject> responseQueue = new ArrayBlockingQueue<>(1);
            // 通知SDK发送消息
            int identity = ISSocketMessageCenter.messageCenter()
                    .sendJSON(body, msgType, "zdao", timeout,
                            new ISSocketJSONMsgObserver() {
                                @Override
                                public void jsonDidGetAck(String topic, int identify, JSONObject content,
                                                          boolean promptlyAck) {
                                    LogUtil.info("ZDaoChannel", "zdao response(" + msgType + "): identify--->" + identify + "response content: " +
                                            content.toString());
                                    try {
                                        // getJSONObject throws when api_content is missing or not
                                        // an object, and that case is queued as error -9999.
                                        responseQueue.add(content.getJSONObject("api_content"));
                                    } catch (JSONException e) {
                                        LogUtil.error("ZDaoChannel", "jsonDidGetAck Error", e);
                                        responseQueue.add(getErrorJson(-9999, null));
                                    }
                                }

                                @Override
                                public void jsonDidAckError(String topic, int identify, int errorType) {
                                    LogUtil.error("ZDaoChannel", "jsonDidAckError(" + msgType + ")" + identify + " " +
                                            ISSocketAndroid.errorDescription(errorType) + body.toString());
                                    // The SDK error type is shifted down by 1000, so errorType
                                    // 1002 is reported as code 2.
                                    responseQueue.add(getErrorJson(errorType - 1000, null));
                                }

                                @Override
                                public void jsonDidSend(String topic, int identify) {
                                    LogUtil.info("ZDaoChannel", "jsonDidSend(" + msgType + "):" + identify);
                                }
                            });
            // A zero identity is treated as a failed send and returns -9998 at once instead of
            // waiting on the queue.
            if (identity == 0) {
                // 发送失败的兜底
                return getErrorJson(-9998, null);
            }
            // take() has no timeout of its own; the wait ends only when jsonDidGetAck or
            // jsonDidAckError adds an entry, since jsonDidSend only logs.
            return responseQueue.take();
        } catch (Exception e) {
            // Connection failures and an interrupt during take() both land here and are returned
            // as error -9999.
            LogUtil.error("ZDaoChannel", "sendJsonMsg", e);
            return getErrorJson(-9999, null);
        }
    }
}
