/*
 * Serializable event that pairs a Context with the UrlSchemeData of a jump target; both fields are
 * set in the constructor and read through getters.
 */
package com.pelrofen.zdao.eventbus;

import android.content.Context;

import com.pelrofen.zdao.jsbridge.entity.UrlSchemeData;

import java.io.Serializable;

public final class ZDaoJumpEvent implements Serializable {

    private Context mContext;
    private UrlSchemeData mUrlSchemeData;

    public ZDaoJumpEvent(Context context, UrlSchemeData urlSchemeData) {
        mContext = context;
        mUrlSchemeData = urlSchemeData;
    }

    public Context getContext() {
        return mContext;
    }

    public UrlSchemeData getUrlSchemeData() {
        return mUrlSchemeData;
    }

    @Override
    public String toString() {
        // The data part comes from UrlSchemeData's own toString.
        return "ZDaoJumpEvent{" + "mContext=" + mContext + ", mUrlSchemeData=" + mUrlSchemeData + '}';
    }
}
