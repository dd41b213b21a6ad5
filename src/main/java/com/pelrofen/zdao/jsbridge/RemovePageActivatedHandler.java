/*
 * Answers removePageActivated by marking the shared OnPageActivatedHandler as removed, so its
 * fireActivated stops replying until the page calls onPageActivated again; this call gets no
 * response.
 */
package com.pelrofen.zdao.jsbridge;

import app.jsbridge.ServerCallback;

public class RemovePageActivatedHandler extends BaseJsHandler {
    private OnPageActivatedHandler pageActivatedHandler;

    public RemovePageActivatedHandler(OnPageActivatedHandler pageActivatedHandler) {
        this.pageActivatedHandler = pageActivatedHandler;
    }

    @Override
    void handleOnMainThread(ServerCallback callback) {
        if (pageActivatedHandler != null) {
            pageActivatedHandler.markRemoved();
        }
    }

    @Override
    public String getMethodName() {
        return "removePageActivated";
    }
}
