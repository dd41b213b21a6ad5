/*
 * Renames DefaultCallback's hooks to load-named methods. onStart calls loading, onSuccess calls
 * loadSuccess, onFailure calls the three-argument loadError, onErrorResponse calls the
 * two-argument one, and onError calls loadFailure. The overrides never call super directly, so
 * DefaultCallback's own onStart, onSuccess and onErrorResponse do nothing here. Only the defaults
 * of the three-argument loadError and of loadFailure still reach DefaultCallback's onFailure and
 * onError.
 */
package com.pelrofen.zdao.net.api;

import android.content.Context;

import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;

/**
 * Callback of the API clients under the "load" hook names: {@link #loading()} before the request,
 * {@link #loadSuccess(BaseEntity)} with the answer, {@link #loadError(Context, int, ErrorData)}
 * when the server answered with an error (by default the shared handling of DefaultCallback, then
 * {@link #loadError(int, ErrorData)}), and {@link #loadFailure(Throwable)} when no answer came.
 */
public class EntityCallback<T> extends DefaultCallback<T> {

    /**
     * Empty by default. It runs from onStart.
     */
    public void loading() {
    }

    public void loadSuccess(BaseEntity<T> response) {
    }

    /**
     * The default passes the error to DefaultCallback.onFailure. An override that does not call
     * super skips that handling.
     */
    public void loadError(Context context, int httpCode, ErrorData<T> errorData) {
        super.onFailure(context, httpCode, errorData);
    }

    /**
     * Empty by default, so error answers are ignored unless a subclass overrides this.
     */
    public void loadError(int httpCode, ErrorData<T> errorData) {
    }

    /**
     * The default passes to DefaultCallback.onError. An override that does not call super skips
     * it.
     */
    public void loadFailure(Throwable throwable) {
        super.onError(throwable);
    }

    @Override
    public void onStart() {
        loading();
    }

    @Override
    public void onSuccess(BaseEntity<T> response) {
        loadSuccess(response);
    }

    @Override
    public void onFailure(Context context, int httpCode, ErrorData<T> entity) {
        // Routing through loadError means a subclass's override replaces the default call to
        // DefaultCallback.onFailure.
        loadError(context, httpCode, entity);
    }

    @Override
    public void onErrorResponse(int httpCode, ErrorData<T> errorEntity) {
        loadError(httpCode, errorEntity);
    }

    @Override
    public void onError(Throwable throwable) {
        loadFailure(throwable);
    }
}
