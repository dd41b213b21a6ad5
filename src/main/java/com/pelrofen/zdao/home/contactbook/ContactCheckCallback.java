/*
 * Hands a ContactBookManager upload-status result to the main thread by wrapping it, with its
 * fragment and listener, in a ContactCheckRunnable run by MainThreadExecutor.
 */
package com.pelrofen.zdao.home.contactbook;

import com.pelrofen.zdao.base.ResultCallback2;
import com.pelrofen.zdao.util.MainThreadExecutor;

class ContactCheckCallback implements ResultCallback2<Boolean> {
    final ContactBookFragment fragment;
    final ResultCallback2<Boolean> listener;

    ContactCheckCallback(ContactBookFragment fragment, ResultCallback2<Boolean> listener) {
        this.fragment = fragment;
        this.listener = listener;
    }

    @Override
    public void onResult(Boolean data) {
        // The runnable reads fragment state, hence the thread hop.
        MainThreadExecutor.getInstance().execute(new ContactCheckRunnable(this, data));
    }
}
