/*
 * Shows a paged list of the groups returned by viewUserPubGroup for the user whose id arrives in
 * the intent, and lets the viewer apply to join them. The initial load and the adapter's load-more
 * callback both go through loadGroups. That method keeps lastUpdateTime, the update time of the
 * last item received, as the cursor for the next page. Apply taps record clickedPosition so a
 * later activity result can update that row, and EventBus events mark a joined group or reload the
 * list after login.
 */
package com.pelrofen.zdao.persondetails;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.request.YemaiApiClient;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.api.retrofit.entity.GroupListData;
import com.pelrofen.zdao.base.BaseActivity;
import com.pelrofen.zdao.base.ResultCallback2;
import com.pelrofen.zdao.eventbus.LoginStateChangeEvent;
import com.pelrofen.zdao.eventbus.TextEvent;
import com.pelrofen.zdao.im.group.manager.GroupManager;
import com.pelrofen.zdao.im.msgdetail.activity.GroupChatDetailActivity;
import com.pelrofen.zdao.persondetails.entity.PersonDataPartOne;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.StatusBarUtils;
import com.pelrofen.zdao.view.decoration.SpaceItemDecoration;
import com.pelrofen.zdao.view.dialog.GroupQrDialog;
import com.pelrofen.zdao.view.dialog.VipConstraintDialog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GroupDisplayListActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Id of the user whose groups are listed. It is passed to every page request and to
     * openGroupChat.
     */
    private String cpId;
    private boolean isCurrentUser;

    private RecyclerView recyclerView;
    private GroupDisplayListAdapter adapter;
    /**
     * Paging cursor: 0 requests the first page, and after that it holds the last received item's
     * update time.
     */
    private long lastUpdateTime;
    /**
     * Row whose apply button was last used. onActivityResult reads it and checks its bounds,
     * because the list can be reset or reloaded in the meantime.
     */
    private int clickedPosition;

    public GroupDisplayListActivity() {
        lastUpdateTime = 0;
    }

    /**
     * Needs recyclerView, so it must run after initView. Sets up load-more paging and two tap
     * handlers, one for the apply button and one for the row itself.
     */
    private void initAdapter() {
        adapter = new GroupDisplayListAdapter(R.layout.item_group_display);
        recyclerView.setAdapter(adapter);
        adapter.bindToRecyclerView(recyclerView);
        adapter.setEnableLoadMore(true);
        adapter.setOnLoadMoreListener(this, recyclerView);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the apply button is handled, and only after the login and profile check
                // passes.
                if (view.getId() == R.id.tv_apply && adapter.getItem(position) != null &&
                        adapter.getItem(position) instanceof PersonDataPartOne.GroupDisplayInfo) {
                    if (AccountManager2.getInstance().checkLoginAndProfile(GroupDisplayListActivity.this)) {
                        PersonDataPartOne.GroupDisplayInfo info = (PersonDataPartOne.GroupDisplayInfo) adapter.getItem(position);
                        // Rows already applied to or joined are ignored, so repeated taps do
                        // nothing more.
                        if (info == null || !info.hasNotAppliedJoiningGroup()) {
                            return;
                        }
                        clickedPosition = position;
                        // A redeem-code flag of 1 shows the group's QR dialog. Any other value
                        // goes through the apply quota check.
                        if (info.getRedeemCodeFlag() == 1) {
                            GroupQrDialog dialog = new GroupQrDialog(GroupDisplayListActivity.this, info.getGroupId());
                            if (!dialog.isShowing()) {
                                dialog.show();
                            }
                        } else {
                            GroupManager.getInstance().getApplyInviteCount(new ResultCallback2<Integer>() {
                                @Override
                                public void onResult(Integer count) {
                                    // A null or non-positive remaining count shows the limit
                                    // dialog instead of opening the group chat.
                                    if (count == null || count <= 0) {
                                        VipConstraintDialog.showGroupApplyLimit(GroupDisplayListActivity.this);
                                    } else {
                                        GroupManager.getInstance().openGroupChat(((Activity) view.getContext()), cpId, info.getGroupId());
                                    }
                                }
                            });
                        }
                    }
                }
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (adapter.getItem(position) instanceof PersonDataPartOne.GroupDisplayInfo) {
                    PersonDataPartOne.GroupDisplayInfo info = (PersonDataPartOne.GroupDisplayInfo) adapter.getItem(position);
                    if (info == null) {
                        return;
                    }
                    // Row taps open the group detail screen only for groups the viewer is already
                    // inside.
                    if (info.isInsideGroup() && view.getContext() instanceof Activity) {
                        GroupChatDetailActivity.start(view.getContext(), info.getGroupId());
                    }
                }
            }
        });
    }

    private void initToolbar() {
        TextView textCenter = findViewById(R.id.tv_toolbar_center);
        textCenter.setText(isCurrentUser ? R.string.own_person_group_display_title : R.string.other_person_group_display_title);
        findViewById(R.id.tv_toolbar_right).setVisibility(View.GONE);
        // The listener is on the whole toolbar, so a tap anywhere on it closes the screen.
        findViewById(R.id.tool_bar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        StatusBarUtils.setStatusBarStyle(this, false, true);
    }

    @Override
    protected void parseArguments(Bundle argument) {
        isCurrentUser = argument.getBoolean("is_current_user", false);
        cpId = argument.getString("view_cp_id", null);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_group_display_list;
    }

    @Override
    protected void initData() {
        initAdapter();
        loadGroups(false);
    }

    @Override
    protected void initView() {
        initToolbar();
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        int spacing = CommonUtils.dp2px(this, 0.0F);
        int strokeWidth = CommonUtils.dp2px(this, 0.0F);
        recyclerView.addItemDecoration(new SpaceItemDecoration(spacing, strokeWidth, getResources().getColor(R.color.color_E9E9E9)));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 111 && resultCode == Activity.RESULT_OK) {
            if (adapter == null || clickedPosition < 0 || clickedPosition >= adapter.getData().size() || adapter.getData().get(clickedPosition) == null) {
                return;
            }

            adapter.getData().get(clickedPosition).updateApplyStatus();
            adapter.notifyItemChanged(clickedPosition);
        }
    }

    /**
     * Fetches one page after lastUpdateTime. A null or empty response ends paging. Otherwise the
     * cursor moves to the last item's update time, and the page is either appended (load-more) or
     * replaces the list (first load). For example, a first page whose last item has update time T
     * makes the next load-more request start from T.
     */
    private void loadGroups(boolean loadMore) {
        YemaiApiClient.getInstance().viewUserPubGroup(cpId, lastUpdateTime, new DefaultCallback<GroupListData>(){

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(BaseEntity<GroupListData> baseEntity) {
                if (baseEntity == null || baseEntity.getData() == null) {
                    adapter.loadMoreEnd();
                    return;
                }

                List<PersonDataPartOne.GroupDisplayInfo> list = baseEntity.getData().groupList;
                if (CommonUtils.isEmptyList(list)) {
                    adapter.loadMoreEnd();
                    return;
                } else {
                    lastUpdateTime = list.get(list.size() - 1).getUpdateTime();
                    if (loadMore) {
                        adapter.addData(list);
                        adapter.loadMoreComplete();
                    } else {
                        // A first load replaces the list without calling loadMoreComplete.
                        adapter.setNewData(list);
                    }
                }
            }

            // Errors mark the load-more as failed so the footer offers a retry.
            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                adapter.loadMoreFail();
            }

            // Handled like onError, but without calling the superclass.
            @Override
            public void onErrorResponse(int errorCode, ErrorData errorData) {
                adapter.loadMoreFail();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so both subscriber methods only receive
        // events between these two calls.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onJoinSpecificGroup(TextEvent textEvent) {
        if (adapter == null || CommonUtils.isEmptyList(adapter.getData())) {
            return;
        }

        for (PersonDataPartOne.GroupDisplayInfo info : adapter.getData()) {
            if (CommonUtils.textEquals(info.getGroupId(), textEvent.text)) {
                info.groupStatus = 2;
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public void onLoadMoreRequested() {
        loadGroups(true);
    }

    /**
     * Launch helper; its extra keys must match those read in parseArguments.
     */
    public static void start(Context context, String userId, boolean isCurrentUser) {
        Intent intent = new Intent(context, GroupDisplayListActivity.class);
        intent.putExtra("is_current_user", isCurrentUser);
        intent.putExtra("view_cp_id", userId);
        context.startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginStateChangeEvent(final LoginStateChangeEvent event) {
        if (event.isLogin()) {
            lastUpdateTime = 0;
            adapter.setNewData(null);
            loadGroups(false);
        }
    }
}
