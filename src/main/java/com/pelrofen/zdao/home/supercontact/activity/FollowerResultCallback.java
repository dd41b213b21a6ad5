/*
 * Applies converted follower rows to the activity's adapter: appended when the owning
 * FollowerListCallback was a load-more request, set as new data otherwise, and left alone when
 * null or empty. Load-more is always marked complete. A result of null or fewer than 20 rows, such
 * as 12, is treated as the last page and ends paging.
 */
package com.pelrofen.zdao.home.supercontact.activity;

import com.pelrofen.zdao.base.ResultCallback2;
import com.pelrofen.zdao.home.supercontact.adapter.SelectFriendAdapter;
import com.pelrofen.zdao.util.CommonUtil;

import java.util.List;

class FollowerResultCallback implements ResultCallback2<List<SelectFriendAdapter.SelectFriendItem>>{
    final FollowerListCallback listCallback;

    FollowerResultCallback(FollowerListCallback listCallback) {
        this.listCallback = listCallback;
    }

    @Override
    public void onResult(List<SelectFriendAdapter.SelectFriendItem> items) {
        if (!CommonUtil.isEmptyList(items)) {
            SelectFriendActivity activity = listCallback.activity;
            if (listCallback.loadMore) {
                activity.adapter.addData(items);
            } else {
                activity.adapter.setNewData(items);
            }
        }
        listCallback.activity.adapter.loadMoreComplete();
        if (items == null || items.size() < 20) {
            listCallback.activity.adapter.loadMoreEnd(true);
        }
    }
}
