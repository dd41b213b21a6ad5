/*
 * Pairs a RelationshipPerson with an optional Android Context and exposes both through getters.
 * The two-argument constructor sets both fields.
 */
package com.pelrofen.zdao.eventbus;

import android.content.Context;

import com.pelrofen.zdao.api.retrofit.entity.RelationshipPerson;

import java.io.Serializable;

public final class ZDaoSendMsgEvent implements Serializable {

    private Context mContext;
    private RelationshipPerson mPerson;

    public ZDaoSendMsgEvent(Context context, RelationshipPerson person) {
        mContext = context;
        mPerson = person;
    }

    public Context getContext() {
        return mContext;
    }

    public RelationshipPerson getPerson() {
        return mPerson;
    }

    /**
     * Person-only form that leaves the context unset, so getContext returns null for events built
     * this way.
     */
    public ZDaoSendMsgEvent(RelationshipPerson person) {
        mPerson = person;
    }
}
