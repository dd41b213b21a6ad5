/*
 * Sends one check request for a red packet through ChatRequest and turns the reply into a callback
 * call. Success needs a reply that is not null and reports isRetOk. A null reply, a non-OK reply
 * and a failed request all take the same fail path. That path may show the server's error as a
 * toast and then calls onFail. The callback may be null, in which case only the toast can appear.
 */
package com.pelrofen.zdao.im.util;

import android.app.Activity;

import com.pelrofen.zdao.socket.channel.entity.msg.CommonEntity;
import com.pelrofen.zdao.socket.channel.request.ApiCallbackImpl;
import com.pelrofen.zdao.socket.channel.request.ChatRequest;
import com.pelrofen.zdao.util.CommonUtils;

/**
 * Asks the message channel whether a red packet of the given kind may go to a person (e.g.
 * "internal_check" before paying for a phone contact) and reports the answer.
 */
public class RedPacketSender {

    public interface SendCallback {
        void success();

        void onFail();
    }

    /**
     * Returns at once; the answer comes later through the enqueued callback.
     */
    public void send(final Activity activity, String type, String cpId, final SendCallback callback) {
        ChatRequest.getMsgByType(type, cpId).enqueue(new ApiCallbackImpl<CommonEntity>() {
            @Override
            public void onSuccess(CommonEntity result) {
                super.onSuccess(result);
                if (result != null && result.isRetOk()) {
                    if (callback != null) {
                        callback.success();
                    }
                } else {
                    fail(result == null ? null : result.getErr());
                }
            }

            @Override
            public void onFailure(CommonEntity result, int ret, String err) {
                super.onFailure(result, ret, err);
                fail(err);
            }

            // The toast needs a non-empty message and a live activity, but onFail is called either
            // way, so the caller hears of every failure.
            private void fail(String err) {
                if (err != null && !err.isEmpty() && CommonUtils.isActivityAlive(activity)) {
                    CommonUtils.showToast(err);
                }
                if (callback != null) {
                    callback.onFail();
                }
            }
        });
    }
}
