/*
 * Drives adding custom tags to one target. openTagPicker makes sure the user is signed in and then
 * loads the tag library. The library callback shows either a picker of the custom tags not yet on
 * the target or, when none are left, a create-tag dialog. Tags picked go to addTags, which uploads
 * their ids and hands the names to the listener, while a newly created tag starts another library
 * load. Later steps read the activity, existing tags and listener when they run, so a new
 * openTagPicker call replaces these values for requests still pending.
 */
package com.pelrofen.zdao.supercontact;

import android.app.Activity;
import android.content.Context;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.api.request.LoadingCallback;
import com.pelrofen.zdao.api.request.YemaiApiClient;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.api.retrofit.entity.SelectableItemData;
import com.pelrofen.zdao.home.supercontact.entity.TagIdEntity;
import com.pelrofen.zdao.socket.channel.entity.msg.CommonEntity;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.view.LoadingDialog;
import com.pelrofen.zdao.view.dialog.CreateTagDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class TagAddController implements LoadingCallback.LoadingListener {
	Activity activity;
	private LoadingDialog loadingDialog = null;
	private String[] existingTags;
	private OnTagsSelectedListener listener;

	public interface OnTagsSelectedListener {
		void onTagsSelected(List<String> tagNames);
	}

	/**
	 * existingTags holds tag names, because excludeExistingTags compares them with each tag's
	 * value.
	 */
	public void openTagPicker(Activity activity, final String targetId, final int type, String[] existingTags,
	                          OnTagsSelectedListener listener) {
		this.listener = listener;
		this.activity = activity;
		this.existingTags = existingTags;
		AccountManager2.getInstance().ensureLoggedInAndProfile(activity, new AccountManager2.LoginSuccessCallback() {

			@Override
			public void onSuccess() {
				loadTagLibrary(activity, targetId, type);
			}
		});
	}

	/**
	 * The loading dialog is created once, made non-cancelable and reused by later requests of this
	 * controller. Nothing is shown once the activity is invalid.
	 */
	@Override
	public void showLoading() {
		if (CommonUtils.isActivityInvalid(activity)) {
			return;
		}
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(activity);
			loadingDialog.setCancelable(false);
		}
		loadingDialog.show();
	}

	@Override
	public void hideLoading() {
		if (CommonUtils.isActivityInvalid(activity)) {
			return;
		}
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	final void loadTagLibrary(Activity activity, String targetId, int type) {
		YemaiApiClient.getInstance().getAllAddressbookTags(new TagLibraryCallback(this, activity, targetId, type));
	}

	/**
	 * Keeps only tags whose custom flag is 1 and turns each into an unselected item whose name
	 * holds the tag id and whose value holds the tag name. A library with flags 1, 0, 1 gives two
	 * items, and a null list gives an empty list.
	 */
	final List<SelectableItemData> convertCustomTags(List<TagIdEntity> tagList) {
		List<SelectableItemData> tags = new ArrayList<>();

		if (tagList != null) {
			for (int i = 0; i < tagList.size(); i++) {
				if (tagList.get(i).getCustomFlag() == 1) {
					SelectableItemData tag = new SelectableItemData();
					tag.setName(tagList.get(i).getTagId());
					tag.setValue(tagList.get(i).getTagName());
					tag.setSelected(false);
					tags.add(tag);
				}
			}
		}
		return tags;
	}

	/**
	 * Drops each tag whose value exactly equals one of existingTags, case included, so values [A,
	 * B, C] with existing [B] give [A, C]. An empty or null input, or no existing tags, returns
	 * the given list itself rather than a copy.
	 */
	final List<SelectableItemData> excludeExistingTags(List<SelectableItemData> tags) {
		List<SelectableItemData> results = new ArrayList<SelectableItemData>();
		if (CommonUtils.isEmptyList(tags)) {
			return tags;
		}
		if (CommonUtils.isEmptyArray(existingTags)) {
			return tags;
		}

		for (int i = 0; i < tags.size(); i++) {
			boolean exists = false;
			for (int k = 0; k < existingTags.length; k++) {
				if (tags.get(i).getValue().equals(existingTags[k])) {
					exists = true;
					break;
				}
			}
			if (!exists) {
				results.add(tags.get(i));
			}
		}
		return results;
	}

	/**
	 * Only the tag ids go to the server, in the HashSet's unspecified order. The names are copied
	 * into a list for the listener only after a success, and the success toast appears only when a
	 * listener is set.
	 */
	final void addTags(Activity activity, HashSet<String> names, HashSet<String> tagIds, final String targetId,
	                   final int type) {
		// 传递标签的id
		List<String> temp = new ArrayList<String>(tagIds);
		final HashSet<String> tempNames = names;
		YemaiApiClient.getInstance().uploadAddressbookTag(targetId, temp, new LoadingCallback<CommonEntity>(this) {
			@Override
			public void onError(Throwable ex) {
				super.onError(ex);
				CommonUtils.showToast(R.string.net_work_err);
			}

			@Override
			public void onSuccess(BaseEntity<CommonEntity> response) {
				super.onSuccess(response);
				if (TagAddController.this.listener != null) {
					TagAddController.this.listener.onTagsSelected(new ArrayList<String>(tempNames));
					CommonUtils.showToast(R.string.add_tag_success);
				}
			}

			@Override
			public void onFailure(Context context, int errCode, ErrorData error) {
				super.onFailure(context, errCode, error);
				CommonUtils.showToast(R.string.handle_error);
			}
		});
	}

	/**
	 * The dialog stays open after confirm, so CreateTagCallback can show a tip for a rejected name
	 * and close the dialog itself.
	 */
	final void showCreateTagDialog(Activity activity, final String targetId, final int type) {
		if (CommonUtils.isActivityInvalid(activity)) {
			return;
		}
		CreateTagDialog createTagDialog = new CreateTagDialog(activity);
		createTagDialog.setListener(new CreateTagListener(this, activity, createTagDialog, targetId, type));
		createTagDialog.setDismissOnConfirm(false);
		createTagDialog.show();
	}
}
