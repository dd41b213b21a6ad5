/*
 * Presenter base that holds its view only through a weak reference, so it does not keep a finished
 * screen alive. getView returns null once detached or collected, so callers check it or isAttached
 * before use.
 */
package com.pelrofen.zdao.relationship.main.base;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

/**
 * 使用弱引用的Presenter基类
 */
public abstract class WeakPresenter<T> {

    protected Reference<T> viewRef;

    public void attach(T view) {
        viewRef = new WeakReference<>(view);
    }

    public void detach() {
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
    }

    public T getView() {
        if (viewRef == null) {
            return null;
        }
        return viewRef.get();
    }

    public boolean isAttached() {
        return viewRef != null && viewRef.get() != null;
    }
}
