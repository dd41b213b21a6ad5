/*
 * The calls that a friends or colleagues page must answer for TransmitPresenter: first and further
 * pages of people, the loading state, the empty state and the invite prompt.
 */
package com.pelrofen.zdao.im.msgdetail.activity;

import com.pelrofen.zdao.api.retrofit.entity.RelationshipPerson;

import java.util.List;

/**
 * A page listing people a card can be forwarded to (friends or colleagues), as the
 * TransmitPresenter drives it.
 */
public interface TransmitView {

    String getType();

    void onDataLoaded(List<RelationshipPerson> data);

    void onMoreDataLoaded(List<RelationshipPerson> data);

    void showLoading(boolean show);

    void updateEmptyState();

    void showEmptyInvite();

    void resetEmptyInvite();
}
