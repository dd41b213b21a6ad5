/*
 * Handles one page of the follower-list response for SelectFriendActivity. An empty or missing
 * page ends paging and shows the empty layout. Otherwise the last person's follow time is stored
 * in the activity's followCursor. The page's people are then turned into conversation rows through
 * a FollowerResultCallback that holds this callback.
 */
package com.pelrofen.zdao.home.supercontact.activity;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.relationship.PersonBasicEntity;
import com.pelrofen.zdao.util.CommonUtil;

class FollowerListCallback extends DefaultCallback<PersonBasicEntity> {
    final  SelectFriendActivity activity;
    /**
     * True when this page should be appended rather than replace the list; FollowerResultCallback
     * reads it.
     */
    final  boolean loadMore;
    FollowerListCallback(SelectFriendActivity activity, boolean loadMore) {
        super();
        this.activity = activity;
        this.loadMore = loadMore;
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        CommonUtil.showToast(R.string.net_work_err);
    }

    @Override
    public void onSuccess(BaseEntity<PersonBasicEntity> entity) {
        super.onSuccess(entity);
        PersonBasicEntity data = entity.getData();
        if (data == null || CommonUtil.isEmptyList(data.getList())) {
            activity.adapter.loadMoreEnd(true);
            activity.adapter.setEmptyView(R.layout.layout_empty_add_new_group_member);
            return;
        }
        // the last item's follow time is the cursor for the next page
        PersonBasicEntity.PersonBasicData item = data.getList().get(data.getList().size() -1);
        activity.followCursor = item.getFollowTime();
        activity.loadConversationsFromPersons(data.getList(), new FollowerResultCallback(this));
    }
}
