/*
 * Collects the tips listeners of one page, with no nulls and no repeats.
 */
package com.geetest.sdk;

import java.util.ArrayList;

/**
 * The listeners of one captcha page, in the order they were added.
 */
public class ListenerRegistry {

    public final ArrayList<TipsListener> listeners = new ArrayList<>();

    public void add(TipsListener listener) {
        // Null is ignored, and a listener already present (by equals) is not added again, so it
        // keeps its first position.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }
}
