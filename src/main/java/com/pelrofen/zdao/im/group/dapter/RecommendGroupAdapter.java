/*
 * Lists recommended groups using the invite row layout. Each row shows the group name, a
 * collapsible message and an avatar. The avatar URL is loaded asynchronously through GroupManager,
 * and the ImageView's tag guards against the row being reused before the result arrives.
 */
package com.pelrofen.zdao.im.group.dapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.base.ResultCallback2;
import com.pelrofen.zdao.db.entity.GroupInfoEntity;
import com.pelrofen.zdao.db.entity.RecommendGroupEntity;
import com.pelrofen.zdao.im.group.entity.GetRecommendGroupListData;
import com.pelrofen.zdao.im.group.manager.GroupManager;
import com.pelrofen.zdao.image.ImageLoader;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.view.CollapsibleTextView;

import java.util.List;

public class RecommendGroupAdapter extends BaseQuickAdapter<RecommendGroupEntity, BaseViewHolder> {

    public RecommendGroupAdapter() {
        this(R.layout.item_list_group_invite, null);
    }

    public RecommendGroupAdapter(int layoutResId, List<RecommendGroupEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RecommendGroupEntity item) {
        // A null entry leaves the recycled view exactly as its previous binding left it.
        if (item != null) {
            GetRecommendGroupListData.NamePair msg = item.getMsg();
            if (msg == null) {
                helper.setVisible(R.id.tv_msg, false);
            } else {
                helper.setVisible(R.id.tv_msg, true);
                CollapsibleTextView textView = helper.getView(R.id.tv_msg);
                // The two parts of the pair are joined directly with no separator, so "a" and "b"
                // show as "ab".
                textView.setCollapsedText(msg.first + msg.second);
            }
            helper.setText(R.id.tv_name, item.getGroupName());
            ImageView avatar = helper.getView(R.id.iv_avatar);
            // The tag has to be set before loadGroup is called so that the callback can compare it
            // with the group it was started for.
            avatar.setTag(item.getGroupId());
            GroupManager.getInstance().loadGroup(item.getGroupId(), new ResultCallback2<GroupInfoEntity>() {
                @Override
                public void onResult(GroupInfoEntity info) {
                    // Skip if the view has been recycled for another group meanwhile
                    if (CommonUtil.isEqual(avatar.getTag(), item.getGroupId())) {
                        // If the group info is null, an empty URL is passed so that
                        // ic_group_invite is shown, and 46 is passed as the resize argument.
                        ImageLoader.loadImageResized(avatar.getContext(), info != null ? info.getGroupAvatar() : "", R.drawable.ic_group_invite, avatar, 46);
                    }
                }
            });
        }
    }
}
