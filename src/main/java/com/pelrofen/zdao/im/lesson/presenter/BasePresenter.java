/*
 * Keeps its view of type T only through a WeakReference, so the presenter does not hold the view
 * alive; callers attach, check isAttached before getView, and detach when finished.
 */
package com.pelrofen.zdao.im.lesson.presenter;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public abstract class BasePresenter<T> {
    protected Reference<T> reference;

    public void attach(T view) {
        reference = new WeakReference<T>(view);
    }

    public void detach() {
        if (reference != null) {
            reference.clear();
            reference = null;
        }
    }

    public T getView() {
        return reference == null ? null : reference.get();
    }

    public boolean isAttached() {
        return reference != null && reference.get() != null;
    }
}
