/*
 * Holds the observable state of a person's profile screen and makes its network calls: loading the
 * profile, reading the relation status, adding a friend, answering a friend request and changing
 * the avatar. The constructor registers callbacks that forward changes of personDetailInfo,
 * appBarScrollOffset and relationStatus to the given activity. loadData feeds setPersonDetailInfo,
 * which also sets relationStatus and isCurrentUser. For other users it then calls
 * updateRelationStatus, whose result replaces relationStatus and is cached in relationData for the
 * block check in addFriend. Each request raises the loading flag in its loading callback, and each
 * success, error or failure path shown here clears it.
 */
package com.pelrofen.zdao.persondetails.viewmodel;

import android.content.Context;
import com.pelrofen.zdao.account.AccountManager2;
import android.databinding.Observable;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.databinding.ObservableFloat;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.JsonNull;
import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.ZDaoApplicationLike;
import com.pelrofen.zdao.account.AccountManager;
import com.pelrofen.zdao.eventbus.RelationChangedEvent;
import com.pelrofen.zdao.eventbus.WebNotificationEvent;
import com.pelrofen.zdao.jsbridge.entity.WebNotificationData;
import com.pelrofen.zdao.api.request.CompanyApi;
import com.pelrofen.zdao.network.api.EntityCallback;
import com.pelrofen.zdao.network.api.FriendApi;
import com.pelrofen.zdao.persondetails.PersonDetailActivity;
import com.pelrofen.zdao.persondetails.entity.PersonDetailEntity;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.api.retrofit.entity.RelationData;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.DialogUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonDetailViewModel {
    /**
     * Type values for handleFriendRequest; only the accept value also posts a "friends" web
     * notification on success.
     */
    public static final String REQUEST_FRIEND_ACCEPT = "1";
    public static final String REQUEST_FRIEND_IGNORE = "2";
    public ObservableField<PersonDetailEntity> personDetailInfo = new ObservableField<>();
    public ObservableBoolean loading = new ObservableBoolean(false);
    /**
     * Starts at 1f; every change is passed on to the activity's app bar handler.
     */
    public ObservableFloat appBarScrollOffset = new ObservableFloat(1f);
    public ObservableBoolean isCurrentUser = new ObservableBoolean(false);
    public ObservableField<String> relationStatus = new ObservableField<>();
    /**
     * 添加好友成功后需要刷新的用户
     */
    public ReloadDataAction reloadDataAction;
    /**
     * Latest relation response, null until updateRelationStatus first succeeds; addFriend reads
     * its black status before sending a request.
     */
    public RelationData relationData;

    /**
     * The anonymous callbacks keep a reference to the activity for as long as this view model
     * lives, and they fire only when a set call changes the stored value.
     */
    public PersonDetailViewModel(final PersonDetailActivity activity) {
        this.personDetailInfo.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                activity.onPersonEntityChanged(personDetailInfo.get());
            }
        });

        this.appBarScrollOffset.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                activity.onAppbarScrollOffsetChanged(appBarScrollOffset.get());
            }
        });

        this.relationStatus.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                activity.onRelationStatusChanged(relationStatus.get());
            }
        });

    }

    /**
     * Passing null clears the entity but leaves relationStatus and isCurrentUser at their old
     * values.
     */
    public void setPersonDetailInfo(PersonDetailEntity personDetailInfo) {
        this.personDetailInfo.set(personDetailInfo);
        if (personDetailInfo != null) {
            this.relationStatus.set(personDetailInfo.relation_status);
            this.isCurrentUser.set(personDetailInfo.isCurrentUser());
        }
    }

    /**
     * showLoading only decides whether the spinner appears at the start; every outcome sets it
     * back to false.
     */
    public void loadData(String cpId, final boolean showLoading) {
        CompanyApi.getInstance().getPersonDetail(cpId, new EntityCallback<PersonDetailEntity>() {

            @Override
            public void loading() {
                loading.set(showLoading);
            }

            @Override
            public void loadSuccess(BaseEntity<PersonDetailEntity> baseEntity) {
                loading.set(false);
                PersonDetailEntity personDetailEntity = baseEntity.getData();
                if (personDetailEntity != null) {
                    setPersonDetailInfo(personDetailEntity);
                    // The user's own profile has no relation to itself, so the status request is
                    // made only for other people.
                    if (!personDetailEntity.isCurrentUser()) {
                        updateRelationStatus(personDetailEntity.cp_id, personDetailEntity.utype);
                    }
                    // The trace reports only whether each section is present, "1" or "0", never
                    // its content.
                    LogAgent.trace("account_main", "collect_profile_visible_detail", LogAgent
                            .json()
                            .add("cp_id", TextUtils.isEmpty(personDetailEntity.cp_id) ? "0" : "1")
                            .add("avatar", TextUtils.isEmpty(personDetailEntity.head_icon) ? "0" : "1")
                            .add("work", CommonUtils.isEmpty(personDetailEntity.work_info) ? "0" : "1")
                            .add("company", personDetailEntity.company_info == null ? "0" : "1")
                            .add("education", CommonUtils.isEmpty(personDetailEntity.education_info) ? "0" : "1")
                            .add("colleague", CommonUtils.isEmpty(personDetailEntity.workmate) ? "0" : "1")
                            .add("viewed", CommonUtils.isEmpty(personDetailEntity.viewed_chain) ? "0" : "1")
                            .get());
                    PersonDetailEntity.ContactInfo contactInfo = personDetailEntity == null ? null : personDetailEntity.contact_info;
                    // A contact field counts as present when contact_info and that field are
                    // non-null, so an empty string still reports "1".
                    LogAgent.trace("account_main", "collect_profile_visible_contact",
                            LogAgent.json().add("mobile", contactInfo != null && contactInfo.mobile != null ? "1" : "0")
                                    .add("email", contactInfo != null && contactInfo.email != null ? "1" : "0")
                                    .add("QQ", contactInfo != null && contactInfo.qq != null ? "1" : "0")
                                    .add("wechat", contactInfo != null && contactInfo.weixin != null ? "1" : "0")
                                    .get());
                }
            }

            @Override
            public void loadFailure(Throwable throwable) {
                loading.set(false);
            }

            @Override
            public void loadError(int i, ErrorData errorData) {
                loading.set(false);
            }
        });
    }

    /**
     * A null avatar sends an empty JSON object; a failed put is only printed. On success the
     * account is refreshed and the user's own profile is reloaded without a spinner.
     */
    public void updateProfileIcon(String avatar) {
        JSONObject data = new JSONObject();
        if (avatar != null) {
            try {
                data.put("avatar", avatar);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        FriendApi.getInstance().updateProfile(AccountManager.getInstance().getUid(), data.toString(), new EntityCallback<JsonNull>() {
            @Override
            public void loadSuccess(BaseEntity<JsonNull> baseEntity) {
                AccountManager.getInstance().refreshUserInfo();
                loadData(AccountManager.getInstance().getCpId(), false);
            }

            @Override
            public void loadError(int i, ErrorData errorData) {
                LogAgent.trace("complete_info", "result", LogAgent.json().add("success", "0").get());
                Toast.makeText(ZDaoApplicationLike.getApplicationContext(), R.string.upload_fail, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * When the user is not logged in, the login flow opens and no request is sent. When
     * relationData is still null, the block check is skipped and the request goes straight out.
     */
    public void addFriend(final Context mContext, final String cpId, final int utype) {
        //用户未登录时先去登录
        if (!AccountManager.getInstance().isLogin()) {
            AccountManager2.getInstance().startLoginAction(mContext, "account_main", null);
            LogAgent.action("account_main", "show_profile_uncomplete");
        } else {
            if (this.relationData != null) {
                // Black status "1" shows the access dialog with false and "2" with true; both stop
                // before any request, and the same pairing is used for error codes 369 and 368
                // below.
                if ("1".equals(relationData.getBlackStatus())) {
                    CommonUtils.showDialog(mContext, mContext.getString(R.string.add_friend_access), false);
                    return;
                } else if ("2".equals(relationData.getBlackStatus())) {
                    CommonUtils.showDialog(mContext, mContext.getString(R.string.add_friend_access), true);
                    return;
                }
            }
            FriendApi.getInstance().addFriend(AccountManager.getInstance().getUid(), cpId,
                    String.valueOf(utype), new EntityCallback<JsonNull>() {
                        @Override
                        public void loading() {
                            loading.set(true);
                        }

                        @Override
                        public void loadSuccess(BaseEntity<JsonNull> baseEntity) {
                            loading.set(false);
                            // The refresh uses the cp_id of the entity on screen rather than the
                            // cpId argument, then records the reload action and posts the relation
                            // and "friends" events.
                            updateRelationStatus(personDetailInfo.get().cp_id, utype);
                            reloadDataAction = new ReloadDataAction(personDetailInfo.get().cp_id);
                            EventBus.getDefault().post(new RelationChangedEvent());
                            WebNotificationData notificationData = new WebNotificationData();
                            notificationData.setType("friends");
                            EventBus.getDefault().post(new WebNotificationEvent(notificationData));
                        }

                        @Override
                        public void loadError(Context context, int i, ErrorData errorData) {
                            super.loadError(context, i, errorData);
                            loading.set(false);
                            // Codes 154, 156 and 158 open the claim page; 368 and 369 show the
                            // access dialog; 162 shows a time-limit dialog and 165 a count-limit
                            // dialog. Any other code gets only the base handling.
                            int errCode = errorData.getErrCode();
                            if (154 == errCode
                                    || 156 == errCode
                                    || 158 == errCode) {
                                CommonUtils.openClaimPage(mContext, "account_main", "click_profile_go_to_claim");
                                LogAgent.action("account_main", "show_claim_dialog");
                            } else if (368 == errCode) {
                                CommonUtils.showDialog(mContext, mContext.getString(R.string.add_friend_access), true);
                            } else if (369 == errCode) {
                                CommonUtils.showDialog(mContext, mContext.getString(R.string.add_friend_access), false);
                            } else if (162 == errCode) {
                                // Falls back to 0 when the error carries no data.
                                long limit_time = 0;
                                if (errorData != null && errorData.getData() != null) {
                                    limit_time = errorData.getData().getLimitTime();
                                }
                                DialogUtil.showAddFriendLimitDialog(mContext, limit_time);
                            } else if (165 == errCode) {
                                // Falls back to 10 when the error carries no data.
                                int limit_num = 10;
                                if (errorData != null && errorData.getData() != null) {
                                    limit_num = errorData.getData().getNum();
                                }
                                CommonUtils.showLimitNumDialog(mContext, limit_num);

                            }

                        }

                        @Override
                        public void loadFailure(Throwable throwable) {
                            loading.set(false);
                            // A network failure shows a timeout toast, unlike an error response,
                            // which goes to the code mapping above.
                            Toast.makeText(ZDaoApplicationLike.getApplicationContext(),
                                    R.string.toast_network_timeout, Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }

    /**
     * A null cpId sends no request. Only success is handled: relationData is replaced even by
     * null, but relationStatus changes only when data came back.
     */
    public void updateRelationStatus(String cpId, int utype) {
        if (cpId != null) {
            FriendApi.getInstance().getRelationStatus(cpId, utype, new EntityCallback<RelationData>() {
                @Override
                public void loadSuccess(BaseEntity<RelationData> baseEntity) {
                    relationData = baseEntity.getData();
                    if (relationData != null) {
                        relationStatus.set(relationData.getRelationStatus());
                    }
                }
            });
        }
    }

    /**
     * After success the profile is reloaded without a spinner, so relationStatus follows the
     * server's new state.
     */
    public void handleFriendRequst(final Context mContext, final String cpId, final String type) {
        FriendApi.getInstance().handleFriendRequest(cpId, type,
                new EntityCallback<JsonNull>() {

                    @Override
                    public void loading() {
                        loading.set(true);
                    }

                    @Override
                    public void loadSuccess(BaseEntity<JsonNull> baseEntity) {
                        loading.set(false);
                        loadData(cpId, false);
                        if (type.equals(REQUEST_FRIEND_ACCEPT)) {
                            WebNotificationData notificationData = new WebNotificationData();
                            notificationData.setType("friends");
                            EventBus.getDefault().post(new WebNotificationEvent(notificationData));
                        }
                    }

                    @Override
                    public void loadError(Context context, int i, ErrorData errorData) {
                        loading.set(false);
                        super.loadError(context, i, errorData);
                        //接受好友请求
                        if (type.equals(REQUEST_FRIEND_ACCEPT)) {
                            if (errorData.getErrCode() == 368) {
                                CommonUtils.showDialog(mContext, mContext.getString(R.string.add_friend_access), true);
                            } else if (errorData.getErrCode() == 369) {
                                CommonUtils.showDialog(mContext, mContext.getString(R.string.add_friend_access), false);
                            }
                        }
                    }


                    @Override
                    public void loadFailure(Throwable throwable) {
                        loading.set(false);
                        Toast.makeText(ZDaoApplicationLike.getApplicationContext(),
                                R.string.toast_network_timeout, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    public void destroy() {

    }

    /**
     * Carries the cp_id of the person whose data should be reloaded after a friend was added.
     */
    public static class ReloadDataAction {
        public String cp_id;

        public ReloadDataAction(String cpId) {
            this.cp_id = cpId;
        }
    }
}
