package com.pelrofen.zdao.supercontact;

import com.pelrofen.zdao.view.dialog.CollectTagDialog;

import java.util.HashSet;

/**
 * Bridges picker events to the controller. Only the id-based submit and add-tag events do
 * anything.
 */
class TagSelectListener implements CollectTagDialog.TagSelectListenerAndroid {
	final TagLibraryCallback callback;

	TagSelectListener(TagLibraryCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onSubmit(HashSet<String> names) {
	}

	@Override
	public void cancel() {
	}

	@Override
	public void onAddTag() {
		callback.controller.showCreateTagDialog(callback.activity, callback.targetId, callback.type);
	}

	/**
	 * The names and ids sets come from the dialog; only the ids are sent to the server.
	 */
	@Override
	public void onSubmitWithIds(HashSet<String> names, HashSet<String> tagIds) {
		callback.controller.addTags(callback.activity, names, tagIds, callback.targetId, callback.type);
	}
}
