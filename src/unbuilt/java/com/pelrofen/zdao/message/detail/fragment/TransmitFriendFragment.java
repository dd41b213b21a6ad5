/*
 * Friend tab: RelationshipManager handles the first load after a short delay, and its results
 * reach this view through the presenter registered in the base onCreate. Paging is off, because
 * loadData only ends load-more.
 */
package com.pelrofen.zdao.message.detail.fragment;

import android.os.Handler;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.ZDaoApplicationLike;
import com.pelrofen.zdao.relationship.main.RelationshipManager;

public class TransmitFriendFragment extends TransmitBaseFragment implements BaseQuickAdapter.RequestLoadMoreListener {

    @Override
    protected boolean hasInviteEmpty() {
        return true;
    }

    @Override
    protected void loadFirstPage() {
        // Handler() binds to the calling thread's looper, the main thread for these lifecycle
        // calls, so loadFriends runs there about 500 ms later.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                RelationshipManager.getInstance().loadFriends();
            }
        }, 500L);
    }

    @Override
    public String getType() {
        return "TYPE_FRIEND";
    }

    @Override
    public String getTitle() {
        return ZDaoApplicationLike.getApplicationContext().getResources().getString(R.string.friend);
    }

    @Override
    public void loadData(boolean loadMore) {
        // Every load-more request ends at once, so friends arrive as one list through
        // onPersonsLoaded.
        if (adapter != null) {
            adapter.loadMoreEnd();
        }
    }

    @Override
    public void showNoPersonInvite() {
        if (adapter != null) {
            adapter.setNewData(null);
            adapter.setEmptyView(inviteView);
            inviteTitleView.setText(R.string.invite_friend);
            inviteDescriptionView.setText(R.string.no_zdao_friend);
            LogAgent.trace("forward_colleague", "show_no_friend", null);
        }
    }

    @Override
    public void showEmptyPersonInvite() {
        // Unlike showNoPersonInvite, this hides the loading indicator and sends no trace.
        setLoading(false);
        if (adapter != null) {
            adapter.setNewData(null);
            adapter.setEmptyView(inviteView);
            inviteTitleView.setText(R.string.invite_friend);
            inviteDescriptionView.setText(R.string.no_zdao_friend);
        }
    }
}
