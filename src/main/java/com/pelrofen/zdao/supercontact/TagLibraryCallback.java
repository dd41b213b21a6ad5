/*
 * Handles the tag library reply for TagAddController. It records the query time, caches the
 * library, filters it down to custom tags not already on the target, and then shows either a
 * bottom tag picker or the create-tag dialog. The target id and type are carried along so that
 * later create or add steps reach the same target.
 */
package com.pelrofen.zdao.supercontact;

import android.app.Activity;
import android.content.Context;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.api.retrofit.entity.SelectableItemData;
import com.pelrofen.zdao.cache.AppPreferences;
import com.pelrofen.zdao.cache.CacheManager;
import com.pelrofen.zdao.home.supercontact.entity.GetTagLibraryData;
import com.pelrofen.zdao.home.supercontact.entity.TagIdEntity;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.view.dialog.TagCollectDialog;

import java.util.List;

class TagLibraryCallback extends DefaultCallback<GetTagLibraryData> {
	final TagAddController controller;
	final Activity activity;
	final String targetId;
	final int type;

	TagLibraryCallback(TagAddController controller, Activity activity, String targetId, int type) {
		this.controller = controller;
		this.activity = activity;
		this.targetId = targetId;
		this.type = type;
	}

	@Override
	public void onSuccess(BaseEntity<GetTagLibraryData> response) {
		if (CommonUtils.isActivityInvalid(activity)) {
			return;
		}
		if (response != null) {
			GetTagLibraryData data = response.getData();
			// The query time is saved for any non-null response, even when its data is null.
			AppPreferences.saveLong("KEY_QUERY_TAG_LIBRARY_TIME",
					System.currentTimeMillis(), true);
			if (data != null) {
				CacheManager.getInstance().saveTagLibrary(data);
				List<TagIdEntity> tagList = data.getTagList();
				List<SelectableItemData> allTags = controller.convertCustomTags(tagList);
				List<SelectableItemData> availableTags = controller.excludeExistingTags(allTags);

				// When filtering leaves nothing, for example because every custom tag is already
				// on the target, the create-tag dialog opens instead of an empty picker.
				if (!CommonUtils.isEmptyList(availableTags)) {
					TagCollectDialog collectTagDialog = new TagCollectDialog(activity,
							availableTags.toArray(new SelectableItemData[0]), true);
					collectTagDialog.setListener(new TagSelectListener(this));
					// The picker is anchored to the root view of the controller's activity, the
					// one openTagPicker last set.
					collectTagDialog.showAtBottom(CommonUtils.getRootView(controller.activity));

				} else {
					controller.showCreateTagDialog(activity, targetId, type);
				}
			}
		}
	}

	@Override
	public void onError(Throwable ex) {
		// Both error paths show their toast only while the activity is still valid.
		if (CommonUtils.isActivityInvalid(activity)) {
			return;
		}
		CommonUtils.showToast(R.string.net_work_err);
	}

	@Override
	public void onFailure(Context context, int errCode, ErrorData error) {
		if (CommonUtils.isActivityInvalid(activity)) {
			return;
		}
		CommonUtils.showToast(R.string.handle_error);
	}
}
