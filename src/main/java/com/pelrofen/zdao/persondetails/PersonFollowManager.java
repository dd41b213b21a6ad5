/*
 * Runs the follow, unfollow and contact-tagging flows for a person, from server requests through
 * tag dialogs to the events other screens listen for. follow and toggleFollow store the calling
 * activity and a FollowStateListener in this instance's fields; the static nested callbacks read
 * them back through their manager reference once a request completes. To follow, the person's tag
 * list is loaded first, then the user picks tags in a TagCollectDialog or creates one in a
 * CreateTagDialog, and followWithTags sends the choice. Unfollowing goes through a confirmation
 * dialog. For a person with no id, saveTagsForPerson tags an address-book contact instead.
 */
package com.pelrofen.zdao.persondetails;

import android.app.Activity;

import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.ZDaoApplicationLike;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.request.LoadingCallback;
import com.pelrofen.zdao.api.request.UserApiClient;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.api.retrofit.entity.SelectableItemData;
import com.pelrofen.zdao.base.ActionCallback;
import com.pelrofen.zdao.base.ResultCallback2;
import com.pelrofen.zdao.db.entity.Contact;
import com.pelrofen.zdao.eventbus.ContactSyncEvent;
import com.pelrofen.zdao.eventbus.FocusStatusEvent;
import com.pelrofen.zdao.home.contactbook.InviteContactActivity;
import com.pelrofen.zdao.home.contactbook.cache.ContactBookManager;
import com.pelrofen.zdao.relationship.EmptyData;
import com.pelrofen.zdao.relationship.PersonTagEntity;
import com.pelrofen.zdao.search.SearchActivity;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.view.LoadingDialog;
import com.pelrofen.zdao.view.dialog.AlertDialogHelper;
import com.pelrofen.zdao.base.ValueCallback;
import com.pelrofen.zdao.view.dialog.TagCollectDialog;
import com.pelrofen.zdao.view.dialog.CreateTagDialog;
import com.pelrofen.zdao.view.dialog.VipConstraintDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as the LoadingListener for its own requests, so the loading dialog it shows and hides is
 * bound to the activity stored by the last follow or toggleFollow call.
 */
public class PersonFollowManager implements LoadingCallback.LoadingListener {
    /**
     * Set by follow and toggleFollow before any request starts; showLoading, hideLoading and the
     * limit and tag dialogs need it, so it must not be null when those run.
     */
    Activity activity;
    /**
     * Read by the success callbacks after a follow or unfollow. When it is null, the listener
     * call, the ContactSyncEvent and the success toast are all skipped, but FocusStatusEvent is
     * still posted.
     */
    FollowStateListener followStateListener;
    /**
     * Created lazily by showLoading and set back to null by hideLoading, so the next show builds a
     * dialog for whatever activity is current.
     */
    private LoadingDialog loadingDialog = null;

    public interface FollowStateListener {
        void onFollowStateChanged(boolean isFollowed);
    }

    /**
     * The unfollow request is tied to the negative button, labelled ok. The positive button,
     * labelled cancel, has no listener and only closes the dialog. setCancelable(false) means the
     * user has to press one of the two buttons.
     */
    private void showUnfollowDialog(Activity context, String id, int type) {
        AlertDialogHelper dialog = new AlertDialogHelper(context);
        dialog.setCancelable(false);
        dialog.setTitle(R.string.title_notification);
        dialog.setMessage("确定要取消关注吗？");
        dialog.setPositiveButton(R.string.cancel, null);
        dialog.setNegativeButton(R.string.ok, new UnfollowConfirmListener(this, id, type));
        dialog.show();
    }

    /**
     * Turns server tag items into dialog items: name gets the tag id, value gets the tag name, tag
     * gets the tagged count as a string, and selected is true for any non-zero isTagged. For
     * example, id "7", name "work", count 3 and isTagged 1 give name "7", value "work", tag "3"
     * and selected true. A null list returns null rather than an empty array, and callers treat
     * that case through isEmptyArray.
     */
    final SelectableItemData[] toTagArray(List<PersonTagEntity.PersonTagItem> tagList) {
        SelectableItemData[] tagItems = null;
        if (tagList != null) {
            tagItems = new SelectableItemData[tagList.size()];
            for (int i = 0; i < tagList.size(); i++) {
                SelectableItemData item = new SelectableItemData();
                item.setName(tagList.get(i).getTagId());
                item.setValue(tagList.get(i).getTagName());
                item.setTag(String.valueOf(tagList.get(i).getTaggedCount()));
                item.setSelected(tagList.get(i).getIsTagged() != 0);
                tagItems[i] = item;
            }
        }
        return tagItems;
    }

    /**
     * Loads the "follow_user" tag list for the person before anything is sent.
     * FollowRequestCallback then opens either the tag picker or the create-tag dialog. isAuto is
     * carried through as fromList and decides whether followWithTags shows a success toast.
     */
    final void requestFollow(Activity context, String id, int type, boolean isAuto) {
        UserApiClient.getInstance().loadPersonTagList("list", "follow_user", null, id,
            new FollowRequestCallback(this, this, context, id, type, isAuto));
    }

    /**
     * Loads the contact's address-book tags and hands the converted array to listener. The
     * listener receives null when the response has no data. Failures go only to DefaultCallback's
     * own handling, so listener is not called on error.
     */
    private void loadPersonTags(Contact contact, ResultCallback2<SelectableItemData[]> listener) {
        String contactId = ContactBookManager.getInstance().getContactId(contact);
        UserApiClient.getInstance().loadAddressBookTags(contactId,
            new DefaultCallback<PersonTagEntity>() {
                @Override
                public void onSuccess(BaseEntity<PersonTagEntity> data) {
                    super.onSuccess(data);
                    List<PersonTagEntity.PersonTagItem> tagList = null;
                    if (data.getData() != null) {
                        tagList = data.getData().getPersonTagItems();
                    }
                    SelectableItemData[] tagItems = toTagArray(tagList);
                    if (listener != null) {
                        listener.onResult(tagItems);
                    }
                }
            });
    }

    /**
     * Returns a new manager on each call, so the activity, listener and loading-dialog state are
     * never shared between callers.
     */
    public static synchronized PersonFollowManager getInstance() {
        return new PersonFollowManager();
    }

    /**
     * Posts FocusStatusEvent so that screens other than the caller can update their follow state
     * for this id and type.
     */
    final void postFollowChanged(String id, int followType, boolean isFollowed) {
        EventBus.getDefault().post(new FocusStatusEvent(id, followType, isFollowed));
    }

    /**
     * Sends the chosen tags, copied into a list, to complete a follow. This manager is passed as
     * the loading listener, so its loading dialog is shown while the request runs.
     */
    final void followWithTags(final Activity activity, HashSet<String> tags, final String id, final int type, final boolean isAuto) {
        UserApiClient.getInstance().updatePersonTagList(id, type, new ArrayList<>(tags),
            new LoadingCallback<EmptyData>(this) {

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    CommonUtils.showToast(R.string.net_work_err);
                }

                @Override
                public void onSuccess(BaseEntity<EmptyData> data) {
                    super.onSuccess(data);
                    // The state callback, ContactSyncEvent and toast all depend on a listener
                    // being set. postFollowChanged below always runs.
                    if (followStateListener != null) {
                        followStateListener.onFollowStateChanged(true);
                        EventBus.getDefault().post(new ContactSyncEvent());
                        if (isAuto) {
                            CommonUtils.showToast(R.string.follow_success);
                        }
                    }
                    postFollowChanged(id, type, true);
                }

                @Override
                public void onErrorResponse(int statusCode, ErrorData errorData) {
                    super.onErrorResponse(statusCode, errorData);
                    // The server error code picks the reaction: 368 shows blacked_by_sb, 256 opens
                    // the follow-limit dialog with the counts from errorData, 369 shows black_sb,
                    // and any other code shows a generic error toast.
                    int errCode = errorData.getErrCode();
                    if (errCode == 368) {
                        CommonUtils.showToast(R.string.blacked_by_sb);
                    } else if (errCode == 256) {
                        showFollowLimitDialog(activity, errorData);
                    } else if (errCode == 369) {
                        CommonUtils.showToast(R.string.black_sb);
                    } else {
                        CommonUtils.showToast(R.string.handle_error);
                    }
                }
            });
    }

    /**
     * Opens the create-tag dialog on the follow path. Once the tag is created, TagCreateCallback
     * restarts requestFollow with isAuto true, so the new tag appears in the reloaded picker.
     * Returns quietly if the activity is already destroyed.
     */
    final void showTagAddDialog(Activity context, final String id, final int type) {
        if (CommonUtils.isActivityDestroyed(context)) {
            return;
        }
        CreateTagDialog createTagDialog = new CreateTagDialog(context);
        createTagDialog.setListener(new TagCreateListener(this, createTagDialog, context, id, type));
        // Keeps the dialog open after confirm so the callback can show an inline tip when the tag
        // already exists, or dismiss the dialog itself.
        createTagDialog.setDismissOnConfirm(false);
        createTagDialog.show();
    }

    /**
     * Opens the create-tag dialog on the address-book path. A created tag name is passed to
     * listener, which in saveTagsForPerson restarts the whole tag-selection flow.
     */
    final void showCreateTagDialog(Activity context, ResultCallback2<String> listener) {
        CreateTagDialog dialog = new CreateTagDialog(context);
        dialog.setListener(new AddressTagCreateListener(this, dialog, listener, context));
        dialog.setDismissOnConfirm(false);
        dialog.show();
        LogAgent.action("contacts_phone", "tags_edit_click");
    }

    /**
     * Reads today's and upper follow limits from the error payload. Both stay 0 when errorData or
     * its data is null, and the dialog is shown either way.
     */
    private void showFollowLimitDialog(Activity context, ErrorData errorData) {
        int todayLimit = 0;
        int upperLimit = 0;
        if (errorData != null && errorData.getData() != null) {
            todayLimit = errorData.getData().getTodayLimit() != 0 ? errorData
                .getData().getTodayLimit() : 0;
            upperLimit = errorData.getData().getUpperLimit() != 0 ? errorData
                .getData().getUpperLimit() : 0;
        }
        VipConstraintDialog.showFollowPeopleLimit(context, todayLimit,
            upperLimit);
    }

    /**
     * Uploads the chosen tags for the contact. Only on success are they copied onto the local
     * Contact and listener called, so a failed upload leaves the contact's tags unchanged.
     */
    final void addTagsToPerson(final Contact contact, final HashSet<String> tags, final ActionCallback listener) {
        String contactId = ContactBookManager.getInstance().getContactId(contact);
        UserApiClient.getInstance().uploadAddressBookTags(tags, contactId, new DefaultCallback<EmptyData>() {
            @Override
            public void onSuccess(BaseEntity<EmptyData> data) {
                super.onSuccess(data);
                // The tags come from a HashSet, so their order in the stored list is not defined.
                List<String> tagList = new ArrayList<>();
                for (String tag : tags) {
                    tagList.add(tag);
                }
                contact.setTags(tagList);
                if (listener != null) {
                    listener.call();
                }
            }
        });
    }

    /**
     * Does nothing once the activity is destroyed, so a late callback never attaches a dialog to a
     * dead window. The dialog is reused while it exists and is made non-cancelable so the user
     * cannot leave while a request runs.
     */
    @Override
    public void showLoading() {
        if (CommonUtils.isActivityDestroyed(activity)) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(activity);
            loadingDialog.setCancelable(false);
        }
        loadingDialog.show();
    }

    /**
     * Loads the contact's tags and lets TagLoadCallback open either the picker or the create-tag
     * dialog. Confirming tags uploads them, then onSubmitListener shows a toast, calls listener
     * and starts the contact-book service.
     */
    public void saveTagsForPerson(Activity context,
                                  final Contact contact, final ActionCallback listener) {
        ActionCallback onSubmitListener = new ActionCallback() {

            @Override
            public void call() {
                CommonUtils.showToast("设置成功");
                if (listener != null) {
                    listener.call();
                }
                ContactBookManager.getInstance().startContactBookService(ZDaoApplicationLike.getAppContext());
            }
        };
        // Runs after a new tag is created and calls this method again, so the tags are reloaded
        // and the picker reopens with the new tag included.
        ResultCallback2<String> listener2 = new ResultCallback2<String>() {

            @Override
            public void onResult(String data) {
                saveTagsForPerson(context, contact, listener);
            }
        };
        loadPersonTags(contact, new TagLoadCallback(this, context, listener2, contact, onSubmitListener));
    }

    /**
     * Needs a logged-in account and returns early otherwise. An empty id means there is no person
     * to follow, so a contact is built from the phone number and tagged through the address-book
     * flow, with a no-op callback. Any other id starts the follow flow without a success toast.
     */
    public void follow(Activity context, String id, int type, String phone,
                       FollowStateListener followStateListener) {
        this.followStateListener = followStateListener;
        this.activity = context;
        if (!AccountManager2.getInstance().checkLogin(context)) {
            return;
        }
        if (CommonUtils.isEmpty(id)) {
            Contact contact = new Contact();
            contact.setPhone(phone);
            contact.setCpId(id);
            saveTagsForPerson(context, contact, new ActionCallback() {
                @Override
                public void call() {

                }
            });
        } else {
            requestFollow(context, id, type, false);
        }
    }

    /**
     * Stores the activity and listener like follow does. isFollowed false opens the unfollow
     * confirmation. isFollowed true checks login, passing a source label chosen by the activity
     * type, and then requests a follow with the success toast enabled.
     */
    public void toggleFollow(Activity context, String id, int type,
                             boolean isFollowed, FollowStateListener followStateListener) {
        this.followStateListener = followStateListener;
        this.activity = context;
        if (!isFollowed) {
            showUnfollowDialog(context, id, type);
        } else {
            // from stays null for activities other than SearchActivity and PersonDetailActivity.
            String from = null;
            if (context instanceof SearchActivity) {
                from = "favorites";
            } else if (context instanceof PersonDetailActivity) {
                from = "person_detail_focus";
            }
            if (!AccountManager2.getInstance().checkLoginFrom(context, from)) {
                return;
            }
            requestFollow(context, id, type, true);
        }
    }

    /**
     * Skipped once the activity is destroyed. Otherwise it dismisses only a dialog that is showing
     * and then drops the reference.
     */
    @Override
    public void hideLoading() {
        if (CommonUtils.isActivityDestroyed(activity)) {
            return;
        }
        if (null != loadingDialog && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Dismiss hook for the address-book tag picker. A true value finishes the activity, but only
     * when it is an InviteContactActivity.
     */
    static class TagSelectFinishCallback implements
        ValueCallback<Boolean> {

        final TagLoadCallback owner;

        TagSelectFinishCallback(TagLoadCallback owner) {
            this.owner = owner;
        }

        @Override
        public void onValue(Boolean data) {
            if (data != null && data) {
                if (owner.activity instanceof InviteContactActivity) {
                    owner.activity.finish();
                }
            }
        }
    }

    /**
     * Routes picker actions on the address-book path: confirmed tags are uploaded with
     * addTagsToPerson, and "create tag" opens the address-book create dialog wired to the restart
     * listener.
     */
    static class ContactTagSelectListener implements
        TagCollectDialog.TagCollectListener {

        final TagLoadCallback owner;

        ContactTagSelectListener(TagLoadCallback owner) {
            this.owner = owner;
        }

        @Override
        public void onTagsConfirmed(HashSet<String> tags) {
            if (CommonUtils.isEmptySet(tags)) {
                CommonUtils.showToast("请选择一个标签");
            }
            // The upload's callback is TagLoadCallback.action, the onSubmitListener built in
            // saveTagsForPerson.
            owner.manager.addTagsToPerson(owner.contact, tags, owner.action);
        }

        @Override
        public void onTagsAndIdsConfirmed(HashSet<String> tagNames, HashSet<String> tagIds) {
            // no-op
        }

        @Override
        public void onCreateTagClicked() {
            owner.manager.showCreateTagDialog(owner.activity, owner.listener);
        }

        @Override
        public void cancel() {
            // no-op
        }
    }

    /**
     * Sends the unfollow request when the user confirms. Its UnfollowCallback uses the manager as
     * loading listener and then reports the new state.
     */
    static class UnfollowConfirmListener implements
            AlertDialogHelper.NegativeListener {
        final PersonFollowManager manager;
        final String personId;
        final int type;

        UnfollowConfirmListener(PersonFollowManager manager, String id, int type) {
            this.manager = manager;
            this.personId = id;
            this.type = type;
        }

        @Override
        public void onNegativeClick() {
            UserApiClient.getInstance().updatePersonStatus(personId, type,
                new UnfollowCallback(this, manager));
        }

        /**
         * On success it notifies the listener, posts ContactSyncEvent and shows a toast, all only
         * when a listener is set, and then always posts FocusStatusEvent with isFollowed false.
         * Server and network errors each show a toast.
         */
        static class UnfollowCallback extends LoadingCallback<EmptyData> {
            final UnfollowConfirmListener owner;

            UnfollowCallback(UnfollowConfirmListener owner, LoadingListener listener) {
                super(listener);
                this.owner = owner;
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                CommonUtils.showToast(R.string.net_work_err);
            }

            @Override
            public void onSuccess(BaseEntity<EmptyData> data) {
                super.onSuccess(data);
                if (owner.manager.followStateListener != null) {
                    owner.manager.followStateListener.onFollowStateChanged(false);
                    EventBus.getDefault().post(new ContactSyncEvent());
                    CommonUtils.showToast(R.string.cancel_follow_success);
                }
                owner.manager.postFollowChanged(owner.personId, owner.type, false);
            }

            @Override
            public void onErrorResponse(int statusCode, ErrorData errorData) {
                super.onErrorResponse(statusCode, errorData);
                CommonUtils.showToast(R.string.handle_error);
            }
        }
    }

    /**
     * Create-tag listener for the follow path. It keeps the person id and type so the follow can
     * be restarted after the tag is created.
     */
    static class TagCreateListener implements
            CreateTagDialog.CreateTagListener {
        final PersonFollowManager manager;
        final CreateTagDialog dialog;
        final Activity activity;
        final String personId;
        final int type;

        TagCreateListener(PersonFollowManager manager, CreateTagDialog dialog,
                          Activity activity, String id, int type) {
            this.manager = manager;
            this.dialog = dialog;
            this.activity = activity;
            this.personId = id;
            this.type = type;
        }

        @Override
        public void onConfirm(String tagName) {
            // Uses the same tag-list endpoint with action "add" and scope "follow_user". The
            // person id is null because the tag is created without being attached to anyone.
            UserApiClient.getInstance().loadPersonTagList("add", "follow_user", tagName,
                    null, new TagCreateCallback(this));
        }

        @Override
        public void onCancel() {
            // no-op
        }

        /**
         * Closes the dialog on network error or success. Success restarts requestFollow with
         * isAuto true, so the picker reloads with the new tag.
         */
        static class TagCreateCallback extends
                DefaultCallback<PersonTagEntity> {
            final TagCreateListener listener;

            TagCreateCallback(TagCreateListener listener) {
                this.listener = listener;
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                listener.dialog.dismiss();
                CommonUtils.showToast(R.string.net_work_err);
            }

            @Override
            public void onSuccess(BaseEntity<PersonTagEntity> data) {
                super.onSuccess(data);
                listener.dialog.dismiss();
                listener.manager.requestFollow(listener.activity, listener.personId,
                    listener.type, true);
            }

            @Override
            public void onErrorResponse(int statusCode, ErrorData errorData) {
                super.onErrorResponse(statusCode, errorData);
                int errNum = errorData.getErrCode();
                // Error code 120 leaves the dialog open with an inline tip so the user can enter
                // another name. Any other code closes the dialog and shows a generic error toast.
                if (errNum == 120) {
                    listener.dialog.showTip(CommonUtils
                            .getString(R.string.company_create_tag_exist));
                } else {
                    listener.dialog.dismiss();
                    CommonUtils.showToast(R.string.handle_error);
                }
            }
        }
    }

    /**
     * Dismiss hook for the follow-path picker. A true value finishes an InviteContactActivity and
     * leaves any other activity open.
     */
    static class FollowFinishCallback implements
            ValueCallback<Boolean> {

        final FollowRequestCallback owner;

        FollowFinishCallback(FollowRequestCallback owner) {
            this.owner = owner;
        }

        @Override
        public void onValue(Boolean data) {
            if (data != null && data) {
                if (owner.activity instanceof InviteContactActivity) {
                    owner.activity.finish();
                }
            }
        }
    }

    /**
     * Routes picker actions on the follow path: confirmed tags complete the follow through
     * followWithTags, and "create tag" opens the follow-path create dialog.
     */
    static class FollowTagSelectListener implements
        TagCollectDialog.TagCollectListener {

        final FollowRequestCallback owner;

        FollowTagSelectListener(FollowRequestCallback owner) {
            this.owner = owner;
        }

        @Override
        public void onTagsConfirmed(HashSet<String> tags) {
            // fromList carries the isAuto value given to requestFollow, so the success toast
            // appears only for follows started from toggleFollow or after a tag is created.
            owner.manager.followWithTags(owner.activity, tags, owner.personId, owner.type, owner.fromList);
        }

        @Override
        public void onTagsAndIdsConfirmed(HashSet<String> tagNames, HashSet<String> tagIds) {
            // no-op
        }

        @Override
        public void onCreateTagClicked() {
            owner.manager.showTagAddDialog(owner.activity, owner.personId, owner.type);
        }

        @Override
        public void cancel() {
            // no-op
        }
    }

    /**
     * Handles the tag list loaded before a follow. It uses the manager as loading listener, so the
     * loading dialog covers the request.
     */
    static class FollowRequestCallback extends LoadingCallback<PersonTagEntity> {
        final PersonFollowManager manager;
        final Activity activity;
        final String personId;
        final int type;
        final boolean fromList;

        FollowRequestCallback(PersonFollowManager manager, LoadingListener listener,
                              Activity activity, String personId, int type, boolean fromList) {
            super(listener);
            this.manager = manager;
            this.activity = activity;
            this.personId = personId;
            this.type = type;
            this.fromList = fromList;
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            CommonUtils.showToast(R.string.net_work_err);
        }

        @Override
        public void onSuccess(BaseEntity<PersonTagEntity> data) {
            super.onSuccess(data);
            // Stops here if the activity is gone, since no dialog can be attached to it.
            if (CommonUtils.isActivityDestroyed(activity)) {
                return;
            }
            List<PersonTagEntity.PersonTagItem> tagList = null;
            if (data.getData() != null) {
                tagList = data.getData().getPersonTagItems();
            }
            final SelectableItemData[] tagItems = manager.toTagArray(tagList);
            // A null or empty tag list means there is nothing to pick, so the user is sent to
            // create a tag first. Otherwise the picker opens.
            if (!CommonUtils.isEmptyArray(tagItems)) {
                // The dialog is configured here and then shown at the bottom of the screen by
                // TagCollectDialog itself.
                TagCollectDialog dialog = new TagCollectDialog(activity, tagItems, 0);
                dialog.setDismissCallback(new FollowFinishCallback(this));
                dialog.setListener(new FollowTagSelectListener(this));
                dialog.setPopupHeight(CommonUtils.getBottomSheetHeight(manager.activity));
                dialog.showAtBottom(CommonUtils.getRootView(activity));
            } else {
                manager.showTagAddDialog(activity, personId, type);
            }
        }

        @Override
        public void onErrorResponse(int statusCode, ErrorData errorData) {
            super.onErrorResponse(statusCode, errorData);
            CommonUtils.showToast(R.string.handle_error);
        }
    }

    /**
     * Receives the contact's converted tags and opens the picker, or opens the create-tag dialog
     * when there are none. Its fields are read by the picker's listener and dismiss callback.
     */
    static class TagLoadCallback implements ResultCallback2<SelectableItemData[]> {

        final PersonFollowManager manager;
        final Activity activity;
        final ResultCallback2<String> listener;
        final Contact contact;
        final ActionCallback action;

        TagLoadCallback(PersonFollowManager manager, Activity activity,
                        ResultCallback2<String> listener, Contact contact, ActionCallback action) {
            this.manager = manager;
            this.activity = activity;
            this.listener = listener;
            this.contact = contact;
            this.action = action;
        }

        @Override
        public void onResult(SelectableItemData[] data) {
            if (CommonUtils.isEmptyArray(data)) {
                manager.showCreateTagDialog(activity, listener);
            } else {
                TagCollectDialog dialog = new TagCollectDialog(activity, data, 0);
                dialog.setDismissCallback(new TagSelectFinishCallback(this));
                dialog.setListener(new ContactTagSelectListener(this));
                dialog.setPopupHeight(CommonUtils.getBottomSheetHeight(activity));
                dialog.showAtBottom(CommonUtils.getRootView(activity));
            }
        }
    }

    /**
     * Reports the created tag name to owner.callback only on success, after closing the dialog.
     * Network errors close the dialog and show a toast.
     */
    static class AddressTagCreateCallback extends
        DefaultCallback<PersonTagEntity> {
        final AddressTagCreateListener owner;
        final String tagName;

        AddressTagCreateCallback(AddressTagCreateListener owner,
                                 String tagName) {
            this.owner = owner;
            this.tagName = tagName;
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            owner.dialog.dismiss();
            CommonUtils.showToast(R.string.net_work_err);
        }

        @Override
        public void onSuccess(BaseEntity<PersonTagEntity> data) {
            super.onSuccess(data);
            owner.dialog.dismiss();
            if (owner.callback != null) {
                owner.callback.onResult(tagName);
            }
        }

        @Override
        public void onErrorResponse(int statusCode, ErrorData errorData) {
            super.onErrorResponse(statusCode, errorData);
            int errNum = errorData.getErrCode();
            // Error code 120 keeps the dialog open with an inline tip. Any other code closes the
            // dialog with a generic error toast.
            if (errNum == 120) {
                owner.dialog.showTip(CommonUtils.getString(R.string.company_create_tag_exist));
            } else {
                owner.dialog.dismiss();
                CommonUtils.showToast(R.string.handle_error);
            }
        }
    }

    /**
     * Create-tag listener for the address-book path. Cancelling closes the flow and finishes an
     * InviteContactActivity that is still alive.
     */
    static class AddressTagCreateListener implements
            CreateTagDialog.CreateTagListener {
        final CreateTagDialog dialog;
        final ResultCallback2<String> callback;
        final Activity activity;

        AddressTagCreateListener(PersonFollowManager manager, CreateTagDialog dialog, ResultCallback2<String> callback,
                                 Activity activity) {
            this.dialog = dialog;
            this.callback = callback;
            this.activity = activity;
        }

        @Override
        public void onCancel() {
            if (CommonUtils.isActivityAlive(activity)) {
                if (activity instanceof InviteContactActivity) {
                    activity.finish();
                }
            }

        }

        @Override
        public void onConfirm(String tagName) {
            // Creates the tag with action "add" and scope "address_book". The name is passed along
            // so that the callback can return it to the restart listener.
            UserApiClient.getInstance().loadPersonTagList("add", "address_book",
                    tagName, null, new AddressTagCreateCallback(this, tagName));
        }
    }
}
