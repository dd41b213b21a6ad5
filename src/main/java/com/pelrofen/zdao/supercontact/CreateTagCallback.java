/*
 * Handles the server reply to a create-tag request made through CreateTagListener and reads the
 * dialog, activity, target and controller from that listener. On success it closes the dialog and
 * reloads the tag library, which runs the picker flow again for the same target and type.
 */
package com.pelrofen.zdao.supercontact;

import android.content.Context;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.socket.channel.entity.msg.CommonEntity;
import com.pelrofen.zdao.util.CommonUtils;

class CreateTagCallback extends DefaultCallback<CommonEntity> {
	final CreateTagListener listener;

	CreateTagCallback(CreateTagListener listener) {
		this.listener = listener;
	}

	@Override
	public void onSuccess(BaseEntity<CommonEntity> response) {
		// When the activity is gone, the dialog is left as it is and no reload starts.
		if (CommonUtils.isActivityInvalid(listener.activity)) {
			return;
		}
		listener.dialog.dismiss();
		listener.controller.loadTagLibrary(listener.activity, listener.targetId, listener.type);

	}

	@Override
	public void onError(Throwable ex) {
		listener.dialog.dismiss();
		CommonUtils.showToast(R.string.net_work_err);
	}

	@Override
	public void onFailure(Context context, int errCode, ErrorData error) {
		// Codes 120 and 110 keep the dialog open with an inline tip so the name can be edited.
		// This works because the controller set the dialog not to dismiss on confirm. Any other
		// code closes the dialog and shows a generic toast. The code is read from error, not from
		// errCode.
		if (error.getErrCode() == 120) {
			listener.dialog.showTip(CommonUtils.getString(R.string.company_create_tag_exist));

		} else if (error.getErrCode() == 110) {
			listener.dialog.showTip(CommonUtils.getString(R.string.invalid_tag_input));

		} else {
			listener.dialog.dismiss();
			CommonUtils.showToast(R.string.handle_error);
		}
	}
}
