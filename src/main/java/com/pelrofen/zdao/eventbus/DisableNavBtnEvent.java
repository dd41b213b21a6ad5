/*
 * Serializable event object that holds one Context, set in the constructor and returned by
 * getContext.
 */
package com.pelrofen.zdao.eventbus;

import android.content.Context;

import java.io.Serializable;

public final class DisableNavBtnEvent implements Serializable {

    private Context mContext;

    public DisableNavBtnEvent(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }
}
