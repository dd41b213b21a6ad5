/*
 * Shows a paged list of friends shared with another user, whose id arrives as the "target_cp_id"
 * extra set by start. loadData requests the first page of 20; scrolling to the end requests the
 * next page, using the count already in the adapter as the offset. FriendsCallback fills the
 * adapter and marks the end of paging. Tapping a row opens that person's detail page; the message
 * icon opens a chat, and the more icon opens a follow menu whose result is written back to the
 * item's followStatus.
 */
package com.pelrofen.zdao.discover.circle;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.base.BaseActivity;
import com.pelrofen.zdao.base.PairCallback;
import com.pelrofen.zdao.discover.circle.adapter.CommonFriendAdapter;
import com.pelrofen.zdao.home.main.view.PopupMenus;
import com.pelrofen.zdao.im.msgdetail.activity.ChatDetailActivity;
import com.pelrofen.zdao.persondetails.PersonDetailActivity;
import com.pelrofen.zdao.socket.channel.request.CircleRequest;
import com.pelrofen.zdao.socket.channel.entity.circle.GetCommonFriends;
import com.pelrofen.zdao.util.StatusBarUtils;

/**
 *共同好友页面
 */
public class CommonFriendActivity extends BaseActivity {
    /**
     * Stays null if the extra is missing; it is then passed as is to every request.
     */
    String targetCpId = null;
    private RecyclerView recyclerView;
    /**
     * Package-private so FriendsCallback can append or replace its data and set load-more state.
     */
    CommonFriendAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_title_recyclerview;
    }

    @Override
    protected void parseArguments(Bundle bundle) {
        // The key must match the one written by start.
        targetCpId = bundle.getString("target_cp_id");
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) this.findViewById(R.id.tool_bar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonFriendActivity.this.finish();
            }
        });
        StatusBarUtils.setStatusBarStyle(this, false, true);
        ((TextView) findViewById(R.id.tv_toolbar_center)).setText("共同好友");
    }

    @Override
    protected void initViews() {
        initToolbar();
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(CommonFriendActivity.this));
        adapter = new CommonFriendAdapter();
        recyclerView.setAdapter(adapter);
        // Load-more uses the number of loaded friends as the next offset, so it must be set before any
        // page is added.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadFriends(true);
            }
        }, recyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Every item in this adapter is a CommonFriend, because FriendsCallback only adds
                // GetCommonFriends data.
                GetCommonFriends.CommonFriend item = (GetCommonFriends.CommonFriend) adapter.getItem(position);
                PersonDetailActivity.start(CommonFriendActivity.this, item.cpId, 0);
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                final GetCommonFriends.CommonFriend item = (GetCommonFriends.CommonFriend) adapter.getItem(position);
                // The two child views are told apart by id; a click on any other child view does
                // nothing.
                if (view.getId() == R.id.icon_message) {
                    ChatDetailActivity.startChat(CommonFriendActivity.this, null, item.cpId);
                } else if (view.getId() == R.id.icon_more) {
                    showItemMenu(item, view);
                }
            }
        });
    }

    @Override
    protected void loadData() {
        loadFriends(false);
    }

    /**
     * Package-private so VipDialogCallback can retry the same request after a purchase.
     */
    final void loadFriends(boolean loadMore) {
        // Example: after a first page of 20 and one more of 20, the next request uses offset 40; a
        // call with loadMore false asks for offset 0 and replaces the list. The page size 20 must
        // match the check in FriendsCallback that detects the last page.
        CircleRequest.getCommonFriends(targetCpId, loadMore ? adapter.getData().size() : 0, 20).enqueue(new FriendsCallback(this, loadMore));
    }

    private void showItemMenu(final GetCommonFriends.CommonFriend friend, View iconMore) {
        PopupMenus.showFollowMenu(
                iconMore, friend.cpId,
                0,
                friend.followStatus == 1,
                new PairCallback<Integer, Boolean>() {
                    @Override
                    public void onResult(Integer f, Boolean followStatus) {
                        // followStatus is an int where 1 means following; a null result is stored
                        // as 0.
                        friend.followStatus = (followStatus != null && (followStatus)) ? 1 : 0;
                    }
                });
    }

    public static void start(Context context, String cpId) {
        Intent intent = new Intent(context, CommonFriendActivity.class);
        intent.putExtra("target_cp_id", cpId);
        context.startActivity(intent);
    }
}
