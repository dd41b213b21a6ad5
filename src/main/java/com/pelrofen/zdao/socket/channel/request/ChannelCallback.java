/*
 * No-op implementation of ApiCallback: subclasses override only the hooks they need, and onFailure
 * forwards to onError, whose default body writes a log line.
 */
package com.pelrofen.zdao.socket.channel.request;

import com.pelrofen.zdao.socket.channel.entity.BaseResult;
import com.pelrofen.zdao.util.LogUtil;

/**
 * Callback of a socket-channel request under the hook names older screens use: onSuccess with the
 * result, onError (also known as onFailure) with the failed result, its ret code and message, and
 * onFinish last after either. Results are delivered on the main thread by {@link ApiExecutor}.
 */
public class ChannelCallback<T extends BaseResult> implements ApiCallback<T> {

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(T result) {
    }

    /** The request failed; result is null (ret -9996) when no answer came or it could not be read. */
    public void onError(T result, int code, String message) {
        // For code -9996 and message "timeout" the log reads "request failed: -9996__timeout".
        LogUtil.error("ChannelCallback", "request failed: " + code + "__" + message);
    }

    @Override
    public void onFailure(T result, int ret, String msg) {
        // Subclasses that override onError still receive failures; one that overrides onFailure
        // without calling super skips onError and its log.
        onError(result, ret, msg);
    }

    /** Runs last, after onSuccess or onFailure. */
    public void onFinish() {
    }
}
