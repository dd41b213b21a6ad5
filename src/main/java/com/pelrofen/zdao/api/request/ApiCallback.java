/*
 * Overrides DefaultCallback's hooks and sends each to an older-named hook: a thrown error goes to
 * onFailure(Throwable) and a server error to onError(Context, int, ErrorData), and both are
 * followed by onFinish. The older-named hooks reach DefaultCallback's shared handling through
 * super. A subclass that overrides them without calling super therefore skips that handling.
 */
package com.pelrofen.zdao.api.request;

import android.content.Context;

import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;

/**
 * Callback of the API clients under the hook names older screens use. It is a
 * {@link DefaultCallback}, so server error codes still get their messages and token checks:
 * <ul>
 * <li>{@link #onStart()} before the request, {@link #onSuccess(BaseEntity)} on success (which
 * passes the entity on to {@link #onResponse(BaseEntity)});</li>
 * <li>{@link #onError(Context, int, ErrorData)} when the server answers with an error (by default
 * the shared handling of DefaultCallback), then {@link #onError(int, ErrorData)};</li>
 * <li>{@link #onFailure(Throwable)} when no answer came (network, parsing);</li>
 * <li>{@link #onFinish()} last, after any of these.</li>
 * </ul>
 */
public class ApiCallback<T> extends DefaultCallback<T> {

    /** No answer came: the request failed on the way or the answer could not be read. */
    public void onFailure(Throwable t) {
        // super is needed here: this class's own onError(Throwable) calls onFailure, so calling it
        // instead would loop without end.
        super.onError(t);
    }

    /** The server answered with an error. By default shows its message as DefaultCallback does. */
    public void onError(Context context, int httpCode, ErrorData<T> errorData) {
        // super is needed for the same reason: this class's onFailure(Context, int, ErrorData)
        // calls back into this method.
        super.onFailure(context, httpCode, errorData);
    }

    /** Runs after the shared error handling, with the error code and data. */
    public void onError(int httpCode, ErrorData<T> errorData) {
    }

    /** Runs last, after success, a server error or a failure. */
    public void onFinish() {
    }

    /** The server answered with this entity; by default every success comes here too. */
    public void onResponse(BaseEntity<T> response) {
    }

    @Override
    public void onSuccess(BaseEntity<T> response) {
        // The shared success handling runs before onResponse sees the entity.
        super.onSuccess(response);
        onResponse(response);
    }

    @Override
    public void onError(Throwable throwable) {
        onFailure(throwable);
        onFinish();
    }

    @Override
    public void onFailure(Context context, int httpCode, ErrorData<T> entity) {
        onError(context, httpCode, entity);
        onFinish();
    }

    @Override
    public void onErrorResponse(int httpCode, ErrorData<T> errorEntity) {
        onError(httpCode, errorEntity);
    }
}
