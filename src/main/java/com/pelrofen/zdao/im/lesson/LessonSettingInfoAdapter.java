/*
 * Renders lesson group rows, each with a switch for its selection state and a name and avatar
 * loaded asynchronously. A row holds either a plain group id string (view-only) or a GroupStatus.
 * The status value sets how the switch looks, and the row's tag keeps the group id so a late load
 * result can tell whether the row still shows that group.
 */
package com.pelrofen.zdao.im.lesson;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.base.ResultCallback2;
import com.pelrofen.zdao.db.entity.GroupInfoEntity;
import com.pelrofen.zdao.image.ImageLoader;
import com.pelrofen.zdao.im.entity.LessonGroupInfo;
import com.pelrofen.zdao.im.group.manager.GroupManager;

public class LessonSettingInfoAdapter
    extends BaseQuickAdapter<LessonSettingInfoAdapter.LessonGroupListItem, BaseViewHolder> {

  LessonSettingInfoAdapter() {
    super(R.layout.item_lesson_group);
  }

  private void fillItem(BaseViewHolder holder, LessonGroupListItem item) {
    if (item == null) {
      return;
    }
    // -2 is a local marker for String data, which hides the switch.
    String groupId = "";
    int status = -2;
    if (item.data instanceof String) {
      groupId = (String) item.data;
    } else if (item.data instanceof LessonGroupInfo.GroupStatus) {
      groupId = ((LessonGroupInfo.GroupStatus) item.data).getGroupId();
      status = ((LessonGroupInfo.GroupStatus) item.data).getStatus();
    }
    final String finalGroupId = groupId;
    holder.setTag(R.id.rl_group_item, finalGroupId);
    holder.getView(R.id.tv_group_note).setVisibility(View.GONE);
    Switch s = holder.getView(R.id.switch_group_selected);
    // Registering the switch sends taps on it to the activity's child-click listener.
    holder.addOnClickListener(R.id.switch_group_selected);
    // Every switch property is reset first, because recycled holders keep the state of their
    // previous group.
    s.setFocusable(false);
    s.setEnabled(true);
    s.setChecked(false);
    s.setVisibility(View.VISIBLE);
    switch (status) {
      case -2:
        s.setVisibility(View.GONE);
        break;
      case 0:
        s.setChecked(false);
        break;
      case 1:
        s.setChecked(true);
        break;
      // -1 shows a disabled, unchecked switch with the note visible.
      case -1:
        s.setChecked(false);
        s.setEnabled(false);
        holder.getView(R.id.tv_group_note).setVisibility(View.VISIBLE);
        break;
      // Any other status keeps the reset defaults: visible, enabled and unchecked.
      default:
        break;
    }
    // The load is asynchronous and writes into the holder when it returns, unless the row has been
    // recycled to another group by then (its tag no longer holds this group id). Name and avatar
    // are left unchanged when no group is found.
    GroupManager.getInstance().loadGroup(finalGroupId, new ResultCallback2<GroupInfoEntity>() {
      @Override
      public void onResult(GroupInfoEntity data) {
        if (data == null || !finalGroupId.equals(holder.getView(R.id.rl_group_item).getTag())) {
          return;
        }
        if (!TextUtils.isEmpty(data.getGroupAvatar())) {
          ImageView imageView = holder.getView(R.id.iv_group_avatar);
          ImageLoader.loadImageOriginal(imageView.getContext(),
              data.getGroupAvatar(), R.drawable.ic_group_invite, imageView);
        }
        holder.setText(R.id.tv_group_name, data.getDisplayName());
      }
    });
  }

  @Override
  protected void convert(BaseViewHolder holder, LessonGroupListItem item) {
    fillItem(holder, item);
  }

  /**
   * type 0 means the data is a GroupStatus (editable), and type 1 means it is a String group id
   * (view-only).
   */
  public static class LessonGroupListItem implements MultiItemEntity {
    public int type;
    public Object data;

    public LessonGroupListItem(int type, Object data) {
      this.type = type;
      this.data = data;
    }

    @Override
    public int getItemType() {
      return type;
    }
  }
}
