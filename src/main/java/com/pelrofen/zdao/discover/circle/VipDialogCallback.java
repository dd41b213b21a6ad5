/*
 * After the VIP purchase dialog, repeats the failed common-friends request in the same load-more
 * mode if the result is true; a false or null result does nothing.
 */
package com.pelrofen.zdao.discover.circle;

import com.pelrofen.zdao.base.ResultCallback2;

class VipDialogCallback implements ResultCallback2<Boolean> {
    final FriendsCallback friendsCallback;

    VipDialogCallback(FriendsCallback friendsCallback) {
        this.friendsCallback = friendsCallback;
    }

    @Override
    public void onResult(Boolean isVip) {
        if (isVip != null && isVip) {
            friendsCallback.activity.loadFriends(friendsCallback.loadMore);
        }
    }
}
