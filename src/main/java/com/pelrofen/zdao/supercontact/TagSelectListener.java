/*
 * Forwards picker actions to the controller, using the activity, target and type stored in the
 * TagLibraryCallback that built the picker. Only the create-tag action and the confirm that
 * carries both names and ids do anything. The names-only confirm and cancel are ignored.
 */
package com.pelrofen.zdao.supercontact;

import com.pelrofen.zdao.view.dialog.TagCollectDialog;

import java.util.HashSet;

class TagSelectListener implements TagCollectDialog.TagCollectListener {
	final TagLibraryCallback callback;

	TagSelectListener(TagLibraryCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onTagsConfirmed(HashSet<String> names) {
	}

	@Override
	public void cancel() {
	}

	@Override
	public void onCreateTagClicked() {
		callback.controller.showCreateTagDialog(callback.activity, callback.targetId, callback.type);
	}

	@Override
	public void onTagsAndIdsConfirmed(HashSet<String> names, HashSet<String> tagIds) {
		callback.controller.addTags(callback.activity, names, tagIds, callback.targetId, callback.type);
	}
}
