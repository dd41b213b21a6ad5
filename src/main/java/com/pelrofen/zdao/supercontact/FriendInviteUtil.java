/*
 * Sends an invite for a contact and picks the API call from the contact's user type. For UTYPE_CCP
 * it calls loadInviteList and, on success, posts an IntHolder carrying the random key, true and
 * the list position on the default EventBus. For UTYPE_CC it calls loadPersonTagsList with the
 * signed-in user's id and the "invite_user" action. A null contact or any other type sends no
 * request.
 */
package com.pelrofen.zdao.supercontact;

import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.request.UserApiClient;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.api.retrofit.entity.FriendListEntity;
import com.pelrofen.zdao.eventbus.IntHolder;
import com.pelrofen.zdao.home.supercontact.entity.ContactPeopleEntity;

import org.greenrobot.eventbus.EventBus;

public class FriendInviteUtil {
    public static void inviteFriend(final String random, final String userId, ContactPeopleEntity person, String inviteId, String type, final int position) {
        if (person != null) {
            if (person.getUserType() == ContactPeopleEntity.UTYPE_CCP) {
                UserApiClient.getInstance().loadInviteList(inviteId, random, userId, new DefaultCallback<FriendListEntity>() {
                    @Override
                    public void onSuccess(BaseEntity<FriendListEntity> response) {
                        super.onSuccess(response);
                        EventBus.getDefault().post(new IntHolder(random, true, position));
                    }

                    @Override
                    public void onErrorResponse(int errorCode, ErrorData error) {
                    }
                });
            } else if (person.getUserType() == ContactPeopleEntity.UTYPE_CC) {
                UserApiClient.getInstance().loadPersonTagsList(AccountManager2.getInstance().getUserId(), "invite_user", null, inviteId, null, null, userId, new DefaultCallback<FriendListEntity>() {
                    @Override
                    public void onSuccess(BaseEntity<FriendListEntity> response) {
                        super.onSuccess(response);
                    }

                    @Override
                    public void onErrorResponse(int errorCode, ErrorData error) {
                        super.onErrorResponse(errorCode, error);
                    }
                });
            }
        }
    }
}
