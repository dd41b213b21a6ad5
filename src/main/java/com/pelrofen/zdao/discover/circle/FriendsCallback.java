/*
 * Handles the result of one common-friends page request for CommonFriendActivity. It shows the
 * loading state when the request starts and hides it on success or failure. On success the page is
 * appended or replaces the list depending on loadMore; on error code 256 it offers a VIP purchase
 * dialog whose callback repeats the same request.
 */
package com.pelrofen.zdao.discover.circle;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.socket.channel.request.ApiCallbackImpl;
import com.pelrofen.zdao.socket.channel.entity.circle.GetCommonFriends;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.wallet.manager.BuyVipDialogManager;

class FriendsCallback extends ApiCallbackImpl<GetCommonFriends> {
    final CommonFriendActivity activity;
    final boolean loadMore;

    FriendsCallback(CommonFriendActivity activity, boolean loadMore) {
        this.activity = activity;
        this.loadMore = loadMore;
    }


    @Override
    public void onStart() {
        super.onStart();
        activity.showLoading();
    }

    @Override
    public void onFailure(GetCommonFriends data, int errorCode, String message) {
        super.onFailure(data, errorCode, message);
        activity.hideLoading();
        if (loadMore) {
            // Only a load-more request puts the footer into its failed state; a failed first page
            // leaves the list as it was.
            activity.adapter.loadMoreFail();
        }
        // 256: no privilege, offer the VIP purchase dialog
        if (errorCode == 256) {
            BuyVipDialogManager.showPayDialog(activity,
                    CommonUtil.getString(R.string.vip_buy_dialog_common_friends_title),
                    "common_friends", null, new VipDialogCallback(this));
        }
    }

    @Override
    public void onSuccess(GetCommonFriends data) {
        super.onSuccess(data);
        activity.hideLoading();
        if (data != null) {
            if (loadMore) {
                activity.adapter.addData(data.data);
                activity.adapter.loadMoreComplete();
            } else {
                activity.adapter.setNewData(data.data);
            }
            // A page shorter than 20 is treated as the last: 13 results end paging, while exactly
            // 20 allows one more request, which may return nothing.
            if (data.data.size() < 20) {
                activity.adapter.loadMoreEnd();
            }
        } else {
            // A null response also ends paging, so the footer does not keep asking.
            activity.adapter.loadMoreEnd();
        }
    }
}
