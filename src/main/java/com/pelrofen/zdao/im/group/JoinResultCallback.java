/*
 * Handles the outcome of joinGroupWithPassword for a group that GroupInfoCallback sent there,
 * reusing that callback's activity, row position and invite.
 */
package com.pelrofen.zdao.im.group;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.base.PairCallback;
import com.pelrofen.zdao.im.msgdetail.activity.GroupChatDetailActivity;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.view.dialog.VipConstraintDialog;

class JoinResultCallback implements PairCallback<Boolean, Integer> {
    final GroupInfoCallback callback;

    JoinResultCallback(GroupInfoCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResult(Boolean result, Integer errCode) {
        // Only an explicit true counts as success; a null result goes to the error handling.
        if (result != null && result) {
            callback.listActivity.removeItem(callback.position);
            GroupChatDetailActivity.start(callback.listActivity, callback.entity.groupId);
        } else {
            // Code 390 shows the limit dialog only while the activity is alive, and 393 shows its
            // message and drops the row; any other code, including null, shows a generic error.
            if (errCode != null && errCode == 390 && !CommonUtils
                    .isFinished(callback.listActivity)) {
                VipConstraintDialog.showGroupApplyLimit(callback.listActivity);
            } else if (errCode != null && errCode == 393) {
                CommonUtils.showToast(R.string.error_393);
                callback.listActivity.removeItem(callback.position);
            } else {
                CommonUtils.showToast(R.string.handle_error);
            }
        }
    }
}
