/*
 * Fetches invite-screen data for one source type and forwards it to the view. loadData starts two
 * requests at once: a page of invitable people, routed to showContactList, and a list of
 * registered people, routed to showFriendList. loadMore fetches further pages of the first list,
 * and inviteFriend sends one invite and reports its position back on success. Each call to the
 * view is preceded by isAttached, so replies that arrive with no view attached are dropped.
 */
package com.pelrofen.zdao.relationship.invitefriend;

import android.text.TextUtils;

import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.request.UserApiClient;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.api.retrofit.entity.FriendListEntity;
import com.pelrofen.zdao.api.retrofit.entity.RelationshipPerson;
import com.pelrofen.zdao.relationship.main.base.WeakPresenter;
import com.pelrofen.zdao.util.LogUtil;

public class InviteFriendPresenter extends WeakPresenter<InviteFriendView> {
    private static final String TAG = "a";

    /**
     * 非注册用户
     *
     * @param start
     * @param count
     */
    private void loadNonZdUsersInCc(int start, int count, final boolean isEmtpyNeeded, final boolean isLoadMore) {
        // Sends the start and start plus count as strings; the first page sends "0" and "20", and
        // loadMore at 40 rows sends "40" and "60".
        UserApiClient.getInstance().loadPersonTagsList
                (AccountManager2.getInstance().getUserId(),
                        "can_be_invited", null, null, "" + start, "" + (start + count), null, new DefaultCallback<FriendListEntity>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        // Only the first-page request shows the spinner; later pages pass false.
                        if (isEmtpyNeeded && isAttached()) {
                            getView().hideLoading();
                        }
                    }

                    @Override
                    public void onSuccess(BaseEntity<FriendListEntity> entity) {
                        super.onSuccess(entity);
                        dispatchContactList(entity.getData(), isLoadMore);
                    }


                    @Override
                    public void onErrorResponse(int status, ErrorData errorData) {
                        super.onErrorResponse(status, errorData);
                        // Failure is routed by isLoadMore: a later page gets the retry state, and
                        // the first page goes to showEmpty.
                        notifyLoadDone(isLoadMore);
                        LogUtil.info(TAG, "loadError getNotZaoDaoUserInCC---->" + errorData.toString());
                    }
                });
    }

    /**
     * 非注册用户
     *
     * @param min
     * @param isEmtpyNeeded
     * @param start
     * @param count
     */
    private void loadNonFriendsByPhone(long min, final boolean isEmtpyNeeded, int start,
                                       int count, final boolean isLoadMore) {
        // Sends the cursor, the offset and the count. The first page sends 0, 0 and 20, and
        // loadMore sends the last row's upload time and the row count.
        UserApiClient.getInstance().searchFriendsFiltered
                (AccountManager2.getInstance().getUserId(),
                        "get_nonfriends_by_phone", min + "", start + "", count + "", null, false,
                        null, new DefaultCallback<FriendListEntity>() {

                            @Override
                            public void onStart() {
                                // Shows the spinner only for the first-page request.
                                if (isEmtpyNeeded && isAttached()) {
                                    getView().hideLoading();
                                }
                            }

                            @Override
                            public void onSuccess(BaseEntity<FriendListEntity> entity) {
                                super.onSuccess(entity);
                                dispatchContactList(entity.getData(), isLoadMore);
                            }

                            @Override
                            public void onErrorResponse(int status, ErrorData errorData) {
                                super.onErrorResponse(status, errorData);
                                notifyLoadDone(isLoadMore);
                            }
                        });
    }

    /**
     * 添加好友
     *
     * @param start
     * @param count
     */
    private void loadAddFriendsInfo(int start, int count) {
        // Registered-people list for the TYPE_CC header, requested as offset 0 with count 20 from
        // loadData.
        UserApiClient.getInstance().loadPersonTagsList
                (AccountManager2.getInstance().getUserId(),
                        "add_friends_info", null, null, start + "", count + "", null, new DefaultCallback<FriendListEntity>() {
                    @Override
                    public void onSuccess(BaseEntity<FriendListEntity> entity) {
                        super.onSuccess(entity);
                        dispatchFriendList(entity.getData());
                    }

                    @Override
                    public void onErrorResponse(int status, ErrorData errorData) {
                        super.onErrorResponse(status, errorData);
                        // An error is passed on as null, so the view still marks this list as
                        // loaded and hides the header panel.
                        dispatchFriendList(null);
                    }
                });
    }

    /**
     * 可添加好友
     *
     * @param min
     * @param start
     * @param count
     */
    private void loadRecentListByPhone(long min, int start, int count) {

        // Contact-source header request; it sends the cursor and count but no start offset.
        UserApiClient.getInstance().searchFriendsFiltered
                (AccountManager2.getInstance().getUserId(),
                        "recent_list_by_phone", min + "", null, count + "", null, true,
                        null, new DefaultCallback<FriendListEntity>() {

                            @Override
                            public void onSuccess(BaseEntity<FriendListEntity> entity) {
                                super.onSuccess(entity);
                                dispatchFriendList(entity.getData());
                            }

                            @Override
                            public void onErrorResponse(int status, ErrorData errorData) {
                                super.onErrorResponse(status, errorData);
                                dispatchFriendList(null);
                            }
                        });

    }

    /**
     * Later-page failures call onLoadError; first-page failures call showEmpty.
     */
    private void notifyLoadDone(boolean isLoadMore) {
        if (!isAttached()) {
            return;
        }
        if (isLoadMore) {
            //加载下一页出错处理
            getView().onLoadError();
        } else {
            //第一页加载数据出错或者没有数据时，判定为数据为空
            getView().showEmpty();
        }
    }


    /**
     * position is the data index passed to inviteFriend from the row click.
     */
    private void updateInvitedStatus(int position, boolean isInvited) {
        if (isAttached()) {
            getView().updateInvitedStatus(position, isInvited);
        }
    }


    private void dispatchContactList(final FriendListEntity entity, boolean isLoadMore) {
        if (isAttached()) {
            getView().showContactList(entity, isLoadMore);
        }
    }

    public void dispatchFriendList(FriendListEntity entity) {
        if (isAttached()) {
            getView().showFriendList(entity);
        }
    }

    /**
     * Both requests run at the same time and may answer in either order, which is why the view
     * waits for both flags. Any type other than TYPE_CONTACT takes the second branch.
     */
    public void loadData(String inviteType) {
        if (TextUtils.equals(inviteType, "TYPE_CONTACT")) {
            loadNonFriendsByPhone(0, true, 0, 20, false);
            loadRecentListByPhone(0, 0, 20);
        } else {
            loadNonZdUsersInCc(0, 20, true, false);
            loadAddFriendsInfo(0, 20);
        }
    }

    /**
     * For the contact source, it sends the person's phone id with "invite" and the current time;
     * for other sources, it sends the phone with "invite_user". Success flips the row to invited.
     * Failure only logs, so the row stays invitable.
     */
    public void inviteFriend(String inviteType, final RelationshipPerson person, final int position) {
        boolean isContact = TextUtils.equals(inviteType,
                "TYPE_CONTACT");
        if (isContact) {
            UserApiClient.getInstance().searchFriendsFiltered(AccountManager2.getInstance().getUserId(),
                    "invite", "" + System.currentTimeMillis(), null, null, person != null ? person.getPhoneid() : null, true, null, new DefaultCallback<FriendListEntity>() {
                        @Override
                        public void onSuccess(BaseEntity<FriendListEntity> entity) {
                            super.onSuccess(entity);
                            LogUtil.info(TAG, "loadSuccess 邀请" + (person != null ? person.getPhone() : ""));
                            updateInvitedStatus(position, true);
                        }

                        @Override
                        public void onErrorResponse(int status, ErrorData errorData) {
                            super.onErrorResponse(status, errorData);
                            LogUtil.info(TAG, "loadError  邀请" + errorData.toString());
                        }
                    });
        } else {
            UserApiClient.getInstance().loadPersonTagsList(AccountManager2.getInstance().getUserId(),
                    "invite_user", null, person != null ? person.getPhone() : null, null, null, null, new DefaultCallback<FriendListEntity>() {
                        @Override
                        public void onSuccess(BaseEntity<FriendListEntity> entity) {
                            super.onSuccess(entity);
                            updateInvitedStatus(position, true);
                            LogUtil.info(TAG, "loadSuccess 邀请" + (person != null ? person.getPhone() : ""));
                        }

                        @Override
                        public void onErrorResponse(int status, ErrorData errorData) {
                            super.onErrorResponse(status, errorData);
                            LogUtil.info(TAG, "loadError  邀请---->" + errorData.toString());
                        }
                    });
        }
    }

    /**
     * The contact source continues from the startId cursor at offset size; other sources ignore
     * startId and use size as the start index. The page size is fixed at 20, matching the
     * activity's limit.
     */
    public void loadMore(String inviteType, long startId, int size, boolean isLoadMore) {
        if (TextUtils.equals(inviteType, "TYPE_CONTACT")) {
            loadNonFriendsByPhone(startId, false, size, 20, isLoadMore);
        } else {
            loadNonZdUsersInCc(size, 20, false, isLoadMore);
        }
    }
}
