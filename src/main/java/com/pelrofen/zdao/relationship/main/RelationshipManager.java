/*
 * A process-wide singleton keeps a list of TransmitPresenter objects. loadFriends asks the user
 * API for the current user's friends, and on success or on error hands the same result to every
 * registered presenter through onFriendsLoaded. A presenter must register before the load to
 * receive it, and it stays in the list until it is unregistered.
 */
package com.pelrofen.zdao.relationship.main;

import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.request.UserApiClient;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.FriendListEntity;
import com.pelrofen.zdao.api.retrofit.entity.RelationshipPerson;
import com.pelrofen.zdao.im.msgdetail.activity.TransmitPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the user's friends and hands the list to every presenter registered for it.
 */
public class RelationshipManager {
    /** How many friends one load asks for. */
    private static final int FRIEND_LIMIT = 1000;

    private static RelationshipManager instance;

    /**
     * Registration order is delivery order, and the list keeps each presenter until unregister
     * removes it.
     */
    private final List<TransmitPresenter> presenters = new ArrayList<>();

    public static synchronized RelationshipManager getInstance() {
        if (instance == null) {
            instance = new RelationshipManager();
        }
        return instance;
    }

    public void register(TransmitPresenter presenter) {
        // Null and an already registered presenter are ignored, so no presenter is called twice
        // for one load.
        if (presenter != null && !presenters.contains(presenter)) {
            presenters.add(presenter);
        }
    }

    public void unregister(TransmitPresenter presenter) {
        presenters.remove(presenter);
    }

    /** Loads the friends; each registered presenter gets the list (null when the load failed). */
    public void loadFriends() {
        // Only one request is made, with FRIEND_LIMIT sent as the text "1000".
        UserApiClient.getInstance().loadPersonTagsList(AccountManager2.getInstance().getUserId(), "get_friends",
                null, null, "0", String.valueOf(FRIEND_LIMIT), null, new DefaultCallback<FriendListEntity>() {
                    @Override
                    public void onSuccess(BaseEntity<FriendListEntity> entity) {
                        super.onSuccess(entity);
                        FriendListEntity data = entity == null ? null : entity.getData();
                        deliver(data == null ? null : data.getFriendList());
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        deliver(null);
                    }
                });
    }

    private void deliver(List<RelationshipPerson> friends) {
        // Iterating a copy lets a presenter unregister from inside onFriendsLoaded without a
        // ConcurrentModificationException.
        for (TransmitPresenter presenter : new ArrayList<>(presenters)) {
            presenter.onFriendsLoaded(friends);
        }
    }
}
