/*
 * Single-layout adapter that binds every UserInfo2 row through GroupMemberHolder using one
 * adapter-wide display type.
 */
package com.pelrofen.zdao.im.group.dapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.im.entity.UserInfo2;
import com.pelrofen.zdao.im.group.holder.GroupMemberHolder;

import java.util.List;

public class GroupMemberAdapter extends BaseQuickAdapter<UserInfo2, GroupMemberHolder> {
    /**
     * Passed to bindMember for every row, and it stays 0 until setType is called.
     */
    private int type;

    public GroupMemberAdapter() {
        this(R.layout.item_group_member, null);
    }

    private GroupMemberAdapter(int layoutResId, List<UserInfo2> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(GroupMemberHolder helper, UserInfo2 item) {
        helper.bindMember(item, type);
    }

    public void setType(int type) {
        this.type = type;
        // The type affects all rows, so the whole list is rebound rather than a single item.
        notifyDataSetChanged();
    }
}
