/*
 * Callback contract for work that reports a start, progress against a total, and errors.
 */
package com.pelrofen.zdao.net;

public interface ProgressCallback<T> {
    void onStart();

    void onProgress(T progress, long total);

    void onError(Throwable throwable);
}
