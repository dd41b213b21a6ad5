/*
 * Multi-type list adapter for the member strip at the top of a group screen. Each HeaderItem's
 * type selects one of the layouts registered in the constructor. In convert, that type decides
 * whether a row is left static, binds a UserInfo2 through GroupMemberHolder, or registers
 * child-click listeners. Those child clicks are then delivered through the base adapter's
 * item-child-click callback.
 */
package com.pelrofen.zdao.im.group.dapter;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.im.entity.UserInfo2;
import com.pelrofen.zdao.im.group.holder.GroupMemberHolder;

import java.util.ArrayList;
import java.util.List;

public class GroupHeaderAdapter extends BaseMultiItemQuickAdapter<GroupHeaderAdapter.HeaderItem, GroupMemberHolder> {

    public GroupHeaderAdapter() {
        this(new ArrayList<>());
    }

    public GroupHeaderAdapter(List<HeaderItem> data) {
        super(data);
        // Each type constant must match a value returned by HeaderItem.getItemType, or the base
        // adapter has no layout to inflate for that row.
        addItemType(HeaderItem.TYPE_HIDE_MEMBER, R.layout.item_group_member_hide);
        addItemType(HeaderItem.TYPE_HIDE_MEMBER_CLICK, R.layout.item_group_member_hide_plus);
        addItemType(HeaderItem.TYPE_SHOW_MEMBER, R.layout.item_group_member);
        addItemType(HeaderItem.TYPE_ADDSUB_MEMBER, R.layout.layout_group_member_add_sub);
        addItemType(HeaderItem.TYPE_ADD_MEMBER, R.layout.layout_group_member_add);
    }

    @Override
    protected void convert(GroupMemberHolder helper, HeaderItem item) {
        // A TYPE_HIDE_MEMBER row is a plain layout that gets neither data nor click handling.
        if (item.type != HeaderItem.TYPE_HIDE_MEMBER) {
            if (item.type == HeaderItem.TYPE_HIDE_MEMBER_CLICK) {
                helper.addOnClickListener(R.id.item_avatar);
            } else {
                if (item.type == HeaderItem.TYPE_SHOW_MEMBER) {
                    // The data field is an untyped Object, so the row is bound only when it holds
                    // a UserInfo2, and any other value leaves the row unbound.
                    if (item.getData() instanceof UserInfo2) {
                        // Passes 0 as the member display type, the same value GroupMemberAdapter
                        // uses until setType is called.
                        helper.bindMember((UserInfo2) item.getData(), 0);
                    }
                } else if (item.type == HeaderItem.TYPE_ADDSUB_MEMBER) {
                    helper.addOnClickListener(R.id.im_add);
                    helper.addOnClickListener(R.id.tv_add);
                    helper.addOnClickListener(R.id.im_del);
                    helper.addOnClickListener(R.id.tv_del);

                } else if (item.type == 4) {
                    // This branch is reached for type 4, the value of TYPE_ADD_MEMBER, and it
                    // wires only the add controls, with no delete pair.
                    helper.addOnClickListener(R.id.im_add);
                    helper.addOnClickListener(R.id.tv_add);
                }
            }
        }
    }

    /**
     * List entry whose type picks the layout and binding in convert, and whose data is read only
     * for TYPE_SHOW_MEMBER rows.
     */
    public static class HeaderItem implements MultiItemEntity {
        static final int TYPE_HIDE_MEMBER = 0;
        static final int TYPE_HIDE_MEMBER_CLICK = 1;
        static final int TYPE_SHOW_MEMBER = 2;
        static final int TYPE_ADDSUB_MEMBER = 3;
        static final int TYPE_ADD_MEMBER = 4;

        private int type;
        private Object data;

        public Object getData() {
            return data;
        }

        @Override
        public int getItemType() {
            return type;
        }
    }
}
