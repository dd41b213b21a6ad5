/*
 * Second step of the invite join check: it receives how many group applications the user may still
 * make, then either moves on to the group lookup or shows the limit dialog.
 */
package com.pelrofen.zdao.im.group;

import com.pelrofen.zdao.base.ResultCallback2;
import com.pelrofen.zdao.view.dialog.VipConstraintDialog;

class CheckCountCallback implements ResultCallback2<Integer> {
    final GroupCheckCallback callback;

    CheckCountCallback(GroupCheckCallback groupCheckCallback) {
        callback = groupCheckCallback;
    }

    @Override
    public void onResult(Integer remainingCount) {
        // Null and zero both block the join; for example 0 shows the dialog, while 2 fetches the
        // group info for the same row.
        if (remainingCount != null && remainingCount > 0) {
            callback.listActivity.fetchGroupInfo(callback.entity, callback.position);
        } else {
            VipConstraintDialog.showGroupApplyLimit(callback.listActivity);
        }
    }
}
