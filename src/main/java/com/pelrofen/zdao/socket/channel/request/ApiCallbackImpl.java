/*
 * Empty base implementation of ApiCallback for subclasses to override. Its one behaviour is
 * logging failures with their return code and message.
 */
package com.pelrofen.zdao.socket.channel.request;

import com.pelrofen.zdao.socket.channel.entity.BaseResult;
import com.pelrofen.zdao.util.LogUtil;

public class ApiCallbackImpl<T extends BaseResult> implements ApiCallback<T> {

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(T result) {

    }

    @Override
    public void onFailure(T result, int ret, String err) {
        LogUtil.error("ApiCallbackImpl", "loadError: " + ret + "__" + err);
        if (isTokenExpired(ret)) {

        }
    }

    /**
     * 374 is the only code this class treats as token expiry.
     */
    private boolean isTokenExpired(int ret) {
        return ret == 374;
    }
}
