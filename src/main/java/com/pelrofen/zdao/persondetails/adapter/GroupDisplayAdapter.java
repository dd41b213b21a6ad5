/*
 * Shows the group-display section. setPersonData stores the group info and cpId, and both feed the
 * item view holder and the header's "more" link. The row count is zero or one, decided by
 * hasGroupDisplay and the group count. Join status is updated in place either through
 * refreshApplyStatus or through the onJoinSpecificGroup handler, and both redraw with
 * notifyDataSetChanged. The @Subscribe handler receives TextEvent posts only while this instance
 * is registered with EventBus.
 */
package com.pelrofen.zdao.persondetails.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.activity.OwnGroupDisplayActivity;
import com.pelrofen.zdao.eventbus.TextEvent;
import com.pelrofen.zdao.persondetails.GroupDisplayListActivity;
import com.pelrofen.zdao.persondetails.entity.PersonDataPartOne;
import com.pelrofen.zdao.persondetails.viewholder.GroupInfoViewHolder;
import com.pelrofen.zdao.persondetails.viewholder.SectionTitleViewHolder;
import com.pelrofen.zdao.util.CommonUtils;

import org.greenrobot.eventbus.Subscribe;

public class GroupDisplayAdapter extends PersonBaseAdapter {
    /**
     * Public and mutable; onJoinSpecificGroup writes groupStatus on this object directly.
     */
    public PersonDataPartOne.GroupDisplayInfo groupDisplayInfo;

    private Activity activity;
    /**
     * Read from the base info in setPersonData. createItemViewHolder captures its value at
     * creation time, and the click listener reads it again when opening the list screen.
     */
    private String cpId;

    public GroupDisplayAdapter(Activity activity, boolean fromSelf) {
        super(fromSelf);
        this.activity = activity;
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof GroupInfoViewHolder) {
            ((GroupInfoViewHolder) viewHolder).bind(groupDisplayInfo);
        }
    }

    @Override
    public void bindHeader(RecyclerView.ViewHolder viewHolder) {
        if (viewHolder instanceof SectionTitleViewHolder) {
            // The more link gets a click listener only when at least one group exists; otherwise
            // null is passed.
            boolean showMoreLink = groupDisplayInfo != null && groupDisplayInfo.getGroupCount() > 0;

            // The title resource is chosen by isAutoCollapse(), the same flag the click listener
            // uses to pick which screen to open.
            String title = CommonUtils.getString(isAutoCollapse() ? R.string.own_person_group_display_title : R.string.other_person_group_display_title);
            ((SectionTitleViewHolder) viewHolder).bindWithMoreLink(title, 10, showMoreLink ? joinClickListener : null);
        }
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new GroupInfoViewHolder(activity, inflater.inflate(R.layout.item_person_group_display, parent, false), cpId);
    }

    @Override
    protected int getItemContentCount() {
        if (groupDisplayInfo == null || !groupDisplayInfo.hasGroupDisplay()) {
            return 0;
        }

        // Example: a group count of 0 gives 0 rows, and a count of 7 gives 1 row, because a single
        // holder shows the whole group info.
        return Math.min(groupDisplayInfo.getGroupCount(), 1);
    }

    @Override
    public RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent) {
        return new SectionTitleViewHolder(inflater.inflate(R.layout.item_person_title, parent, false));
    }

    @Override
    public void setEdgeFlags(boolean[] edgeFlags) {
        // The top flag mirrors hasGroupDisplay, and the bottom flag is always false.
        edgeFlags[0] = groupDisplayInfo != null && groupDisplayInfo.hasGroupDisplay(); // 有字段的时候展示 top
        edgeFlags[1] = false;
    }

    @Override
    public void setPersonData(PersonDataPartOne data) {
        super.setPersonData(data);
        if (getPersonData() != null && getPersonData().getData() != null) {
            groupDisplayInfo = data.getData().getGroupDisplayInfo();
            if (data.getData().getBaseInfo() != null) {
                cpId = data.getData().getBaseInfo().getCpId();
            }
        }
    }

    /**
     * 更新界面上的加群状态
     */
    public void refreshApplyStatus() {
        // Precondition: setPersonData must have set groupDisplayInfo before this call, because it
        // is used here without a null check. The redraw happens only when the status was actually
        // updated.
        if (groupDisplayInfo.hasNotAppliedJoiningGroup()) {
            groupDisplayInfo.updateApplyStatus();
            notifyDataSetChanged();
        }
    }

    private View.OnClickListener joinClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // When isAutoCollapse() is true, the own-group screen opens with just the context;
            // otherwise the group list screen opens for cpId.
            if (isAutoCollapse()) {
                // 自己的
                OwnGroupDisplayActivity.Companion.start(v.getContext());
            } else {
                // 她人的
                GroupDisplayListActivity.start(v.getContext(), cpId, isAutoCollapse());
            }
        }
    };

    @Override
    protected int getItemContentViewType(int index) {
        return 15;
    }

    @Subscribe
    public void onJoinSpecificGroup(TextEvent event) {
        // 指定群申请加群之后，更新加群状态
        if (groupDisplayInfo != null && !CommonUtils.isEmptyString(groupDisplayInfo.getGroupId()) &&
                CommonUtils.isEqual(groupDisplayInfo.getGroupId(), event.text)) {
            // Runs only when the stored group id is non-empty and equals the event text. Setting
            // groupStatus to 2 and redrawing makes the item holder rebind with the new status.
            groupDisplayInfo.groupStatus = 2;
            notifyDataSetChanged();
        }
    }
}
