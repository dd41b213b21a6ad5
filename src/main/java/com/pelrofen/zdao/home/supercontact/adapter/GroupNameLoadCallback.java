/*
 * Receives a group's display name and writes it into its parent's row. It does so only while that
 * row's tag still equals the parent's targetId and the new name differs from the text already
 * shown in tv_name.
 */
package com.pelrofen.zdao.home.supercontact.adapter;

import android.widget.TextView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.base.ResultCallback2;
import com.pelrofen.zdao.util.CommonUtils;

class GroupNameLoadCallback implements ResultCallback2<String> {
    final GroupItemLoadCallback parent;

    GroupNameLoadCallback(GroupItemLoadCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onResult(String groupDisplayName) {
        if (CommonUtils.objectsEqual(this.parent.holder.itemView.getTag(), this.parent.targetId) && !CommonUtils.textEquals(groupDisplayName, ((TextView) this.parent.holder.getView(R.id.tv_name)).getText().toString())) {
            this.parent.holder.setText(R.id.tv_name, groupDisplayName);
        }
    }
}
