/*
 * Contract for request outcomes: a start signal, a success with the BaseEntity body, a server
 * failure with HTTP code and ErrorData, or a thrown error.
 */
package com.pelrofen.zdao.net;

import android.content.Context;

import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;

public interface ResponseCallback<T> {
    void onSuccess(BaseEntity<T> response);

    void onFailure(Context context, int httpCode, ErrorData<T> response);

    void onStart();

    void onError(Throwable throwable);
}
