/*
 * Serializable event holding a Context and the ShowMenuListData to act on; both are set once in
 * the constructor and only read back through getters.
 */
package com.pelrofen.zdao.eventbus;

import android.content.Context;

import com.pelrofen.zdao.jsbridge.entity.ShowMenuListData;

import java.io.Serializable;

public final class ShowMenuListEvent implements Serializable {

    private Context mContext;
    private ShowMenuListData mShowMenuListData;

    public ShowMenuListEvent(Context context, ShowMenuListData showMenuListData) {
        mContext = context;
        mShowMenuListData = showMenuListData;
    }

    public ShowMenuListData getShowMenuListData() {
        return mShowMenuListData;
    }

    public Context getContext() {
        return mContext;
    }
}
