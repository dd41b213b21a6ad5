/*
 * Takes the name the user typed into one CreateTagDialog and sends it to the create-tag API. It
 * passes itself to CreateTagCallback so the reply can reach the dialog, activity and controller.
 * Cancel does nothing.
 */
package com.pelrofen.zdao.supercontact;

import android.app.Activity;

import com.pelrofen.zdao.api.request.YemaiApiClient;
import com.pelrofen.zdao.view.dialog.CreateTagDialog;

class CreateTagListener implements CreateTagDialog.CreateTagListener {
	final TagAddController controller;
	final Activity activity;
	final CreateTagDialog dialog;
	final String targetId;
	final int type;

	CreateTagListener(TagAddController controller, Activity activity, CreateTagDialog dialog, String targetId, int type) {
		this.controller = controller;
		this.activity = activity;
		this.dialog = dialog;
		this.targetId = targetId;
		this.type = type;
	}

	@Override
	public void onConfirm(String tag) {
		YemaiApiClient.getInstance().createAddressbookTag(tag, new CreateTagCallback(
				CreateTagListener.this));
	}

	@Override
	public void onCancel() {
	}
}
