/*
 * Adds a loading indicator to DefaultCallback. onStart shows it, and onSuccess, onFailure and
 * onError each hide it. A null listener makes both steps do nothing. onSuccess skips super because
 * DefaultCallback's version is empty.
 */
package com.pelrofen.zdao.api.request;

import android.content.Context;

import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;

public class LoadingCallback<T> extends DefaultCallback<T> {
    private LoadingListener listener;

    public LoadingCallback(LoadingListener listener) {
        this.listener = listener;
    }

    private void finishLoading() {
        if (listener != null) {
            listener.hideLoading();
        }
    }

    private void startLoading() {
        if (listener != null) {
            listener.showLoading();
        }
    }

    @Override
    public void onStart() {
        startLoading();
    }

    @Override
    public void onError(Throwable throwable) {
        // Logging happens before the indicator is hidden.
        super.onError(throwable);
        finishLoading();
    }

    @Override
    public void onSuccess(BaseEntity<T> response) {
        finishLoading();
    }

    @Override
    public void onFailure(Context context, int httpCode, ErrorData<T> response) {
        // super runs first, so the error toast or dialog is raised before loading is hidden. A
        // null response still hides the indicator.
        super.onFailure(context, httpCode, response);
        finishLoading();
    }

    public interface LoadingListener {
        void showLoading();

        void hideLoading();
    }
}
