/*
 * Shows group invite and application records, each wrapped in an InviteItem. The item's view type
 * comes from its entity's type and op fields and picks one of three holder bindings. Types 1 and 2
 * share a search layout, but convert calls a different bind method for each.
 */
package com.pelrofen.zdao.im.group.dapter;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.db.entity.GroupInviteEntity;
import com.pelrofen.zdao.im.group.holder.GroupInviteHolder;
import com.pelrofen.zdao.util.CommonUtil;

import java.util.List;

public class GroupInviteAdapter extends BaseMultiItemQuickAdapter<GroupInviteAdapter.InviteItem, GroupInviteHolder> {

    public GroupInviteAdapter(List<InviteItem> data) {
        super(data);
        addItemType(0, R.layout.item_list_group_invite);
        addItemType(1, R.layout.item_list_group_invite_search);
        // Type 2 reuses the search layout, and only the bind call in convert tells it apart from
        // type 1.
        addItemType(2, R.layout.item_list_group_invite_search);
    }

    @Override
    protected void convert(GroupInviteHolder helper, InviteItem item) {
        if (item.getItemType() == 0) {
            helper.bindInvite(item.entity);
        } else if (item.getItemType() == 1) {
            helper.bindGroup(item.entity);
        } else if (item.getItemType() == 2) {
            helper.bindApplied(item.entity);
        }

    }

    public static class InviteItem implements MultiItemEntity {
        public GroupInviteEntity entity;

        public InviteItem(GroupInviteEntity entity) {
            this.entity = entity;
        }

        @Override
        public int getItemType() {
            // Decision order: a blank entity type with op "apply" gives 0, with op "invite" gives
            // 1, and an entity type of "FROM_SEARCH" gives 2.
            if (entity != null) {
                if (CommonUtil.isEmpty(entity.getType())) {
                    if (CommonUtil.isEqualString(entity.op, "apply")) {
                        return 0;
                    } else if (CommonUtil.isEqualString(entity.op, "invite")) {
                        return 1;
                    }
                } else {
                    if (CommonUtil.isEqualString(entity.getType(), "FROM_SEARCH")) {
                        return 2;
                    }
                }
            }
            // Fallback for a null entity, an unmatched op, or any entity type other than
            // "FROM_SEARCH", so these rows render as the invite layout.
            return 0;
        }
    }
}
