/*
 * Renders a filter group as tappable tags in a flow layout and keeps each tag's selected look in
 * step with its item's checked flag. bind rebuilds every child view from the group. For some
 * fields, a tag click must first pass login and contacts-permission checks, then goes to
 * onTagSelected, which toggles the tag. For view type 0 it clears every other tag in the group
 * first. Groups whose field is company_type fold to two tags with a trailing tag that unfolds them
 * by rebinding.
 */
package com.pelrofen.zdao.search.filter.holder;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.eventbus.ContactsPermissionNeededEvent;
import com.pelrofen.zdao.search.filterview2.entity.FilterGroup;
import com.pelrofen.zdao.search.filterview2.entity.FilterItem2;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.util.PermissionUtils;
import com.pelrofen.zdao.view.FlowLayoutPlus;

import org.greenrobot.eventbus.EventBus;

public class TagFilterViewHolder extends FilterViewHolder<FilterGroup> {

    /**
     * The container and group come from the latest bind; onTagSelected uses both to clear sibling
     * tags.
     */
    FlowLayoutPlus tagContainer;
    FilterGroup filterGroup;


    public TagFilterViewHolder(View view) {
        super(view);
    }

    /**
     * Trailing tag that marks the group expanded and rebinds the same holder, which makes bind
     * show every item.
     */
    private View createMoreView(FilterGroup group, int position) {
        TextView tv = new TextView(itemView.getContext());
        tv.setTextColor(CommonUtil.getColor(R.color.color_666666));
        tv.setTextSize(14);
        tv.setText("更多");
        tv.setGravity(Gravity.CENTER);
        int padding = CommonUtil.dp2px(10);
        tv.setPadding(padding, 0, padding, 0);
        tv.setBackgroundResource(R.drawable.bg_item_filter);
        ViewGroup.MarginLayoutParams layoutParams =
                new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, CommonUtil.dp2px(30));
        layoutParams.bottomMargin = layoutParams.rightMargin = CommonUtil.dp2px(10);
        tv.setLayoutParams(layoutParams);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                group.expanded = true;
                TagFilterViewHolder.this.bind(group,position);
            }
        });
        return tv;
    }

    private View createTagView(FilterItem2 item) {
        TextView tv = new TextView(itemView.getContext());
        tv.setTextColor(CommonUtil.getColor(R.color.color_666666));
        tv.setTextSize(14);
        tv.setText(item.getTitle());
        tv.setGravity(Gravity.CENTER);
        int padding = CommonUtil.dp2px(10);
        int padding2 = CommonUtil.dp2px(5);
        tv.setPadding(padding, padding2, padding, padding2);
        tv.setBackgroundResource(R.drawable.bg_item_filter);
        ViewGroup.MarginLayoutParams layoutParams =
                new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, CommonUtil.dp2px(30));
        layoutParams.bottomMargin = layoutParams.rightMargin = CommonUtil.dp2px(10);
        tv.setLayoutParams(layoutParams);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fields contact_switch and viewed_switch need a logged-in user; a failed
                // login check drops the tap.
                if (TextUtils.equals(item.field, "contact_switch")
                        || TextUtils.equals(item.field, "viewed_switch")) {
                    if (!AccountManager2.getInstance().checkLoginFrom(
                            v.getContext(), "search_result_filter")) {
                        return;
                    }
                } else if (TextUtils.equals(item.field, "acquaintance_switch")) {

                    if (!AccountManager2.getInstance().checkLoginFrom(
                            v.getContext(), "search_result_filter")) {
                        return;
                    }
                    // acquaintance_switch also needs contacts sync permission. When that is
                    // missing, a ContactsPermissionNeededEvent is posted on the default EventBus
                    // and the tag stays unchanged.
                    if (!PermissionUtils.canSyncContacts()) {
                        EventBus.getDefault().post(new ContactsPermissionNeededEvent());
                        return;
                    }
                }
                onTagSelected(tv, item);
            }
        });
        // The tag's initial look comes from the item's checked flag.
        tv.setSelected(item.checked);
        if (item.checked) {
            tv.setSelected(true);
            tv.setTextColor(CommonUtil.getColor(R.color.color_0077FF));
        } else {
            tv.setSelected(false);
            tv.setTextColor(CommonUtil.getColor(R.color.color_666666));
        }
        return tv;
    }

    private void onTagSelected(TextView tv, FilterItem2 item) {
        // The new state is read before siblings are cleared. In single-choice mode, tapping the
        // selected tag therefore deselects it and leaves nothing checked.
        boolean selected = !tv.isSelected();
        // View type 0 is treated as single choice: every TextView child, including the trailing
        // tag, is reset to unselected grey.
        if (getItemViewType() == 0) {
            if (this.tagContainer != null) {
                int childCount = this.tagContainer.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View child = this.tagContainer.getChildAt(i);
                    if (child instanceof TextView) {
                        child.setSelected(false);
                        ((TextView) child).setTextColor(CommonUtil.getColor(R.color.color_666666));
                    }
                }
            }
            if (filterGroup != null) {
                FilterItem2[] items = filterGroup.getItems();
                int itemSize = items == null ? 0 : items.length;
                // Clearing stops at the first null item, matching how bind stops adding tags.
                for (int i = 0; i < itemSize; i++) {
                    FilterItem2 filterItem = items[i];
                    if (filterItem == null) {
                        break;
                    }
                    filterItem.setChecked(false);
                }
            }
        }
        tv.setSelected(selected);
        tv.setTextColor(CommonUtil.getColor(tv.isSelected() ? R.color.color_0077FF : R.color.color_666666));
        item.setChecked(selected);
    }

    @Override
    public void bind(FilterGroup filterGroup, int position) {
        TextView titleView = itemView.findViewById(R.id.fl_title);
        tagContainer = itemView.findViewById(R.id.fl_tag_container);
        // Children are removed first so that repeated binds, including those from the trailing
        // tag, do not stack duplicate tags.
        tagContainer.removeAllViews();
        this.filterGroup = filterGroup;
        if (filterGroup == null) {
          return;
        }
        titleView.setText(filterGroup.getGroupTitle());
        FilterItem2[] items = filterGroup.getItems();
        int itemSize = items == null ? 0 : items.length;
        // Folding trace: with five items and expanded false, bind sets expanded to true and shows
        // two tags plus the trailing tag. A tap there rebinds with expanded true, so the else
        // branch resets it to false and all five tags show. A later rebind folds the group again.
        if (CommonUtil.isEqual("company_type", filterGroup.groupField)) {
            //目前只有公司标签要支持折叠的逻辑
            if (itemSize > 2 && !filterGroup.expanded) {
                filterGroup.expanded = true;
                itemSize = 2;
            } else {
                filterGroup.expanded = false;

            }
        }
        for (int i = 0; i < itemSize; i++) {
            FilterItem2 filterItem = items[i];
            // Items after the first null are never shown.
            if (filterItem == null) {
                break;
            }
            tagContainer.addView(createTagView(filterItem));
        }
        // The trailing tag is added only while expanded is true and the group has items; this
        // method changes expanded only for company_type groups.
        if (filterGroup.expanded) {
            if (CommonUtil.isEmptyArray(items)) {
                //不需要添加
            } else {
                tagContainer.addView(createMoreView(filterGroup, position));
            }
        }
    }
}
