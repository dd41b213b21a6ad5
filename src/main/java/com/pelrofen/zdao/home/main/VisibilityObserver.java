/*
 * Mirrors the owner's lifecycle into HomeGuideUtil's visibility flag: true on start, false on
 * stop. It writes the field directly, so unlike setVisibleToUser it never starts a popup check.
 */
package com.pelrofen.zdao.home.main;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

class VisibilityObserver implements LifecycleObserver {
    HomeGuideUtil homeGuideUtil;
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart(LifecycleOwner source) {
        homeGuideUtil.isVisibleToUser = true;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop(LifecycleOwner source) {
        homeGuideUtil.isVisibleToUser = false;
    }

}
