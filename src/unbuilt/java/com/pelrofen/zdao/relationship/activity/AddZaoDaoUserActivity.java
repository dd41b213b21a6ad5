/*
 * Shows the current user's friends from either the phone-contact source or the CC source, chosen
 * by contactType, with a paged RecyclerView. A fresh load or a load-more goes through
 * loadFriendList to FriendListPresenter, 20 rows at a time, and the presenter calls back through
 * FriendListView. showFriendList then replaces or appends rows according to the shared isFreshLoad
 * flag. EventBus events record the last clicked friend, and that record, together with the other
 * events, asks the presenter to refresh relation status. Status answers come back through
 * updateFriendStatus and onItemStatusChanged.
 */
package com.pelrofen.zdao.relationship.activity;

import android.content.Intent;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.eventbus.PersonClickEvent;
import com.pelrofen.zdao.eventbus.WebNotificationEvent;
import com.pelrofen.zdao.jsbridge.entity.WebNotificationData;
import com.pelrofen.zdao.message.MessageListActivity;
import com.pelrofen.zdao.persondetails.viewmodel.PersonDetailViewModel;
import com.pelrofen.zdao.relationship.RelationItemDecoration;
import com.pelrofen.zdao.relationship.adapter.RelationAdapter;
import com.pelrofen.zdao.relationship.base.BaseRelationActivity;
import com.pelrofen.zdao.relationship.invitefriend.InviteFriendActivity;
import com.pelrofen.zdao.relationship.myFriend.RelationPersonListAdapter;
import com.pelrofen.zdao.retrofit.entity.FriendListEntity;
import com.pelrofen.zdao.retrofit.entity.FriendEntity;
import com.pelrofen.zdao.search.adapter.LoadMoreHelper;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.view.FloatLoadingView;
import com.pelrofen.zdao.view.adapter.merge.MergeAdapter;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements FriendListView so the presenter can push pages, status changes and loading state back
 * into this screen.
 */
public class AddZaoDaoUserActivity extends BaseRelationActivity<FriendListPresenter> implements OnClickListener, FriendListView {

    private View emptyView;
    private FloatLoadingView loadingView;
    /**
     * In the shown code this is "TYPE_CONTACT" or "TYPE_CC". It picks the request method, the
     * adapter mode and the log names.
     */
    private String contactType;
    private TextView hasAddedTipView;
    private TextView nextButton;
    private RecyclerView recyclerView;
    private MergeAdapter friendPlaceholder = null;
    private RelationPersonListAdapter friendListAdapter = null;
    private LoadMoreHelper loadMoreAdapter;

    /**
     * currentFriend and currentPosition are set only by onProfileRelation. They are read by the
     * friends web notification and by updateFriendStatus.
     */
    private FriendEntity currentFriend;
    private int currentPosition;

    /**
     * Passed unchanged to InviteFriendActivity, and -1 when the intent lacks the extra.
     */
    private int jumpPath;
    private int totalFriendNum = 0;
    /**
     * Written by loadFriendList before each request and read in showFriendList when a page
     * arrives. Only the kind of the most recent request is kept.
     */
    private boolean isFreshLoad = true;

    @Override
    protected void parseIntent(Intent intent) {
        if (null != intent) {
            contactType = intent.getStringExtra("EXTRA_KEY_TYPE");
            jumpPath = intent.getIntExtra("EXTRA_JUMP_PAHT", -1);
        }
        // A null intent or a missing extra falls back to the contact source, so contactType is
        // never null after this. The switch statements below rely on that.
        if (null == contactType) {
            contactType = "TYPE_CONTACT";
        }
    }

    @Override
    protected void initView() {
        presenter = new FriendListPresenter(this);
        // Adapter mode 2 is used for the contact source and 3 for any other type.
        friendListAdapter = new RelationPersonListAdapter(this, TextUtils.equals(contactType, "TYPE_CONTACT")
                ? 2 : 3);
        View mHeaderView = View.inflate(this, R.layout.layout_add_friend_recycle_head, null);
        hasAddedTipView = mHeaderView.findViewById(R.id.tv_has_added_zd_friends_tip);
        // initData wraps this adapter and reads its header count, so initView must have run first.
        friendListAdapter.addHeaderView(mHeaderView);
        friendListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The position here indexes adapter.getData() directly. The friend's id and name
                // open the message screen.
                MessageListActivity.start(AddZaoDaoUserActivity.this, null, ((FriendEntity)adapter.getData().get(position)).getId(), ((FriendEntity)adapter.getData().get(position)).getName());
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_friend;
    }

    @Override
    protected void initData() {
        Toolbar toolBar = findViewById(R.id.tool_bar);
        toolBar.setNavigationOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tvToolbarCenter = findViewById(R.id.tv_toolbar_center);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, OrientationHelper.VERTICAL, false));
        // The decoration sizes are given in dp and converted to pixels here.
        recyclerView.addItemDecoration(new RelationItemDecoration(this, CommonUtils.dp2px(this, 75), CommonUtils.dp2px(this, 15), getResources().getColor(R.color.color_E9E9E9)));
        nextButton = findViewById(R.id.tv_next);
        nextButton.setOnClickListener(this);
        loadingView = findViewById(R.id.loading_view);
        emptyView = findViewById(R.id.ll_recycler_view_empty);
        tvToolbarCenter.setText(R.string.zd_1_9_0_add_zaodao_friend_title);
        // The header count is passed so that the helper can offset positions past the header view.
        loadMoreAdapter = new LoadMoreHelper(friendListAdapter, recyclerView, friendListAdapter.getHeaderLayoutCount());
        loadMoreAdapter.setLoadMoreListener(new LoadMoreHelper.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMore();
            }

            @Override
            public void onRetry() {
                loadMore();
            }
        });
        // The RecyclerView's adapter is the helper that wraps friendListAdapter, so change
        // notifications below go through loadMoreAdapter.
        recyclerView.setAdapter(loadMoreAdapter);
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    /**
     * Pages from the last loaded row. Its cursor becomes lastid for the contact source, and the
     * current row count becomes the offset for CC. For example, after one full page the offset is
     * 20.
     */
    public void loadMore() {
        FriendEntity item = friendListAdapter.getItem(friendListAdapter.getData().size() - 1);
        String cursor = item.getCursor();
        // An empty cursor is replaced by the current time in milliseconds. A non-numeric cursor
        // makes Long.parseLong throw.
        long lastid = Long.parseLong(TextUtils.isEmpty(cursor) ? "" + System.currentTimeMillis() : cursor);
        loadFriendList(lastid, friendListAdapter.getData().size(), true);
    }

    private void loadFriendList(long lastid, int offset, boolean isLoadMore) {
        isFreshLoad = !isLoadMore;
        if (TextUtils.equals(contactType, "TYPE_CONTACT")) {
            // needDelete is true only for a fresh load.
            requestContactFriends(lastid, !isLoadMore, isLoadMore);
        } else {
            requestCcFriends(!isLoadMore, offset, isLoadMore);
        }
    }

    @Override
    protected void setLoading(boolean isLoading) {
        // The isLoading argument is ignored. Each call reloads from the first page with lastid 0
        // and offset 0.
        loadFriendList(0, 0, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        switch (contactType) {
            case "TYPE_CONTACT": {
                LogAgent.pageView("contacts_address");
                LogAgent.pageView("mobile_friends");
            }
            break;
            case "TYPE_CC": {
                LogAgent.pageView("contacts_cc");
                LogAgent.pageView("camcard_friends");
            }
            break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_next) {
            goToInviteFriend();
        }
    }

    public void goToInviteFriend() {
        Intent intent = new Intent(this, InviteFriendActivity.class);
        intent.putExtra("EXTRA_JUMP_PAHT", jumpPath);
        // Any type other than "TYPE_CONTACT" is forwarded as "TYPE_CC".
        if (TextUtils.equals(contactType, "TYPE_CONTACT")) {
            intent.putExtra("EXTRA_KEY_TYPE", "TYPE_CONTACT");
        } else {
            intent.putExtra("EXTRA_KEY_TYPE", "TYPE_CC");
        }
        startActivity(intent);

        switch (contactType) {
            case "TYPE_CONTACT": {
                LogAgent.action("mobile_friends", "goto_next");
            }
            break;
            case "TYPE_CC": {
                LogAgent.action("camcard_friends", "goto_next");
            }
            break;
            default:
        }
    }

    /**
     * A fresh load replaces the rows and load-more appends them. An empty or null page leaves the
     * list and the empty view untouched.
     */
    @Override
    public void showFriendList(FriendListEntity friendListEntity) {
        if (friendListEntity != null) {
            List<FriendEntity> friendList = friendListEntity.getFriendList();
            if (null != friendList && friendList.size() > 0 && null != friendListAdapter) {

                if (isFreshLoad) {
                    friendListAdapter.setNewData(friendList);
                } else {
                    friendListAdapter.addData(friendList);
                }
                emptyView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                nextButton.setEnabled(true);
                hasAddedTipView.setVisibility(View.VISIBLE);
                // The tip shows the total reported by the server, not the number of rows loaded.
                totalFriendNum = friendListEntity.getTotalNum();
                hasAddedTipView.setText(getString(R.string.zd_1_9_0_added_friends_tips, totalFriendNum + ""));
                // The request page size is 20, so a shorter page ends paging. A final page of
                // exactly 20 keeps load-more on, and the next request finds the end.
                if (friendList.size() < 20) {
                    loadMoreAdapter.setHasMore(false);
                } else {
                    loadMoreAdapter.setHasMore(true);
                }
            }
        }
    }

    @Override
    public void onEmptyResult() {

    }

    @Override
    public void endLoadMore() {
        // Stops the helper's loading-more state after a page request ends.
        if (loadMoreAdapter != null) {
            loadMoreAdapter.finishLoading();
        }
    }

    @Override
    public void updateFriendStatus(String statusStr) {
        // Applies the status to the row at currentPosition, as recorded from the last
        // PersonClickEvent. A non-numeric status or an out-of-range index throws, the exception is
        // swallowed, and the list stays unchanged.
        if (currentFriend != null) {
            if (loadMoreAdapter != null) {
                try {
                    int status = Integer.valueOf(statusStr);
                    ((FriendEntity) friendListAdapter.getData().get(currentPosition)).setRelationStatus(status);
                    loadMoreAdapter.notifyDataSetChanged();
                } catch (Exception ignored) {
                }
            }
        }
    }

    @Override
    public void onItemStatusChanged(String status, int position) { // 刷新列表item 的状态
        updateItemStatus(status, position);
    }

    private void requestContactFriends(long id, boolean needDelete, boolean isLoadMore) {
        if (null != presenter) {
            // This page size of 20 matches the end-of-data check in showFriendList.
            presenter.loadContactFriends(id, needDelete, 20, isLoadMore);
        }
    }

    private void requestCcFriends(boolean isRefresh, int offset, boolean isLoadMore) {
        if (null != presenter) {
            presenter.loadCcFriends(isRefresh, offset, 20, isLoadMore);
        }
    }

    // -----------------------EventBus
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWebNotificationEvent(WebNotificationEvent event) {
        // Web notifications are ignored while no user is logged in.
        if (AccountManager2.getInstance().isLoggedIn()) {
            WebNotificationData data = event.getData();
            if (data != null) {
                if (data.isModifyProfile()
                        || data.isCCoauthStatus()) {
                    // A profile change or a CamCard authorization change reloads the current list
                    // from its first page, according to contactType.
                    loadFriendList(0, 0, false);
                } else if (data.isFriends()) {
                    // A friends notification re-queries the relation of the last clicked friend
                    // through the two-argument updateRelation. Nothing happens if no friend has
                    // been clicked yet.
                    if (null != friendListAdapter && null != presenter) {
                        FriendEntity friend = currentFriend;
                        int position = currentPosition;
                        if (friend != null) {
                            presenter.updateRelation(friend.getId(), friend.getRelationStatus());
                        }
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateItemAction(RelationAdapter.ItemUpdateEvent event) {
        if (friendListAdapter != null && null != presenter) {
            FriendEntity friend = event.friend;
            int position = event.position;
            // event.position counts header rows. With one header, position 3 becomes data index 2
            // before it reaches the presenter.
            presenter.updateRelation(friend.getId(), friend.getRelationStatus(), position - friendListAdapter.getHeaderLayoutCount());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProfileRelation(PersonClickEvent event) {
        if (event != null) {
            // Records the clicked row for later friends notifications and for updateFriendStatus.
            currentPosition = event.getPosition();
            currentFriend = event.getFriend();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReloadData(PersonDetailViewModel.ReloadDataAction reloadDataAction) {
        if (reloadDataAction != null && friendListAdapter != null) {
            // Matching uses FriendEntity.equals against a probe that carries only cp_id.
            FriendEntity findDate = new FriendEntity();
            findDate.setId(reloadDataAction.cp_id);
            if (friendListAdapter.getData() != null) {
                for (FriendEntity friend : friendListAdapter.getData()) {
                    if (friend.equals(findDate)) {
                        // indexOf returns the first equal element, so equal rows report the index
                        // of the first one.
                        int position = friendListAdapter.getData().indexOf(friend);
                        // The row's own relation status is sent. Every matching row triggers its
                        // own request.
                        presenter.updateRelation(reloadDataAction.cp_id, friend.getRelationStatus(), position);
                    }
                }
            }
        }
    }

    /**
     * 刷新列表item 的状态
     */
    private void updateItemStatus(String status, int position) {
        // Status "2" also shows the friend-request toast, and it shows before the update is
        // attempted.
        if ("2".equals(status)) {
            Toast.makeText(this, this.getResources().getString(R.string.zd_2_2_0_friend_request), Toast.LENGTH_SHORT).show();
        }
        try {
            if (loadMoreAdapter != null && friendListAdapter != null && friendListAdapter.getData() != null) {
                ((FriendEntity) friendListAdapter.getData().get(position)).setRelationStatus(Integer.valueOf(status));
                loadMoreAdapter.notifyItemChanged(position + friendListAdapter.getHeaderLayoutCount(), friendListAdapter.getData().get(position));
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void showLoading() {
        // The null checks cover calls that arrive before initData has bound loadingView.
        if (loadingView != null) {
            loadingView.show();
        }
    }

    @Override
    public void hideLoading() {
        if (loadingView != null) {
            loadingView.hide();
        }
    }
}
