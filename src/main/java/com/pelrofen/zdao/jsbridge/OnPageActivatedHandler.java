/*
 * Keeps the callback from the latest onPageActivated call so fireActivated can answer it with an
 * empty response, until markRemoved turns replies off; a new call turns them back on.
 */
package com.pelrofen.zdao.jsbridge;

import app.jsbridge.ServerCallback;

public class OnPageActivatedHandler extends BaseJsHandler {
    private ServerCallback callback;
    private boolean removed;

    @Override
    void handleOnMainThread(ServerCallback callback) {
        this.callback = callback;
        removed = false;
    }

    @Override
    public String getMethodName() {
        return "onPageActivated";
    }

    public void fireActivated() {
        if (callback != null && !removed) {
            callback.respond(null, null);
        }
    }

    public void markRemoved() {
        removed = true;
    }
}
