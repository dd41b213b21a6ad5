/*
 * Callbacks through which the presenter delivers contact pages, the registered-friends list,
 * single-invite results and next-page failures to the screen.
 */
package com.pelrofen.zdao.relationship.invitefriend;

import com.pelrofen.zdao.api.retrofit.entity.FriendListEntity;
import com.pelrofen.zdao.relationship.main.base.RelationView;

public interface InviteFriendView extends RelationView {

    void showContactList(FriendListEntity contactList, boolean isLoadMore);

    void showFriendList(FriendListEntity contactList);

    void updateInvitedStatus(int position, boolean isInvited);

    void onLoadError();
}
