/*
 * Friend tab of the picker. The initial load asks RelationshipManager for friends; the base class
 * registered this fragment's presenter with it in onCreate. Friends are not fetched in pages, so
 * load-more requests just end paging.
 */
package com.pelrofen.zdao.im.msgdetail.fragment;

import android.os.Handler;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.ZDaoApplicationLike;
import com.pelrofen.zdao.relationship.main.RelationshipManager;

public class TransmitFriendFragment extends TransmitBaseFragment implements BaseQuickAdapter
        .RequestLoadMoreListener {

    @Override
    protected void loadInitialData() {
        // Posts to a Handler bound to the calling thread's looper. The fetch starts 500 ms later,
        // even if the fragment has been destroyed by then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                RelationshipManager.getInstance().loadFriends();
            }
        },500);
    }

    @Override
    public String getTitle() {
        return ZDaoApplicationLike.getApplicationContext().getResources().getString(R.string.friend);
    }

    @Override
    public String getType() {
        return "TYPE_FRIEND";
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return true;
    }

    /**
     * Friends come from RelationshipManager in one piece, so any load-more request immediately
     * reports the end.
     */
    @Override
    public void loadData(boolean loadmore) {
       if (adapter !=null) {
           adapter.loadMoreEnd();
       }
    }

    @Override
    public void showEmptyInvite() {
        if (adapter == null) {
            return;
        }
        adapter.setNewData(null);
        adapter.setEmptyView(inviteView);
        inviteButton.setText(R.string.invite_friend);
        descriptionText.setText(R.string.no_zdao_friend);
    }

    /**
     * Same as showEmptyInvite but also hides the loading indicator first.
     */
    @Override
    public void resetEmptyInvite() {
        showLoading(false);
        if (adapter == null) {
            return;
        }
        adapter.setNewData(null);
        adapter.setEmptyView(inviteView);
        inviteButton.setText(R.string.invite_friend);
        descriptionText.setText(R.string.no_zdao_friend);
    }
}
