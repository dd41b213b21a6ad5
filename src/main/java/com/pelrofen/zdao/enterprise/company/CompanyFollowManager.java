/*
 * Runs the company follow and unfollow flow through one shared instance. follow() stores the
 * activity and result callback and registers a destroy observer on the activity. It then either
 * checks login and fetches the user's follow_company tag list, or sends the unfollow request. A
 * non-empty tag list opens a TagCollectDialog, whose confirmed tags go to saveTags. No tags opens
 * CreateTagDialog, and a successful add calls followCompany again so the new tag shows in the
 * picker. Only a successful tag save (true) or unfollow (false) reports to the callback.
 */
package com.pelrofen.zdao.enterprise.company;

import android.app.Activity;
import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.gson.JsonObject;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.request.LoadingCallback;
import com.pelrofen.zdao.api.request.SearchApiImpl;
import com.pelrofen.zdao.api.request.UserApiClient;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.api.retrofit.entity.SelectableItemData;
import com.pelrofen.zdao.enterprise.company.monitor.CollectLimitHelper;
import com.pelrofen.zdao.me.digital.document.FollowingListFragment;
import com.pelrofen.zdao.relationship.PersonTagEntity;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.view.LoadingDialog;
import com.pelrofen.zdao.view.dialog.TagCollectDialog;
import com.pelrofen.zdao.view.dialog.CreateTagDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Process-wide singleton that drives the follow flow. Each call to follow() overwrites the
 * activity and callback, so only the latest caller gets the loading dialog and the result. Once
 * that activity is destroyed, the manager lets go of it, its callback and its loading dialog.
 */
public class CompanyFollowManager implements LoadingCallback.LoadingListener {

    /**
     * Package-visible. It is cleared by releaseOnDestroy when this activity reaches ON_DESTROY, so
     * every reader must cope with null.
     */
    Activity activity;
    private LoadingDialog loadingDialog = null;
    /**
     * The activity the current loadingDialog was built with. It is compared with activity to
     * decide when a new dialog is needed, and with the destroyed source to drop the dialog.
     */
    private Activity loadingDialogActivity = null;
    private static CompanyFollowManager instance;
    private FollowCallback listener;
    private ArrayList<FollowingListFragment> observers = new ArrayList<>();
    /**
     * One observer object is added to every activity passed to follow(). The two checks are
     * independent because the callback's activity and the dialog's activity can differ after
     * follow() switches activities. Each pair is cleared only when its own activity is the one
     * being destroyed.
     */
    private final LifecycleEventObserver releaseOnDestroy = (source, event) -> {
        if (event != Lifecycle.Event.ON_DESTROY) {
            return;
        }
        if (source == activity) {
            activity = null;
            listener = null;
        }
        if (source == loadingDialogActivity) {
            loadingDialog = null;
            loadingDialogActivity = null;
        }
    };

    public interface FollowCallback {
        public void onFollowResult(boolean isFollow);
    }

    private CompanyFollowManager() {
    }

    public static synchronized CompanyFollowManager getInstance() {
        if (instance == null) {
            instance = new CompanyFollowManager();
        }
        return instance;
    }

    @Override
    public void showLoading() {
        if (CommonUtils.isActivityInvalid(activity)) {
            return;
        }
        // The dialog is bound to the activity current at creation, and is created again when
        // follow() has since switched activities.
        if (loadingDialog == null || loadingDialogActivity != activity) {
            loadingDialog = new LoadingDialog(activity);
            loadingDialog.setCancelable(false);
            loadingDialogActivity = activity;
        }
        // An exception from show is caught and answered with dismiss, so the failure does not
        // propagate out of the loading hook into the request callback.
        try {
            loadingDialog.show();
        } catch (Exception e) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        }
    }

    @Override
    public void hideLoading() {
        // Dismisses whatever dialog loadingDialog holds, but only while the current activity
        // passes the validity check. Any exception is printed rather than thrown.
        try {
            if (CommonUtils.isActivityInvalid(activity)) {
                return;
            }
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The listener and activity are set before any request starts, so the loading hooks and the
     * result callbacks of the request use this call's values. They read the fields at response
     * time, so a later follow() call replaces what an in-flight request reports to.
     */
    public void follow(Activity activity, String id, boolean isFollow, FollowCallback listener) {
        this.listener = listener;
        this.activity = activity;
        if (activity instanceof LifecycleOwner) {
            ((LifecycleOwner) activity).getLifecycle().addObserver(releaseOnDestroy);
        }
        // Following needs a logged-in user: when checkLogin returns false, nothing is sent and the
        // callback is not called. Unfollow skips the login check but returns silently on a null or
        // empty id.
        if (isFollow) {
            if (AccountManager2.getInstance().checkLogin(activity)) {
                followCompany(activity, id);
            }
        } else {
            if (TextUtils.isEmpty(id)) {
                return;
            }
            unfollow(id);
        }
    }

    /**
     * Null is ignored, but the same fragment can be added twice. removeObserver then removes only
     * the first occurrence, as ArrayList.remove(Object) does.
     */
    public void addObserver(FollowingListFragment fragment) {
        if (fragment != null) {
            observers.add(fragment);
        }
    }

    public void removeObserver(FollowingListFragment fragmentt) {
        if (fragmentt != null && observers.contains(fragmentt)) {
            observers.remove(fragmentt);
        }
    }

    /**
     * Asks for the follow_company tag list with action "list" for this company, passing this
     * manager as the request's LoadingListener.
     */
    final void followCompany(final Activity activity, final String companyId) {
        UserApiClient.getInstance().loadPersonTagList("list",
                "follow_company", null, companyId,
                new LoadingCallback<PersonTagEntity>(CompanyFollowManager.this) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        CommonUtils.showToast(R.string.net_work_err);
                    }

                    @Override
                    public void onSuccess(BaseEntity<PersonTagEntity> entity) {
                        super.onSuccess(entity);
                        // The activity may be gone by the time the response arrives, and then no
                        // dialog is opened.
                        if (CommonUtils.isActivityInvalid(activity)) {
                            return;
                        }
                        List<PersonTagEntity.PersonTagItem> tagItems = null;
                        if (entity.getData() != null) {
                            tagItems = entity.getData().getPersonTagItems();
                        }
                        SelectableItemData[] tags = toTagArray(tagItems);
                        // When CommonUtils.isEmptyArray reports no tags, the user is sent to
                        // create a tag instead of seeing the picker.
                        if (!CommonUtils.isEmptyArray(tags)) {
                            TagCollectDialog dialog = new TagCollectDialog(activity, tags, 1);
                            dialog.setListener(new TagCollectDialog.TagCollectListener() {
                                @Override
                                public void onTagsConfirmed(HashSet<String> selectTags) {
                                    // Only the tag-name set is used. The tags-and-ids and cancel
                                    // callbacks do nothing, so cancelling leaves the follow state
                                    // unchanged and the result callback uncalled.
                                    saveTags(activity, selectTags, companyId);
                                }

                                @Override
                                public void onTagsAndIdsConfirmed(HashSet<String> tags, HashSet<String> ids) {

                                }

                                @Override
                                public void onCreateTagClicked() {
                                    showCreateTagDialog(activity, companyId);
                                }

                                @Override
                                public void cancel() {

                                }
                            });
                            dialog.showAtBottom(CommonUtils.getRootView(CompanyFollowManager.this.activity));
                        } else {
                            showCreateTagDialog(activity, companyId);
                        }
                    }

                    @Override
                    public void onErrorResponse(int errCode, ErrorData data) {
                        super.onErrorResponse(errCode, data);
                        // Error code 256 hands its ErrorData to CollectLimitHelper, which shows
                        // the limit prompt. Any other server error gets the generic handle_error
                        // toast.
                        if (256 == data.getErrCode()) {
                            new CollectLimitHelper(activity).showCollectLimit(activity, data);
                        } else {
                            CommonUtils.showToast(R.string.handle_error);
                        }
                    }
                });
    }

    /**
     * The add request uses a DefaultCallback that is not given this manager, so it shows no
     * loading dialog. On success it reruns followCompany, and the refreshed list then opens the
     * picker.
     */
    final void showCreateTagDialog(final Activity activity, final String companyId) {
        if (CommonUtils.isActivityInvalid(activity)) {
            return;
        }
        final CreateTagDialog dialog = new CreateTagDialog(activity);
        dialog.setListener(new CreateTagDialog.CreateTagListener() {
            @Override
            public void onConfirm(String tagName) {
                UserApiClient.getInstance().loadPersonTagList("add",
                        "follow_company", tagName, null,
                        new DefaultCallback<PersonTagEntity>() {
                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                dialog.dismiss();
                                CommonUtils.showToast(R.string.net_work_err);
                            }

                            @Override
                            public void onSuccess(BaseEntity<PersonTagEntity> entity) {
                                super.onSuccess(entity);
                                dialog.dismiss();

                                followCompany(activity, companyId);
                            }

                            @Override
                            public void onErrorResponse(int errCode, ErrorData data) {
                                super.onErrorResponse(errCode, data);
                                if (data.getErrCode() == 120) {
                                    //重复标签
                                    dialog.showTip(CommonUtils.getString(R.string.company_create_tag_exist));

                                } else {
                                    dialog.dismiss();
                                    CommonUtils.showToast(R.string.handle_error);
                                }
                            }
                        });
            }

            @Override
            public void onCancel() {
            }
        });
        // Confirm must not close the dialog by itself. On error 120 the dialog has to stay open to
        // show the tip, and onConfirm dismisses it explicitly in every other outcome.
        dialog.setDismissOnConfirm(false);
        dialog.show();
    }

    /**
     * The HashSet is copied into a list, so the send order follows the set's iteration order. An
     * empty selection is still sent.
     */
    final void saveTags(final Activity activity, HashSet<String> tags, final String companyId) {
        SearchApiImpl.getInstance().addTags(companyId, new ArrayList<String>(tags),
                new LoadingCallback<JsonObject>(CompanyFollowManager.this) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        CommonUtils.showToast(R.string.net_work_err);
                    }

                    @Override
                    public void onSuccess(BaseEntity<JsonObject> entity) {
                        super.onSuccess(entity);
                        // The listener field is read when the response arrives. If the activity
                        // was destroyed in the meantime, the result goes nowhere. If another
                        // follow() took over, it goes to that newer callback.
                        if (listener != null) {
                            listener.onFollowResult(true);
                        }
                    }

                    @Override
                    public void onErrorResponse(int errCode, ErrorData data) {
                        super.onErrorResponse(errCode, data);
                        if (256 == data.getErrCode()) {
                            new CollectLimitHelper(activity).showCollectLimit(activity, data);
                        } else {
                            CommonUtils.showToast(R.string.handle_error);
                        }
                    }
                });
    }

    /**
     * The unfollow request goes through SearchApiImpl.followCompany, which deletes the followed
     * company (enterprise/collect/del, the pair of the collect/add that saveTags sends). Only
     * success is handled, so on any failure the callback is never called.
     */
    private void unfollow(String companyId) {
        SearchApiImpl.getInstance().followCompany(companyId, new LoadingCallback<JsonObject>(this) {
            @Override
            public void onSuccess(BaseEntity<JsonObject> entity) {
                super.onSuccess(entity);
                if (listener != null) {
                    listener.onFollowResult(false);
                }
            }
        });
    }

    /**
     * Maps items by position. Name holds the tag id, value holds the tag name, and tag holds the
     * tagged count as text. Any nonzero isTagged marks the entry selected. For example, count 3
     * with isTagged 1 becomes tag "3", selected. Null input returns null, and an empty list
     * returns an empty array.
     */
    final SelectableItemData[] toTagArray(List<PersonTagEntity.PersonTagItem> items) {
        if (items != null) {
            SelectableItemData[] tagArray = new SelectableItemData[items.size()];
            for (int i = 0; i < items.size(); i++) {
                SelectableItemData itemData = new SelectableItemData();
                itemData.setName(items.get(i).getTagId());
                itemData.setValue(items.get(i).getTagName());
                itemData.setTag(String.valueOf(items.get(i).getTaggedCount()));
                itemData.setSelected(items.get(i).getIsTagged() != 0);
                tagArray[i] = itemData;
            }
            return tagArray;
        }
        return null;
    }
}
